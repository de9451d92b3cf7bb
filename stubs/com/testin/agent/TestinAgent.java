/*
 * Stand-in for the crash-report agent, a reporting service that is not rebuilt here: it takes the
 * context and reports nothing.
 */
package com.testin.agent;

import android.content.Context;

public class TestinAgent {
	public static void init(Context context) {
	}
}
