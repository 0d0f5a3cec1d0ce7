/* Stand-in for the carrier billing SDK's listener: the callbacks that the app answers. */
package mm.purchasesdk;

import java.util.HashMap;

public interface OnPurchaseListener {
	void onAfterApply();

	void onAfterDownload();

	void onBeforeApply();

	void onBeforeDownload();

	void onBillingFinish(int statusCode, HashMap payInfo);

	void onInitFinish(int statusCode);

	void onQueryFinish(int statusCode, HashMap payInfo);

	void onUnsubscribeFinish(int statusCode);
}
