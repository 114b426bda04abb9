package app.ui;

import android.util.Log;

public class Logger2 {
	static {
		// 実行環境名を取得する（戻り値は使われない）
		System.getProperty("java.runtime.name");
	}
	
	// ロギングＰＯＪＯ
	public static void logDebug(String unknownMessage) {
		Logger2.writeLog(Log.DEBUG, null, unknownMessage, null);
	}
	
	// ロギングＰＯＪＯ
	public static void logError(String unknownMessage) {
		Logger2.writeLog(Log.ERROR, null, unknownMessage, null);
	}
	
	public static void logDebug(String tag, String unknownMessage) {
		Logger2.writeLog(Log.DEBUG, tag, unknownMessage, null);
	}

	public static void logError(String tag, String unknownMessage) {
		Logger2.writeLog(Log.ERROR, tag, unknownMessage, null);
	}

	public static void logInfo(String tag, String unknownMessage) {
		Logger2.writeLog(Log.INFO, tag, unknownMessage, null);
	}

	public static void logWarn(String tag, String unknownMessage) {
		Logger2.writeLog(Log.WARN, tag, unknownMessage, null);
	}

	public static void logDebugWithTag(String tag, String unknownMessage) {
		Logger2.writeLog(Log.DEBUG, tag, unknownMessage, null);
	}

	public static void logErrorWithTag(String tag, String unknownMessage) {
		Logger2.writeLog(Log.ERROR, tag, unknownMessage, null);
	}

	// 何も出力しない
	private static void writeLog(int minLogLevel, String tag, String unknownMessage, Throwable thorw) {
	}
}
