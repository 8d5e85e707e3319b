/*
 * Keeps saved cities in a SQLite table named city, reached through CityDB opened with the name
 * "city" and version 1. Every add, list and delete call opens its own database handle, does its
 * work inside a transaction and closes the handle in a finally block, so no connection is shared
 * between calls. getDataUtil hands out one lazily created instance, which holds no database state
 * of its own.
 */
package com.selnolia.weather.tool;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selnolia.weather.bean.CityInfo;
import com.selnolia.weather.database.CityDB;

import java.util.ArrayList;

public class DatabaseUtilImpl implements CityDBUtils {
	private static DatabaseUtilImpl mdataUtil;

	/**
	 * 单例
	 */
	public static DatabaseUtilImpl getDataUtil() {
		if (mdataUtil == null) {
			mdataUtil = new DatabaseUtilImpl();
		}
		return mdataUtil;
	}
	@Override
	public void add(CityInfo city, Context context) {
		CityDB cityDB = new CityDB(context, "city", null, 1);
		SQLiteDatabase db = cityDB.getWritableDatabase();
		try {
			db.beginTransaction();
			ContentValues values = new ContentValues();
			values.put("name", city.name);
			values.put("woeid", city.woeid);
			db.insert("city", null, values);
			// Marking success before endTransaction in the finally block commits the insert; if a
			// step throws first, endTransaction rolls it back and the handle is still closed.
			db.setTransactionSuccessful();

		} finally {
			db.endTransaction();
			db.close();
		}

	}

	@Override
	public void update() {
		
	}

	@Override
	public ArrayList<CityInfo> selectByAll(Context context) {
		ArrayList<CityInfo> citys = new ArrayList<CityInfo>();
		CityDB cityDB = new CityDB(context, "city", null, 1);
		SQLiteDatabase db = cityDB.getReadableDatabase();
		Cursor cursor = null;
		db.beginTransaction();
		try {
			// Rows come back ordered by the id column descending, and only woeid and name are read
			// into each CityInfo.
			cursor = db.query("city", new String[]{"woeid","name"}, null, null, null, null," id desc",null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					CityInfo city = new CityInfo();
					city.woeid = cursor.getString(cursor.getColumnIndex("woeid"));
					city.name = cursor.getString(cursor.getColumnIndex("name"));
					citys.add(city);
				}
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			db.close();
			if (cursor!=null) {
				cursor.close();
			}
		}
		// An empty table yields an empty list, never null.
		return citys;
	}
	@Override
	public boolean delete(CityInfo city, Context context) {
		// True means the delete ran without an exception, even if no row matched; false for a null
		// city or a caught failure.
		boolean flag = false;
		if (city!=null) {
			SQLiteDatabase db = new CityDB(context, "city", null, 1).getWritableDatabase();
			db.beginTransaction();
			try {
				// Removes every row with that woeid, so duplicates stored by repeated add calls
				// all go at once.
				db.delete("city", "woeid=?", new String[]{city.woeid});
				db.setTransactionSuccessful();
				flag = true;
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				db.endTransaction();
				db.close();
			}
		}
		return flag;
	}
}
