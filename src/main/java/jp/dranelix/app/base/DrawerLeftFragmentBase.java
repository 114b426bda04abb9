/*
 * Drawer panel that inflates fragment_drawer_left, the same layout as the base class default.
 */
package jp.dranelix.app.base;

public class DrawerLeftFragmentBase extends DrawerFragmentBase {

    private static final String LOG_TAG = "DLF_L";
    private static final boolean DEBUG = true;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_drawer_left;
    }
}
