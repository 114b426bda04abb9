/*
 * Screen for buying one in-app product whose id arrives in the PRODUCT_ID intent extra. onCreate
 * builds the views, disables the buy button and starts the billing helper setup. Once setup
 * succeeds, loadItemInfo queries the inventory and either marks the product as purchased or shows
 * its price, enabling the button when the network is up. The buy button starts the purchase flow,
 * whose result returns through onActivityResult to the helper and then to
 * purchaseFinishedListener, which reports the outcome and reloads the item. Subclasses supply
 * colors, extra views and a PurchaseListener.
 */
package jp.dranelix.app.billinglibrary;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.ui.Logger2;
import app.ui.ColorUtils;
import app.ui.NetworkUtils;
import app.ui.TintHelper;

import java.util.ArrayList;
import java.util.EventListener;
import java.util.Iterator;
import java.util.List;

public class BillingActivity extends AppCompatActivity {

  /**
   * Callbacks to subclasses: onPurchaseStart fires when the price is shown and buying is enabled,
   * and onPurchaseSuccess fires when the product is bought or already owned.
   */
  public interface PurchaseListener extends EventListener {
    public void onPurchaseStart(Context context, String productId);

    public void onPurchaseSuccess(Context context, String productId);
  }

  /**
   * Buys whatever productId holds. The button stays disabled until loadItemInfo finds the price
   * with the network up.
   */
  public void onClickBuyButton(View view) {
    Logger2.logDebug("onClickBuyButton");
    startPurchase(productId);
  }

  protected int getBackgroundColor() {
    return Color.BLUE;
  }

  /**
   * Chosen to contrast with the background so toolbar text stays readable for any color a subclass
   * returns.
   */
  protected int getTextColor() {
    return ColorUtils.getContrastColor(getBackgroundColor());
  }

  protected void initViews() {
    // 何もしない。
  }

  private void applyBackgroundColor() {
    int backgroundColor = getBackgroundColor();
    findViewById(ResourceIds.MainLayout).setBackgroundColor(backgroundColor);
  }

