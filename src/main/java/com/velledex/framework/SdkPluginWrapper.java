/*
 * Connects a native game engine to the UCGameSDK on Android. init stores the Activity, builds a
 * Handler on the main looper and initializes the SDK. Native code then asks for account actions by
 * name through invokeMethod, and MyHandler dispatches each one to a login, logout, account-switch
 * or user-center helper. SDK callbacks report results back through the static native methods. The
 * login flow shares the progressDialog field between the code that shows it and the callback that
 * dismisses it, and every other method expects init to have already set mMainActivity and
 * mMyHandler.
 */
package com.velledex.framework;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;

import cn.uc.gamesdk.GameUserLoginResult;
import cn.uc.gamesdk.IGameUserLogin;
import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.UCCallbackListenerNullException;
import cn.uc.gamesdk.UCFloatButtonCreateException;
import cn.uc.gamesdk.UCGameSDK;
import cn.uc.gamesdk.UCLogLevel;
import cn.uc.gamesdk.UCLoginFaceType;
import cn.uc.gamesdk.UCOrientation;
import cn.uc.gamesdk.info.FeatureSwitch;
import cn.uc.gamesdk.info.GameParamInfo;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;

import com.brivovia.ucgamesdk.UCSdkConfig;

import org.json.JSONObject;

public class SdkPluginWrapper {
	/**
	 * Shared instance: getInstance creates it lazily, and init overwrites it with whichever object
	 * init is called on.
	 */
	static SdkPluginWrapper s_instance = null;
	private Activity mMainActivity;
	private MyHandler mMyHandler;
	private ProgressDialog progressDialog;
	/**
	 * MyHandler matches msg.what against these codes; within this class only invokeMethod sends a
	 * message, and it uses MSG_INVOKE_3rd_ACCOUNT_METHOD.
	 */
	private static final int MSG_START_PAY = 1;
	private static final int MSG_INVOKE_3rd_ACCOUNT_METHOD = 3;
	private static final int MSG_ON_3rd_ACCOUNT_LOGIN_SUCCESS = 10;

	
	/**
	 * Creates the instance on the first call, but that instance has no Activity or Handler until
	 * init is called on it.
	 */
	public static SdkPluginWrapper getInstance() {
		if (s_instance == null) {
			s_instance = new SdkPluginWrapper();
		}
		return s_instance;
	}
	
	public boolean init(Activity ctx) {
		
		s_instance = this;
		mMainActivity = ctx;
		// Binding the Handler to the main looper makes handleMessage, and so every account action,
		// run on the UI thread whichever thread calls invokeMethod.
		mMyHandler = new MyHandler(ctx.getBaseContext().getMainLooper());
		// ucSdkInit reads mMainActivity, so it must come after the assignment above.
		ucSdkInit();
		return true;
	}
	
	public void onResume() {
		
	}

	public void onPause() {
		
	}

	public void onStop() {
		
	}

