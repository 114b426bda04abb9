/*
 * Sends info messages at debug level and errors at warning level to writeLog, with no tag or
 * exception.
 */
package app.ui;

import android.util.Log;

public class Logger {
	public static void logInfo(String aMessage) {
		writeLog(Log.DEBUG, null, aMessage, null);
	}

	public static void logError(String aMessage) {
		writeLog(Log.WARN, null, aMessage, null);
	}

	private static void writeLog(int aLevel, String aTag, String aMessage, Throwable aException) {
	}

}
