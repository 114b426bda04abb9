// Stand-in for an in-app billing purchase (only a test's setOwnedForTest makes one).
package jp.dranelix.app.billinglibrary;

public class Purchase {

	private final String sku;
	private final String orderId;

	Purchase(String sku, String orderId) {
		this.sku = sku;
		this.orderId = orderId;
	}

	public String getSku() {
		return sku;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getOriginalJson() {
		return "{\"orderId\":\"" + orderId + "\",\"productId\":\"" + sku + "\"}";
	}

	@Override
	public String toString() {
		return "PurchaseInfo:" + getOriginalJson();
	}
}
