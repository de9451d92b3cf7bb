/*
 * Runs a background service that posts up to three daily repeating notifications and one evening
 * reminder. The game activity binds to it, gets the instance through MyBinder, and calls
 * beginNotifacation to arm a slot with a delay and a text. A worker thread started in onCreate
 * checks every 8 seconds, posts a slot's notification once its due time has passed, and moves that
 * due time forward by Strike.DAY. The activity also reports foreground and background changes,
 * which timedReminderUpdate uses to post at most one reminder per day of the month. Flags and
 * times are volatile because binder callers write them and the worker thread reads them.
 */
package com.velledex.Strike;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.text.format.Time;

import com.Quabelio.kdzs.uc.R;

public class MainService extends Service {

	private MyBinder mBinder = new MyBinder();
	private NotificationManager mNM;
	
	/**
	 * Slot 1 state: whether it is armed, its next due time in epoch milliseconds, and the
	 * notification text. Slots 2 and 3 below follow the same pattern.
	 */
	private volatile boolean mNoonDown = false;
	private volatile long mNoonAvailable = 0;
	private volatile String mNoonInfo = "午餐";
	
	private volatile boolean mNightDown = false;
	private volatile long mNightAvailable = 0;
	private volatile String mNightInfo = "晚餐";
	
	private volatile boolean mMidnightDown = false;
	private volatile long mMidnightAvailable = 0;
	private volatile String mMidnightInfo = "夜宵";
	
	private volatile boolean mIsGameAtForeground = true;
	private volatile long mTheMomentEnterBackground = 0;
	/**
	 * Day of the month of the last reminder posted. 0 means none since creation, because monthDay
	 * runs from 1 to 31.
	 */
	private int mLatestRemindDay = 0;

	@Override
	public void onCreate() {
		mLatestRemindDay = 0;
		mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// The loop never exits. An interrupt only prints its trace, and checking resumes on the
		// next pass.
		new Thread() {		
			@Override	
			public void run() {		
				while (true) {	
					try {
						Thread.sleep(8000);
						if (mNoonDown) {
							long lefttime = mNoonAvailable - System.currentTimeMillis();
							if (lefttime <= 0) {
								showFreeCoinNotification(1, mNoonInfo);
								mNoonDown = true;
								// Adding a day to the old due time keeps the time of day fixed.
								// For example, a slot due at 12:00 and seen at 12:00:05 is next
								// due at 12:00 the following day, not 12:00:05.
								mNoonAvailable = mNoonAvailable + Strike.DAY;
							}
						}
						if (mNightDown) {
							long lefttime = mNightAvailable - System.currentTimeMillis();
							if (lefttime <= 0) {
								showFreeCoinNotification(2, mNightInfo);
								mNightDown = true;
								mNightAvailable = mNightAvailable + Strike.DAY;
							}
						}
						if (mMidnightDown) {
							long lefttime = mMidnightAvailable - System.currentTimeMillis();
							if (lefttime <= 0) {
								showFreeCoinNotification(3, mMidnightInfo);
								mMidnightDown = true;
								mMidnightAvailable = mMidnightAvailable + Strike.DAY;
							}
						}
						timedReminderUpdate();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Every start command disarms slot 1, while slots 2 and 3 keep their state.
		mNoonDown = false;
		return START_STICKY;
	}

	public class MyBinder extends Binder {
		MainService getService() {
			return MainService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	/**
	 * tag 1, 2 or 3 selects a slot, and any other value is ignored. seconds * 1000 is computed in
	 * int, so seconds must stay at or below 2,147,483.
	 */
	public void beginNotifacation(int seconds, int tag, String info) {
		switch (tag){
		case 1:
			mNoonDown = true;
			mNoonAvailable = System.currentTimeMillis() + seconds * 1000;
			mNoonInfo = info;
			break;
		case 2:
			mNightDown = true;
			mNightAvailable = System.currentTimeMillis() + seconds * 1000;
			mNightInfo = info;
			break;
		case 3:
			mMidnightDown = true;
			mMidnightAvailable = System.currentTimeMillis() + seconds * 1000;
			mMidnightInfo = info;
			break;
		}
	}
	
	/**
	 * Disarms slot 1 only. Strike calls this on connect, before it replays any queued requests.
	 */
	public void stopFreeCoinCountDown() {
		mNoonDown = false;
	}
	
	public void onGameEnterForground() {
		mIsGameAtForeground = true;
	}
	
	public void onGameEnterBackground() {
		mIsGameAtForeground = false;
		mTheMomentEnterBackground = System.currentTimeMillis();
	}
	
	/**
	 * Example: the game went to the background at 20:29:30 and the check runs at 20:30:40. That is
	 * 70 s, more than 60 s, the hour is 20 and the minute is 30, so the reminder posts and today's
	 * day is recorded. It is then blocked until the day of the month changes.
	 */
	private void timedReminderUpdate() {
		if (!mIsGameAtForeground ) {
			Time t = new Time();
			t.setToNow();
			if (System.currentTimeMillis() - mTheMomentEnterBackground > 60 * 1000 && mLatestRemindDay != t.monthDay && t.hour == 20 && t.minute >= 30) {
				 if (t.hour > 9) {
					 showTimedReminderNotification();
					 mLatestRemindDay = t.monthDay;
				 }
			 }
		}
	}

	/**
	 * id is also the notification id, so a new post for the same slot replaces the previous one.
	 * The timed reminder uses id 1 and therefore replaces slot 1's entry, and the reverse also
	 * holds.
	 */
	private void showFreeCoinNotification(int id, String str) {

		Notification notification = new Notification();
		notification.icon = R.drawable.icon;
		notification.when = System.currentTimeMillis();
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS;
		CharSequence contentTitle = getText(R.string.app_name);
		CharSequence contentText = str;
		Intent notificationIntent = new Intent(this, Strike.class);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Every notification uses the same request code and an equal intent, so they share one
		// PendingIntent that brings the existing Strike activity forward.
		PendingIntent contentIntent = PendingIntent.getActivity(this, R.string.app_name, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.setLatestEventInfo(this, contentTitle, contentText, contentIntent);
		mNM.notify(id, notification);
	}
	
	private void showTimedReminderNotification() {

		Notification notification = new Notification();
		notification.icon = R.drawable.icon;
		notification.when = System.currentTimeMillis();
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS;
		CharSequence contentTitle = getText(R.string.app_name);
		// The text is read at post time from the static field that Strike.setTimedReminderText
		// writes.
		CharSequence contentText = GameConfig.TIMED_REMINDER_TEXT;
		Intent notificationIntent = new Intent(this, Strike.class);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent contentIntent = PendingIntent.getActivity(this, R.string.app_name, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.setLatestEventInfo(this, contentTitle, contentText, contentIntent);
		mNM.notify(1, notification);
	}

}
