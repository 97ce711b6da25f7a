package cn.com.evteria.basetool.log;

import java.util.ArrayList;

/**
 * 日志管理器<br>
 */
public final class Logger {

	public static final String SDCARD_REMOVE = "android.intent.action.MEDIA_REMOVED";
    public static final String SDCARD_UNMOUNT = "android.intent.action.MEDIA_UNMOUNTED";
    public static final boolean UPDEBUG = false;
	public static boolean DEBUG = true;
	public static final String DEF_TAG = "MiDJSdk";
	
	
	private static final byte LOG_ERROR = 0;
	private static final byte LOG_WARN = 1;
	private static final byte LOG_INFO = 2;
	private static final byte LOG_DEBUG = 3;
	private static final byte LOG_NONE = -1;

	/**
	 * Starts at LOG_DEBUG, the value 3.
	 */
	private static byte log_level = LOG_DEBUG;
	private static ArrayList<ILogAppender> appenders = new ArrayList<ILogAppender>(1);

	public static enum LOG_LEVEL{
	    NONE,
	    ERROR,
	    INFO,
	    DEBUG,
	    WARN
	}
	
	
	static {
		// Every Logger has the logcat appender first; add_appender only adds more.
		LogcatAppender lg = new LogcatAppender();
		appenders.add(lg);
	}

	public static synchronized void add_appender(ILogAppender appender) {
		if (appender != null) {
			appenders.add(appender);
		}
	}



	public static void debug(String msg) {

		// DEBUG is checked before the level, so clearing it silences debug output whatever
		// log_level is.
		if(!DEBUG) return;
		addLogMessage(LOG_DEBUG, DEF_TAG, msg==null? "null":msg, null);
	}


	public static void debug(String TAG, String msg) {
		if(!DEBUG) return;
		addLogMessage(LOG_DEBUG, TAG==null?DEF_TAG:TAG, msg==null?"null":msg, null);
	}
	/**
	 * 保存debug日志
	 * @param TAG
	 * @param msg
	 */
	public static void debug(String TAG, String msg, Throwable e) {
		if(!DEBUG) return;
		addLogMessage(LOG_DEBUG, TAG==null?DEF_TAG:TAG, msg==null?"null":msg, e);
	}

	
	/**
	 *  保存info日志
	 * @param msg
	 */
	public static void info(String msg) {
	    addLogMessage(LOG_INFO, DEF_TAG, msg==null?"null":msg, null);
	}

	
	/**
	 * 保存info日志
	 * @param TAG
	 * @param msg
	 */
	public static void info(String TAG, String msg) {
		addLogMessage(LOG_INFO, TAG==null?DEF_TAG:TAG,msg==null?"null":msg, null);
	}
	
	/**
	 * 保存 info 日志
	 * @param TAG
	 * @param msg
	 * @param e
	 */
	public static void info(String TAG, String msg, Throwable e) {
		addLogMessage(LOG_INFO, TAG==null?DEF_TAG:TAG,msg==null?"null":msg, e);
	}

	
	/**
	 *  保存warn日志
	 * @param msg
	 */
	public static void warn(String msg) {
		addLogMessage(LOG_WARN, DEF_TAG, msg==null?"null":msg, null);
	}
	
	/**
	 *  保存warn日志
	 * @param TAG
	 * @param msg
	 */
	public static void warn(String TAG, String msg) {
	    addLogMessage(LOG_WARN, TAG==null?DEF_TAG:TAG , msg==null?"null":msg, null);
	}
	
	/**
	 *  保存warn 日志
	 * @param TAG
	 * @param msg
	 * @param e
	 */
	public static void warn(String TAG, String msg, Throwable e) {
	    addLogMessage(LOG_WARN, TAG==null?DEF_TAG:TAG , msg==null?"null":msg, e);
	}

	/**
	 * 保存error日志
	 * @param msg
	 */
	public static void error(String msg) {
	    addLogMessage(LOG_ERROR, DEF_TAG, msg==null? "null": msg, null);
	}

	
	/**
	 * 保存error日志
	 * @param TAG
	 * @param msg
	 */
	public static void error(String TAG, String msg) {
	    addLogMessage(LOG_ERROR, TAG==null?DEF_TAG:TAG, msg==null? "null": msg, null);
	}
	/**
	 * 保存error日志
	 * @param TAG
	 * @param msg
	 * @param e
	 */
	public static void error(String TAG, String msg, Throwable e) {
		addLogMessage(LOG_ERROR, TAG==null?DEF_TAG:TAG, msg==null? "null": msg, e);
	}
	
	public static void set_log_level(LOG_LEVEL level){
		if(level == LOG_LEVEL.NONE){
			log_level = LOG_NONE;
		} else if(level == LOG_LEVEL.ERROR){
			log_level = LOG_ERROR;
		} else if(level == LOG_LEVEL.INFO){
			log_level = LOG_INFO;
		} else if(level == LOG_LEVEL.DEBUG){
			log_level = LOG_DEBUG;
		} else if(level == LOG_LEVEL.WARN){
			log_level = LOG_WARN;
		} else{
			log_level = LOG_NONE;
		}
	}


	/**
	 * Synchronized so appenders are not called by two threads at once. Appender exceptions are
	 * printed and swallowed so logging never throws to the caller.
	 */
	private static synchronized void addLogMessage(byte type, String TAG, String log_msg, Throwable e) {
		try{
		if (log_level == LOG_NONE) {		
		    return;
	    }	
		// Lower byte means more severe. A message passes only if its value is at most log_level.
		// With the default level DEBUG all four pass; INFO drops debug, WARN also drops info.
		if(type>log_level){
		    return;
		}
		for (ILogAppender ap : appenders) {
			switch (type) {
			case LOG_DEBUG:
				ap.debug(TAG, log_msg);
				break;
			case LOG_ERROR:
				ap.error(TAG, log_msg, e);
				break;
			case LOG_INFO:
				ap.info(TAG, log_msg);
				break;
			case LOG_WARN:
				ap.warn(TAG, log_msg);
				break;
			}
		}
		
		}catch(Exception re){
		    re.printStackTrace();
		}
		
	}
	
	/**
	 * 关闭所有
	 */
	public static synchronized void close(){
		for(ILogAppender ap: appenders){
			ap.close();
		}
		appenders.clear();
	}

}
