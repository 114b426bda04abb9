/*
 * Holds two int ids named for trackers, in the same resource-id form.
 */
package app.ui;

public final class TrackerRes {
    public static final int ecommerce_tracker = 2131820545;
    public static final int global_tracker = 2131820546;

}
