/*
 * Loads each asset font once and hands out the cached Typeface for the same asset name on later
 * calls.
 */
package jp.dranelix.app.dynawrite;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Hashtable;

import app.ui.Logger2;

class TypefaceCache {
    private static final Hashtable<String, Typeface> typefaceCache = new Hashtable<>();

    public static Typeface getTypeface(Context context, String assetName) {
        // Locking the map means concurrent first calls for the same asset load it once. A failure
        // is not cached, so each later call retries it and returns null again. A null assetName
        // throws from containsKey, outside the try.
        synchronized(typefaceCache) {
            if (!typefaceCache.containsKey(assetName)) {
                try {
                    Typeface typeface = Typeface.createFromAsset(context.getAssets(), assetName);
                    typefaceCache.put(assetName, typeface);
                } catch (Exception e) {
                    Logger2.logDebugWithTag("CachedTypefaces", "Could not get typeface '" + assetName + "' because " + e.getMessage());
                    return null;
                }
            }
            return typefaceCache.get(assetName);
        }
    }
}
