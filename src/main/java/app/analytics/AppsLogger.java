/*
 * Sends usage events to the AnalyticsTracker held by App's single instance, and copies account
 * parameters into Firebase Analytics user properties. logAppEvent turns an AppEvent into its enum
 * name and passes it through logEvent, which picks the two- or three-argument trackEvent.
 * saveParams writes one user property for each map entry.
 */
package app.analytics;

import android.content.Context;

import java.util.Map;

import app.ui.AnalyticsTracker;
import app.ui.App;

/**
 * Records the app's usage events and account parameters through the app's analytics
 * (App.components).
 */
public class AppsLogger {

    public enum AppEvent {
        Send
    }

    /**
     * A null action falls back to the event name; a null label sends the event without one.
     */
    protected static void logEvent(Context context, String eventName, String action, String label) {
        AnalyticsTracker tracker = App.getInstance().components;
        String eventAction = action != null ? action : eventName;
        if (label == null) {
            tracker.trackEvent(eventName, eventAction);
        } else {
            tracker.trackEvent(eventName, eventAction, label);
        }
    }

    public static void logAppEvent(Context context, AppEvent event) {
        // With action and label both null, Send is tracked as trackEvent("Send", "Send").
        logEvent(context, event.name(), null, null);
    }

    public static void saveParams(Context context, Map<String, Object> params) {
        // Each value becomes text through String.valueOf, so 42 is stored as "42" and a null value
        // as "null"; an empty map sets nothing.
        for (Map.Entry<String, Object> param : params.entrySet()) {
            App.getInstance().components.getFirebaseAnalytics().setUserProperty(param.getKey(), String.valueOf(param.getValue()));
        }
    }
}
