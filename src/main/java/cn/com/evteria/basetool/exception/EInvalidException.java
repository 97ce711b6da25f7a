package cn.com.evteria.basetool.exception;

/**
 * 
 * 自定义异常
 *
 */
public class EInvalidException extends Exception {

	
	/**
	 * +ClassFileName： EInvalidException.java
	 * +Description： 自定义异常
	 */
	private static final long serialVersionUID = 1L;
	
}
