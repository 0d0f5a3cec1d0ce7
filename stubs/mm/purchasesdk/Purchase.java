/* Stand-in for the carrier billing SDK: no carrier is reached; init succeeds and every order answers unpaid,
 * each answer posted to the main thread as a network answer would come. */
package mm.purchasesdk;

import android.content.Context;
import android.os.Handler;

public class Purchase {
	private static final int INIT_OK = 100;
	private static final int NOT_PAID = 401;
	private static Purchase instance;

	public static Purchase getInstance() {
		if (instance == null)
			instance = new Purchase();
		return instance;
	}

	public void setAppInfo(String appId, String appKey) {
		// no carrier to register the app with
	}

	public void init(Context context, final OnPurchaseListener listener) {
		new Handler(context.getMainLooper()).post(() -> listener.onInitFinish(INIT_OK));
	}

	public void order(Context context, String paycode, final OnPurchaseListener listener) {
		new Handler(context.getMainLooper()).post(() -> listener.onBillingFinish(NOT_PAID, null));
	}

	public static String getReason(int statusCode) {
		switch (statusCode) {
		case INIT_OK:
			return "初始化成功";
		case NOT_PAID:
			return "未付费";
		default:
			return "未知状态 " + statusCode;
		}
	}
}