	public void onDestroy() {
		// The float button is removed through runOnUiThread, so the removal may happen after this
		// method returns.
		ucSdkDestoryFloatButton();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// The back key opens the SDK exit flow, and the method returns true for every key, back or
		// not, so all keys are reported as handled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			UCGameSDK.defaultSDK().exitSDK(mMainActivity,
					new UCCallbackListener<String>() {
						public void callback(int code, String msg) {
							// This condition holds only for code -702, which removes the float
							// button and ends the process; any other code leaves the game running.
							if (-703 != code && -702 == code) {
								Log.e("UCGameSDK", "退出SDK");
								ucSdkDestoryFloatButton();
								System.exit(0);
							}
						}
					});
		} 
		return true;
	}
	
	public void invokeMethod(String method) {
		// The action name crosses to the main looper in a Bundle under "name", which handleMessage
		// reads back.
		Message msg = mMyHandler.obtainMessage(MSG_INVOKE_3rd_ACCOUNT_METHOD);
		Bundle b = new Bundle();
		b.putString("name", method);
		msg.setData(b);
		mMyHandler.sendMessage(msg);
	}
	
	public void onRoleLogin(final int zoneId,final int roleId, final int roleLevel,
			final String roleName, final String zoneName)
	{
		mMainActivity.runOnUiThread(new Runnable() {
			public void run() 
			{
				try 
				{  
					JSONObject jsonExData = new JSONObject(); 
					// roleId and roleLevel are turned into strings by concatenation (roleId 7
					// becomes "7"), while zoneId stays numeric.
					jsonExData.put("roleId", ""+roleId);
					jsonExData.put("roleName", roleName);
					jsonExData.put("roleLevel", ""+roleLevel);
					jsonExData.put("zoneId", zoneId);
					jsonExData.put("zoneName", zoneName);
							
					UCGameSDK.defaultSDK().submitExtendData("loginGameRole", jsonExData);
					Log.e("UCGameSDK", "提交游戏扩展数据功能调用成功");
				} catch (Exception e) 
				{
					// JSON or SDK failures are only printed, so the caller gets no sign that the
					// submission failed.
					e.printStackTrace();
				} 
			}
		});
	}
	
	/**
	 * Matching ignores case, so "Login" and "LOGIN" both log in, and unknown names do nothing; a
	 * null name would throw on equalsIgnoreCase.
	 */
	private void _invokeSdkMethod(String method) {
		if (method.equalsIgnoreCase("login")) {
			ucSdkLogin();
		} else if (method.equalsIgnoreCase("switchAccount")) {
			// An account switch is a logout followed at once by a new login, and ucSdkLogin posts
			// its work to the UI thread.
			ucSdkLogout();
			ucSdkLogin();
		} else if (method.equalsIgnoreCase("logout")) {
			ucSdkLogout();
		} else if(method.equalsIgnoreCase("gamecenter")){
			ucSdkEnterUserCenter();
		}
	}
	
	/**
	 * ucSdkPay passes this amount to PaymentInfo; it starts at 0 and nothing in this class changes
	 * it.
	 */
	private float amount = 0;
	private UCCallbackListener<OrderInfo> payResultListener = new UCCallbackListener<OrderInfo>() {
		public void callback(int statuscode, OrderInfo orderInfo) {
			// Only status 0 with a non-null order is handled, and it prints the order id, amount,
			// pay way and pay way name to standard output.
			if (statuscode == 0 && orderInfo != null) {
				String orderId = orderInfo.getOrderId();
				float orderAmount = orderInfo.getOrderAmount();
				int payWay = orderInfo.getPayWay();
				String payWayName = orderInfo.getPayWayName();
				System.out.print(orderId + "," + orderAmount + "," + payWay
						+ "," + payWayName);
			}
		}
	};
	
	private void ucSdkInit() {
		try {
			GameParamInfo gameParamInfo = new GameParamInfo();
			gameParamInfo.setCpId(UCSdkConfig.cpId);
			gameParamInfo.setGameId(UCSdkConfig.gameId);
			gameParamInfo.setServerId(UCSdkConfig.serverId);
			gameParamInfo.setFeatureSwitch(new FeatureSwitch(true, false));
			UCGameSDK.defaultSDK().setOrientation(UCOrientation.PORTRAIT);
			UCGameSDK.defaultSDK().setLoginUISwitch(UCLoginFaceType.USE_WIDGET);
			// initSDK answers through the callback, which only logs the code, so a failed init
			// shows up only in the log.
			UCGameSDK.defaultSDK().initSDK(mMainActivity, UCLogLevel.DEBUG,
					UCSdkConfig.debugMode, gameParamInfo,
					new UCCallbackListener<String>() {
						public void callback(int code, String msg) {
							Log.e("UCGameSDK", "UCGameSDK初始化接口返回数据 msg:" + msg
									+ ",code:" + code + ",debug:"
									+ UCSdkConfig.debugMode + "\n");
						}
					});
		} catch (UCCallbackListenerNullException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			// The listener first tells native code the account is gone, then acts on the status:
			// -10 reruns the whole init, 0 removes the float button and -2 calls logout. Rerunning
			// ucSdkInit registers this listener again.
			UCGameSDK.defaultSDK().setLogoutNotifyListener(
					new UCCallbackListener<String>() {
						public void callback(int statuscode, String msg) {
							nativeChannelAccountLogout();
							if (statuscode == -10) {
								ucSdkInit();
							}
							if (statuscode == 0) {
								ucSdkDestoryFloatButton();
							}
							if (statuscode == -2) {
								ucSdkLogout();
							}
						}
					});
		} catch (UCCallbackListenerNullException e) {
		}
	}

	/**
	 * Returns a non-empty session id only when the user name equals the password, and an empty
	 * string otherwise; only the game-account hook in ucSdkLogin calls it.
	 */
	private String verifyGameUser(String userName, String passWord) {
		boolean flag = userName.equals(passWord);
		String sid = "";
		if (flag) {
			sid = "0c3b8357-2b24-4b2f-97d9-c14ff687bd6d" + 113550;
		}
		return sid;
	}

	private void ucSdkLogin() {
		mMainActivity.runOnUiThread(new Runnable() {
			public void run() {
				try {
					// Because this is false, login always takes the else branch, which shows a
					// progress dialog and uses the SDK's own login UI.
					final boolean gameAccountEnable = false;
					String gameAccountTitle = "玩弹去OL";
					UCCallbackListener<String> loginCallbackListener = new UCCallbackListener<String>() {
						public void callback(int code, String msg) {
							Log.e("UCGameSDK", "UCGameSdk登录接口返回数据:" + "code="
									+ code + ",msg=" + msg);
							// progressDialog is assigned in the else branch below, before login is
							// called, so it already exists when this callback dismisses it.
							progressDialog.dismiss();
							if (code == 0) {
								String sid = UCGameSDK.defaultSDK().getSid();
								// A success code with an empty sid stops here, with no float
								// button and no native login.
								if (sid.isEmpty()) { 
									return;
								}
								// Both steps go through runOnUiThread in this order, so the button
								// is created before it is shown.
								ucSdkCreateFloatButton();
								ucSdkShowFloatButton();
								// Native code gets fixed placeholder name and uid values, with the
								// SDK session id passed as the token.
								nativeChannelAccountLogin("nouname", "nouid",
										sid, "", "", "");
							}
							// Code -10 makes the callback rerun SDK initialization.
							if (code == -10) {
								ucSdkInit();
							}
						}
					};
					if (gameAccountEnable) {
						IGameUserLogin gameUserLoginHook = new IGameUserLogin() {
							public GameUserLoginResult process(String userName,
									String passWord) {
								GameUserLoginResult gameLoginResult = new GameUserLoginResult();
								String sid = verifyGameUser(userName, passWord);
								// Any non-empty sid gives result 0; otherwise the result is -201
								// with an empty sid.
								if (sid != null && sid != "" && sid.length() > 0) {
									gameLoginResult.setLoginResult(0);
									gameLoginResult.setSid(sid);
								} else {
									gameLoginResult.setLoginResult(-201);
									gameLoginResult.setSid("");
								}
								return gameLoginResult;
							}
						};
						UCGameSDK.defaultSDK().login(mMainActivity,
								loginCallbackListener, gameUserLoginHook,
								gameAccountTitle);
					} else {
						progressDialog = ProgressDialog.show(mMainActivity, "登录中",
								"请等待...          ", true, false);
						UCGameSDK.defaultSDK().login(mMainActivity,
								loginCallbackListener);
					}
				} catch (UCCallbackListenerNullException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void ucSdkExit() {
		// This repeats the back-key exit handling from onKeyDown without needing a key event, and
		// code -702 ends the process.
		UCGameSDK.defaultSDK().exitSDK(mMainActivity,
				new UCCallbackListener<String>() {
					public void callback(int code, String msg) {
						if (-703 != code && -702 == code) {
							ucSdkDestoryFloatButton();
							System.exit(0);
						}
					}
				});

	}

	private void ucSdkLogout() {
		try {
			// An exception here is dropped without notice; the outcome arrives through the logout
			// listener registered in ucSdkInit.
			UCGameSDK.defaultSDK().logout();
		} catch (UCCallbackListenerNullException e) {

		}
	}

	private void ucSdkCreateFloatButton() {
		mMainActivity.runOnUiThread(new Runnable() {
			public void run() {
				try {
					UCGameSDK.defaultSDK().createFloatButton(mMainActivity,
							new UCCallbackListener<String>() {
								@Override
								public void callback(int statuscode,
										String data) {
									Log.d("SelectServerActivity`floatButton Callback",
											"statusCode == " + statuscode
													+ "  data == " + data);
								}
							});

				} catch (UCCallbackListenerNullException e) {
					e.printStackTrace();
				} catch (UCFloatButtonCreateException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void ucSdkShowFloatButton() {
		mMainActivity.runOnUiThread(new Runnable() {
			public void run() {
				try {
					UCGameSDK.defaultSDK().showFloatButton(mMainActivity,
							100.0, 50.0, true);
				} catch (UCCallbackListenerNullException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void ucSdkDestoryFloatButton() {
		mMainActivity.runOnUiThread(new Runnable() {
			public void run() {
				UCGameSDK.defaultSDK().destoryFloatButton(mMainActivity);
			}
		});
	}

	private void ucSdkEnterUserCenter() {
		try {
			// The call passes the application context rather than the Activity; status -10
			// re-initializes the SDK and every other status is ignored.
			UCGameSDK.defaultSDK().enterUserCenter(
					mMainActivity.getApplicationContext(),
					new UCCallbackListener<String>() {

						@Override
						public void callback(int statuscode, String data) {
							switch (statuscode) {
							case -10:
								ucSdkInit();
								break;
							default:
								break;
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void ucSdkPay() {
		// The payment is built from fixed role and server values plus the amount field, and the
		// SDK reports the result to payResultListener.
		PaymentInfo pInfo = new PaymentInfo();
		pInfo.setCustomInfo("callback");
		pInfo.setServerId(0); 
		pInfo.setRoleId("102");
		pInfo.setRoleName("游戏角色名");
		pInfo.setGrade("12");
		pInfo.setNotifyUrl("http://192.168.1.1/notifypage.do");
		pInfo.setAmount(amount);
		try {
			UCGameSDK.defaultSDK().pay(mMainActivity.getApplicationContext(), pInfo,
					payResultListener);
		} catch (UCCallbackListenerNullException e) {
		}
	}
	
	@SuppressWarnings("unused")
	private void ucSdkSubmitExtendData() {
		try {
			JSONObject jsonExData = new JSONObject();
			jsonExData.put("roleId", "R0010");
			jsonExData.put("roleName", "令狐一冲");
			jsonExData.put("roleLevel", "99");
			jsonExData.put("zoneId", 192825);
			jsonExData.put("zoneName", "游戏一区-逍遥谷");

			UCGameSDK.defaultSDK().submitExtendData("loginGameRole",
					jsonExData);
			Log.e("UCGameSDK", "提交游戏扩展数据功能调用成功");
			return;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * These are native entry points, and calling one before the native library that defines it is
	 * loaded throws UnsatisfiedLinkError.
	 */
	private static native void nativeChannelAccountLogin(String userName, String userId,
			String token, String machineId, String devId, String extraJson);
	private static native void nativeChannelAccountLogout();
	private static native void nativeOnPayCompleted(boolean success);
	
	class MyHandler extends Handler {
		public MyHandler() {
		}

		public MyHandler(Looper looper) {
			super(looper);
		}

		/**
		 * Runs on the looper given to the constructor, which init sets to the main looper.
		 */
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			switch (msg.what) {
			case MSG_START_PAY: {
				break;
			}
			case MSG_INVOKE_3rd_ACCOUNT_METHOD: {
				_invokeSdkMethod(msg.getData().getString("name"));
				break;
			}
			case MSG_ON_3rd_ACCOUNT_LOGIN_SUCCESS: {
				String machineid = "";
				String ip = "";
				// Expects "uid" and "token" keys in the bundle; uid is passed as both the user
				// name and the user id, with empty machine and device ids.
				nativeChannelAccountLogin(bundle.getString("uid"),
						bundle.getString("uid"), bundle.getString("token"),
						machineid, ip, "");
				break;
			}

			default:
				break;
			}
		}
	}
}
