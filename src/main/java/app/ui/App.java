/*
 * Stores the single Application object in a static field in onCreate and creates its
 * AnalyticsTracker; the static getters return null or throw until onCreate has run.
 */
package app.ui;

import android.app.Application;
import android.content.Context;

public class App extends Application {

    private static App instance;
    public AnalyticsTracker components = null;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        components = new AnalyticsTracker(this);
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    public static App getInstance() {
        return instance;
    }
}
