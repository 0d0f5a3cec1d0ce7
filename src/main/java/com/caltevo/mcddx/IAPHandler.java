/*
 * Turns each message whose what is 10000 into a long toast of its obj, cast to String; messages
 * with any other what are dropped without effect.
 */
package com.caltevo.mcddx;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

public class IAPHandler extends Handler {
	private static final int initFinishMsg = 10000;
	private Context context;

	public IAPHandler(Context context) {
		this.context = context;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case initFinishMsg:
			Toast.makeText(context, (String) msg.obj, Toast.LENGTH_LONG).show();
			break;
		default:
			break;
		}
	}
}
