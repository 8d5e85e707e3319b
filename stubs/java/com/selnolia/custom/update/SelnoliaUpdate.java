// Stand-in for the app maker's update service, which is not rebuilt here: it hands over no
// welcome image, so the app keeps its own.
package com.selnolia.custom.update;

import android.content.Context;
import android.graphics.Bitmap;

public class SelnoliaUpdate {
	public SelnoliaUpdate(Context context, int type) {
	}

	public Bitmap getImg() {
		return null;
	}
}
