/*
 * Holds one layout id as an int constant copied from R.
 */
package jp.dranelix.app.billinglibrary;

/**
 * Layout resource ids, taken from the generated R.
 */
public final class ResourceLayouts {
    public static final int activity_billing = R.layout.activity_billing;
}
