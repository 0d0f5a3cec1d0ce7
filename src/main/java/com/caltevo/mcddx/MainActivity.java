/*
 * Hosts the cocos2d-x game and links its native code to the Android UI and the purchase SDK.
 * Native code calls the static methods, which post a message code to the static handler, and
 * handleMessage then shows the exit dialog, the saved-screenshot toast with a media scan, or the
 * coin-package picker. Choosing a package calls purchase.order with the shared IAPListener, which
 * later calls the native success or failure callbacks and dismissProgressDialog. onCreate must run
 * first, because it assigns handler, context, listener and purchase, which every static entry
 * point uses.
 */
package com.caltevo.mcddx;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import mm.purchasesdk.Purchase;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class MainActivity extends Cocos2dxActivity{
	/**
	 * 游戏退出
	 */
	private static final int exitGameMsg = 0;
	private static final int noticeAlbumMsg = 1;
	private static final int buyCoinMsg = 2;
	private static final int uploadFailedMsg = 3;
	private static final int loginFailedMsg = 4;
	private static final int loginSuccessMsg = 5;
	//商品代码
	static final String Paycode_buy10Coin = "30000900596108";
	static final String Paycode_buy2000Coin = "30000900596109";
	static final String Paycode_buy4000Coin = "30000900596110";
	static final String Paycode_buy5100Coin = "30000900596111";
	static final String Paycode_buy6300Coin = "30000900596112";
	static final String Paycode_buy8800Coin = "30000900596113";
	static final String Paycode_buy11500Coin = "30000900596114";
	private ProgressDialog mProgressDialog;
	
	private static byte[] info;
	
	/**
	 * 屏幕截图的路径
	 */
	private static String screenShotPath;
	static {
		System.loadLibrary("cocos2dcpp");
	}
	private static Handler handler;
	/**
	 * Index of the highlighted picker row; it is reset to 0 whenever the picker opens or is
	 * cancelled, so each new dialog starts on the first package.
	 */
	static int select = 0;
	public static Purchase purchase; //计费实例
	private static final String APPID = "YOUR_APP_ID";
	private static final String APPKEY = "YOUR_APP_KEY";
	private static IAPListener listener;
	private static Context context;
	/**
	 * Set by buyCoin before the picker opens; while it is false, the first package cannot be
	 * ordered.
	 */
	public static boolean coin10 = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Create your handler here
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
			
				// First compare the msg what!
				switch (msg.what) {
				case exitGameMsg:
				{
					AlertDialog.Builder exitDialogBuilder = new AlertDialog.Builder(MainActivity.this);
					exitDialogBuilder.setTitle("是否确定退出游戏？");
					DialogInterface.OnClickListener oCListener = new DialogInterface.OnClickListener() {	
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// System.exit ends the whole process, including the native engine.
							System.exit(0);	
						}
					};
					exitDialogBuilder.setPositiveButton("确定", oCListener);
					// With a null listener, cancel only closes the dialog.
					exitDialogBuilder.setNegativeButton("取消", null);
					exitDialogBuilder.show();
				}
					break;
				case noticeAlbumMsg:
				{
					// screenShotPath holds the value from the last getScreenshotPath call; if no
					// call was made it is null and this line throws.
					Toast.makeText(MainActivity.this, "截图已保存到"+screenShotPath.toString(),Toast.LENGTH_LONG).show();
					//更新媒体库
					MediaScannerConnection.scanFile(getContext(), new String[]{screenShotPath}, 
							new String[]{"image/jpg"}, null);
				}
					break;
				case buyCoinMsg:
				{
					AlertDialog.Builder alert = new AlertDialog.Builder(MainActivity.this);
					alert.setTitle("请您选择购买的金币套餐");
					// Row order must match the select-to-paycode chain in the buy button handler:
					// row i maps to the i-th Paycode constant.
					final String[] coinSet = {"￥0.01元10个金币","￥2.00元2000个金币","￥4.00元4000个金币","￥5.00元5100个金币","￥6.00元6300个金币","￥8.00元8800个金币","￥10.00元11500个金币"};
					select = 0;
					alert.setSingleChoiceItems(coinSet, 0, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
						
							select = which;
						}
					});
					alert.setPositiveButton("购  买", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
						
							System.out.println(select+"");
							String paycode = "";
							// For example, row 0 with coin10 false shows the once-only toast and
							// returns before any dialog or order; with coin10 true it orders
							// Paycode_buy10Coin.
							if(select == 0){
								if(coin10)
									paycode = Paycode_buy10Coin; //商品代码
								else
								{
									Toast.makeText(MainActivity.this, "该商品只能购买一次", Toast.LENGTH_SHORT).show();
									return;
								}
									
							}
							else if(select == 1)
							{
								paycode = Paycode_buy2000Coin;
								System.out.println("2000ge");
							}
							else if(select == 2)
							{
								paycode = Paycode_buy4000Coin;
								System.out.println("4000ge");
							}
							else if(select == 3)
							{
								paycode = Paycode_buy5100Coin;
								System.out.println("5100ge");
							}
							else if(select == 4)
							{
								paycode = Paycode_buy6300Coin;
								System.out.println("6300ge");
							}
							else if(select == 5)
							{
								paycode = Paycode_buy8800Coin;
								System.out.println("8800ge");
							}
							else if(select == 6)
							{
								paycode = Paycode_buy11500Coin;
								System.out.println("11500ge");
							}
		
							// The dialog stays up until an IAPListener callback calls
							// dismissProgressDialog.
							showProgressDialog();
							// The static context is this activity, as set in onCreate.
							purchase.order(context, paycode, listener); 			
						}
					});
					alert.setNegativeButton("取  消", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
							select = 0;
							
						}
					});
					alert.show();
				}
					break;
				// Other codes, including uploadFailedMsg, loginFailedMsg and loginSuccessMsg, do
				// nothing here.
				default:
					break;
				}
			}	
		};
		
		
		// The listener posts the init result to this handler.
		IAPHandler iapHandler = new IAPHandler(this);
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setMessage("请稍候...");
		// Assigned before the listener is built and the SDK is called, since both use it.
		context = this;
		listener  = new IAPListener(this, iapHandler);
		purchase=Purchase.getInstance();//计费接口实例化
		
		
		try {
			purchase.setAppInfo(APPID,APPKEY);//设置appid、appskey
		} catch (Exception e1) {
			e1.printStackTrace();
			// If setAppInfo fails, onCreate returns here and init is never called.
			return;
		}
		
		try {
			purchase.init(context, listener); //初始化
		} catch (Exception e) {
			// An init failure is only logged.
			e.printStackTrace();
		}
	}
	
	//回调函数
		public static native void buy10CoinSuccess();
		/**
		 * Implemented in native code; IAPListener calls these after an order is granted or fails.
		 */
		public static native void buy2000CoinSuccess();//购买金币成功
		public static native void buy4000CoinSuccess();
		public static native void buy5100CoinSuccess();
		public static native void buy6300CoinSuccess();
		public static native void buy8800CoinSuccess(); 
		public static native void buy11500CoinSuccess(); 
		public static native void buyCoinFaild();
	/**
	 * 屏幕截图储存位置
	 */
	public static String getScreenshotPath()
	{
		//获取当前时间，作为文件名的一部分
		Date date = new Date();
		// The timestamp goes to the second, so two captures within the same second produce the
		// same path.
		DateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");  
		String sDate = df.format(date);
		
		// Also stored in the static field, so a later noticeAlbum call can show and scan this
		// path.
		screenShotPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString()
			+ "/xmmhd_" + sDate + ".jpg";
		
		return screenShotPath;
	}
	/**
	 * 通知相册更新
	 */
	public static void noticeAlbum()
	{
		Message message = Message.obtain();
		message.what = noticeAlbumMsg; 
		// Posting moves the UI work onto the thread that created handler in onCreate; before
		// onCreate handler is null and this throws.
		handler.sendMessage(message);	
	}
	/**
	 * 游戏退出
	 */
	public static void exitGame(){
		Message message = Message.obtain();
		message.what = exitGameMsg; 
		handler.sendMessage(message);	
	}
	/**
	 * 截图上传成功（与购买金币共用同一消息）
	 */
	public static void uploadSuccess(){
		// Opens the coin picker without changing coin10, so it keeps its last value.
		Message message = Message.obtain();
		message.what = buyCoinMsg; 
		handler.sendMessage(message);	
	}
	/**
	 * 截图上传失败
	 */
	public static void uploadFailed(){
		Message message = Message.obtain();
		message.what = uploadFailedMsg; 
		handler.sendMessage(message);	
	}
	/**
	 * 登录失败
	 */
	public static void loginFailed(){
		Message message = Message.obtain();
		message.what = loginFailedMsg; 
		handler.sendMessage(message);	
	}
	public static void loginSuccess(){
		Message message = Message.obtain();
		message.what = loginSuccessMsg; 
		handler.sendMessage(message);	
	}
	private void showProgressDialog() {
		// Rebuilt only when null; onCreate normally creates it already.
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setIndeterminate(true);
			mProgressDialog.setMessage("请稍候.....");
		}
		if (!mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}
	}
	public static void buyCoin(boolean bCoin10){
		coin10 = bCoin10;
		// coin10 is set before the message is posted, so the picker's buy handler sees the new
		// value.
		Message message = Message.obtain();
		message.what = buyCoinMsg; 
		handler.sendMessage(message);	
	}

	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
		Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
		// RGB565 color, 16-bit depth and 8-bit stencil buffer
		glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);

		return glSurfaceView;
	}
	public void dismissProgressDialog() { //取消提示
		// Does nothing when no dialog is showing, so every SDK callback may call it.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}
	
	
}
