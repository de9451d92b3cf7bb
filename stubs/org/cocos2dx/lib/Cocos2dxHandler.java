/*
 * Stand-in for the Cocos2d-x engine's Java side, an engine and renderer that is not rebuilt here:
 * only the members that the game's activity calls or overrides.
 */
package org.cocos2dx.lib;

import android.os.Handler;

/**
 * Handles no messages, unlike Cocos2d-x.
 */
public class Cocos2dxHandler extends Handler {
	public Cocos2dxHandler(Cocos2dxActivity activity) {
		super(activity.getMainLooper());
	}
}
