// Stand-in for the app maker's logging library, which no registry serves: it logs through
// android.util.Log.
package com.selnolia.custom.log;

import android.util.Log;

public class MyLog {
	public static void v(String msg) {
		Log.v("MyLog", msg);
	}
}
