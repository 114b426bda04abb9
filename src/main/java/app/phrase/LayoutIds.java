/*
 * Holds two layout ids as int constants copied from R, so other code can refer to them through
 * this class.
 */
package app.phrase;

/**
 * Layout resource ids, taken from the generated R.
 */
public final class LayoutIds {
    public static final int select_datetime_activity = R.layout.select_datetime_activity;
    public static final int select_datetime_adapter = R.layout.select_datetime_adapter;
}
