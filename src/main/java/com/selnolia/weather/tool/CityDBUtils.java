/*
 * Contract for keeping saved cities: adding one, listing all and deleting one, with a Context
 * supplied to reach storage.
 */
package com.selnolia.weather.tool;

import android.content.Context;

import com.selnolia.weather.bean.CityInfo;

import java.util.ArrayList;

public interface CityDBUtils {
	public void add(CityInfo city, Context context);

	public void update();
	
	public ArrayList<CityInfo> selectByAll(Context context);

	public boolean delete(CityInfo city, Context context);
}
