/*
 * Holds one public, non-final static string that any class may overwrite at run time.
 */
package com.velledex.Strike;

/**
 * Settings the game hands to the Java side. Strike.setTimedReminderText writes the evening
 * reminder's text, and MainService reads it when it shows that reminder.
 */
public class GameConfig {
	public static String TIMED_REMINDER_TEXT = "晚上好，快回来玩吧！";
}
