/*
 * Holds four layout ids as int constants copied from R, one per field, so code in this package can
 * refer to them by this class's name.
 */
package app.ui;

/**
 * Layout resource ids, taken from the generated R.
 */
public final class LayoutIds {

  public static final int cell_menu_list=R.layout.cell_menu_list;

  public static final int color_picker_dialog=R.layout.color_picker_dialog;

  public static final int html_dialog=R.layout.html_dialog;

  public static final int version_dialog=R.layout.version_dialog;
}
