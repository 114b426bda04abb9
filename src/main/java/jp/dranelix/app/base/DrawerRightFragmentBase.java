/*
 * Drawer panel that differs from the base only by inflating fragment_drawer_right instead.
 */
package jp.dranelix.app.base;

public class DrawerRightFragmentBase extends DrawerFragmentBase {

    private static final String LOG_TAG = "DLF_R";
    private static final boolean DEBUG = true;



    @Override
    protected int getLayoutId() {
        return R.layout.fragment_drawer_right;
    }
}
