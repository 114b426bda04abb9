/*
 * Static logging entry points that pass an android.util.Log level and an optional tag to writeLog.
 * writeLog has an empty body, so no call produces any output. The tagged overloads and the WithTag
 * variants send identical arguments.
 */
package app.ui;

import android.util.Log;

public class Logger2 {
	static {
		// 実行環境名を取得する（戻り値は使われない）
		System.getProperty("java.runtime.name");
	}
	
	// ロギングＰＯＪＯ
	public static void logDebug(String message) {
		// The untagged overloads pass a null tag.
		Logger2.writeLog(Log.DEBUG, null, message, null);
	}
	
	// ロギングＰＯＪＯ
	public static void logError(String message) {
		Logger2.writeLog(Log.ERROR, null, message, null);
	}
	
	public static void logDebug(String tag, String message) {
		Logger2.writeLog(Log.DEBUG, tag, message, null);
	}

	public static void logError(String tag, String message) {
		Logger2.writeLog(Log.ERROR, tag, message, null);
	}

	public static void logInfo(String tag, String message) {
		Logger2.writeLog(Log.INFO, tag, message, null);
	}

	public static void logWarn(String tag, String message) {
		Logger2.writeLog(Log.WARN, tag, message, null);
	}

	/**
	 * Sends exactly what logDebug(tag, message) sends.
	 */
	public static void logDebugWithTag(String tag, String message) {
		Logger2.writeLog(Log.DEBUG, tag, message, null);
	}

	public static void logErrorWithTag(String tag, String message) {
		Logger2.writeLog(Log.ERROR, tag, message, null);
	}

	// 何も出力しない
	private static void writeLog(int level, String tag, String message, Throwable throwable) {
	}
}
