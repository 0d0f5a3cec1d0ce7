/*
 * Receives the purchase SDK's callbacks and turns them into game effects. When billing finishes,
 * it builds a result text from the payInfo map and matches the returned paycode to the right
 * native coin-grant callback on MainActivity, or reports failure through buyCoinFaild. Init
 * results go to the IAPHandler as message 10000, with the text in obj. Billing, query and
 * unsubscribe results each close the activity's progress dialog that was shown when the order
 * began, and the download and apply hooks do nothing.
 */
package com.caltevo.mcddx;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import java.util.HashMap;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

public class IAPListener implements OnPurchaseListener {
	private final String TAG = "IAPListener";
	private MainActivity context;
	private IAPHandler iapHandler;
	
	public IAPListener(Context context, IAPHandler iapHandler) {
		// The cast means the listener must be built with a MainActivity; any other Context throws
		// ClassCastException here.
		this.context = (MainActivity) context;
		this.iapHandler = iapHandler;
	}

	@Override
	public void onAfterApply() {

	}

	@Override
	public void onAfterDownload() {

	}

	@Override
	public void onBeforeApply() {

	}

	@Override
	public void onBeforeDownload() {

	}

	@Override
	public void onBillingFinish(int statusCode, HashMap payInfo) {
		Log.d(TAG, "billing finish, status code = " + statusCode);//从订购结束返回的结果
		String result = "订购结果：订购成功";
		iapHandler.obtainMessage(10001);
		String paycode = null;
		// Codes 102, 104 and 1001 take the success branch; every other code gets the SDK reason
		// text and the failure callback.
		if(statusCode==102||statusCode==104||statusCode==1001){
			if (payInfo != null) {
				String LeftDay = (String) payInfo.get("LeftDay");
				if (LeftDay != null && LeftDay.trim().length() != 0)
					result += ",剩余时间 ： " + LeftDay;
	
				String orderid = (String) payInfo.get("OrderId");
				if (orderid != null && orderid.trim().length() != 0)
					result += ",OrderID ： " + orderid;
				
				// paycode stays null when payInfo is null, so none of the grant branches below can
				// match.
				paycode = (String) payInfo.get("Paycode");
				if (paycode != null && paycode.trim().length()!=0)
					result+=",Paycode:"+paycode;
				
				String tradeID = (String) payInfo.get("TradeID");
				if (tradeID != null && tradeID.trim().length()!=0)
					result+=",tradeID:"+tradeID;
				
				String type = (String) payInfo.get("OrderType");
				if (type != null && type.trim().length()!=0)
					result+=",ORDERTYPE:"+type;
			}
			//通知网游发放道具
			if(MainActivity.Paycode_buy10Coin.equals(paycode)&&(statusCode==102 || statusCode==1001)){
				MainActivity.buy10CoinSuccess();
			}
			else if(MainActivity.Paycode_buy2000Coin.equals(paycode)&&(statusCode==102 || statusCode==1001)){
				MainActivity.buy2000CoinSuccess();
			}
			else if(MainActivity.Paycode_buy4000Coin.equals(paycode)&&(statusCode==102 || statusCode==1001)){
				MainActivity.buy4000CoinSuccess();
			}
			else if(MainActivity.Paycode_buy5100Coin.equals(paycode)&&(statusCode==102 || statusCode==1001)){
				MainActivity.buy5100CoinSuccess();
			}
			else if(MainActivity.Paycode_buy6300Coin.equals(paycode)&&(statusCode==102 || statusCode==1001)){
				MainActivity.buy6300CoinSuccess();
			}
			else if(MainActivity.Paycode_buy8800Coin.equals(paycode)&&(statusCode==102 || statusCode==1001)){
				MainActivity.buy8800CoinSuccess();
			}
			else if(MainActivity.Paycode_buy11500Coin.equals(paycode)&&(statusCode==102 || statusCode==1001)){
				MainActivity.buy11500CoinSuccess();
			}
			
		}else {
			result = "订购结果：" + Purchase.getReason(statusCode);
			MainActivity.buyCoinFaild();
		}
		// Runs after both branches, closing the dialog that showProgressDialog opened before the
		// order.
		context.dismissProgressDialog();
		System.out.println(result);
	}

	@Override
	public void onInitFinish(int statusCode) {//初始化的结果
		Log.d(TAG, "Init finish, status code = " + statusCode);
		// msg.obj carries the result text to the handler that receives message 10000.
		Message msg = iapHandler.obtainMessage(10000);
		String result = "初始化结果："+Purchase.getReason(statusCode);
		msg.obj = result;
		msg.sendToTarget();
	}

	@Override
	public void onQueryFinish(int statusCode, HashMap payInfo) {
		Log.d(TAG, "license finish, status code = " + statusCode);//查询结束返回结果
		iapHandler.obtainMessage(10002);
		String result = "查询成功,该商品已购买";
		
		// Only 101 counts as already purchased, and that branch expects a non-null payInfo.
		if(statusCode!=101){
			result = "查询结果："+Purchase.getReason(statusCode);
		}
		else {
			String LeftDay = (String) payInfo.get("LeftDay");
			if (LeftDay != null && LeftDay.trim().length() != 0)
				result += ",剩余时间 ： " + LeftDay;
			
			String orderid = (String) payInfo.get("OrderId");
			if (orderid != null && orderid.trim().length() != 0)
				result += ",OrderID ： " + orderid;
			
			String paycode = (String) payInfo.get("Paycode");
			if (paycode != null && paycode.trim().length()!=0)
				result+=",Paycode:"+paycode;
		}
		System.out.println(result);
		context.dismissProgressDialog();
	}

	@Override
	public void onUnsubscribeFinish(int statusCode) {
		String result = "退订结果：" + Purchase.getReason(statusCode);
		System.out.println(result);
		// Unsubscribe results are only printed; no game callback is made.
		context.dismissProgressDialog();
	}

}
