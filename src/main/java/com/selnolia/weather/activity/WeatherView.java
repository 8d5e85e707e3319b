/*
 * Holds one shared set of references to an activity's weather screen views, its loading dialog and
 * its animations, so other classes can reach them through public fields. A caller first assigns
 * the public listener fields, then calls initView with the activity. initView binds the main
 * screen views, wires those listeners and loads the animations through initAnim.
 * initSelectCityRelativeLayout binds the city selection panel later, once relaSelectCity has been
 * set. Each listener field is read only at the moment it is passed to a view, dialog or animation,
 * so assigning it afterwards does not reach anything already wired.
 */
package com.selnolia.weather.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnolia.weather.R;
import com.selnolia.weather.data.AppConstant;
import com.selnolia.weather.view.DynamicWeatherView;
import com.selnolia.weather.view.SelectorView;

/**
 * Fields are public and are filled in place by the init methods; until initView runs, every view,
 * dialog and animation field stays null.
 */
public class WeatherView {
	/**
	 * Shared instance, created lazily by getInstance and cleared by OnDestroy.
	 */
	private static WeatherView weatherView = null;
	public CheckBox cbNight;
	public EditText editTestCode;
	public Button btTest;
	public View btChangeUnit;

	public ImageView imgLogin, imgWeatherBg, imgContinentsReminds,
			imgSelectorCountry, imgSelectorTop, imgRightReminds;
	public RelativeLayout relaMain, relaWeatherMain, relaLogin, relaSelectCity,
			relaWeatherDetail, relaWeatherMini;
	public TextView tvVersion, tvWindChill, tvWindDirection,
			tvWindSpeed, tvHumidity, tvPressure, tvRising, tvVisibility,
			tvSunrise, tvSunset;
	public LinearLayout linearWeatherDetailed, linearCityList, linearListHolder,
			linearSeach, linearHotCountries, linearAllCountries,
			linearAllContinents, linearAfrica, linearEurope, linearSouthAmerica,
			linearAsia, linearNorthAmerica, linearAustralia, linearAntarctica,
			linearSearchedCityList;
	public ListView listCountrys, listTopAdmin, listSecondAdmin;

	public EditText editSearch;
	public Button btSearch, btCity, btListAdd, btListDelete, btContinents;

	public SelectorView selectorCountry, selectorTop, selectorSecond;
	public TextView tvSelectedCountry, tvSelectedTopAdmin,
			tvSelectedSecondAdmin;
	public DynamicWeatherView dynamicWeatherView = null;
	/**
	 * Filled by initView with four panels: index 0 holds rela_weather_1, and so on up to index 3,
	 * which holds rela_weather_4.
	 */
	public RelativeLayout[] relaFiveWeathers = null;
	public View viewTest = null;
	public Dialog dialogLoading = null;
	/**
	 * Filled by initView with six rows, index i holding linear_list_i, and each row gets the
	 * shared click listener.
	 */
	public LinearLayout[] linearCityLists = null;

	/**
	 * Creates the instance on the first call and returns that same object on every later call
	 * until OnDestroy clears the static reference.
	 */
	public static WeatherView getInstance() {
		if (weatherView == null) {
			weatherView = new WeatherView();
		}
		return weatherView;
	}

	/**
	 * Clears only the static reference, and the old instance keeps its fields. The next
	 * getInstance returns a new object whose views stay null until initView runs again.
	 */
	public static void OnDestroy() {
		weatherView = null;
	}

