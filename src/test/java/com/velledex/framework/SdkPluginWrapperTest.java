/*
 * Exercises SdkPluginWrapper against the UCGameSDK under stubs, driving it by method name through
 * invokeMethod and by Back key events. Results are read from the view tree and from Robolectric's
 * log capture: native account callbacks are expected as lines under the strike tag, and the SDK's
 * own calls as lines under UCGameSDK. Each action is followed by idling the main looper, because
 * the wrapper's calls take effect there.
 */
package com.velledex.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.Quabelio.kdzs.uc.R;
import com.velledex.Strike.StartGame;
import com.velledex.Strike.Strike;

import cn.uc.gamesdk.UCGameSDK;

import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SdkPluginWrapperTest {
	private static final KeyEvent BACK = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
	private ActivityController<Strike> controller;
	private Strike strike;
	private SdkPluginWrapper wrapper;

	@Before
	public void launch() {
		controller = StartGame.launch();
		strike = controller.get();
		wrapper = SdkPluginWrapper.getInstance();
	}

	@Test
	public void backKeyFromActivityOrGameViewOpensTheExitDialogAndStayKeepsTheGame() {
		// true: the activity consumed Back instead of finishing.
		assertTrue(strike.onKeyDown(KeyEvent.KEYCODE_BACK, BACK));
		AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(exit.isShowing());
		// The negative button answers -703, which must only close the dialog.
		exit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(exit.isShowing());
		assertFalse(strike.isFinishing());

		// Back sent to the GL view opens the dialog as well, a new one each time.
		assertTrue(strike.findViewById(R.id.game_gl_surfaceview).dispatchKeyEvent(BACK));
		assertNotEquals(exit, ShadowDialog.getLatestDialog());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	@SuppressWarnings("removal")
	public void leaveRemovesTheFloatButtonAndEndsTheGame() {
		wrapper.invokeMethod("login");
		shadowOf(Looper.getMainLooper()).idle();
		View floatButton = floatButton();
		strike.onKeyDown(KeyEvent.KEYCODE_BACK, BACK);
		AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
		// System.exit is caught by a SecurityManager that throws from checkExit, so the JVM
		// survives; checkPermission allows everything else, including putting the old manager
		// back. SuppressWarnings silences the removal warning on these calls.
		SecurityManager before = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}

			@Override
			public void checkPermission(Permission perm) {
			}
		});
		try {
			// The positive button answers -702, after which the wrapper must remove the float
			// button and call System.exit(0), which here throws out of the click or the idle.
			exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			throw new AssertionError("the game did not end");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			System.setSecurityManager(before);
		}
		// Detached from its parent, so the button was removed before the exit.
		assertNull(floatButton.getParent());
	}

	@Test
	public void accountLoginSwitchGamecenterAndLogout() {
		wrapper.invokeMethod("login");
		shadowOf(Looper.getMainLooper()).idle();
		// UCGameSDK here makes a new random sid on every login.
		String firstSid = UCGameSDK.defaultSDK().getSid();
		// nouname and nouid are literal, so only the sid comes from the SDK.
		assertEquals("nativeChannelAccountLogin nouname nouid " + firstSid + "   ", lastNative());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// Login creates the float button and shows it.
		assertEquals(View.VISIBLE, floatButton().getVisibility());

		wrapper.invokeMethod("switchAccount");
		shadowOf(Looper.getMainLooper()).idle();
		List<String> lines = lines("strike");
		// Switching reports a logout and then a second login with a new sid, so the logout line is
		// second to last.
		assertEquals("nativeChannelAccountLogout", lines.get(lines.size() - 2));
		assertEquals("nativeChannelAccountLogin nouname nouid " + UCGameSDK.defaultSDK().getSid()
				+ "   ", lastNative());
		assertNotEquals(firstSid, UCGameSDK.defaultSDK().getSid());
		assertEquals(View.VISIBLE, floatButton().getVisibility());

		wrapper.invokeMethod("gamecenter");
		shadowOf(Looper.getMainLooper()).idle();
		// UCGameSDK here logs each user-center call under its own tag.
		assertTrue(lines("UCGameSDK").contains("enterUserCenter"));

		wrapper.invokeMethod("logout");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("nativeChannelAccountLogout", lastNative());
		// floatButton() gives null once the last content child is no Button.
		assertNull(floatButton());
	}

	@Test
	public void methodNamesIgnoreCaseAndUnknownNamesDoNothing() {
		// LogIn must match login regardless of case; pay is not a name the wrapper acts on.
		wrapper.invokeMethod("LogIn");
		wrapper.invokeMethod("pay");
		shadowOf(Looper.getMainLooper()).idle();
		// One line in all: the login, and nothing from pay.
		assertEquals(1, lines("strike").size());
		assertTrue(lastNative().startsWith("nativeChannelAccountLogin "));
	}

	@Test
	public void roleLoginSubmitsRoleIdAndLevelAsStringsAndZoneIdAsNumber() throws Exception {
		// Zone id, role id, role level, role name and zone name, as the JSON checks below map
		// them.
		wrapper.onRoleLogin(1, 7, 30, "name", "zone");
		shadowOf(Looper.getMainLooper()).idle();
		String prefix = "submitExtendData loginGameRole ";
		// The SDK logs the type and then the JSON text, so the payload is parsed back from that
		// line.
		String line = lines("UCGameSDK").stream().filter(l -> l.startsWith(prefix)).findFirst().get();
		JSONObject role = new JSONObject(line.substring(prefix.length()));
		// JSONObject.get keeps the parsed type, so "7" against 7 tells strings from numbers.
		assertEquals("7", role.get("roleId"));
		assertEquals("30", role.get("roleLevel"));
		assertEquals(1, role.get("zoneId"));
		assertEquals("name", role.get("roleName"));
		assertEquals("zone", role.get("zoneName"));
	}

	@Test
	public void destroyRemovesTheFloatButton() {
		wrapper.invokeMethod("login");
		shadowOf(Looper.getMainLooper()).idle();
		View floatButton = floatButton();
		controller.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(floatButton.getParent());
	}

	/** The account SDK's float button: a Button beside the game's layout in the content view. */
	private View floatButton() {
		ViewGroup content = strike.findViewById(android.R.id.content);
		// The float button is added as the last child of android.R.id.content, so a Button in that
		// place is taken as it, and any other last child gives null.
		View last = content.getChildAt(content.getChildCount() - 1);
		return last instanceof Button ? last : null;
	}

	private static List<String> lines(String tag) {
		List<String> lines = new ArrayList<>();
		// ShadowLog keeps every line logged since the test began.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			lines.add(item.msg);
		}
		return lines;
	}

	private static String lastNative() {
		List<String> lines = lines("strike");
		// Throws if nothing was logged under strike.
		return lines.get(lines.size() - 1);
	}
}
