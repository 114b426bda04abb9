/*
 * Applies one colour filter to a drawable, turning the TintMode into the PorterDuff.Mode of the
 * same name.
 */
package app.ui;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

/**
 * Tints a drawable (a toolbar navigation icon) with one colour.
 */
public class TintHelper {

    public enum TintMode {
        SRC_IN,
    }

    public static void applyTint(Drawable drawable, int color, TintMode mode) {
        // The lookup is by name, so SRC_IN becomes PorterDuff.Mode.SRC_IN; a constant with no
        // PorterDuff mode of that name would make valueOf throw IllegalArgumentException.
        drawable.setColorFilter(color, PorterDuff.Mode.valueOf(mode.name()));
    }
}
