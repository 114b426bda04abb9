// Stand-in for in-app billing SKU details (SKU and price).
package jp.dranelix.app.billinglibrary;

public class SkuDetails {

	private final String sku;
	private final String price;

	SkuDetails(String sku, String price) {
		this.sku = sku;
		this.price = price;
	}

	String getSku() {
		return sku;
	}

	public String getPrice() {
		return price;
	}

	@Override
	public String toString() {
		return "SkuDetails:" + sku + " " + price;
	}
}
