/*
 * Measures the default display of an activity's window in pixels and returns the size in a new
 * Point; getDisplaySize only forwards to getScreenSize, so the two always give the same size.
 */
package app.ui;

import android.app.Activity;
import android.graphics.Point;

public class ScreenUtil {

    public static Point getDisplaySize(Activity activity) {
        return getScreenSize(activity);
    }

    /**
     * Size of the default display in pixels.
     */
    public static Point getScreenSize(Activity activity) {
        Point size = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(size);
        return size;
    }
}
