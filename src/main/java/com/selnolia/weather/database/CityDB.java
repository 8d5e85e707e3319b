/*
 * SQLiteOpenHelper for the saved-city database. The caller chooses the file name, cursor factory
 * and version. onCreate runs AppConstant.DB_CREATE once, when the database file is first created.
 */
package com.selnolia.weather.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.selnolia.weather.data.AppConstant;

/**
 * Opens the saved-city database and creates its table on first use.
 */
public class CityDB extends SQLiteOpenHelper {

	public CityDB(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(AppConstant.DB_CREATE);
	}

	/**
	 * A higher version runs no SQL, so the existing table is kept as it is.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
