/*
 * Holds one layout id as an int constant copied from R.
 */
package app.phrase;

/**
 * Layout resource ids, taken from the generated R.
 */
public final class LayoutResources {
    public static final int phrase_list_adapter = R.layout.phrase_list_adapter;
}
