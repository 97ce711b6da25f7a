package cn.com.evteria.basetool.log;

/**
 * 日志输出接口
 * 
 */
public interface ILogAppender {
	/**
	 * 输出debug日志
	 * @param TAG
	 * @param msg
	 */
	public abstract void debug(String TAG, String msg);
	/**
	 * 输出information 日志
	 * @param TAG
	 * @param msg
	 */
	public abstract void info(String TAG, String msg);
	/**
	 * 输出warning日志
	 * @param TAG
	 * @param msg
	 */
	public abstract void warn(String TAG, String msg);
	/**
	 * 输出error 日志
	 * @param TAG
	 * @param msg
	 * @param e
	 */
	public abstract void error(String TAG, String msg, Throwable e);
	
	/**
	 * Logger.close() calls this on every registered appender.
	 */
	public abstract void close(); 
}
