/*
 * Hosts the Cocos2d-x game, with native code from the "strike" library, and passes lifecycle
 * events and the back key to SdkPluginWrapper. onCreate starts MainService so it outlives the
 * activity. onStart binds to it and onStop unbinds, and the connected instance receives foreground
 * and background changes plus countdown requests. Countdown requests made before the connection
 * exists are queued in mPendingNotifacations and replayed on connect. It also shows an in-layout
 * WebView dialog through a main-looper handler, and answers queries for channel, device, version
 * and network.
 */
package com.velledex.Strike;

import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.Quabelio.kdzs.uc.R;
import com.velledex.framework.SdkPluginWrapper;
import com.testin.agent.TestinAgent;

import java.util.ArrayList;
import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxEditText;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHandler;
import org.cocos2dx.lib.Cocos2dxRenderer;

public class Strike extends Cocos2dxActivity {
	
	/**
	 * Set in onCreate and never cleared, so getInstance returns null before the first onCreate.
	 */
	static Strike s_instance = null;
	/**
	 * 86,400,000 ms fits in an int. MainService adds it to long due times.
	 */
	public static int DAY = 1000 * 60 * 60 * 24;
	
	static {
		System.loadLibrary("strike");
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// The back key is consumed and handed to SdkPluginWrapper, so the activity does not finish
		// on its own.
		case KeyEvent.KEYCODE_BACK:
			SdkPluginWrapper.getInstance().onKeyDown(keyCode, event);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onResume() {
		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Clears ids 0 and 1 on return. Id 1 covers both slot 1 and the timed reminder, while slot
		// 2 and 3 notifications stay shown.
		nm.cancel(0);
		nm.cancel(1);
		if (mBoundService != null) {
			mBoundService.onGameEnterForground();
		}
		SdkPluginWrapper.getInstance().onResume();
		super.onResume();
	}
	
	@Override
	protected void onStart() {
		Intent intent = new Intent(this, MainService.class);
		// The connection arrives asynchronously, so mBoundService can still be null right after
		// this call; beginNotifacation queues requests for that case.
		bindService(intent, mServiceConnection, BIND_AUTO_CREATE);
		super.onStart();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		SdkPluginWrapper.getInstance().onPause();
	}
	
	@Override
	protected void onStop() {
		SdkPluginWrapper.getInstance().onStop();
		if (mBoundService != null) {
			// Records the moment of backgrounding, which starts the service's 60-second reminder
			// delay.
			mBoundService.onGameEnterBackground();
		}
		// Pairs with the bind in onStart; the service keeps running, as onCreate started it.
		unbindService(mServiceConnection);
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		SdkPluginWrapper.getInstance().onDestroy();
		if (mBoundService != null) {
			// unbindService does not call onServiceDisconnected, so mBoundService still points at
			// the service that onCreate started.
			mBoundService.onGameEnterBackground();
		}
		super.onDestroy();
	}

	private MainService mBoundService;
	private ServiceConnection mServiceConnection = new ServiceConnection(){
		
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// This uses the same lock as beginNotifacation, so no request can be queued after the
			// drain and then lost. The replayed runnables find mBoundService set and go straight
			// to the service.
			synchronized (mPendingNotifacations) {
				mBoundService = ((MainService.MyBinder)service).getService();
				// This runs before the replay, so a queued slot 1 request is armed after the
				// disarm and survives it.
				mBoundService.stopFreeCoinCountDown();
				for (Runnable pending : mPendingNotifacations) {
					pending.run();
				}
				mPendingNotifacations.clear();
			}
		}
		
		@Override
		public void onServiceDisconnected(ComponentName className) {
			// The system calls this only when the connection drops unexpectedly, not on unbind.
			mBoundService = null;
		}
	};

	public void setTimedReminderText(String content) {
		// Static and shared with MainService, so the last call wins and applies to the next
		// reminder posted.
		GameConfig.TIMED_REMINDER_TEXT = content;
	}

	private static final int MSG_SHOW_WEBDLG = 4;
	private MyHandler mMyHandler;
	
	private RelativeLayout mWebDlg = null;
	private WebView mWebView = null;
	private ImageButton mBtnCloseWebView = null;
	
	/**
	 * Bound to the main looper in onCreate, so the views are touched on the UI thread even when
	 * openWebView is called from another thread.
	 */
	class MyHandler extends Handler {
		public MyHandler() {
		}

		public MyHandler(Looper looper) {
			super(looper);
		}

		// 子类必须重写此方法,接受数据
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {	
			case MSG_SHOW_WEBDLG:
				mWebDlg.setVisibility(View.VISIBLE);
	
				// Clearing the cache and history on every open means each URL loads fresh, and no
				// back history from an earlier page remains.
				mWebView.clearCache(true);
				mWebView.clearHistory();
				mWebView.getSettings().setJavaScriptEnabled(true);
				
				String url = msg.getData().getString("url");
				mWebView.loadUrl(url);
				mWebView.requestFocus();
				break;
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		s_instance = this;	
		
		TestinAgent.init(this);
		SdkPluginWrapper.getInstance().init(this);
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		// Without the main looper, handleMessage would run off the UI thread.
		this.mMyHandler = new MyHandler(this.getBaseContext().getMainLooper());
		
		Intent intent = new Intent(this, MainService.class);
		// Starting the service, not just binding, keeps it running after onStop unbinds. Each call
		// also reaches onStartCommand, which disarms slot 1.
		startService(intent);
	}
	
	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
		Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
		// RGB 5-6-5 with no alpha, a 16-bit depth buffer and an 8-bit stencil buffer.
		glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
		return glSurfaceView;
	}
	
