/*
 * Sends app events to up to three analytics back ends (Google Analytics, Firebase Analytics and
 * the Flurry agent) and records the user's free or pro tier as a Firebase user property.
 * initialize() sets up Firebase. When it is given a context and a non-empty SDK name, it also sets
 * up the Flurry agent. The trackEvent overloads pass one call to each per-backend method in turn.
 * Each backend is guarded on its own: Flurry by sdkReady, GA by gaReady, and Firebase by an
 * instance that is created lazily. GA trackers are created on first use and cached per tracker
 * type.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Uses GA, Firebase and an event SDK to do the analytics.
 */
public class AnalyticsTracker {

    /**
     * Keys for the cached GA trackers. APP_TRACKER is built from propertyId, and the other two are
     * built from TrackerRes entries.
     */
    private enum TrackerType {
        APP_TRACKER,
        GLOBAL_TRACKER,
        ECOMMERCE_TRACKER,
    }

    /**
     * Null until initFirebase() runs. getFirebaseAnalytics() fills it on demand, so Firebase calls
     * also work before initialize().
     */
    private FirebaseAnalytics firebaseAnalytics;

    // GA trackers.
    private HashMap<TrackerType, com.google.android.gms.analytics.Tracker> trackers;
    
    /**
     * Gates both trackGaEvent overloads. While it is false, they send nothing.
     */
    private boolean gaReady = false;
    /**
     * Set by initSdk() only after the agent is built, so Flurry events are skipped until a
     * successful initialize().
     */
    private boolean sdkReady = false;

    /**
     * Passed to newTracker for APP_TRACKER the first time that tracker is requested. Changing it
     * later has no effect on a tracker that is already cached.
     */
    private static String propertyId = "UA-00000000-0";

    private Application application = null;

    /**
     * The Application is kept for the life of this object. It supplies the Firebase and GA
     * instances and the app name sent to Crashlytics.
     */
    AnalyticsTracker(Application application) {
        this.application = application;
        trackers = new HashMap<TrackerType, com.google.android.gms.analytics.Tracker>();
    }

    private synchronized com.google.android.gms.analytics.Tracker getAppTracker() {
        return getTracker(TrackerType.APP_TRACKER);
    }
    
    /**
     * Firebase is set up on every call. The Flurry agent is set up only when both myContext and
     * sdkName are non-null.
     */
    public void initialize(Context myContext, String gaId, String sdkName) {
        initFirebase();

        if (myContext != null) {
            if (sdkName != null) {
                initSdk(myContext, sdkName);
            }
        }
    }

    @SuppressLint("MissingPermission")
    protected void initFirebase() {
        // The field is assigned before getFirebaseAnalytics() is called. That call therefore sees
        // it non-null and does not re-enter initFirebase(). Each run of this method logs one
        // app_open event.
        firebaseAnalytics = FirebaseAnalytics.getInstance(application);
        FirebaseAnalytics fa = getFirebaseAnalytics();
        fa.logEvent("app_open", null);
    }

    /**
     * The event name is the raw category, and the category, action and label also go into the
     * argument map.
     */
    public void trackSdkEvent(String eventCategory, String eventAction, String eventLabel) {
        if (sdkReady) {
            Map<String, String> eventArgs = new HashMap<String, String>();
            eventArgs.put("Category", eventCategory);
            eventArgs.put("Action", eventAction);
            eventArgs.put("Label", eventLabel);

            com.flurry.android.FlurryAgent.logEvent(eventCategory, eventArgs);
        }
    }
    
    public void trackGaEvent(String eventCategory, String eventAction, String eventLabel) {
        if (gaReady) {
            com.google.android.gms.analytics.Tracker tracker = getAppTracker();

            com.google.android.gms.analytics.HitBuilders.EventBuilder event = new com.google.android.gms.analytics.HitBuilders.EventBuilder();
            event.setCategory(eventCategory);
            event.setAction(eventAction);
            event.setLabel(eventLabel);
            tracker.send(event.build());
        }
    }

    /**
     * Creates at most one tracker per type and reuses it afterwards. The method is synchronized,
     * so two threads asking for the same type cannot both create one.
     */
    private synchronized com.google.android.gms.analytics.Tracker getTracker(TrackerType trackerId) {
        if (!trackers.containsKey(trackerId)) {
            com.google.android.gms.analytics.Tracker t;
            
            Logger2.logDebug("KOKO PROPERTY_ID:" + propertyId);

            com.google.android.gms.analytics.GoogleAnalytics analytics = com.google.android.gms.analytics.GoogleAnalytics.getInstance(application);
            if (trackerId == TrackerType.APP_TRACKER) {
                t = analytics.newTracker(propertyId);
            } else if (trackerId == TrackerType.GLOBAL_TRACKER) {
                t = analytics.newTracker(TrackerRes.global_tracker);
            } else {
                t = analytics.newTracker(TrackerRes.ecommerce_tracker);
            }

            // Exception reporting is switched on once, when the tracker is created.
            t.enableExceptionReporting(true);
            trackers.put(trackerId, t);
        }

        return trackers.get(trackerId);
    }

