// Stand-in for the third-party event SDK (no served package): the options and events go to logcat.
package tracking.sdk.core;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class EventAgent {

	private static final String TAG = "EventAgent";

	private EventAgent() {
	}

	public static void logEvent(String eventName, Map<String, String> params) {
		Log.i(TAG, "logEvent: " + eventName + " " + params);
	}

	public static class Builder {

		private boolean crashReportsEnabled;
		private boolean logEnabled;
		private long sessionTimeoutMillis;
		private int reportLimit;

		public Builder setCrashReportsEnabled(boolean enabled) {
			crashReportsEnabled = enabled;
			return this;
		}

		public Builder setLogEnabled(boolean enabled) {
			logEnabled = enabled;
			return this;
		}

		public Builder setSessionTimeoutMillis(long millis) {
			sessionTimeoutMillis = millis;
			return this;
		}

		public Builder setReportLimit(int limit) {
			reportLimit = limit;
			return this;
		}

		public void build(Context context, String apiKey) {
			Log.i(TAG, "build: crashReports " + crashReportsEnabled + ", log " + logEnabled
					+ ", sessionTimeout " + sessionTimeoutMillis + "ms, reportLimit " + reportLimit);
		}
	}
}