	/**
	 * Needs an Activity as context, since the cast throws ClassCastException otherwise, and that
	 * activity's layout must already be set. findViewById returns null for absent ids, and the
	 * chained lookups such as relaLogin.findViewById would then throw NullPointerException. Assign
	 * onClickListener, onFocusChangeListener, onDismissListener and animationListener before
	 * calling, because their current values are what get attached.
	 */
	public void initView(Context context) {
		Activity activity = (Activity) context;
		relaMain = (RelativeLayout) activity.findViewById(R.id.rela_main);
		relaWeatherMain = (RelativeLayout) activity
				.findViewById(R.id.rela_weather_main);
		dynamicWeatherView = (DynamicWeatherView) activity
				.findViewById(R.id.dynamic_weather_view);
		relaLogin = (RelativeLayout) activity.findViewById(R.id.rela_login);
		imgLogin = (ImageView) relaLogin.findViewById(R.id.img_welcome);
		tvVersion = (TextView) relaLogin.findViewById(R.id.tv_version);
		// A new loading dialog is built on each initView call. Inflating view_loading with a null
		// parent means its root element's layout_ attributes are not applied.
		dialogLoading = new Dialog(context, R.style.dialog);
		dialogLoading.setContentView(LayoutInflater.from(context).inflate(
				R.layout.view_loading, null));
		relaWeatherMini = (RelativeLayout) relaWeatherMain
				.findViewById(R.id.rela_weather_mini);
		relaWeatherDetail = (RelativeLayout) relaWeatherMain
				.findViewById(R.id.rela_weather_detail);
		// Four slots, filled from ids rela_weather_1 to rela_weather_4 at indices 0 to 3.
		relaFiveWeathers = new RelativeLayout[4];
		relaFiveWeathers[0] = (RelativeLayout) relaWeatherMain
				.findViewById(R.id.rela_weather_1);
		relaFiveWeathers[1] = (RelativeLayout) relaWeatherMain
				.findViewById(R.id.rela_weather_2);
		relaFiveWeathers[2] = (RelativeLayout) relaWeatherMain
				.findViewById(R.id.rela_weather_3);
		relaFiveWeathers[3] = (RelativeLayout) relaWeatherMain
				.findViewById(R.id.rela_weather_4);

		imgWeatherBg = (ImageView) activity
				.findViewById(R.id.img_weather_info_bg);
		btCity = (Button) activity.findViewById(R.id.bt_city);
		imgRightReminds = (ImageView) activity
				.findViewById(R.id.img_right_reminds);

		linearWeatherDetailed = (LinearLayout) activity
				.findViewById(R.id.linear_weather_detailed);
		tvWindChill = (TextView) linearWeatherDetailed
				.findViewById(R.id.tv_wind_chill);
		tvWindDirection = (TextView) linearWeatherDetailed
				.findViewById(R.id.tv_wind_direction);
		tvWindSpeed = (TextView) linearWeatherDetailed
				.findViewById(R.id.tv_wind_speed);
		tvHumidity = (TextView) linearWeatherDetailed
				.findViewById(R.id.tv_humidity);
		tvPressure = (TextView) linearWeatherDetailed
				.findViewById(R.id.tv_pressure);
		tvRising = (TextView) linearWeatherDetailed.findViewById(R.id.tv_rising);
		tvVisibility = (TextView) linearWeatherDetailed
				.findViewById(R.id.tv_visibility);
		tvSunrise = (TextView) linearWeatherDetailed
				.findViewById(R.id.tv_sunrise);
		tvSunset = (TextView) linearWeatherDetailed.findViewById(R.id.tv_sunset);

		linearCityList = (LinearLayout) activity
				.findViewById(R.id.linear_city_list);
		linearListHolder = (LinearLayout) linearCityList
				.findViewById(R.id.linear_city_list_holder);
		// Six slots, index i bound to linear_list_i. The loop further down needs all six lookups
		// to succeed, since a null entry throws when its click listener is set.
		linearCityLists = new LinearLayout[6];
		linearCityLists[0] = (LinearLayout) linearCityList
				.findViewById(R.id.linear_list_0);
		linearCityLists[1] = (LinearLayout) linearCityList
				.findViewById(R.id.linear_list_1);
		linearCityLists[2] = (LinearLayout) linearCityList
				.findViewById(R.id.linear_list_2);
		linearCityLists[3] = (LinearLayout) linearCityList
				.findViewById(R.id.linear_list_3);
		linearCityLists[4] = (LinearLayout) linearCityList
				.findViewById(R.id.linear_list_4);
		linearCityLists[5] = (LinearLayout) linearCityList
				.findViewById(R.id.linear_list_5);
		btListAdd = (Button) linearCityList.findViewById(R.id.tv_list_add);
		btListDelete = (Button) linearCityList
				.findViewById(R.id.tv_list_delete);

		// All click and focus events go to one shared listener of each kind. That listener must
		// therefore tell sources apart, for example by comparing the view it receives with these
		// public fields.
		btCity.setOnClickListener(onClickListener);
		btCity.setOnFocusChangeListener(onFocusChangeListener);
		imgRightReminds.setOnClickListener(onClickListener);
		btListAdd.setOnClickListener(onClickListener);
		btListDelete.setOnClickListener(onClickListener);
		imgRightReminds.setOnFocusChangeListener(onFocusChangeListener);

		dialogLoading.setOnDismissListener(onDismissListener);
		for (int i = 0; i < linearCityLists.length; i++) {
			linearCityLists[i].setOnClickListener(onClickListener);
		}
		btChangeUnit = activity.findViewById(R.id.bt_change_unit);
		btChangeUnit.setOnClickListener(onClickListener);
		// The selected state is copied from the static Fahrenheit flag as it stands at this
		// moment; this class does not update it when the flag changes later.
		btChangeUnit.setSelected(AppConstant.sFahrenheit);
		// Animations are loaded last, after all view lookups, and animationListener is read at
		// this point.
		initAnim(context);
	}