    /**
     * All three strings must be non-null, because replace() is called on each. Spaces become
     * underscores: a category of "Main Menu" is logged as the event named "Main_Menu".
     */
    public void trackFirebaseEvent(String eventCategory, String eventAction, String eventLabel) {
        FirebaseAnalytics fa = getFirebaseAnalytics();
        if (fa == null)
            return;


        String cat = eventCategory.replace(" ", "_");

        Bundle params = new Bundle();
        params.putString("Category", cat);
        params.putString("Action", eventAction.replace(" ", "_"));
        params.putString("Label", eventLabel.replace(" ", "_"));
        // The label is also copied into item_name and content_type.
        params.putString("item_name", eventLabel.replace(" ", "_"));
        params.putString("content_type", eventLabel.replace(" ", "_"));

        fa.logEvent(cat, params);
    }
    /**
     * Behaves like the three-argument form, but without a Label entry.
     */
    public void trackSdkEvent(String eventCategory, String eventAction) {
        if (sdkReady) {
            Map<String, String> eventArgs = new HashMap<String, String>();
            eventArgs.put("Category", eventCategory);
            eventArgs.put("Action", eventAction);

            com.flurry.android.FlurryAgent.logEvent(eventCategory, eventArgs);
        }
    }
    
    public void trackGaEvent(String eventCategory, String eventAction) {
        if (gaReady) {
            com.google.android.gms.analytics.Tracker tracker = getAppTracker();
    
            com.google.android.gms.analytics.HitBuilders.EventBuilder event = new com.google.android.gms.analytics.HitBuilders.EventBuilder();
            event.setCategory(eventCategory);
            event.setAction(eventAction);
            tracker.send(event.build());
        }
    }

    /**
     * Each call also adds the app name followed by " Start" to the Crashlytics log. This happens
     * for every Firebase event and every tier mark.
     */
    public FirebaseAnalytics getFirebaseAnalytics() {
        if (firebaseAnalytics == null) {
            initFirebase();
        }

        // アプリ名 + " Start" をCrashlyticsに渡す
        String app_name =AppInfo.getAppName(application);
        com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().log(app_name + " Start");
        return this.firebaseAnalytics;
    }

    public void trackFirebaseEvent(String eventCategory, String eventAction) {
        FirebaseAnalytics fa = getFirebaseAnalytics();
        if (fa == null)
            return;

        String cat = eventCategory.replace(" ", "_");

        Bundle params = new Bundle();
        params.putString("Category", cat);
        params.putString("Action", eventAction.replace(" ", "_"));

        fa.logEvent(cat, params);
    }

    /**
     * Free and pro share the single Free_User property, so whichever mark runs last wins.
     */
    public void markFreeUser() {
        FirebaseAnalytics fa = getFirebaseAnalytics();
        if (fa == null)
            return;

        fa.setUserProperty("Free_User", "Free");
    }

    public void markProUser() {
        FirebaseAnalytics fa = getFirebaseAnalytics();
        if (fa == null)
            return;

        fa.setUserProperty("Free_User", "Pro");
    }

    /**
     * An empty sdkName leaves sdkReady false, so later Flurry events are dropped.
     */
    private void initSdk(Context myContext, String sdkName) {

        boolean withReports = true;

        if (!sdkName.isEmpty()) {
            /* Set options for the SDK: */
            com.flurry.android.FlurryAgent.Builder options = new com.flurry.android.FlurryAgent.Builder();
            options.withCaptureUncaughtExceptions(withReports);
            options.withLogEnabled(true);
            // Uncaught exceptions are captured, logging is verbose, and the session continuation
            // window is 10000 ms (10 seconds).
            options.withContinueSessionMillis(10000L);
            options.withLogLevel(Log.VERBOSE);
            
            /* Initialise the analytics SDK. */
            options.build(myContext, sdkName);
            sdkReady = true;
        }
    }

    /**
     * Each backend checks its own readiness, so a backend that is not ready does not stop the
     * others.
     */
    public void trackEvent(String eventCategory, String eventAction, String eventLabel) {

        trackGaEvent(eventCategory,eventAction,eventLabel);
        trackFirebaseEvent(eventCategory,eventAction,eventLabel);
        trackSdkEvent(eventCategory,eventAction,eventLabel);

    }

    public void trackEvent(String eventCategory, String eventAction) {

        // Google Analytics
        trackGaEvent(eventCategory,eventAction);

        // Firebase
        trackFirebaseEvent(eventCategory,eventAction);

        // Event SDK
        trackSdkEvent(eventCategory,eventAction);

    }
    
    /**
     * Passing true sets Free_User to Pro, and passing false sets it to Free.
     */
    public void setProUser(boolean proUser) {
        if(proUser) {
            markProUser();
        } else {
            markFreeUser();
        }
    }

}
