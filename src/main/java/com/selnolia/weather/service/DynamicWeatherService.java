/*
 * Runs a full-screen animated weather overlay. On creation it caches the screen size in
 * AppConstant. A worker thread then resolves a location id, from the saved preference or else from
 * an automatic city-name lookup, and fetches weather. The result goes through a Handler to the
 * main thread, which adds a DynamicWeatherView with WindowManager and starts its animation. Any
 * key event removes the overlay and stops the service.
 */
package com.selnolia.weather.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.selnolia.weather.bean.CityInfo;
import com.selnolia.weather.bean.WeatherInfo;
import com.selnolia.weather.data.AppConstant;
import com.selnolia.weather.tool.WeatherManager;
import com.selnolia.weather.view.DynamicWeatherView;

public class DynamicWeatherService extends Service {

	Handler mHandler;
	WeatherManager mWeatherManager;
	WindowManager mWindowManager;
	DynamicWeatherView mWeatherView;

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported; the service is only started.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		init();
	}

	private void init() {
		DisplayMetrics mDMs = new DisplayMetrics();
		mWindowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		// Zero means the size has not been recorded yet, so the display metrics are read only once
		// per process.
		if (AppConstant.sScreenWidth == 0) {
			mWindowManager.getDefaultDisplay().getMetrics(mDMs);// 获取屏幕分辨率
			AppConstant.sScreenWidth = mDMs.widthPixels;
			AppConstant.sScreenHeight = mDMs.heightPixels;
		}
		// Created in onCreate on the main thread, so handleMessage and the addView call it makes
		// run there.
		mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				createFloatView((WeatherInfo) msg.obj);
			}
		};
		mWeatherManager = WeatherManager.getWeatherManager();
		new Thread(new Runnable() {
			@Override
			public void run() {
				WeatherInfo info = null;
				String woeid = getSharedPreferences(AppConstant.PREFERENCES_NAME, MODE_PRIVATE).getString(AppConstant.PREFERENCES_WOEID, "");
				// A blank preference triggers lookup; the id found this way is not saved. If
				// either lookup fails, the thread returns and no overlay is shown.
				if(woeid.equals("")) {
					String cityName = mWeatherManager.autoGetCityName();
					CityInfo cityInfo = null;
					if(cityName != null) {
						cityInfo = mWeatherManager.getWoeidByCityName(cityName);
					}
					if(cityInfo == null) {
						return;
					}
					woeid = cityInfo.woeid;
				}
				info = mWeatherManager.getWeatherInfoByWoeid(woeid);
				// With no weather info no message is sent, and the service stays running without a
				// view.
				if(info != null) {
					Message msg = mHandler.obtainMessage();
					msg.obj = info;
					mHandler.sendMessage(msg);
				}
			}
		}).start();
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

    @SuppressWarnings("deprecation")
	@Override
	public void onStart(Intent intent, int startId) {
    }

	private void createFloatView(final WeatherInfo weatherInfo) {
		mWeatherView = new DynamicWeatherView(getApplicationContext());
		
		LayoutParams params = new LayoutParams();
		// TYPE_SYSTEM_ALERT places the view in a window above other apps, which requires the
		// overlay permission.
		params.type = LayoutParams.TYPE_SYSTEM_ALERT;
		// 设置效果为背景透明.
		params.format = PixelFormat.RGBA_8888;
		// FLAG_NOT_FOCUSABLE is not set, so the window can take key focus, which the key listener
		// below relies on.
		params.flags = LayoutParams.FLAG_FULLSCREEN;

		// 设置悬浮窗口长宽数据.
		params.width = LayoutParams.MATCH_PARENT;
		params.height = LayoutParams.MATCH_PARENT;
		
		mWeatherView.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				if (mWeatherView != null) {
					mWindowManager.removeView(mWeatherView);
				}
				stopSelf();
				return true;
			}
		});
		//设置此view可以获取焦点
		mWeatherView.requestFocus();
		mWindowManager.addView(mWeatherView, params);

		// Started only after addView, once the view is attached to its window.
		mWeatherView.startDynamicWeather(weatherInfo);
	}

}
