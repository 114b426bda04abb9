// Stand-in for the in-app billing helper (no store service here): setup succeeds, each SKU has details and a price, nothing is owned, a purchase flow ends unpaid.
package jp.dranelix.app.billinglibrary;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Listeners are called on the calling thread, before the call returns. Only a test may mark a SKU
 * owned, through setOwnedForTest; no app code calls it.
 */
public class BillingHelper {

	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

	private static final String[] RESPONSE_DESC = {
			"0:OK", "1:User Canceled", "2:Unknown", "3:Billing Unavailable", "4:Item unavailable",
			"5:Developer Error", "6:Error", "7:Item Already Owned", "8:Item not owned"};

	/** The price every SKU shows: the stand-in has no store to ask. */
	private static final String PRICE = "¥100";

	private static final Set<String> ownedForTest = ConcurrentHashMap.newKeySet();

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(BillingResult result);
	}

	public interface InventoryListener {
		void onQueryInventoryFinished(BillingResult result, Inventory inventory);
	}

	public interface OnPurchaseFinishedListener {
		void onIabPurchaseFinished(BillingResult result, Purchase purchase);
	}

	private boolean setupDone = false;

	public BillingHelper(Context context, String base64PublicKey) {
	}

	public static void setOwnedForTest(String sku, boolean owned) {
		if (owned) {
			ownedForTest.add(sku);
		} else {
			ownedForTest.remove(sku);
		}
	}

	public static String getResponseDesc(int code) {
		if (code >= 0 && code < RESPONSE_DESC.length) {
			return RESPONSE_DESC[code];
		}
		return code + ":Unknown";
	}

	public void startSetup(OnIabSetupFinishedListener listener) {
		setupDone = true;
		listener.onIabSetupFinished(new BillingResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
	}

	public boolean canPurchase() {
		return setupDone;
	}

	public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus, InventoryListener listener) {
		Inventory inventory = new Inventory();
		if (querySkuDetails) {
			for (String sku : moreSkus) {
				inventory.addSkuDetails(new SkuDetails(sku, PRICE));
			}
		}
		for (String sku : ownedForTest) {
			inventory.addPurchase(new Purchase(sku, "test." + sku));
		}
		listener.onQueryInventoryFinished(new BillingResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory);
	}

	/** No store UI can be opened, so the flow ends at once without a purchase. */
	public void launchPurchaseFlow(Activity activity, String sku, String itemType, int requestCode, OnPurchaseFinishedListener listener, String extraData) {
		listener.onIabPurchaseFinished(new BillingResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "No store service: " + sku + " was not bought."), null);
	}

	/** No purchase activity is ever started, so no result is ours. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}
}
