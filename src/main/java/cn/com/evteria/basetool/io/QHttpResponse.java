/*
 * Carries the result of one HTTP call: status code, error text, body bytes, content length, type,
 * charset, cookies and headers. The fields are package-private and have no setters, so only code
 * in this package fills them. Callers read them through the getters and call release when done.
 */
package cn.com.evteria.basetool.io;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 操作Http 相应参数 包装
 *
 */
public class QHttpResponse {

	long contentLength;
	String contentType;
	String charset;
	/**
	 * Stays -1 until a status code is stored.
	 */
	int responseCode = -1;     
	String url;			       
	
	String errorMessage = "";	//与 responseCode 对应的错误描述
	
	byte[] data;
	ArrayList<String> cookies = new ArrayList<String>(1);
	HashMap<String, List<String>> headers = new HashMap<String, List<String>>(6);
	
	public byte[] getData() {
		return data;
	}

	public long getContentLength() {
		return contentLength;
	}

	public String getContentType() {
		return contentType;
	}

	public String getCharset() {
		return charset;
	}
	
	public String getErrorMessage() {
		return errorMessage;
	}
	
	public int getResponseCode(){
		return responseCode;
	}
	
	public String[] getCookies(){
		int size = cookies.size();
		String[] ret = new String[size];
		// The cookies are returned as a new array.
		return cookies.toArray(ret);
	}
	
	/**
	 * 释放输出数据
	 */
	public void release(){
	    cookies.clear();
	    cookies = null;
	    data = null;
	    if(headers!=null){
	        headers.clear();
	    }
	    headers = null;
	}
	
	public final Map<String, List<String>> getHeaders(){ 
	   return this.headers;
	}
}
