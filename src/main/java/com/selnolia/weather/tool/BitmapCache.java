package com.selnolia.weather.tool;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * Bitmaps by numeric id, held softly: the memory manager may drop any of them, and getBitmap then
 * returns null so the caller decodes it again. Int and long ids of the same value are one key.
 */
public abstract class BitmapCache<K extends Number> {

	private final HashMap<Long, SoftReference<Bitmap>> mBitmaps = new HashMap<Long, SoftReference<Bitmap>>();

	public synchronized Bitmap getBitmap(Number id) {
		SoftReference<Bitmap> ref = mBitmaps.get(id.longValue());
		return ref == null ? null : ref.get();
	}

	public synchronized void putBitmap(Number id, Bitmap bitmap) {
		mBitmaps.put(id.longValue(), new SoftReference<Bitmap>(bitmap));
	}

	public synchronized void destroy() {
		mBitmaps.clear();
	}

	public abstract long generateId();
}
