/*
 * Runs one background license check: when the device is online and no successful check was saved
 * within the last day, it sets up a BillingHelper, queries the inventory for the single SKU and
 * reports the result through the listener. Control passes from run to SetupCallback to
 * InventoryCallback, and each stage starts only after the previous asynchronous stage has
 * finished. The check time is saved only when the inventory query succeeds, so a failed setup or
 * query leaves the next run free to try again.
 */
package jp.dranelix.app.billinglibrary;

import android.content.Context;

import app.ui.Logger2;
import app.ui.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

final class LicenseCheckTask implements Runnable {
    /**
     * Kept so the nested callbacks, which run later, can reach the arguments; the listener may be
     * null and is checked before each use.
     */
    final Context context;
    final LicenseChecker.LicenseListener listener;
    final String publicKey;
    final String sku;

    LicenseCheckTask(Context context, LicenseChecker.LicenseListener listener, String publicKey, String sku) {
        this.context = context;
        this.listener = listener;
        this.publicKey = publicKey;
        this.sku = sku;
    }

    @Override
    public void run() {
        //ネットにつながっていなければ何もしないで終わる
        if (!NetworkUtils.isNetworkConnected(context)) {
            return;
        }
        //前回チェックから１日以内なら何もしない
        if (LicenseChecker.checkDate2(context, listener)) {
            return;
        }
        BillingHelper billingHelper = new BillingHelper(context, publicKey);
        // The helper is passed to the callback because the inventory query has to run on this
        // same, now set-up instance.
        billingHelper.startSetup(new SetupCallback(billingHelper));
    }

    private class SetupCallback implements BillingHelper.OnIabSetupFinishedListener {
        final BillingHelper billingHelper;

        SetupCallback(BillingHelper billingHelper) {
            this.billingHelper = billingHelper;
        }

        @Override
        public void onIabSetupFinished(BillingResult result) {
            Logger2.logDebugWithTag("LicenseChecker", "購入セットアップ完了");
            if (!result.isSuccess()) {
                Logger2.logErrorWithTag("LicenseChecker", "購入セットアップ失敗");
                return;
            }

            Logger2.logDebugWithTag("LicenseChecker", "セットアップ成功。");

            Logger2.logDebugWithTag("LicenseChecker", "購入アイテム情報の取得を開始");
            // 商品情報の取得処理
            List<String> itemList = new ArrayList<>();
            itemList.add(sku);
            billingHelper.queryInventoryAsync(true, itemList, new InventoryCallback());
        }

        class InventoryCallback implements BillingHelper.InventoryListener {
            InventoryCallback() {
            }

            @Override
            public void onQueryInventoryFinished(BillingResult result, Inventory inv) {
                Logger2.logDebugWithTag("LicenseChecker", "アイテム情報の取得完了");
                if (result.isFailure()) {
                    Logger2.logErrorWithTag("LicenseChecker", "アイテム情報の取得失敗");
                    Logger2.logErrorWithTag("LicenseChecker", "Err:" + BillingHelper.getResponseDesc(result.getResponse()));

                } else {
                    Logger2.logDebugWithTag("LicenseChecker", "アイテム情報の取得成功");
                    //2番目に、購入の検索
                    LicenseChecker.saveCheckDate(context);
                    // A non-null purchase for the SKU counts as licensed; null leads to
                    // onUnlicensed.
                    if (inv.getPurchase(sku) != null) {
                        Logger2.logDebugWithTag("LicenseChecker", "チェック結果：購入済み(getItemInfo)");
                        if (listener != null) {
                            listener.onLicensed(context);
                        }
                    } else {
                        Logger2.logDebugWithTag("LicenseChecker", "チェック結果：未購入(getItemInfo)");
                        if (listener != null) {
                            listener.onUnlicensed(context);
                        }
                    }
                }
            }
        }
    }
}