	/**
	 * relaSelectCity is not set by initView, so the caller must assign it before this call, or the
	 * first lookup throws NullPointerException. The continent rows are searched inside
	 * linearAllContinents rather than the whole panel, so that container must hold them.
	 * onFocusChangeListener, onClickListener and onItemClickListener are attached with the values
	 * they hold now.
	 */
	public void initSelectCityRelativeLayout(Context context) {
		linearSeach = (LinearLayout) relaSelectCity
				.findViewById(R.id.linear_search);
		linearHotCountries = (LinearLayout) relaSelectCity
				.findViewById(R.id.linear_hot_country);
		btContinents = (Button) relaSelectCity.findViewById(R.id.bt_continents);
		imgContinentsReminds = (ImageView) relaSelectCity
				.findViewById(R.id.img_continents_reminds);
		linearAllCountries = (LinearLayout) relaSelectCity
				.findViewById(R.id.linear_all_country);
		linearAllContinents = (LinearLayout) relaSelectCity
				.findViewById(R.id.linear_all_continents);
		linearAfrica = (LinearLayout) linearAllContinents
				.findViewById(R.id.linear_continent_africa);
		linearEurope = (LinearLayout) linearAllContinents
				.findViewById(R.id.linear_continent_europe);
		linearSouthAmerica = (LinearLayout) linearAllContinents
				.findViewById(R.id.linear_continent_south_america);
		linearAsia = (LinearLayout) linearAllContinents
				.findViewById(R.id.linear_continent_asia);
		linearNorthAmerica = (LinearLayout) linearAllContinents
				.findViewById(R.id.linear_continent_north_america);
		linearAustralia = (LinearLayout) linearAllContinents
				.findViewById(R.id.linear_continent_australia);
		linearAntarctica = (LinearLayout) linearAllContinents
				.findViewById(R.id.linear_continent_antarctica);
		editSearch = (EditText) relaSelectCity.findViewById(R.id.edit_search);
		btSearch = (Button) relaSelectCity.findViewById(R.id.bt_search);
		selectorCountry = (SelectorView) relaSelectCity
				.findViewById(R.id.linear_country_selector);
		selectorTop = (SelectorView) relaSelectCity
				.findViewById(R.id.linear_top_admin_selector);
		selectorSecond = (SelectorView) relaSelectCity
				.findViewById(R.id.linear_second_admin_selector);

		listCountrys = (ListView) relaSelectCity.findViewById(R.id.list_countrys);
		listTopAdmin = (ListView) relaSelectCity
				.findViewById(R.id.list_top_level_administrative_area);
		listSecondAdmin = (ListView) relaSelectCity
				.findViewById(R.id.list_second_level_administrative_area);
		linearSearchedCityList = (LinearLayout) relaSelectCity
				.findViewById(R.id.linear_searched_citys);

		// These text and image views are searched within each selector rather than the whole
		// panel, so each id must sit inside the matching SelectorView or the lookup returns null.
		tvSelectedCountry = (TextView) selectorCountry
				.findViewById(R.id.tv_selcted_country);
		tvSelectedTopAdmin = (TextView) selectorTop
				.findViewById(R.id.tv_selcted_top_admin);
		tvSelectedSecondAdmin = (TextView) selectorSecond
				.findViewById(R.id.tv_selcted_second_admin);
		imgSelectorCountry = (ImageView) selectorCountry
				.findViewById(R.id.img_country_selector_right);
		imgSelectorTop = (ImageView) selectorTop
				.findViewById(R.id.img_top_selector_right);

		linearSeach.setOnFocusChangeListener(onFocusChangeListener);
		linearHotCountries.setOnFocusChangeListener(onFocusChangeListener);
		linearAllCountries.setOnFocusChangeListener(onFocusChangeListener);
		btContinents.setOnFocusChangeListener(onFocusChangeListener);
		linearAfrica.setOnFocusChangeListener(onFocusChangeListener);
		linearEurope.setOnFocusChangeListener(onFocusChangeListener);
		linearSouthAmerica.setOnFocusChangeListener(onFocusChangeListener);
		linearAsia.setOnFocusChangeListener(onFocusChangeListener);
		linearNorthAmerica.setOnFocusChangeListener(onFocusChangeListener);
		linearAustralia.setOnFocusChangeListener(onFocusChangeListener);
		linearAntarctica.setOnFocusChangeListener(onFocusChangeListener);

		linearHotCountries.setOnClickListener(onClickListener);
		btContinents.setOnClickListener(onClickListener);
		linearAllCountries.setOnClickListener(onClickListener);
		btSearch.setOnClickListener(onClickListener);
		linearAfrica.setOnClickListener(onClickListener);
		linearEurope.setOnClickListener(onClickListener);
		linearSouthAmerica.setOnClickListener(onClickListener);
		linearAsia.setOnClickListener(onClickListener);
		linearNorthAmerica.setOnClickListener(onClickListener);
		linearAustralia.setOnClickListener(onClickListener);
		linearAntarctica.setOnClickListener(onClickListener);
		selectorCountry.setOnClickListener(onClickListener);
		selectorTop.setOnClickListener(onClickListener);
		selectorSecond.setOnClickListener(onClickListener);

		// All three lists share one item listener. That listener receives the clicked AdapterView
		// and can compare it with listCountrys, listTopAdmin and listSecondAdmin to tell them
		// apart.
		listCountrys.setOnItemClickListener(onItemClickListener);

		listTopAdmin.setOnItemClickListener(onItemClickListener);
		listSecondAdmin.setOnItemClickListener(onItemClickListener);

	}

