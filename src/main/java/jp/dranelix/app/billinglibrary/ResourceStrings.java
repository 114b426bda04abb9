/*
 * Holds four string ids as int constants copied from R; PurchaseLicenseTest reads FailurePurchase,
 * Err_NotUseNetwork and Purchased through them to check the purchase screen's texts.
 */
package jp.dranelix.app.billinglibrary;

/**
 * String resource ids, taken from the generated R.
 */
public final class ResourceStrings {
    public static final int Err_CanNotBuyByThis = R.string.Err_CanNotBuyByThis;
    public static final int Err_NotUseNetwork = R.string.Err_NotUseNetwork;
    public static final int FailurePurchase = R.string.FailurePurchase;
    public static final int Purchased = R.string.Purchased;
}
