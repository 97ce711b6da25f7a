/*
 * Holds the settings of one outgoing HTTP request: URL, method, optional body, content type, HTTPS
 * flag and headers. Callers get instances only through newHttpRequest, which rejects a null URL or
 * a POST without a body, then hands off to the private constructor that copies the body and fixes
 * the method and content type. Headers are added one key at a time, and release drops the headers
 * and the body.
 */
package cn.com.evteria.basetool.io;

import cn.com.evteria.basetool.utils.Pair;

import java.util.ArrayList;

/**
 * 操作http 请求参数包装类 
 *
 */
public final class QHttpRequest {
    public enum RequestMethod{
        GET,        
        POST,       
        HEAD        
    }
	
	String url;	
	boolean isHttps;
	ArrayList<Pair<String, String>> headers;
	RequestMethod method = RequestMethod.GET;  
	byte[] post;   
	String contentType;
	String version = ""; 

    
	/**
	 * With a body, a null or empty content type becomes form-urlencoded and GET becomes POST, so a
	 * GET with body "a=1" is sent as a POST; HEAD keeps its method.
	 */
	private QHttpRequest(String url, byte[] post, RequestMethod method, String contentType,boolean isHttps){
		this.url = url;
		this.method = method;
		if(post != null){
		    if(contentType==null || contentType.length()==0){
		        //默认使用 urlencode 编码模式
		        contentType = "application/x-www-form-urlencoded";
		    }
			// The body is copied, so later changes to the caller's array do not alter the request.
			this.post = new byte[post.length];
			System.arraycopy(post, 0, this.post, 0, this.post.length);
            if(this.method == RequestMethod.GET){
                this.method = RequestMethod.POST;
            }
		}
		this.contentType = contentType;
		this.isHttps = isHttps;
	}

	// 使用该方法创建
	public static QHttpRequest newHttpRequest(String url, RequestMethod method, byte[] post, String contentType, boolean isHttps){
		
	    if(url==null){
	        return null;
	    }
	    if(method == RequestMethod.POST && post == null){
	        //post 请求必须有 post数据的指定
	        return null;
	    }
	    
	    String _contentType = contentType;
	    if(method == RequestMethod.POST && _contentType == null){
	        //默认使用 urlencode 编码模式
	        _contentType = "application/x-www-form-urlencoded";
	    }
		return new QHttpRequest(url, post, method, _contentType, isHttps);
	}
	
	
	public void addRequestHeader(String key, String value){
		checkHeaderIsNull();
		Pair<String, String> keyValue = new Pair<String, String>(key, value);
		addPairToList(keyValue);		
	}

	/**
	 * A key already present has its value overwritten, so adding "Accept" twice keeps one entry
	 * holding the last value.
	 */
	private void addPairToList(Pair<String, String> pair){
		
		for(Pair<String, String> pp: headers){
			if(pair.getKey().equals(pp.getKey())){
				pp.setValue(pair.getValue());
				return;
			}
		}

		headers.add(pair);
	}
	
	private void checkHeaderIsNull(){
		if(headers == null){
			headers = new ArrayList<Pair<String, String>>(3);
		}
	}
	
	public void release(){
	    if(headers!=null){
	        headers.clear();
	    }
	    headers = null;
	    post = null;
	}
}
