/*
 * Stand-in for the Cocos2d-x engine's Java side, an engine and renderer that is not rebuilt here:
 * only the members that the game's activity calls or overrides.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class Cocos2dxEditText extends EditText {
	public Cocos2dxEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
