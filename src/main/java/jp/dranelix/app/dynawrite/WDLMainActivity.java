/*
 * Fills MainActivityBase's hooks for this app: the product id, the three fragments under the tags
 * that the base class's getters look up, the settings and billing screens, and the handling of
 * settings results. Drawer fragments and other screens call the package-private methods here, and
 * most of those forward to the WebMemoFragment in the main content. A drawer listener keeps both
 * drawers' items in line with that fragment's current mode.
 */
package jp.dranelix.app.dynawrite;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import jp.dranelix.app.base.MainActivityBase;
import jp.dranelix.app.billinglibrary.BillingActivity;

/**
 * The launcher: the memo and web view screen (WebMemoFragment) between the menu drawer on the left
 * and the bookmark drawer on the right.
 */
public class WDLMainActivity extends MainActivityBase {

	@Override
	protected void setAdsData() {
		// The in-app product id; the tests mark this same id as owned through BillingHelper.
		mPRODUCT_ID = "jp.dranelix.app.dynawrite.removeads";
	}

	@Override
	protected void createFragments() {
		// The tags are the ones MainActivityBase's getters look up.
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.add(R.id.drawer_left, new LeftDrawerFragment(), "Tag_DrawerLeft");
		transaction.add(R.id.drawer_right, new RightDrawerFragment(), "Tag_DrawerRight");
		transaction.add(R.id.main_content, new WebMemoFragment(), "Tag_Main_Content");
		transaction.commit();
		// Runs the commit at once rather than later on the main thread, so getMainFragment and the
		// drawer getters find the fragments as soon as this method returns.
		fragmentManager.executePendingTransactions();
	}

	/**
	 * When a drawer starts to move, both drawers take the items of the current mode: the editor's
	 * (memo clearing, its undo state, sending to a bookmark) or the web view's (reload, bookmarking
	 * the page, setting the inbox).
	 */
	@Override
	protected void init_Drawer(DrawerLayout drawer) {
		super.init_Drawer(drawer);
		// onDrawerStateChanged fires on every state change (dragging, settling, idle), so the
		// items are refreshed whenever either drawer starts to move, not only when one opens.
		drawer.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
			@Override
			public void onDrawerStateChanged(int newState) {
				// The casts below hold because createFragments put a LeftDrawerFragment and a
				// RightDrawerFragment under the base class's tags.
				WebMemoFragment main = getMainFragment();
				((LeftDrawerFragment) getDrawerLeftFragment()).updateButtonStates(main.isInputMode(), main.canUndo(), main.canRedo());
				((RightDrawerFragment) getDrawerRightFragment()).setSendMode(main.isInputMode());
			}
		});
	}

	@Override
	protected Class getSettingsActivityClass() {
		return WDLSettingsActivity.class;
	}

	@Override
	protected Class getBillingActivityClass() {
		return BillingActivity.class;
	}

	@Override
	public WebMemoFragment getMainFragment() {
		return (WebMemoFragment) super.getMainFragment();
	}

	/**
	 * Result codes set by SettingsFragment: 1001 (base colour) is handled by the base class, 1002
	 * picks the memo background colour, 102 runs the tutorial (its page was reset to 0) and 103
	 * clears the web view's cache.
	 */
	@Override
	protected void onSettingsActivityResult(int resultCode, Intent data) {
		super.onSettingsActivityResult(resultCode, data);
		// applySettings runs for every result code and before the switch, so the picker, tutorial
		// or web view reset below start from settings that are already applied.
		getMainFragment().applySettings();
		switch (resultCode) {
			case 1002:
				getMainFragment().selectMemoBackgroundColor();
				break;
			case 102:
				getMainFragment().startTutorial();
				break;
			case 103:
				getMainFragment().resetWebView();
				break;
			default:
				break;
		}
	}

	/**
	 * The lock mode is set on the whole DrawerLayout, so it covers both drawers;
	 * LOCK_MODE_LOCKED_CLOSED closes any open drawer and blocks swipes until unlockDrawer runs.
	 */
	void unlockDrawer() {
		getDrawer().setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
	}

	void lockDrawerClosed() {
		getDrawer().setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
	}

	void refreshRightDrawer() {
		((RightDrawerFragment) getDrawerRightFragment()).refreshBookmarkList();
	}

	void sendToBookmark(String url) {
		getMainFragment().sendToBookmark(url);
	}

	void openTopicInMainFragment(String url) {
		getMainFragment().gotoUrl(url);
	}

	/**
	 * {title, url} of the page the web view shows.
	 */
	String[] getPageTitleAndUrl() {
		return getMainFragment().getTitleAndUrl();
	}

	void reloadWebView() {
		getMainFragment().reloadWebView();
	}

	/**
	 * True when the page the web view shows is bookmarked.
	 */
	boolean isPageBookmarked() {
		return getMainFragment().isBookmarked();
	}

	/**
	 * Adds the page to the bookmarks, or removes it after a yes.
	 */
	void toggleBookmark() {
		getMainFragment().onBookmarkLongClick();
	}

	void showToolBox(View v) {
		getMainFragment().onToolBoxClick();
	}

	/**
	 * The web view does not open the Google sign-in pages; this tells the user so.
	 */
	void showGoogleSignInDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.GoogleSignInTitle);
		builder.setMessage(R.string.GoogleSignInMessage);
		// A null listener on the positive button means the button only dismisses the dialog.
		builder.setPositiveButton(R.string.OK, null);
		builder.show();
	}
}
