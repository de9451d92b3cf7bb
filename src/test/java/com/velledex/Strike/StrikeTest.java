/*
 * Drives Strike through its lifecycle under Robolectric and checks its views, the notifications
 * its bound MainService posts, and the device facts it reports. Every test starts from
 * StartGame.launch, so the service is already bound, and service() reaches it through the private
 * mBoundService field. remindAt shifts the service's private background moment and the system
 * clock, then calls the private timedReminderUpdate by reflection, so the evening tests need no
 * waiting. Only the countdown test sleeps, polling real time for the service's own timer.
 */
package com.velledex.Strike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.Quabelio.kdzs.uc.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class StrikeTest {
	private ActivityController<Strike> controller;
	private Strike strike;
	private NotificationManager notifications;

	@Before
	public void launch() {
		controller = StartGame.launch();
		strike = controller.get();
		notifications = (NotificationManager) strike.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Test
	public void launchShowsTheGameAndHidesTheWebDialog() throws Exception {
		assertSame(strike, Strike.getInstance());
		assertTrue(strike.findViewById(R.id.game_gl_surfaceview).isShown());
		assertEquals(View.GONE, strike.findViewById(R.id.webdlg_layout).getVisibility());
		assertNotEquals(0, strike.getWindow().getAttributes().flags
				& WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// UCGameSDK here always calls initSDK's listener with code 0, and the first line logged
		// under that tag must report it.
		assertTrue(ShadowLog.getLogsForTag("UCGameSDK").get(0).msg.contains(",code:0,"));
		assertNotNull(service());
	}

	@Test
	public void openWebViewFromAnyThreadShowsThePageAndCloseGivesFocusBack() throws Exception {
		// openWebView is called off the main thread, so its view changes must be posted; idle()
		// then runs them before the checks.
		Thread game = new Thread(() -> strike.openWebView("https://example.com/news"));
		game.start();
		game.join();
		shadowOf(Looper.getMainLooper()).idle();
		WebView web = strike.findViewById(R.id.game_webView);
		assertEquals(View.VISIBLE, strike.findViewById(R.id.webdlg_layout).getVisibility());
		assertEquals("https://example.com/news", shadowOf(web).getLastLoadedUrl());
		// The web dialog takes the focus while open, and closing it must hand the focus back to
		// the GL view.
		assertFalse(strike.findViewById(R.id.game_gl_surfaceview).hasFocus());

		strike.findViewById(R.id.game_btn_webclose).performClick();
		assertEquals(View.GONE, strike.findViewById(R.id.webdlg_layout).getVisibility());
		assertTrue(strike.findViewById(R.id.game_gl_surfaceview).hasFocus());
	}

	@Test
	public void webLinksLoadInTheSameViewExceptTel() {
		WebView web = strike.findViewById(R.id.game_webView);
		WebViewClient client = shadowOf(web).getWebViewClient();
		// true means the client handled the link itself, by loading it into the same WebView.
		assertTrue(client.shouldOverrideUrlLoading(web, "https://example.com/next"));
		assertEquals("https://example.com/next", shadowOf(web).getLastLoadedUrl());
		// A tel: link is claimed too but not loaded, so the last loaded URL stays the previous
		// page.
		assertTrue(client.shouldOverrideUrlLoading(web, "tel:10086"));
		assertEquals("https://example.com/next", shadowOf(web).getLastLoadedUrl());
	}

	/** The one test that waits for the service's 8 s poll. */
	@Test
	public void dueCountdownsShowTheirTagAndInfoAndANewConnectionStopsTagOne() throws Exception {
		// Of tags 1, 2 and 4, only 2 is expected to end as a notification: tag 1 is stopped by the
		// reconnection below, and tag 4 never shows.
		strike.beginNotifacation(0, 1, 1, "午餐到了");
		strike.beginNotifacation(0, 2, 1, "晚餐到了");
		strike.beginNotifacation(0, 4, 1, "no such tag");
		// A second game arms tag 3 before its own binding has connected.
		Robolectric.buildActivity(Strike.class).create().start().get()
				.beginNotifacation(0, 3, 1, "夜宵到了");
		// Leaving and coming back gives a new service connection, which must stop tag 1 before its
		// countdown fires.
		controller.pause().stop().restart().resume();
		shadowOf(Looper.getMainLooper()).idle();

		// Real time, not the Robolectric clock: the loop never idles the main looper, so the poll
		// must run off it. The 12 s limit leaves room over the 8 s period, and tag 3, armed last,
		// is the one waited for.
		long end = System.currentTimeMillis() + 12000;
		while (shadowOf(notifications).getNotification(3) == null && System.currentTimeMillis() < end) {
			Thread.sleep(200);
		}
		assertEquals("晚餐到了", text(shadowOf(notifications).getNotification(2)));
		assertEquals("夜宵到了", text(shadowOf(notifications).getNotification(3)));
		// Exactly two: tags 1 and 4 posted nothing.
		assertEquals(2, shadowOf(notifications).size());
	}

	@Test
	public void eveningReminderShowsTheGamesTextOnceADayInTheBackground() throws Exception {
		// The reminder must use the text set here, not the default in GameConfig.
		strike.setTimedReminderText("回来领奖励");
		controller.pause().stop();
		// June 15 at 20:30, with the background moment 61 s back: more than a minute has passed,
		// so the reminder shows.
		assertEquals("回来领奖励", text(remindAt(15, 20, 30, 61)));
		// Cancelling first makes a null below mean no new post, rather than the old notification
		// still being there.
		notifications.cancel(1);
		// Same day: already reminded on the 15th, so nothing.
		assertNull(remindAt(15, 20, 59, 0));
		// A new day at 20:30 reminds again.
		assertEquals("回来领奖励", text(remindAt(16, 20, 30, 0)));
	}

	@Test
	public void eveningReminderWaitsAMinuteInTheBackgroundAndKeepsToTheHalfHourAfter2030()
			throws Exception {
		controller.pause().stop();
		// 59 s back is under the minute, so nothing even at 20:30.
		assertNull(remindAt(15, 20, 30, 59));
		// Now 120 s back in total, but 20:29 is before the half hour.
		assertNull(remindAt(16, 20, 29, 61));
		// 21:00 is past the half hour.
		assertNull(remindAt(16, 21, 0, 0));
		// 20:30 on a later day, still 120 s back, is inside both limits.
		assertNotNull(remindAt(17, 20, 30, 0));
	}

	@Test
	public void comingBackClearsNotificationsZeroAndOneAndMarksTheGameInFront() throws Exception {
		for (int id = 0; id < 4; id++) {
			notifications.notify(id, new Notification());
		}
		controller.pause().stop().restart().resume();
		assertNull(shadowOf(notifications).getNotification(0));
		assertNull(shadowOf(notifications).getNotification(1));
		// Only ids 2 and 3 are left.
		assertEquals(2, shadowOf(notifications).size());
		// With the game marked in front, even 61 s back at 20:30 posts no reminder.
		assertNull(remindAt(15, 20, 30, 61));
	}

	@Test
	public void deviceAndAppFactsForTheNativeSide() {
		assertEquals(1, strike.getChannelId());
		String deviceId = strike.getDeviceId_2();
		// UUID.toString gives lowercase canonical form, so the round trip only matches a lowercase
		// canonical UUID string.
		assertEquals(deviceId, UUID.fromString(deviceId).toString());
		assertEquals("[" + Build.MANUFACTURER + "]" + Build.MODEL, strike.getDeviceModel());
		assertEquals("1.0", strike.getVersionName());
		// Robolectric's default active network is a connected mobile one, read here as 3, unlike
		// the 1 for ethernet below.
		assertEquals(3, strike.isNetworkConnected());
	}

	@Test
	public void networkIsZeroOfflineTwoOnWifiOneOnAnotherType() {
		ConnectivityManager connectivity =
				(ConnectivityManager) strike.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network at all reads as 0.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		assertEquals(0, strike.isNetworkConnected());

		NetworkInfo wifi = network(ConnectivityManager.TYPE_WIFI, true);
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		shadowOf(connectivity).setActiveNetworkInfo(wifi);
		assertEquals(2, strike.isNetworkConnected());

		// Wifi and mobile are then marked disconnected, so the connected ethernet network is the
		// only link and must read as 1.
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
				network(ConnectivityManager.TYPE_WIFI, false));
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE,
				network(ConnectivityManager.TYPE_MOBILE, false));
		shadowOf(connectivity).setActiveNetworkInfo(network(ConnectivityManager.TYPE_ETHERNET, true));
		assertEquals(1, strike.isNetworkConnected());
	}

	private static NetworkInfo network(int type, boolean connected) {
		// Subtype 0 and available always; only the state and the connected flag follow the
		// argument.
		return ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
				: NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, connected);
	}

	private static String text(Notification notification) {
		// Throws if the notification is null or has no body text, which fails the calling test.
		return notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
	}

	private MainService service() throws Exception {
		// Reads the private binding that Strike stores when its connection comes up.
		Field bound = Strike.class.getDeclaredField("mBoundService");
		bound.setAccessible(true);
		return (MainService) bound.get(strike);
	}

	/**
	 * Runs the service's evening check with the clock at the given June day and time, after moving
	 * the moment the game went to the background back by the given seconds, and gives notification 1.
	 */
	private Notification remindAt(int day, int hour, int minute, int secondsBack) throws Exception {
		MainService service = service();
		Field moment = MainService.class.getDeclaredField("mTheMomentEnterBackground");
		moment.setAccessible(true);
		// Shifts add up within a test: remindAt(…, 59) then remindAt(…, 61) leaves the moment 120
		// s back.
		moment.setLong(service, moment.getLong(service) - secondsBack * 1000L);
		SystemClock.setCurrentTimeMillis(
				new GregorianCalendar(2026, Calendar.JUNE, day, hour, minute).getTimeInMillis());
		Method check = MainService.class.getDeclaredMethod("timedReminderUpdate");
		check.setAccessible(true);
		check.invoke(service);
		// Returns whatever id 1 holds, including a notification left by an earlier call, which is
		// why the first evening test cancels it.
		return shadowOf(notifications).getNotification(1);
	}
}
