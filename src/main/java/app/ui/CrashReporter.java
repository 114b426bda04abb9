package app.ui;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class CrashReporter {

    // Records a non-fatal exception carrying the given message
    public static void recordException(String message) {
        // The recorded stack trace starts here, not at the caller's failure.
        Exception ex = new Exception(message);
        FirebaseCrashlytics.getInstance().recordException(ex);
    }
}