	public static Strike getInstance() {
		return s_instance;
	}

	@Override
	public void init() {
		super.init();
		
		// Replaces the base view setup with the main layout, so the GL view, text field and web
		// dialog all come from R.layout.main.
		mHandler = new Cocos2dxHandler(this);

		setContentView(R.layout.main);

		mGLSurfaceView = (Cocos2dxGLSurfaceView) findViewById(R.id.game_gl_surfaceview);
		mGLSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
		mGLSurfaceView.setCocos2dxRenderer(new Cocos2dxRenderer());
		mGLSurfaceView.setCocos2dxEditText(
				(Cocos2dxEditText) findViewById(R.id.game_textField));
		mGLSurfaceView.setOnKeyListener(new View.OnKeyListener() {

			// Manage the key event in the UI thread
			@Override
			public boolean onKey(View v, int keycode, KeyEvent event) {
				if (keycode == KeyEvent.KEYCODE_BACK) {
					SdkPluginWrapper.getInstance()
							.onKeyDown(keycode, event);
					return true;
				}
				return false;
			}
		});
		
		mWebDlg = (RelativeLayout) findViewById(R.id.webdlg_layout);
		mWebDlg.setVisibility(View.GONE);
		
		this.mWebView = (WebView) this.findViewById(R.id.game_webView);
		mWebView.setBackgroundColor(0xffe2c458);
		mWebView.setWebViewClient(new WebViewClient() {
			// Every link loads inside this WebView unless it contains "tel:", in which case it is
			// dropped. Returning true stops any other app from handling it.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.indexOf("tel:") < 0) {
					view.loadUrl(url);
				}
				return true;
			}
		});
		
		mBtnCloseWebView = (ImageButton) findViewById(R.id.game_btn_webclose);
		mBtnCloseWebView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hiding the dialog and refocusing the GL view sends key input back to the game.
				mWebDlg.setVisibility(View.GONE);
				mGLSurfaceView.requestFocus();
			}
		});

	}

	public void openWebView(String webUrl) {
		// Passes the URL in a Bundle so that the handler opens it on the UI thread.
		Message msg = mMyHandler.obtainMessage(MSG_SHOW_WEBDLG);
		Bundle b = new Bundle();
		b.putString("url", webUrl);
		msg.setData(b);
		mMyHandler.sendMessage(msg);
	}
	
	// Countdowns asked for while no service is connected; onServiceConnected arms them.
	private final ArrayList<Runnable> mPendingNotifacations = new ArrayList<Runnable>();
	
	/**
	 * With no connected service, the call is queued as a runnable that calls this method again,
	 * and onServiceConnected runs it. repeat is not passed on to the service.
	 */
	public void beginNotifacation(final int seconds, final int id, final int repeat, final String info) {
		synchronized (mPendingNotifacations) {
			if (mBoundService == null) {
				mPendingNotifacations.add(new Runnable() {
					public void run() {
						beginNotifacation(seconds, id, repeat, info);
					}
				});
				return;
			}
		}
		mBoundService.beginNotifacation(seconds, id, info);
		System.out.print("*********************");
	}
	
	public int getChannelId() {
		String channelId = (String) getResources().getText(R.string.channelId);
		// The channelId string resource must hold a plain integer, otherwise parseInt throws
		// NumberFormatException.
		return Integer.parseInt(channelId);
	}
	
	public String getDeviceId_2() {
		String s = "no permission";
		try {
			final TelephonyManager tm = (TelephonyManager) this.getBaseContext()
					.getSystemService(Context.TELEPHONY_SERVICE);
			String tmDevice = "" + tm.getDeviceId();
			String tmSerial = "" + tm.getSimSerialNumber();
			String androidId = "" + Settings.Secure.getString(getContentResolver(),
					Settings.Secure.ANDROID_ID);
			// The high half is the Android ID hash. The low half is the device id hash shifted
			// into the upper 32 bits and ORed with the SIM serial hash. That serial hash is
			// sign-extended, so a negative value sets all upper 32 bits. A null value becomes the
			// text "null" before hashing.
			UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
			s = deviceUuid.toString();
		} catch (Exception e) {
		}
		return s;
	}
	
	public String getDeviceModel() {
		String s = "no permission";
		try{
			s = "[" + Build.MANUFACTURER + "]" + Build.MODEL;
		} catch(Exception e) {
			
		}
		return s;
	}
	
	private int getVersionCode() {
		int versionCode = 0;
		try {
			versionCode = this.getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}
	
	public String getVersionName() {
		String verName = "";
		try {
			verName = this.getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return verName;
	}

	/**
	 * Returns 0 when there is no connection or a failure, 2 for Wi-Fi, 3 for mobile data, and 1
	 * for a connection of any other type.
	 */
	public int isNetworkConnected() {
			int networkType = 1;
			try {
				ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				// 获取当前网络
				NetworkInfo info = manager.getActiveNetworkInfo();
				if (info != null && info.isConnected()) {
					NetworkInfo wifiInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
					NetworkInfo threeGInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
					if (wifiInfo != null && wifiInfo.isConnected()) {
						// wifi
						networkType = 2;
					} else if (threeGInfo != null && threeGInfo.isConnected()) {
						// 3g
						networkType = 3;
					}
				}else{
					// 断网
					networkType = 0;
				}
			} catch (Exception e) {
				networkType = 0;
			}
		return networkType;
	}
}