  /**
   * Needs a toolbar_title view whenever the toolbar exists, or tv is null and setTextColor throws.
   * The up arrow finishes this activity, and its icon is tinted to the text color.
   */
  protected void init_Toolbar() {
    Toolbar toolbar = findViewById(ResourceIds.toolbar);

    if (null != toolbar) {
      int backgroundColor = getBackgroundColor();
      int textColor = getTextColor();
      toolbar.setBackgroundColor(backgroundColor);
      toolbar.setTitleTextColor(textColor);

      setSupportActionBar(toolbar);

      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      TextView tv = (TextView) findViewById(ResourceIds.toolbar_title);
      tv.setTextColor(textColor);

      getSupportActionBar().setDisplayShowTitleEnabled(false);
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      getSupportActionBar().setHomeButtonEnabled(true);
      toolbar.setNavigationOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          Logger2.logDebugWithTag("KOKO", "onClick()");
          BillingActivity.this.finish();
        }
      });

      TintHelper.applyTint(toolbar.getNavigationIcon(), textColor, TintHelper.TintMode.SRC_IN);
    }
  }

  /**
   * Both start empty. clearProductIds runs in onCreate before the intent extra is read, so a
   * subclass override can supply values there.
   */
  protected String productId = "";
  protected String base64PublicKey = "";

  protected void clearProductIds() {
    productId = "";
    base64PublicKey = "";
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Results that arrive before the helper exists are dropped.
    if (billingHelper == null) return;

    // The helper consumes the result of its own purchase request, code 1002; any other result goes
    // to the default handling.
    if (!billingHelper.handleActivityResult(requestCode, resultCode, data)) {
      super.onActivityResult(requestCode, resultCode, data);
    }
  }

  Purchase ownedPurchase;

  private BillingHelper billingHelper;

  private Button buyButton;

  private PurchaseListener purchaseListener;

  /**
   * On failure the status shows the reason text and the item is reloaded. On success the purchase
   * counts only when its SKU equals productId, and only then are listeners told. Every path past
   * the null check ends by reloading, so the price and button reflect the new state.
   */
  private BillingHelper.OnPurchaseFinishedListener purchaseFinishedListener
      = new BillingHelper.OnPurchaseFinishedListener() {
    @Override
    public void onIabPurchaseFinished(BillingResult result, Purchase purchase) {
      Logger2.logDebug("購入完了! result:" + result + ", purchase: " + purchase);
      if (billingHelper == null) return;

      if (result.isFailure()) {
        setStatusText(getString(ResourceStrings.FailurePurchase) + "(" + BillingHelper.getResponseDesc(result.getResponse()) + ")");

        Logger2.logDebug("購入失敗!!");
        Logger2.logError("Err:" + BillingHelper.getResponseDesc(result.getResponse()));
        loadItemInfo(productId);
        return;
      }

      Logger2.logDebug("購入成功");
      if (purchase.getSku().equals(productId)) {
        setStatusText("");
        Logger2.logDebug("商品ID ：" + productId);
        Logger2.logDebug("orderId：" + purchase.getOrderId());
        Logger2.logDebug("INAPP_PURCHASE_DATAのJSONは：" + purchase.getOriginalJson());

        notifyPurchaseSuccess(getApplicationContext(), productId);
      } else {
        setStatusText(getString(ResourceStrings.FailurePurchase) + "(1:" + result.getResponse() + ")");
        Logger2.logDebug("購入失敗!!1");
      }

      loadItemInfo(productId);
    }
  };

  /**
   * Each tap on the status counts. From the 21st tap onward the hidden SyouhiButton is shown and
   * enabled.
   */
  public void onClickStatus(View view) {
    Logger2.logDebug("onClickStatus");

    statusClickCount++;

    if (statusClickCount > 20) {
      findViewById(ResourceIds.SyouhiButton).setVisibility(View.VISIBLE);
      findViewById(ResourceIds.SyouhiButton).setEnabled(true);
    }
  }

  public void onClickSyouhiButton(View view) {
    Logger2.logDebug("onClickSyouhiButton");
  }

  private int statusClickCount = 0;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    clearProductIds();
    setContentView(ResourceLayouts.activity_billing);

    // The extra is read only on a fresh start. When the activity is recreated, productId keeps the
    // value clearProductIds left.
    if (savedInstanceState == null) {
      String product_id = getIntent().getStringExtra("PRODUCT_ID");
      if (product_id != null && !product_id.isEmpty()) {
        productId = product_id;
      }
    }


    Logger2.logDebug("PRODUCT_ID:" + productId);
    Logger2.logDebug("base64EncodedPublicKey:" + base64PublicKey);

    this.applyBackgroundColor();

    this.initViews();
    this.init_Toolbar();

    buyButton = (Button) findViewById(ResourceIds.BuyButton);
    // Stays disabled until loadItemInfo finds a price with the network up.
    buyButton.setEnabled(false);
    purchaseListener = createPurchaseListener();

    findViewById(ResourceIds.SyouhiButton).setVisibility(View.GONE);
    statusClickCount = 0;

    // Created before startSetup so the callbacks can test it; loadItemInfo runs only after a
    // successful setup.
    billingHelper = new BillingHelper(this, base64PublicKey);

    billingHelper.startSetup(new BillingHelper.OnIabSetupFinishedListener() {
      public void onIabSetupFinished(BillingResult result) {
        Logger2.logDebug("購入セットアップ完了");
        if (!result.isSuccess()) {
          setStatusText("Err:001");
          Logger2.logDebug("購入セットアップ失敗");
          Logger2.logDebug(result.toString());
          Logger2.logDebug(result.getMessage());
          return;
        }

        if (billingHelper == null) return;

        Logger2.logDebug("セットアップ成功。");
        loadItemInfo(productId);
      }
    });
  }

  private void setStatusText(String status) {
    TextView textView = (TextView) findViewById(ResourceIds.status);
    textView.setText(status);
  }

  protected PurchaseListener createPurchaseListener() {
    return new PurchaseListener() {
      @Override
      public void onPurchaseStart(Context context, String productId) {
      }

      @Override
      public void onPurchaseSuccess(Context context, String productId) {
      }
    };
  }

  /**
   * When the helper reports it cannot purchase, the status shows an error and no flow starts. An
   * IllegalStateException from the helper is only logged, and no purchase starts.
   */
  private void startPurchase(String productId) {
    Logger2.logDebug("buyItem():" + productId);

    if (billingHelper.canPurchase() == false) {
      showStatus(ResourceStrings.Err_CanNotBuyByThis);
      return;
    } else {
      Logger2.logDebug("購入処理を開始");
    }

    try {
      String payload = "inapp";
      int ChecoutRequestCode = 1002;
      billingHelper.launchPurchaseFlow(this, productId, payload, ChecoutRequestCode, purchaseFinishedListener, null);
    } catch (IllegalStateException e) {
      Logger2.logDebug("購入処理中に例外発生！！");
    }
  }

  /**
   * Queries the inventory for this one SKU. An owned purchase shows the Purchased string, keeps
   * the button disabled, notifies success and is kept in ownedPurchase. Otherwise a known SKU
   * shows its price and, only with a network connection, enables buying and notifies start;
   * without a network an error shows. When neither a purchase nor details are found, only the
   * progress bar is hidden.
   */
  private void loadItemInfo(final String productId) {
    Logger2.logDebug("購入アイテム情報の取得を開始:" + productId);

    List<String> additionalSkuList = new ArrayList<>();
    additionalSkuList.add(productId);

    billingHelper.queryInventoryAsync(true, additionalSkuList, new BillingHelper.InventoryListener() {
      @Override
      public void onQueryInventoryFinished(BillingResult result, Inventory inventory) {
        Logger2.logDebug("アイテム情報の取得完了");
        if (billingHelper == null) return;

        if (result.isFailure()) {
          Logger2.logDebug("アイテム情報の取得失敗");

          Logger2.logError("Err:" + BillingHelper.getResponseDesc(result.getResponse()));
          setStatusText("Err:002");
          return;
        }

        Logger2.logDebug("アイテム情報の取得成功");

        Logger2.logDebug("inventory.getAllOwnedSkus():" + inventory.getAllOwnedSkus().size());
        Logger2.logDebug("inventory.getAllOwnedSkus():" + inventory.getAllOwnedSkus());
        Iterator it = inventory.getAllOwnedSkus().iterator();
        while(it.hasNext()){
          Logger2.logDebug("getAllOwnedSkus:" + (String) it.next());
        }
        Logger2.logDebug("inventory.getAllPurchases():" + inventory.getAllPurchases().size());
        Logger2.logDebug("inventory.getAllPurchases():" + inventory.getAllPurchases());
        it = inventory.getAllPurchases().iterator();
        while(it.hasNext()){
          Logger2.logDebug("getAllPurchases:" + (Purchase) it.next());
        }

        Logger2.logDebug("inventory.getSkuDetails:" + inventory.getSkuDetails(productId));

        // Hidden after every successful query, whatever state the item is in.
        findViewById(ResourceIds.progressBar).setVisibility(View.INVISIBLE);
        TextView priceTextView = (TextView) findViewById(ResourceIds.price);

        Purchase purchase = inventory.getPurchase(productId);
        if (purchase != null) {
          priceTextView.setText(ResourceStrings.Purchased);
          buyButton.setEnabled(false);
          notifyPurchaseSuccess(getApplicationContext(), BillingActivity.this.productId);
          ownedPurchase = purchase;
          Logger2.logDebug("購入済み(getItemInfo)");
          return;
        } else {
          SkuDetails skuDetails = inventory.getSkuDetails(productId);
          if (skuDetails != null) {
            TextView pri = (TextView) findViewById(ResourceIds.price);
            pri.setText(skuDetails.getPrice());

            if (NetworkUtils.isNetworkConnected(BillingActivity.this.getApplicationContext())) {
              buyButton.setEnabled(true);

              notifyPurchaseStart(getApplicationContext(), BillingActivity.this.productId);
            } else {
              buyButton.setEnabled(false);
              showStatus(ResourceStrings.Err_NotUseNetwork);
            }
          }
        }
      }
    });
  }

  // 購入開始
  private void notifyPurchaseStart(Context applicationContext, String productId) {
    // A subclass's createPurchaseListener may return null, in which case no start is reported.
    if (purchaseListener != null) {
      purchaseListener.onPurchaseStart(applicationContext, productId);
    }
  }

  private void showStatus(final int messageId) {
    TextView tv = (TextView) findViewById(ResourceIds.status);

    String msg = getString(messageId);
    tv.setText(msg);
  }

  private void notifyPurchaseSuccess(Context context, String productId) {
    if (purchaseListener != null) {
      Logger2.logDebug("kounyuOK:listener!=null");
      purchaseListener.onPurchaseSuccess(context, productId);
    } else {
      Logger2.logDebug("kounyuOK:Error:listener=null !!");
    }
  }
}
