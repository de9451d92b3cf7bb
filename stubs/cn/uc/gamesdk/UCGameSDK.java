/*
 * Stand-in for the channel's account and payment SDK, a sign-in and billing service that is not
 * rebuilt here: only what SdkPluginWrapper calls.
 */
package cn.uc.gamesdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import cn.uc.gamesdk.info.GameParamInfo;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;

import java.util.UUID;

import org.json.JSONObject;

public class UCGameSDK {
	/** What every payment is answered with here: not paid, and no order. */
	private static final int PAY_NOT_PAID = -500;
	private static final UCGameSDK SDK = new UCGameSDK();

	private UCOrientation orientation;
	private UCLoginFaceType loginFaceType;
	private UCCallbackListener<String> logoutListener;
	private String sid = "";
	private Button floatButton;

	public static UCGameSDK defaultSDK() {
		return SDK;
	}

	public void setOrientation(UCOrientation orientation) {
		this.orientation = orientation;
	}

	public void setLoginUISwitch(UCLoginFaceType loginFaceType) {
		this.loginFaceType = loginFaceType;
	}

	public void initSDK(Context context, UCLogLevel logLevel, boolean debugMode,
			GameParamInfo gameParamInfo, UCCallbackListener<String> listener) {
		require(listener).callback(0, "init");
	}

	public void setLogoutNotifyListener(UCCallbackListener<String> listener) {
		logoutListener = require(listener);
	}

	public void login(Activity activity, UCCallbackListener<String> listener) {
		require(listener);
		// Makes a random session id and reports success at once, with no sign-in screen and no
		// account check, unlike the real sign-in service, which signs the user in before it
		// answers.
		sid = UUID.randomUUID().toString();
		listener.callback(0, "login");
	}

	public void login(Activity activity, UCCallbackListener<String> listener,
			IGameUserLogin gameUserLogin, String title) {
		login(activity, listener);
	}

	public String getSid() {
		return sid;
	}

	public void logout() {
		require(logoutListener);
		sid = "";
		logoutListener.callback(0, "logout");
	}

	public void exitSDK(Activity activity, final UCCallbackListener<String> listener) {
		require(listener);
		new AlertDialog.Builder(activity).setMessage("退出游戏？")
				.setPositiveButton("退出", (dialog, which) -> listener.callback(-702, "exit"))
				.setNegativeButton("继续游戏", (dialog, which) -> listener.callback(-703, "stay"))
				.show();
	}

	/** A small labelled button over the activity's content, hidden until showFloatButton. */
	public void createFloatButton(Activity activity, final UCCallbackListener<String> listener)
			throws UCFloatButtonCreateException {
		require(listener);
		ViewGroup content = activity.findViewById(android.R.id.content);
		if (content == null) {
			throw new UCFloatButtonCreateException("the activity shows no content");
		}
		destoryFloatButton(activity);
		floatButton = new Button(activity);
		floatButton.setText("账号");
		floatButton.setVisibility(View.GONE);
		floatButton.setOnClickListener(v -> listener.callback(0, "float button"));
		content.addView(floatButton, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
	}

	/** x and y place the button in percent of its parent's free width and height. */
	public void showFloatButton(Activity activity, double x, double y, boolean visible) {
		if (floatButton == null) {
			return;
		}
		View parent = (View) floatButton.getParent();
		floatButton.measure(0, 0);
		floatButton.setX((float) ((parent.getWidth() - floatButton.getMeasuredWidth()) * x / 100));
		floatButton.setY((float) ((parent.getHeight() - floatButton.getMeasuredHeight()) * y / 100));
		floatButton.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void destoryFloatButton(Activity activity) {
		if (floatButton != null) {
			((ViewGroup) floatButton.getParent()).removeView(floatButton);
			floatButton = null;
		}
	}

	public void enterUserCenter(Context context, UCCallbackListener<String> listener) {
		require(listener);
		Log.i("UCGameSDK", "enterUserCenter");
		listener.callback(0, "user center");
	}

	public void submitExtendData(String type, JSONObject data) {
		Log.i("UCGameSDK", "submitExtendData " + type + " " + data);
	}

	public void pay(Context context, PaymentInfo paymentInfo, UCCallbackListener<OrderInfo> listener) {
		// Answers every payment at once as not paid, with a null order, and ignores the payment
		// details, unlike the real billing service, which takes the payment before it answers.
		require(listener).callback(PAY_NOT_PAID, null);
	}

	private static <T> UCCallbackListener<T> require(UCCallbackListener<T> listener) {
		if (listener == null) {
			throw new UCCallbackListenerNullException();
		}
		return listener;
	}
}