	/**
	 * Null until a caller assigns it. Both init methods pass its value at call time, so it must be
	 * set before they run.
	 */
	public View.OnClickListener onClickListener = null;
	public View.OnClickListener onLikelyCitysClickListener = null;
	/**
	 * Attached to btCity, imgRightReminds and the selection panel rows; like onClickListener, it
	 * must be assigned before the init methods run.
	 */
	public View.OnFocusChangeListener onFocusChangeListener = null;

	public TranslateAnimation translateLeftIn, translateWeatherInfoLeftOut,
			translateWeatherMiniLeftIn, translateCityListLeftOut,
			translateLeftOut;
	public TranslateAnimation translateSelectorUp, translateSelectorDown;
	public TranslateAnimation translateSelectorBottomToTop,
			translateSelectorTopToBottom;
	/**
	 * Attached by initAnim to eleven of the loaded animations, so it must be assigned before
	 * initView, which calls initAnim.
	 */
	public Animation.AnimationListener animationListener = null;
	public ScaleAnimation scaleExpand, scaleShrink, scaleCityListHolderExpand,
			scaleWeatherLinearShow;
	public Animation setFiveWeatherShow0, setFiveWeatherShow1,
			setFiveWeatherShow2, setFiveWeatherShow3;
	public Animation setCitylistShow1, setCitylistShow2, setCitylistShow3,
			setCitylistShow4, setCitylistShow5, setCitylistShow6;
	/**
	 * Set on the three selection lists in initSelectCityRelativeLayout, so it must be assigned
	 * before that call.
	 */
	public AdapterView.OnItemClickListener onItemClickListener = null;

