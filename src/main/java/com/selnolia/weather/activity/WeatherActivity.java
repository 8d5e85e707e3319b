/*
 * Runs the weather screen of a TV app. onCreate stores the screen size, stops with a network error
 * when offline, and otherwise makes this activity every listener of the shared WeatherView before
 * building the views and starting WeatherModer's loading. Clicks, focus changes, list item clicks
 * and animation callbacks are passed on to WeatherModer, picked by view id. Remote-control keys
 * are picked by WeatherModer's state number. mModer stays null on the offline path, so each later
 * callback that uses it checks for null first.
 */
package com.selnolia.weather.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;

import com.selnolia.weather.R;
import com.selnolia.weather.data.AppConstant;
import com.selnolia.weather.tool.Utils;

/**
 * The weather screen. It joins the views of WeatherView to the steps of WeatherModer: clicks and
 * focus by view id, and the keys of a TV remote.
 */
public class WeatherActivity extends Activity implements View.OnClickListener,
		View.OnFocusChangeListener, AdapterView.OnItemClickListener, Animation.AnimationListener {
	/**
	 * The shared WeatherView instance. It stays null when onCreate returns early for lack of
	 * network.
	 */
	private WeatherView mV;
	/**
	 * Created only after initView, so it is null on the offline path. onDestroy, dispatchKeyEvent
	 * and onKeyDown test it for that reason.
	 */
	private WeatherModer mModer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weather);
		// The screen size goes into AppConstant's static fields before the network check, so it is
		// recorded even when the screen goes no further.
		DisplayMetrics dm = getResources().getDisplayMetrics();
		AppConstant.sScreenWidth = dm.widthPixels;
		AppConstant.sScreenHeight = dm.heightPixels;
		// Offline: after the error is shown, nothing else is set up. mV and mModer stay null.
		if (!Utils.NetIsConnected(this)) {
			Utils.netError(this);
			return;
		}
		// WeatherView registers each listener as it is when initView runs, so all are set first.
		mV = WeatherView.getInstance();
		mV.onClickListener = this;
		mV.onFocusChangeListener = this;
		mV.onItemClickListener = this;
		mV.animationListener = this;
		// Each likely-city button hands the clicked view itself to setLikelyCity, so WeatherModer
		// can tell which one it was.
		mV.onLikelyCitysClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mModer.setLikelyCity(v);
			}
		};
		// The user closed the loading dialog before the first weather came: nothing to show.
		mV.onDismissListener = new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				finish();
			}
		};
		mV.initView(this);
		// WeatherModer is built only after the views exist. initData runs before initWeatherData.
		mModer = new WeatherModer(this);
		mModer.initData();
		mModer.initWeatherData();
	}

	@Override
	protected void onDestroy() {
		// mModer is null if onCreate left early for lack of network.
		if (mModer != null) {
			mModer.destroy();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.bt_city:
				mModer.showCityList();
				break;
			case R.id.img_right_reminds:
				mModer.showDetailed();
				break;
			case R.id.bt_change_unit:
				mModer.changeUnit();
				break;
			case R.id.tv_list_add:
				mModer.selectCity();
				break;
			case R.id.tv_list_delete:
				mModer.setDelete();
				break;
			case R.id.linear_hot_country:
				// The hot-country list opens only after WeatherModer has hot cities to show. Until
				// then the click does nothing.
				if (mModer.getHotCitys() != null) {
					mModer.showHotCitys();
				}
				break;
			case R.id.bt_continents:
				// Toggles the continent panel. When it is VISIBLE it becomes GONE with the normal
				// icon; from GONE or INVISIBLE it becomes VISIBLE with the down icon.
				boolean open = mV.linearAllContinents.getVisibility() != View.VISIBLE;
				mV.linearAllContinents.setVisibility(open ? View.VISIBLE : View.GONE);
				mV.imgContinentsReminds.setImageResource(open ? R.drawable.img_continents_down
						: R.drawable.img_continents_normal);
				break;
			case R.id.linear_continent_africa:
				// Each continent row passes its woeid string resource to showCountries.
				mModer.showCountries(getString(R.string.woeid_Africa));
				break;
			case R.id.linear_continent_europe:
				mModer.showCountries(getString(R.string.woeid_Europe));
				break;
			case R.id.linear_continent_south_america:
				mModer.showCountries(getString(R.string.woeid_South_America));
				break;
			case R.id.linear_continent_antarctica:
				mModer.showCountries(getString(R.string.woeid_Antarctica));
				break;
			case R.id.linear_continent_asia:
				mModer.showCountries(getString(R.string.woeid_Asia));
				break;
			case R.id.linear_continent_north_america:
				mModer.showCountries(getString(R.string.woeid_North_America));
				break;
			case R.id.linear_continent_australia:
				mModer.showCountries(getString(R.string.woeid_Australia));
				break;
			case R.id.linear_all_country:
				mModer.showAllCountry();
				break;
			case R.id.bt_search:
				mModer.searchCitys();
				break;
			case R.id.linear_country_selector:
				// The country, top-level area and second-level area selectors are numbered 1, 2
				// and 3 for showCitylist.
				mModer.showCitylist(1);
				break;
			case R.id.linear_top_admin_selector:
				mModer.showCitylist(2);
				break;
			case R.id.linear_second_admin_selector:
				mModer.showCitylist(3);
				break;
			case R.id.bt_test:
				mModer.testWeather();
				break;
			default:
				// The six city rows are linear_list_0..5, in the order of linearCityLists.
				for (int i = 0; i < mV.linearCityLists.length; i++) {
					if (v == mV.linearCityLists[i]) {
						mModer.setList(i);
					}
				}
				break;
		}
	}

	/**
	 * The search entry shows the search box when it takes focus; the chooser's other entries
	 * hide it again.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Only gaining focus matters. Losing focus never changes the search box.
		if (!hasFocus) {
			return;
		}
		if (v.getId() == R.id.linear_search) {
			mV.editSearch.setVisibility(View.VISIBLE);
			mV.btSearch.setVisibility(View.VISIBLE);
		} else if (mV.relaSelectCity != null && v != mV.btCity && v != mV.imgRightReminds) {
			mModer.goneSearchView();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		mModer.itemClick(parent, view, position, id);
	}

	@Override
	public void onAnimationStart(Animation animation) {
		// Every animation start reaches WeatherModer first. Only translateLeftIn also hides the
		// welcome panel.
		mModer.animStart(animation);
		// The weather screen comes in: the welcome panel goes.
		if (animation == mV.translateLeftIn) {
			mV.relaLogin.setVisibility(View.GONE);
		}
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		mModer.animEnd(animation);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	/**
	 * Keys wait while an animation runs. In the chooser the arrows and center go to the selector
	 * columns first, before a focused list takes them.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only key-down events are held back. Key-up events always reach super, even during an
		// animation.
		if (mModer != null && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (mModer.isAnimating()) {
				return true;
			}
			// In state 3 a key is consumed only when chooserKey returns true. Otherwise it falls
			// through to super, which moves focus in the usual way. For example, DPAD_UP with
			// turnUp returning false moves focus normally.
			if (mModer.getState() == 3 && chooserKey(event.getKeyCode())) {
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Returns what the WeatherModer step returns. CENTER and ENTER both go to enter(); any other
	 * key returns false, so normal dispatch handles it.
	 */
	private boolean chooserKey(int keyCode) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_UP:
				return mModer.turnUp();
			case KeyEvent.KEYCODE_DPAD_DOWN:
				return mModer.turnDown();
			case KeyEvent.KEYCODE_DPAD_LEFT:
				return mModer.turnLeft();
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				return mModer.turnRight();
			case KeyEvent.KEYCODE_DPAD_CENTER:
			case KeyEvent.KEYCODE_ENTER:
				return mModer.enter();
			default:
				return false;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Without WeatherModer (offline start) every key gets the default handling.
		if (mModer == null) {
			return super.onKeyDown(keyCode, event);
		}
		int state = mModer.getState();
		// Digit keys are consumed in every state. keyCode minus KEYCODE_0 gives the digit, so
		// KEYCODE_4 sends "4". testCode runs before passWord for each digit.
		if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
			mModer.testCode();
			mModer.passWord(String.valueOf(keyCode - KeyEvent.KEYCODE_0));
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && state == 0) {
			mModer.showDetailed();
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && state == 1) {
			mModer.goneDetail();
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			switch (state) {
				case 0:
					mModer.cancel(this);
					break;
				case 1:
					mModer.goneDetail();
					break;
				case 2:
					mModer.backWeatherInfo(null);
					break;
				case 3:
					mModer.backCityList(this);
					break;
				default:
					break;
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
