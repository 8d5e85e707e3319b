/*
 * Adapter for the chooser's place lists. It shows each CityInfo's name in one item_listview row,
 * and the item id is the position.
 */
package com.selnolia.weather.tool;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selnolia.weather.R;
import com.selnolia.weather.bean.CityInfo;

import java.util.ArrayList;

/**
 * One row per place name, for the chooser's country and area lists.
 */
public class CitylistAdapter extends BaseAdapter {
	/**
	 * Kept exactly as passed, so getCount and getView follow the caller's list.
	 */
	private ArrayList<CityInfo> mCitys;
	private Context mContext;

	public CitylistAdapter(ArrayList<CityInfo> citys, Context context) {
		mCitys = citys;
		mContext = context;
	}

	@Override
	public int getCount() {
		return mCitys.size();
	}

	@Override
	public CityInfo getItem(int position) {
		return mCitys.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids, so an id says nothing about which place it is.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses a recycled row and inflates only when none is given. The name is set every time,
		// so a reused row never keeps an old name.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_listview, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tv_city)).setText(mCitys.get(position).name);
		return convertView;
	}
}