	/**
	 * Each loadAnimation call builds a new Animation instance from its resource, so every field
	 * holds a distinct object. The casts to TranslateAnimation or ScaleAnimation need the
	 * resource's root element to be of that type; otherwise initView fails with
	 * ClassCastException.
	 */
	private void initAnim(Context context) {

		translateLeftIn = (TranslateAnimation) AnimationUtils.loadAnimation(
				context, R.anim.translate_left_in);
		scaleExpand = (ScaleAnimation) AnimationUtils.loadAnimation(context,
				R.anim.scale_expand);

		scaleCityListHolderExpand = (ScaleAnimation) AnimationUtils
				.loadAnimation(context, R.anim.scale_city_list_holder_expand);
		scaleWeatherLinearShow = (ScaleAnimation) AnimationUtils
				.loadAnimation(context,
						R.anim.translate_weather_detail_linear_show);

		setFiveWeatherShow0 = AnimationUtils.loadAnimation(context,
				R.anim.set_five_weather_show_0);
		setFiveWeatherShow1 = AnimationUtils.loadAnimation(context,
				R.anim.set_five_weather_show_1);
		setFiveWeatherShow2 = AnimationUtils.loadAnimation(context,
				R.anim.set_five_weather_show_2);
		setFiveWeatherShow3 = AnimationUtils.loadAnimation(context,
				R.anim.set_five_weather_show_3);

		translateWeatherInfoLeftOut = (TranslateAnimation) AnimationUtils
				.loadAnimation(context, R.anim.translate_weather_info_letf_out);
		translateWeatherMiniLeftIn = (TranslateAnimation) AnimationUtils
				.loadAnimation(context, R.anim.translate_weather_mini_letf_in);
		scaleShrink = (ScaleAnimation) AnimationUtils.loadAnimation(context,
				R.anim.scale_shrink);
		setCitylistShow1 = AnimationUtils.loadAnimation(context,
				R.anim.set_city_list_show_1);
		setCitylistShow2 = AnimationUtils.loadAnimation(context,
				R.anim.set_city_list_show_2);
		setCitylistShow3 = AnimationUtils.loadAnimation(context,
				R.anim.set_city_list_show_3);
		setCitylistShow4 = AnimationUtils.loadAnimation(context,
				R.anim.set_city_list_show_4);
		setCitylistShow5 = AnimationUtils.loadAnimation(context,
				R.anim.set_city_list_show_5);
		setCitylistShow6 = AnimationUtils.loadAnimation(context,
				R.anim.set_city_list_show_6);
		translateCityListLeftOut = (TranslateAnimation) AnimationUtils
				.loadAnimation(context, R.anim.translate_city_list_left_out);

		translateLeftOut = (TranslateAnimation) AnimationUtils.loadAnimation(
				context, R.anim.translate_left_out);
		translateSelectorUp = (TranslateAnimation) AnimationUtils
				.loadAnimation(context, R.anim.translate_selector_up);
		translateSelectorDown = (TranslateAnimation) AnimationUtils
				.loadAnimation(context, R.anim.translate_selector_down);
		translateSelectorBottomToTop = (TranslateAnimation) AnimationUtils
				.loadAnimation(context,
						R.anim.translate_selector_from_bottom_to_top);
		translateSelectorTopToBottom = (TranslateAnimation) AnimationUtils
				.loadAnimation(context,
						R.anim.translate_selector_from_top_to_bottom);
		// One listener serves the eleven animations wired below, so its callbacks must match the
		// Animation argument against these fields. The city list sets, scaleCityListHolderExpand,
		// scaleWeatherLinearShow and translateWeatherMiniLeftIn get no listener. Of the four
		// weather sets, only setFiveWeatherShow3 is wired, so only that set's start and end reach
		// the listener.
		translateLeftIn.setAnimationListener(animationListener);
		scaleExpand.setAnimationListener(animationListener);
		translateSelectorUp.setAnimationListener(animationListener);
		translateSelectorDown.setAnimationListener(animationListener);
		translateSelectorBottomToTop.setAnimationListener(animationListener);
		translateSelectorTopToBottom.setAnimationListener(animationListener);
		setFiveWeatherShow3.setAnimationListener(animationListener);
		translateWeatherInfoLeftOut.setAnimationListener(animationListener);
		scaleShrink.setAnimationListener(animationListener);
		translateCityListLeftOut.setAnimationListener(animationListener);
		translateLeftOut.setAnimationListener(animationListener);
	}

	/**
	 * Attached to dialogLoading in initView, so, like the other listener fields, it must be set
	 * before that call.
	 */
	public DialogInterface.OnDismissListener onDismissListener = null;
}
