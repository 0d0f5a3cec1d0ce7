/*
 * Robolectric tests that launch MainActivity as the launcher would, then drive it through its
 * static entry points, idling the main looper so posted work runs before the asserts. Results are
 * read from the newest dialog or toast, from System.out and from the last cocos2dcpp log. Billing
 * answers come from the stub Purchase, which answers every order 401, or from Sdk, with which the
 * test picks each status code.
 */
package com.caltevo.mcddx;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/** Starts the activity that the manifest's launcher intent names, as the launcher does. */
	static MainActivity start() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// Resolving the class from the launch intent follows the manifest; the cast fails if the
		// launcher names another activity.
		Class<? extends Activity> named = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		return (MainActivity) Robolectric.buildActivity(named, launch).setup().get();
	}

	static void idle() {
		// Runs the tasks queued on the main looper, such as the stub billing answers; without it
		// they stay pending.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The billing SDK as the tests alone set it: it records the order, and the test gives the answer. */
	static class Sdk extends Purchase {
		String paycode;
		OnPurchaseListener listener;

		@Override
		public void order(Context context, String paycode, OnPurchaseListener listener) {
			this.paycode = paycode;
			this.listener = listener;
		}
	}

	static Sdk startWithSdk() throws Exception {
		// Started before the swap, so only calls made afterwards can reach this Sdk.
		start();
		Sdk sdk = new Sdk();
		MainActivity.purchase = sdk;
		return sdk;
	}

	/** Opens the coin dialog through buyCoin, chooses a package and presses 购  买. */
	static AlertDialog buy(boolean coin10, int choice) {
		MainActivity.buyCoin(coin10);
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Selects the package at this index; the positive click places the order, and the second
		// idle runs what it posted.
		shadowOf(dialog).clickOnItem(choice);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		return dialog;
	}

	static HashMap<String, String> payInfo(String paycode) {
		HashMap<String, String> info = new HashMap<>();
		info.put("Paycode", paycode);
		return info;
	}

	/** The last native callback that a result reached. */
	static String reached() {
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("cocos2dcpp");
		// Null when nothing was logged under the tag.
		return logs.isEmpty() ? null : logs.get(logs.size() - 1).msg;
	}

	@Test
	public void startsFromTheLauncherAndShowsTheInitResult() throws Exception {
		MainActivity activity = start();
		ViewGroup content = activity.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
		System.out.println("shown: " + ShadowToast.getTextOfLatestToast());
		// The prefix plus the stub's getReason(100), which is 初始化成功; the stub init always answers
		// 100.
		assertEquals("初始化结果：初始化成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aChosenPackageIsOrderedAndTheUnpaidAnswerFails() throws Exception {
		start();
		// No Sdk is installed, so the stub answers this order 401 and buy's second idle delivers
		// it.
		AlertDialog dialog = buy(true, 1);
		assertEquals("请您选择购买的金币套餐", shadowOf(dialog).getTitle());
		assertEquals(7, dialog.getListView().getCount());
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof ProgressDialog);
		assertFalse(progress.isShowing());
		assertEquals("buyCoinFaild", reached());
	}

	@Test
	public void theTenCoinPackageIsSoldOnceAndCancelOrdersNothing() throws Exception {
		Sdk sdk = startWithSdk();
		buy(false, 0);
		// With coin10 false, item 0 is refused with this toast.
		assertEquals("该商品只能购买一次", ShadowToast.getTextOfLatestToast());
		// uploadSuccess reopens the coin dialog; cancelling it leaves sdk.paycode null, so nothing
		// was ordered.
		MainActivity.uploadSuccess();
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("请您选择购买的金币套餐", shadowOf(dialog).getTitle());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(dialog.isShowing());
		assertNull(sdk.paycode);
	}

	@Test
	public void aPaidAnswerGrantsTheOrderedPackage() throws Exception {
		Sdk sdk = startWithSdk();
		String[] grants = {"buy10CoinSuccess", "buy2000CoinSuccess", "buy4000CoinSuccess", "buy5100CoinSuccess",
				"buy6300CoinSuccess", "buy8800CoinSuccess", "buy11500CoinSuccess"};
		for (int i = 0; i < grants.length; i++) {
			buy(true, i);
			// Even indices answer 102 and odd ones 1001, so both codes grant: i = 0 sends 102 and
			// expects buy10CoinSuccess, i = 1 sends 1001 and expects buy2000CoinSuccess.
			sdk.listener.onBillingFinish(i % 2 == 0 ? 102 : 1001, payInfo(sdk.paycode));
			assertEquals(grants[i], reached());
		}
	}

	@Test
	public void otherAnswersGrantNothing() throws Exception {
		Sdk sdk = startWithSdk();
		buy(true, 1);
		// 104 neither grants nor fails, yet the progress dialog closes; 105 then reports failure.
		sdk.listener.onBillingFinish(104, payInfo(sdk.paycode));
		assertNull(reached());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		sdk.listener.onBillingFinish(105, payInfo(sdk.paycode));
		assertEquals("buyCoinFaild", reached());
	}

	@Test
	public void queryAndUnsubscribeResultsArePrintedAndCloseTheProgress() throws Exception {
		Sdk sdk = startWithSdk();
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// UTF-8 with autoflush so the Chinese text compares exactly; finally restores the real
		// stream.
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			HashMap<String, String> info = payInfo(MainActivity.Paycode_buy2000Coin);
			info.put("LeftDay", "30");
			info.put("OrderId", "7");
			buy(true, 1);
			printed.reset();
			sdk.listener.onQueryFinish(101, info);
			sdk.listener.onQueryFinish(105, null);
			// 101 prints LeftDay, OrderId and Paycode from the map; 105 with a null map prints the
			// unknown-status reason.
			assertEquals("查询成功,该商品已购买,剩余时间 ： 30,OrderID ： 7,Paycode:30000900596109\n查询结果：未知状态 105\n",
					printed.toString("UTF-8"));
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
			buy(true, 1);
			printed.reset();
			sdk.listener.onUnsubscribeFinish(105);
			assertEquals("退订结果：未知状态 105\n", printed.toString("UTF-8"));
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		} finally {
			System.setOut(out);
		}
	}

	@Test
	public void uploadFailedAndLoginMessagesShowNothing() throws Exception {
		start();
		MainActivity.uploadFailed();
		MainActivity.loginFailed();
		MainActivity.loginSuccess();
		idle();
		// The one toast is the init result from start, so the three calls add no toast or dialog.
		assertEquals(1, ShadowToast.shownToastCount());
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void noticeAlbumShowsTheScreenshotPathAndScansIt() throws Exception {
		start();
		String path = MainActivity.getScreenshotPath();
		String pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString();
		// Pattern.quote keeps the directory literal, so only the xmmhd_ prefix, 14 digits and .jpg
		// act as pattern.
		assertTrue(path, path.matches(Pattern.quote(pictures + "/xmmhd_") + "\\d{14}\\.jpg"));
		MainActivity.noticeAlbum();
		idle();
		assertEquals("截图已保存到" + path, ShadowToast.getTextOfLatestToast());
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(path));
	}

	@Test
	public void exitGameAsksFirstAndCancelGoesOn() throws Exception {
		MainActivity activity = start();
		MainActivity.exitGame();
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否确定退出游戏？", shadowOf(dialog).getTitle());
		assertEquals("确定", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		assertEquals("取消", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		// Cancel only dismisses; the activity keeps running.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());
	}
}
