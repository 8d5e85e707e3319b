/*
 * Drives a weather screen through its modes. Worker threads fetch weather and place lists, then
 * pass the results back by message code to a Handler, which updates the views held by the shared
 * WeatherView instance. Each screen change has two steps: a public method sets mState and starts a
 * view animation, and animEnd, called when that animation finishes, reads mState to pick the next
 * views to show. The city picker walks three linked columns (countries, top admin areas, second
 * admin areas), tracked by mSelectorIndex and mSelection. Saved cities live in mUserCitys, the
 * database and SharedPreferences, and initData must run before any method that posts to mHandler.
 */
package com.selnolia.weather.activity;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnolia.custom.update.SelnoliaUpdate;
import com.selnolia.weather.R;
import com.selnolia.weather.bean.CityInfo;
import com.selnolia.weather.bean.CityInfo.CityType;
import com.selnolia.weather.bean.FiveDayWeather;
import com.selnolia.weather.bean.WeatherInfo;
import com.selnolia.weather.broadcast.WeatherBroadcast;
import com.selnolia.weather.data.AppConstant;
import com.selnolia.weather.data.WeatherData;
import com.selnolia.weather.tool.CitylistAdapter;
import com.selnolia.weather.tool.DatabaseUtilImpl;
import com.selnolia.weather.tool.Utils;
import com.selnolia.weather.tool.WeatherLoad;
import com.selnolia.weather.tool.WeatherManager;
import com.selnolia.weather.view.ChangeCityDialog;
import com.selnolia.weather.view.SelectorView;
import com.selnolia.weather.xml.PullParser;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Holds the screen logic for one Activity; its view, manager and data fields come from static
 * accessors rather than being built here, and destroy asks WeatherView and WeatherData to release
 * theirs.
 */
@TargetApi(17)
public class WeatherModer {
    /**
     * Set to null by destroy; the handler and the unit button's fade listener both check it, so
     * callbacks that arrive after destroy do nothing to the views.
     */
    private WeatherView mV = null;
    /**
     * Kept as an Activity rather than a plain Context because initError finishes it when the
     * first-run city chooser is dismissed.
     */
    private Activity mContext = null;
    private WeatherManager mManager = null;
    /**
     * Cache of fetched WeatherInfo keyed by woeid; setList switches to a saved city only when that
     * city's weather is already in this map, and shows a toast otherwise.
     */
    private WeatherData mData = null;

    /**
     * Created by initHandler on the thread that calls initData; worker threads send it AppConstant
     * message codes so that all view updates run on that thread.
     */
    private Handler mHandler = null;
    /**
     * Progress dialog built lazily on the first HAND_SHOW_PROGRESS; dismissing it in any way
     * clears mGettingData, which abandons the pending request.
     */
    private Dialog mProcess = null;
    /**
     * Alpha animator for the unit button; each show or hide cancels the previous one first, so two
     * fades are not running on the button at once.
     */
    private ObjectAnimator mChangeUnitAnimator = null;
    /**
     * Weather of the current city mWoeid; worker threads in initWeatherData, addCity and setCity
     * write it, and the handler thread reads it when HAND_SET_WEATHER_INFO or the next animation
     * end arrives.
     */
    private WeatherInfo mWeatherInfo = null;
    /**
     * The user's saved cities, loaded from the database in initData; the list screen has six rows
     * and setUserCitys disables the add button once exactly six are saved.
     */
    private ArrayList<CityInfo> mUserCitys = null;
    /**
     * The three picker columns, filled from handler messages; mSelection[0..2] index into these
     * same lists, so replacing a list must go with resetting its mSelection entry, which
     * setCityList does.
     */
    private ArrayList<CityInfo> mCountrys = null;
    private ArrayList<CityInfo> mTopAdmins = null;
    private ArrayList<CityInfo> mSecondAdmins = null;
    /**
     * Parsed from the hot_citys.xml asset on a background thread in initData; it stays null until
     * that parse returns, and also stays null if the asset fails to open.
     */
    private ArrayList<CityInfo> mHotCitys = null;
    /**
     * Last search results; each result button's view id is its index in this list, and
     * setLikelyCity range-checks that id before using it.
     */
    private ArrayList<CityInfo> mLikelyCitys = null;
    /**
     * One weather loader per city row, created by setUserCitys; it stays null until the city list
     * is first shown, which is why setList checks it before use.
     */
    private WeatherLoad[] loads = null;

    /**
     * mWoeid is the current city id, and an empty value means no city has been chosen yet;
     * passWord collects the digits typed while testTag is 1.
     */
    private String mWoeid = "", passWord = "";

    /**
     * mSelectorIndex is the focused picker column, 1 to 3, or 0 when the picker is closed; testTag
     * is 0 when idle, 1 while collecting a code and 2 while the test dialog is open; mItemHeight
     * is the list row height in pixels used in all selector scroll math.
     */
    private int mSelectorIndex, testTag, mItemHeight;

    /**
     * mCancel marks a first back press within the last 3 seconds. mGettingData is true while a
     * picker or search request is pending, and it gates the list results in the handler. mIsAnim
     * is true from animStart to animEnd, and mIniting stays true until the first weather has
     * arrived.
     */
    private boolean mListDelete = false, mCancel = false, mGettingData = false, mIsAnim = false, mIniting = true;

    // 0:简要天气 1:详细天气 2:城市列表 3:选择城市 -1:已销毁
    private int mState = 0;

    /**
     * Selected row in each picker column: [0] countries, [1] top admin areas, [2] second admin
     * areas.
     */
    private int[] mSelection = new int[3];

    /**
     * Reads the temperature unit from preferences. On the first run it picks Fahrenheit only when
     * the locale's country ends with US, then stores that choice, so later runs keep it even if
     * the locale changes.
     */
    public WeatherModer(Activity context) {
        super();
        mContext = context;
        mV = WeatherView.getInstance();
        mManager = WeatherManager.getWeatherManager();
        mData = WeatherData.getWeatherData();
        mItemHeight = context.getResources().getDimensionPixelOffset(R.dimen.th_list_item);

        SharedPreferences sp = context.getSharedPreferences(AppConstant.PREFERENCES_NAME, Context.MODE_PRIVATE);
        if (sp.contains(AppConstant.PREFERENCES_UNIT)) {
            AppConstant.sFahrenheit = sp.getBoolean(AppConstant.PREFERENCES_UNIT, false);
        } else {
            // For example, a locale of en_US gives country US and Fahrenheit, while en_GB gives
            // Celsius.
            AppConstant.sFahrenheit = context.getResources().getConfiguration().locale.getCountry().endsWith("US");
            sp.edit().putBoolean(AppConstant.PREFERENCES_UNIT, AppConstant.sFahrenheit).commit();
        }
    }

    public int getState() {
        return mState;
    }

    public boolean isGettingData() {
        return mGettingData;
    }

    public boolean isAnimating() {
        return mIsAnim;
    }

    /**
     * May return null while the asset parse started in initData is still running.
     */
    public ArrayList<CityInfo> getHotCitys() {
        return mHotCitys;
    }

    /**
     * Must be called before initWeatherData and any picker method, because it creates mHandler and
     * loads the mUserCitys those methods use. The logo fetch sits in a catch-all, so a failure
     * there does not stop the rest of setup.
     */
    public void initData() {
        try {
            Bitmap bitmap = new SelnoliaUpdate(mContext, 0).getImg();
            if (bitmap != null) {
                mV.imgLogin.setImageBitmap(bitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Loads the saved city list; cityInfoExistent and the list screen both need it to be
        // non-null.
        mUserCitys = DatabaseUtilImpl.getDataUtil().selectByAll(mContext);
        mV.tvVersion.setText(mContext.getString(R.string.current_vertion) + Utils.getVersion(mContext));
        // An empty stored woeid makes initWeatherData find the city from the device's location
        // instead.
        mWoeid = mContext.getSharedPreferences(AppConstant.PREFERENCES_NAME, Context.MODE_PRIVATE).getString(AppConstant.PREFERENCES_WOEID, "");
        initHandler();

        // Parses off the main thread; mHotCitys is assigned only when the parse returns, so
        // readers see null until then.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    InputStream inputStream = mContext.getAssets().open("hot_citys.xml");
                    mHotCitys = PullParser.getHotCitys(inputStream);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Cancels a pending delayed show as well as hiding the loading dialog, so a fast response does
     * not let the 500 ms timer pop the dialog up afterwards.
     */
    private void dismissDialog() {
        mHandler.removeMessages(AppConstant.HAND_DELAY_SHOW_DIALOG);
        Dialog dialog = mV.dialogLoading;
        if (dialog != null) {
            // The dismiss listener is cleared first, so dismissing here does not run whatever that
            // listener was set to do.
            dialog.setOnDismissListener(null);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Builds the handler that does all view work for results from worker threads; messages that
     * arrive after destroy (mState -1) or after mV is cleared are dropped.
     */
    @SuppressLint("HandlerLeak")
    private void initHandler() {
        mHandler = new Handler() {
            @SuppressWarnings("unchecked")
            public void handleMessage(android.os.Message msg) {
                if (mState != -1 && mV != null) {
                    switch (msg.what) {
                        // First weather has arrived: the handler leaves init mode, shows the main
                        // panel, fills it and starts the background effect, and the slide-in's end
                        // in animEnd then focuses the city button.
                        case AppConstant.HAND_SET_WEATHER_INFO:// 初始化天气信息成功
                            mState = 0;
                            mIniting = false;
                            dismissDialog();
                            if (!mV.relaWeatherMain.isShown()) {
                                mV.relaWeatherMain.setVisibility(View.VISIBLE);
                            }
                            setWeatherInfo(mWeatherInfo);
                            mV.dynamicWeatherView.startDynamicWeather(mWeatherInfo);
                            mV.relaWeatherMain.startAnimation(mV.translateLeftIn);
                            //发送广播更新主页天气信息
                            WeatherBroadcast.sendWeatherBroadcast(mContext, mWoeid, mWeatherInfo);
                            break;
                        case AppConstant.HAND_SET_COUNTRIES:// 获取国家信息成功
                            mCountrys = (ArrayList<CityInfo>) msg.obj;
                            // Results are applied only if the request is still wanted. Dismissing
                            // the progress dialog clears mGettingData, so a list that arrives
                            // later is stored but not shown.
                            if (mGettingData) {
                                setCityList(1, mCountrys, mV.listCountrys, mV.selectorCountry, mV.tvSelectedCountry);
                            }
                            break;
                        case AppConstant.HAND_SET_TOP_ADMIN:// 获取顶级行政区域成功
                            mTopAdmins = (ArrayList<CityInfo>) msg.obj;
                            if (mGettingData) {
                                setCityList(2, mTopAdmins, mV.listTopAdmin, mV.selectorTop, mV.tvSelectedTopAdmin);
                            }
                            break;
                        case AppConstant.HAND_SET_SECOND_ADMIN:// 获取次级行政区域成功
                            mSecondAdmins = (ArrayList<CityInfo>) msg.obj;
                            if (mGettingData) {
                                setCityList(3, mSecondAdmins, mV.listSecondAdmin, mV.selectorSecond, mV.tvSelectedSecondAdmin);
                            }
                            break;
                        case AppConstant.HAND_DATA_ERROR:// 初始化天气信息异常
                            dataError(mContext);
                            break;
                        case AppConstant.HAND_SET_SEARCHED_CITYS:// 获取城市列表成功
                            if (mGettingData) {
                                setSearchedCitys((ArrayList<CityInfo>) msg.obj);
                            }
                            break;
                        // addCity has already set mWoeid, mWeatherInfo and mState 0 on its worker
                        // thread; the slide-out started here leads animEnd to redraw the main
                        // screen for the new city.
                        case AppConstant.HAND_ADD_CITY:// 添改城市成功
                            if (mGettingData) {
                                mV.relaSelectCity.startAnimation(mV.translateLeftOut);
                                mHandler.removeMessages(AppConstant.HAND_SHOW_PROGRESS);
                                mGettingData = false;
                                setProgressShow(false);
                            }
                            break;
                        // Acts only during the first start: the loading dialog is swapped for the
                        // city chooser.
                        case AppConstant.HAND_SELECT_CITY:// 初始化APP异常
                            if (mIniting) {
                                mV.dialogLoading.setOnDismissListener(null);
                                if (mV.dialogLoading.isShowing()) {
                                    mV.dialogLoading.dismiss();
                                }
                                new ChangeCityDialog(mContext, WeatherModer.this).show();
                            }
                            break;
                        // Shows a toast, then opens the city chooser through initError; during
                        // init, dismissing that chooser closes the Activity.
                        case AppConstant.HAND_INIT_ERROR:// 异常处理
                            dismissDialog();
                            Utils.toast(mContext, mContext.getString(R.string.toast_change_city_reminds), 2000);
                            initError();
                            break;
                        case AppConstant.HAND_TEST:// 显示测试界面
                            addTestView();
                            break;
                        // Sent with a 500 ms delay, so the progress dialog appears only if a
                        // request is still running by then; the paths that finish a request remove
                        // this message first.
                        case AppConstant.HAND_SHOW_PROGRESS:// 显示进度框
                            if (mProcess == null) {
                                mProcess = new Dialog(mContext, R.style.dialog);
                                mProcess.setContentView(LayoutInflater.from(mContext).inflate(R.layout.view_progress, null));
                                mProcess.setOnDismissListener(new DialogInterface.OnDismissListener() {

                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        // Closing the dialog abandons the request: results that
                                        // arrive later are ignored by the mGettingData checks in
                                        // the handler.
                                        mGettingData = false;
                                    }
                                });
                            }
                            setProgressShow(true);
                            break;
                        // Fires only if dismissDialog or a worker has not removed it within the
                        // 500 ms delay.
                        case AppConstant.HAND_DELAY_SHOW_DIALOG:// 显示加载框
                            if (mV != null && mV.dialogLoading != null) {
                                mV.dialogLoading.show();
                            }
                            break;
                        default:
                            break;
                    }
                    super.handleMessage(msg);
                }
            }
        };
    }

    /**
     * Shows the loading dialog after 500 ms and fetches the current city's weather on a worker
     * thread. With no saved woeid, it first asks the manager for a city name from the device,
     * takes the first match of a name lookup and saves that city if it is new. Success posts
     * HAND_SET_WEATHER_INFO; each failure posts HAND_INIT_ERROR.
     */
    public void initWeatherData() {
        mHandler.sendEmptyMessageDelayed(AppConstant.HAND_DELAY_SHOW_DIALOG, 500);
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (mWoeid.equals("")) {
                    String cityName = mManager.autoGetCityName();
                    CityInfo cityInfo = null;
                    if (cityName != null) {
                        // Only the first returned match is used; a null or empty result counts as
                        // failure.
                        CityInfo[] cityInfos = WeatherManager.getWoeidByCityNameJson(cityName, 1);
                        if (cityInfos != null && cityInfos.length > 0) {
                            cityInfo = cityInfos[0];
                        }
                    }
                    if (cityInfo == null) {
                        // The delayed loading dialog is cancelled before the error is reported, so
                        // it does not appear over the error.
                        mHandler.removeMessages(AppConstant.HAND_DELAY_SHOW_DIALOG);
                        mHandler.sendEmptyMessage(AppConstant.HAND_INIT_ERROR);
                        return;
                    }
                    // mWoeid is set before saveData, so the stored preference names this new city.
                    mWoeid = cityInfo.woeid;
                    if (!cityInfoExistent(cityInfo)) {
                        mUserCitys.add(cityInfo);
                        saveData(mContext, cityInfo);
                    }
                }
                mWeatherInfo = mManager.getWeatherInfoByWoeid(mWoeid);
                if (mWeatherInfo != null) {
                    // Cached so that setList can switch back to this city later without a new
                    // fetch.
                    mData.weatherInfos.put(mWoeid, mWeatherInfo);
                    mHandler.sendEmptyMessage(AppConstant.HAND_SET_WEATHER_INFO);
                } else if (mV != null) {
                    //获取信息失败
                    mHandler.sendEmptyMessage(AppConstant.HAND_INIT_ERROR);
                }
            }
        }).start();
    }

    /**
     * Fills the brief and detailed panels, the wind, pressure and sun rows, and the forecast tiles
     * from one WeatherInfo, converting temperatures with Utils.getCelsius unless the Fahrenheit
     * flag is set. A null argument leaves every view unchanged; changeUnit calls this again to
     * redraw the same data in the other unit.
     */
    public void setWeatherInfo(WeatherInfo weatherInfo) {
        if (weatherInfo != null) {
            mV.btCity.setText(weatherInfo.city);
            setTodayWeatherInfo(weatherInfo, mV.relaWeatherMini, mV.relaWeatherDetail, AppConstant.sFahrenheit);
            if (AppConstant.sFahrenheit) {
                mV.tvWindChill.setText(weatherInfo.chill + "°");
            } else {
                mV.tvWindChill.setText(Utils.getCelsius(weatherInfo.chill) + "°");
            }
            // An empty direction is shown as bearing 0, which formatDirection maps to north.
            if (weatherInfo.direction.equals(""))
                mV.tvWindDirection.setText(formatDirection(0));
            else
                mV.tvWindDirection.setText(formatDirection(Integer.parseInt(weatherInfo.direction)));
            mV.tvWindSpeed.setText(weatherInfo.speed + "  " + weatherInfo.unitSpeed);
            mV.tvHumidity.setText(weatherInfo.humidity + "%");
            mV.tvPressure.setText(weatherInfo.pressure + "  " + weatherInfo.unitPressure);

            // A rising code of "0" shows the steady text, "1" shows the rising text, and any other
            // value shows the falling text.
            if (weatherInfo.rising.equals("0")) {
                mV.tvRising.setText(mContext.getString(R.string.rising_steady));
            } else if (weatherInfo.rising.equals("1")) {
                mV.tvRising.setText(mContext.getString(R.string.rising_rising));
            } else {
                mV.tvRising.setText(mContext.getString(R.string.rising_falling));
            }

            mV.tvVisibility.setText(weatherInfo.visibility + "  " + weatherInfo.unitDistance);
            mV.tvSunrise.setText(weatherInfo.sunrise);
            mV.tvSunset.setText(weatherInfo.sunset);

            // Forecast entry 0 is today and is drawn by setTodayWeatherInfo, so entries 1 to 4
            // fill the tiles relaFiveWeathers[0..3]. With seven entries size is capped at 5 and i
            // runs 1 to 4; with three entries only tiles 0 and 1 are filled, and the other tiles
            // keep their earlier text.
            int size = Math.min(5, weatherInfo.fiveDayWeathers.size());
            for (int i = 1; i < size; i++) {
                FiveDayWeather weather = weatherInfo.fiveDayWeathers.get(i);
                if (weather != null) {
                    RelativeLayout relaWeather = mV.relaFiveWeathers[i - 1];
                    TextView temperature = (TextView) relaWeather.findViewById(R.id.tv_top_and_low_temperature_futrue);
                    ImageView imgWeather = (ImageView) relaWeather.findViewById(R.id.img_weather_futrue);
                    imgWeather.setImageResource(Utils.getWeatherIcon(Integer.parseInt(weather.code)));

                    TextView text = (TextView) relaWeather.findViewById(R.id.tv_weather_text_futrue);
                    TextView week = (TextView) relaWeather.findViewById(R.id.tv_week_futrue);
                    if (AppConstant.sFahrenheit) {
                        temperature.setText(weather.low + "°~" + weather.high + "°");
                    } else {
                        temperature.setText(Utils.getCelsius(weather.low) + "°~"
                                + Utils.getCelsius(weather.high) + "°");
                    }
                    text.setText(weather.text);
                    week.setText(Utils.formatWeekday(weather.day));
                }
            }
        }
    }

    /**
     * Writes the current conditions into both the brief and detailed layouts, which use the same
     * view ids, so both panels match whichever one is showing.
     */
    private void setTodayWeatherInfo(WeatherInfo info, RelativeLayout mini, RelativeLayout detailed, boolean isFahrenheit) {
        String tempUnit;
        if (isFahrenheit) {
            tempUnit = "℉";
        } else {
            tempUnit = "℃";
        }
        ((ImageView) mini.findViewById(R.id.img_weather)).setImageResource(Utils.getWeatherIcon(Integer.parseInt(info.code)));
        ((TextView) mini.findViewById(R.id.tv_temperature)).setText(isFahrenheit ? info.temp : Utils.getCelsius(info.temp));
        ((TextView) mini.findViewById(R.id.tv_temperature_unit)).setText(tempUnit);
        ((TextView) mini.findViewById(R.id.tv_weather_text)).setText(info.text);

        ((ImageView) detailed.findViewById(R.id.img_weather)).setImageResource(Utils.getWeatherIcon(Integer.parseInt(info.code)));
        ((TextView) detailed.findViewById(R.id.tv_temperature)).setText(isFahrenheit ? info.temp : Utils.getCelsius(info.temp));
        ((TextView) detailed.findViewById(R.id.tv_temperature_unit)).setText(tempUnit);
        ((TextView) detailed.findViewById(R.id.tv_weather_text)).setText(info.text);
        // Today's low and high come from forecast entry 0; with no entries the weekday shows the
        // unknown text and the low/high text keeps its earlier value.
        if (info.fiveDayWeathers.size() > 0) {
            String weekday = Utils.formatWeekday(info.fiveDayWeathers.get(0).day);
            ((TextView) mini.findViewById(R.id.tv_week)).setText(weekday);
            ((TextView) detailed.findViewById(R.id.tv_week)).setText(weekday);
            if (isFahrenheit) {
                ((TextView) mini.findViewById(R.id.tv_top_and_low_temperature)).setText(
                        info.fiveDayWeathers.get(0).low + "°~" + info.fiveDayWeathers.get(0).high + "°");
                ((TextView) detailed.findViewById(R.id.tv_top_and_low_temperature)).setText(
                        info.fiveDayWeathers.get(0).low + "°~" + info.fiveDayWeathers.get(0).high + "°");
            } else {
                ((TextView) mini.findViewById(R.id.tv_top_and_low_temperature)).setText(
                        Utils.getCelsius(info.fiveDayWeathers.get(0).low) + "°~" + Utils.getCelsius(info.fiveDayWeathers.get(0).high) + "°");
                ((TextView) detailed.findViewById(R.id.tv_top_and_low_temperature)).setText(
                        Utils.getCelsius(info.fiveDayWeathers.get(0).low) + "°~" + Utils.getCelsius(info.fiveDayWeathers.get(0).high) + "°");
            }
        } else {
            ((TextView) mini.findViewById(R.id.tv_week)).setText(mContext.getString(R.string.unknown));
            ((TextView) detailed.findViewById(R.id.tv_week)).setText(mContext.getString(R.string.unknown));
        }
    }

    /**
     * Sets the state to -1 first, so handler messages still queued are dropped. It then saves
     * mWoeid so the next start reopens this city, stops the weather effect and releases the shared
     * view and data objects. mV is cleared afterwards, so no method that touches views may be
     * called after this.
     */
    public void destroy() {
        mState = -1;
        mHandler.removeMessages(AppConstant.HAND_DELAY_SHOW_DIALOG);
        // 保存当前城市woeid
        SharedPreferences preferences = mContext.getSharedPreferences(AppConstant.PREFERENCES_NAME, Context.MODE_PRIVATE);
        Editor editor = preferences.edit();
        editor.putString(AppConstant.PREFERENCES_WOEID, mWoeid);

        editor.commit();
        mV.dynamicWeatherView.destory();
        mV = null;
        WeatherView.OnDestroy();
        WeatherData.destroy();
    }

    public void dataError(Context context) {
        Utils.toast(mContext, mContext.getString(R.string.error), 2000);
    }

    /**
     * 设置城市列表
     */
    private void setCityList(int selectorIndex, ArrayList<CityInfo> citys, ListView listView, SelectorView selector, TextView textView) {
        // Opening column selectorIndex closes any deeper columns that were open, switches the
        // background of the column being left and of this one, resets this column's selection to
        // row 0 and shows the first entry's name. citys must hold at least one entry, because the
        // label reads its first element.
        refreshSelector(mSelectorIndex, selectorIndex);
        setSelectorBackground(mSelectorIndex, true);
        setSelectorBackground(selectorIndex, false);
        mSelectorIndex = selectorIndex;
        // For example, opening column 2 resets mSelection[1] to 0, which matches the list and
        // selector both being set back to the top.
        mSelection[selectorIndex - 1] = 0;
        CitylistAdapter adapter = new CitylistAdapter(citys, mContext);
        listView.setAdapter(adapter);
        selector.setFinalTop(0);
        selector.setVisibility(View.VISIBLE);
        listView.setVisibility(View.VISIBLE);
        textView.setText(citys.get(0).name);
        listView.requestFocus();
        // The request ends here, so the pending progress message is removed and the dialog is
        // hidden.
        mHandler.removeMessages(AppConstant.HAND_SHOW_PROGRESS);
        mGettingData = false;
        setProgressShow(false);
    }

    /**
     * Advances from column selectorIndex using that column's current selection. Column 1 loads the
     * top admin areas of the selected country, column 2 loads the second admin areas of the
     * selected top area, and column 3 adds the selected second-level area as a city. The progress
     * message is scheduled first, and whichever result path finishes clears it.
     */
    public void showCitylist(int selectorIndex) {
        mGettingData = true;
        mHandler.sendEmptyMessageDelayed(AppConstant.HAND_SHOW_PROGRESS, 500);
        switch (selectorIndex) {
            case 1:
                showTopAdmin();
                break;
            case 2:
                showSecondAdmin();
                break;
            case 3:
                int position = mSelection[2];
                // An out-of-range selection starts no request, so nothing here clears the progress
                // message scheduled above.
                if (position >= 0 && position < mSecondAdmins.size())
                    addCity(mSecondAdmins.get(position));
                break;
            default:
                break;
        }
    }

    /**
     * When the expand animation ends, animEnd swaps in the detailed panel and staggers the
     * forecast tiles; calling this while the detailed view is already showing does nothing.
     */
    public void showDetailed() {
        if (mState != 1) {
            mState = 1;
            mV.imgWeatherBg.startAnimation(mV.scaleExpand);
            showChangeUnitRemind();
        }
    }

    /**
     * Slides every detailed view out with the same animation object; animEnd reacts to that
     * object's end by collapsing the background and bringing back the brief panel.
     */
    public void goneDetail() {
        mState = 0;
        mV.relaFiveWeathers[0].startAnimation(mV.translateWeatherInfoLeftOut);
        mV.relaFiveWeathers[1].startAnimation(mV.translateWeatherInfoLeftOut);
        mV.relaFiveWeathers[2].startAnimation(mV.translateWeatherInfoLeftOut);
        mV.relaFiveWeathers[3].startAnimation(mV.translateWeatherInfoLeftOut);
        mV.imgWeatherBg.startAnimation(mV.translateWeatherInfoLeftOut);
        mV.relaWeatherDetail.startAnimation(mV.translateWeatherInfoLeftOut);
        mV.linearWeatherDetailed.startAnimation(mV.translateWeatherInfoLeftOut);
        hideChangeUnitRemind();
    }

    /**
     * From the brief view it shrinks the panel and background, and animEnd on scaleShrink then
     * fills and shows the city rows. From the detailed view it only collapses to the brief view,
     * so a second call is needed to reach the list.
     */
    public void showCityList() {
        if (mState == 0) {
            mState = 2;
            mV.imgRightReminds.setVisibility(View.GONE);
            mV.relaWeatherMini.startAnimation(mV.scaleShrink);
            mV.imgWeatherBg.startAnimation(mV.scaleShrink);
        } else if (mState == 1) {
            goneDetail();
        }
    }

    /**
     * Acts as back on the city list. While delete mode is on, it only leaves delete mode and
     * redraws the markers so that only the current city shows the selected icon. Otherwise it
     * returns to the brief view, redraws it with the given weather if there is any, and slides the
     * list out so animEnd restores the main panel.
     */
    public void backWeatherInfo(WeatherInfo weatherInfo) {
        if (mListDelete) {
            for (int i = 0; i < mUserCitys.size(); i++) {
                ImageView img = (ImageView) mV.linearCityLists[i].findViewById(R.id.img_list_selected);
                if (mWoeid.equals(mUserCitys.get(i).woeid)) {
                    img.setVisibility(View.VISIBLE);
                    img.setImageResource(R.drawable.img_list_selected);
                } else {
                    img.setVisibility(View.GONE);
                }
            }
            mListDelete = false;
        } else {
            mState = 0;
            if (weatherInfo != null) {
                setWeatherInfo(weatherInfo);
            }
            mV.linearCityList.startAnimation(mV.translateCityListLeftOut);
        }
    }

    /**
     * mState 3 makes animEnd, at the end of the list slide-out, open the picker instead of the
     * weather view.
     */
    public void selectCity() {
        mState = 3;
        mListDelete = false;
        mV.relaWeatherMain.startAnimation(mV.translateCityListLeftOut);
    }

    /**
     * With no city chosen yet there is no list to go back to, so back counts toward the
     * double-press exit in cancel.
     */
    public void backCityList(Activity activity) {
        if (mWoeid.equals("")) {
            cancel(activity);
        } else {
            mState = 2;
            mV.relaSelectCity.startAnimation(mV.translateLeftOut);
        }
    }

    /**
     * Toggles delete mode. Turning it on marks every saved city except the current one with the
     * delete icon and leaves the current row's marker as it is. Turning it off shows the selected
     * icon on the current city's row only.
     */
    public void setDelete() {
        mListDelete = !mListDelete;
        if (mListDelete) {
            for (int i = 0; i < mUserCitys.size(); i++) {
                if (!mWoeid.equals(mUserCitys.get(i).woeid)) {
                    ImageView img = (ImageView) mV.linearCityLists[i].findViewById(R.id.img_list_selected);
                    img.setVisibility(View.VISIBLE);
                    img.setImageResource(R.drawable.img_list_delete);
                }
            }
        } else {
            for (int i = 0; i < mUserCitys.size(); i++) {
                ImageView img = (ImageView) mV.linearCityLists[i].findViewById(R.id.img_list_selected);
                if (mWoeid.equals(mUserCitys.get(i).woeid)) {
                    img.setVisibility(View.VISIBLE);
                    img.setImageResource(R.drawable.img_list_selected);
                } else {
                    img.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Loads the countries for the given woeid on a worker thread and hands the list to the
     * handler; a null result shows a failure toast and ends the request.
     */
    public void showCountries(final String woeid) {
        mGettingData = true;
        mHandler.sendEmptyMessageDelayed(AppConstant.HAND_SHOW_PROGRESS, 500);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The failure toast is shown on the handler's thread, so this worker ends once
                // the request is answered.
                ArrayList<CityInfo> countrys = mManager.getCityInfo(woeid, CityType.COUNTRY);
                if (countrys != null) {
                    Message msg = mHandler.obtainMessage();
                    msg.what = AppConstant.HAND_SET_COUNTRIES;
                    msg.obj = countrys;
                    mHandler.sendMessage(msg);
                } else {
                    mHandler.post(() -> Utils.toast(mContext, mContext.getString(R.string.get_weatherinfo_failured), 2000));
                    // Cleanup runs on the worker: the pending progress message is removed and the
                    // request flag is cleared before the dialog is hidden.
                    mHandler.removeMessages(AppConstant.HAND_SHOW_PROGRESS);
                    mGettingData = false;
                    setProgressShow(false);
                }
            }
        }).start();
    }

    /**
     * Same flow as showCountries, but it asks for every country and passes no parent woeid.
     */
    public void showAllCountry() {
        mGettingData = true;
        mHandler.sendEmptyMessageDelayed(AppConstant.HAND_SHOW_PROGRESS, 500);
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<CityInfo> countrys = mManager.getCityInfo(null, CityType.COUNTRY_ALL);
                if (countrys != null) {
                    Message msg = mHandler.obtainMessage();
                    msg.what = AppConstant.HAND_SET_COUNTRIES;
                    msg.obj = countrys;
                    mHandler.sendMessage(msg);
                } else {
                    mHandler.post(() -> Utils.toast(mContext, mContext.getString(R.string.get_weatherinfo_failured), 2000));
                    mHandler.removeMessages(AppConstant.HAND_SHOW_PROGRESS);
                    mGettingData = false;
                    setProgressShow(false);
                }
            }
        }).start();
    }

    /**
     * The confirm key advances the focused column; it returns false when no column is focused.
     */
    public boolean enter() {
        if (mSelectorIndex > 0) {
            showCitylist(mSelectorIndex);
            return true;
        }
        return false;
    }

    /**
     * Up and down move a selector only while the picker screen is open (mState 3).
     */
    public boolean turnUp() {
        if (mState == 3) {
            return scrollUp(mSelectorIndex);
        }
        return false;
    }

    public boolean turnDown() {
        if (mState == 3) {
            return scrollDown(mSelectorIndex);
        }
        return false;
    }

    /**
     * Hides the columns deeper than current when moving back to a shallower one. From column 3 to
     * 1 it hides both the second and top admin lists; from 3 to 2 it hides only the second. Moving
     * forward changes nothing here.
     */
    private void refreshSelector(int original, int current) {
        if (original > current) {
            switch (current) {
                case 1:
                    if (original == 3) {
                        mV.listSecondAdmin.setVisibility(View.GONE);
                        mV.selectorSecond.setVisibility(View.GONE);
                    }
                    mV.listTopAdmin.setVisibility(View.GONE);
                    mV.selectorTop.setVisibility(View.GONE);
                    break;
                case 2:
                    mV.listSecondAdmin.setVisibility(View.GONE);
                    mV.selectorSecond.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Column 3 has no arrow image, so only its label background changes.
     */
    private void setSelectorBackground(int index, boolean selected) {
        switch (index) {
            case 1:
                if (selected) {
                    mV.tvSelectedCountry.setBackgroundResource(R.drawable.img_selector_selected);
                    mV.imgSelectorCountry.setImageResource(R.drawable.img_right_selected);
                } else {
                    mV.tvSelectedCountry.setBackgroundResource(R.drawable.img_selector_normal);
                    mV.imgSelectorCountry.setImageResource(R.drawable.img_right);
                }
                break;
            case 2:
                if (selected) {
                    mV.tvSelectedTopAdmin.setBackgroundResource(R.drawable.img_selector_selected);
                    mV.imgSelectorTop.setImageResource(R.drawable.img_right_selected);
                } else {
                    mV.tvSelectedTopAdmin.setBackgroundResource(R.drawable.img_selector_normal);
                    mV.imgSelectorTop.setImageResource(R.drawable.img_right);
                }
                break;
            case 3:
                if (selected) {
                    mV.tvSelectedSecondAdmin.setBackgroundResource(R.drawable.img_selector_selected);
                } else {
                    mV.tvSelectedSecondAdmin.setBackgroundResource(R.drawable.img_selector_normal);
                }
                break;
            default:
                break;
        }
    }

    /**
     * position must be valid for that column's list; callers pass values bounded by the list's
     * size or count.
     */
    private void setSelectorText(int selectorIndex, int position) {
        switch (selectorIndex) {
            case 1:
                mV.tvSelectedCountry.setText(mCountrys.get(position).name);
                break;
            case 2:
                mV.tvSelectedTopAdmin.setText(mTopAdmins.get(position).name);
                break;
            case 3:
                mV.tvSelectedSecondAdmin.setText(mSecondAdmins.get(position).name);
                break;
            default:
                break;
        }
    }

    /**
     * Moves focus back one column, hiding the column being left and giving the column gained its
     * normal background. From column 1 it closes the country list and sets mSelectorIndex to 0 but
     * returns false; from 2 or 3 it returns true. At column 3, for example, the second admin list
     * hides, column 2 gets the normal background and mSelectorIndex becomes 2.
     */
    public boolean turnLeft() {
        if (mSelectorIndex > 0) {
            switch (mSelectorIndex) {
                case 1:
                    mV.listCountrys.setVisibility(View.GONE);
                    mV.selectorCountry.setVisibility(View.GONE);
                    break;
                case 2:
                    mV.listCountrys.requestFocus();
                    mV.listTopAdmin.setVisibility(View.GONE);
                    mV.selectorTop.setVisibility(View.GONE);
                    setSelectorBackground(1, false);
                    mSelectorIndex--;
                    return true;
                case 3:
                    mV.listTopAdmin.requestFocus();
                    mV.listSecondAdmin.setVisibility(View.GONE);
                    mV.selectorSecond.setVisibility(View.GONE);
                    setSelectorBackground(2, false);
                    mSelectorIndex--;
                    return true;
                default:
                    break;
            }
            mSelectorIndex--;
        }
        return false;
    }

    public boolean turnRight() {
        if (mSelectorIndex > 0) {
            showCitylist(mSelectorIndex);
            return true;
        }
        return false;
    }

    /**
     * 动画开始
     */
    public void animStart(Animation animation) {
        // Each animation start sets the busy flag, and animEnd clears it.
        mIsAnim = true;
    }

    /**
     * 动画结束
     */
    public void animEnd(Animation animation) {
        // Central continuation for every screen change: it compares the finished animation with
        // the shared instances in WeatherView, starts the next step, and in some branches reads
        // mState to choose that step. The busy flag is cleared at the end whichever branch ran.
        if (animation.equals(mV.scaleExpand)) {
            mV.imgWeatherBg.clearAnimation();
            // The background is resized to the detailed height after its scale animation is
            // cleared, then the four tiles start their own staggered animations; the last one,
            // setFiveWeatherShow3, leads to the details block in the next branch.
            mV.imgWeatherBg.getLayoutParams().height = mContext.getResources().getDimensionPixelOffset(R.dimen.th_detail_bg);
            mV.relaWeatherDetail.setVisibility(View.VISIBLE);
            mV.relaWeatherMini.setVisibility(View.GONE);
            mV.relaFiveWeathers[0].setVisibility(View.VISIBLE);
            mV.relaFiveWeathers[0].startAnimation(mV.setFiveWeatherShow0);
            mV.relaFiveWeathers[1].setVisibility(View.VISIBLE);
            mV.relaFiveWeathers[1].startAnimation(mV.setFiveWeatherShow1);
            mV.relaFiveWeathers[2].setVisibility(View.VISIBLE);
            mV.relaFiveWeathers[2].startAnimation(mV.setFiveWeatherShow2);
            mV.relaFiveWeathers[3].setVisibility(View.VISIBLE);
            mV.relaFiveWeathers[3].startAnimation(mV.setFiveWeatherShow3);
        } else if (animation.equals(mV.setFiveWeatherShow3)) {
            mV.linearWeatherDetailed.setVisibility(View.VISIBLE);
            mV.linearWeatherDetailed.startAnimation(mV.scaleWeatherLinearShow);
        } else if (animation.equals(mV.translateWeatherInfoLeftOut)) {
            // Collapsing back: the background returns to the brief height and all detailed views
            // hide before the brief panel slides in.
            mV.imgWeatherBg.getLayoutParams().height = mContext.getResources().getDimensionPixelOffset(R.dimen.th_info_bg);
            mV.relaFiveWeathers[0].setVisibility(View.GONE);

            mV.relaFiveWeathers[1].setVisibility(View.GONE);
            mV.relaFiveWeathers[2].setVisibility(View.GONE);
            mV.relaFiveWeathers[3].setVisibility(View.GONE);
            mV.linearWeatherDetailed.setVisibility(View.GONE);
            mV.relaWeatherDetail.setVisibility(View.GONE);
            mV.relaWeatherMini.setVisibility(View.VISIBLE);
            mV.relaWeatherMini.startAnimation(mV.translateWeatherMiniLeftIn);
            mV.imgWeatherBg.startAnimation(mV.translateWeatherMiniLeftIn);
        } else if (animation.equals(mV.scaleShrink)) {
            // The rows are filled before their show animations start, and each row has its own
            // animation.
            setUserCitys();
            mV.linearCityLists[0].startAnimation(mV.setCitylistShow1);
            mV.linearCityLists[1].startAnimation(mV.setCitylistShow2);
            mV.linearCityLists[2].startAnimation(mV.setCitylistShow3);
            mV.linearCityLists[3].startAnimation(mV.setCitylistShow4);
            mV.linearCityLists[4].startAnimation(mV.setCitylistShow5);
            mV.linearCityLists[5].startAnimation(mV.setCitylistShow6);
            mV.linearListHolder.startAnimation(mV.scaleCityListHolderExpand);
        } else if (animation.equals(mV.translateCityListLeftOut)) {
            // mState decides where the slide-out leads: 0 (from backWeatherInfo) returns to the
            // weather view, and 3 (from selectCity) opens the picker.
            if (mState == 0) {
                mV.relaWeatherMini.setVisibility(View.VISIBLE);
                mV.imgRightReminds.setVisibility(View.VISIBLE);
                mV.imgWeatherBg.setVisibility(View.VISIBLE);
                mV.linearCityList.setVisibility(View.GONE);
                mV.relaWeatherMini.startAnimation(mV.translateWeatherMiniLeftIn);
                mV.imgWeatherBg.startAnimation(mV.translateWeatherMiniLeftIn);
                mV.btCity.requestFocus();
            } else if (mState == 3) {
                showSelectedRelaView();
            }
        } else if (animation.equals(mV.translateLeftOut)) {
            // The picker has closed, so its columns are reset. mState 2 (backCityList) returns to
            // the city list, and mState 0 redraws the weather view for the city just added by
            // addCity and broadcasts it.
            mV.relaSelectCity.setVisibility(View.GONE);
            selectedCityRelaGone();
            if (mState == 2) {
                mV.relaWeatherMain.setVisibility(View.VISIBLE);
                mV.btListAdd.requestFocus();
                // Hides the markers that delete mode may have left on rows other than the current
                // city's.
                for (int i = 0; i < mUserCitys.size(); i++) {
                    if (!mUserCitys.get(i).woeid.equals(mWoeid)) {
                        mV.linearCityLists[i].findViewById(R.id.img_list_selected).setVisibility(View.GONE);
                    }
                }
                mV.relaWeatherMain.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.translate_city_list_left_in));
            } else if (mState == 0) {
                mV.linearCityList.setVisibility(View.GONE);
                setWeatherInfo(mWeatherInfo);
                mV.dynamicWeatherView.startDynamicWeather(mWeatherInfo);
                mV.relaWeatherMini.setVisibility(View.VISIBLE);
                mV.imgRightReminds.setVisibility(View.VISIBLE);
                mV.btCity.requestFocus();
                mV.relaWeatherMain.setVisibility(View.VISIBLE);
                mV.imgWeatherBg.setVisibility(View.VISIBLE);
                mV.linearWeatherDetailed.clearAnimation();
                mV.relaWeatherDetail.clearAnimation();
                mV.imgWeatherBg.clearAnimation();
                mV.relaFiveWeathers[0].clearAnimation();
                mV.relaFiveWeathers[1].clearAnimation();
                mV.relaFiveWeathers[2].clearAnimation();
                mV.relaFiveWeathers[3].clearAnimation();
                mV.relaWeatherMini.clearAnimation();
                mV.relaWeatherMain.startAnimation(mV.translateLeftIn);
                //发送广播更新主页面天气信息
                WeatherBroadcast.sendWeatherBroadcast(mContext, mWoeid, mWeatherInfo);
            }
        } else if (animation.equals(mV.translateLeftIn)) {
            mV.btCity.requestFocus();
        }
        mIsAnim = false;
    }

    /**
     * Fills all six list rows. Rows for saved cities get the name, a loading text and a new
     * WeatherLoad that fetches that city's weather into the row; the other rows are disabled and
     * blanked. The add button is disabled when exactly six cities are saved, matching the six
     * rows.
     */
    private void setUserCitys() {
        mV.relaWeatherMini.setVisibility(View.GONE);
        mV.linearCityList.setVisibility(View.VISIBLE);
        mV.linearCityLists[0].requestFocus();
        if (mUserCitys.size() == 6) {
            mV.btListAdd.setEnabled(false);
            mV.btListAdd.setFocusable(false);
        } else {
            mV.btListAdd.setEnabled(true);
            mV.btListAdd.setFocusable(true);
        }
        // A fresh loads array replaces the old one each time the list opens, so setList always
        // works with the loaders of the rows now shown.
        loads = new WeatherLoad[6];
        for (int i = 0; i < 6; i++) {
            LinearLayout linearLayout = mV.linearCityLists[i];
            TextView name = (TextView) linearLayout.findViewById(R.id.tv_list_name);
            ImageView weather = (ImageView) linearLayout.findViewById(R.id.img_list_weather);
            TextView temperature = (TextView) linearLayout.findViewById(R.id.tv_list_temperature);
            ImageView img = (ImageView) linearLayout.findViewById(R.id.img_list_selected);
            if (i < mUserCitys.size()) {
                CityInfo info = mUserCitys.get(i);
                linearLayout.setEnabled(true);
                weather.setVisibility(View.VISIBLE);
                temperature.setText(mContext.getString(R.string.weather_list_load));
                name.setText(info.name);
                loads[i] = new WeatherLoad(weather, temperature);
                loads[i].execute(info.woeid);
                // Only the current city's row shows the selected marker.
                if (info.woeid.equals(mWoeid)) {
                    img.setVisibility(View.VISIBLE);
                    img.setImageResource(R.drawable.img_list_selected);
                } else {
                    img.setVisibility(View.GONE);
                }
            } else {
                mV.linearCityLists[i].setEnabled(false);
                name.setText("");
                weather.setVisibility(View.INVISIBLE);
                temperature.setText("");
                img.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The picker layout is inflated and attached only on first use; later openings just show it
     * again and reset the continents hint image.
     */
    private void showSelectedRelaView() {
        mV.relaWeatherMain.setVisibility(View.GONE);
        if (mV.relaSelectCity == null) {
            mV.relaSelectCity = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.rela_select_city, null);
            mV.initSelectCityRelativeLayout(mContext);
            mV.relaMain.addView(mV.relaSelectCity);
        } else {
            mV.relaSelectCity.setVisibility(View.VISIBLE);
            mV.imgContinentsReminds.setImageResource(R.drawable.img_continents_normal);
        }
        mV.linearSeach.requestFocus();
        mV.relaSelectCity.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.translate_left_in));
    }

    /**
     * Fetches the top admin areas of the selected country. A null result is replaced by a
     * one-entry list holding the country itself, so the next column still has something to pick
     * and the flow can still reach addCity.
     */
    public void showTopAdmin() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<CityInfo> topAdmins = mManager.getCityInfo(mCountrys.get(mSelection[0]).woeid, CityType.ADMIN);
                if (topAdmins == null) {
                    topAdmins = new ArrayList<CityInfo>();
                    topAdmins.add(mCountrys.get(mSelection[0]));
                }
                Message msg = mHandler.obtainMessage();
                msg.what = AppConstant.HAND_SET_TOP_ADMIN;
                msg.obj = topAdmins;
                mHandler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * With a null result, the selected top area becomes the only second-level entry; confirming
     * that entry then adds the top area itself as the city.
     */
    public void showSecondAdmin() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<CityInfo> secondAdmins = mManager.getCityInfo(mTopAdmins.get(mSelection[1]).woeid, CityType.ADMIN1);
                if (secondAdmins == null) {
                    secondAdmins = new ArrayList<CityInfo>();
                    secondAdmins.add(mTopAdmins.get(mSelection[1]));
                }
                Message msg = mHandler.obtainMessage();
                msg.what = AppConstant.HAND_SET_SECOND_ADMIN;
                msg.obj = secondAdmins;
                mHandler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Puts the picker back in its closed state: no column is focused, and every column, the
     * continent list and the search results are hidden.
     */
    private void selectedCityRelaGone() {
        mSelectorIndex = 0;
        mV.linearAllContinents.setVisibility(View.GONE);
        mV.listCountrys.setVisibility(View.GONE);
        mV.listTopAdmin.setVisibility(View.GONE);
        mV.listSecondAdmin.setVisibility(View.GONE);

        mV.selectorCountry.setVisibility(View.GONE);
        mV.selectorTop.setVisibility(View.GONE);
        mV.selectorSecond.setVisibility(View.GONE);

        mV.linearSearchedCityList.setVisibility(View.GONE);
    }

    /**
     * Fetches the city's weather first and makes the city current only on success, so a failed
     * lookup leaves the previous city in place. New cities are appended to the saved list and
     * stored.
     */
    private void addCity(final CityInfo cityInfo) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                WeatherInfo weatherinfo = mManager.getWeatherInfoByWoeid(cityInfo.woeid);
                if (weatherinfo != null) {
                    mWoeid = cityInfo.woeid;
                    mWeatherInfo = weatherinfo;
                    // mState is set to 0 before HAND_ADD_CITY is posted, so animEnd redraws the
                    // weather view once the picker has slid out.
                    mState = 0;
                    mHandler.sendEmptyMessage(AppConstant.HAND_ADD_CITY);
                    if (!cityInfoExistent(cityInfo)) {
                        mUserCitys.add(cityInfo);
                        saveData(mContext, cityInfo);
                    }
                } else {
                    mHandler.post(() -> Utils.toast(mContext, mContext.getString(R.string.get_weatherinfo_failured), 2000));
                    mHandler.removeMessages(AppConstant.HAND_SHOW_PROGRESS);
                    mGettingData = false;
                    setProgressShow(false);
                }
            }
        }).start();
    }

    /**
     * Writes the city to the database and records mWoeid as the stored current city; every caller
     * sets mWoeid first, so both records describe the same city.
     */
    private void saveData(Context context, CityInfo cityInfo) {
        DatabaseUtilImpl.getDataUtil().add(cityInfo, mContext);
        Editor editor = context.getSharedPreferences(AppConstant.PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(AppConstant.PREFERENCES_WOEID, mWoeid);
        editor.commit();
    }

    /**
     * Duplicates are judged by woeid only, ignoring case; names play no part.
     */
    private boolean cityInfoExistent(CityInfo cityInfo) {
        String woeid = cityInfo.woeid;
        for (int i = 0; i < mUserCitys.size(); i++) {
            if (mUserCitys.get(i).woeid.equalsIgnoreCase(woeid)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Opens the city chooser and sets mState 2. While mIniting is true, any dismissal of the
     * chooser finishes the Activity.
     */
    public void initError() {
        mState = 2;
        Dialog dialog = new ChangeCityDialog(mContext, this);
        if (mIniting) {
            dialog.setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    mContext.finish();
                }
            });
        }
        dialog.show();
    }

    /**
     * Handles a tap on saved-city row index. In delete mode it removes that city unless it is the
     * current one: it cancels the row's loader, drops the cached weather, deletes the city from
     * the database, then moves the rows below up by one. Outside delete mode it switches to that
     * city using only cached weather.
     */
    public void setList(int index) {
        String woeid = mUserCitys.get(index).woeid;
        if (mListDelete) {
            if (!mWoeid.equals(woeid)) {
                if (loads != null && loads[index] != null) {
                    loads[index].cancel(true);
                }
                if (mData.weatherInfos.containsKey(woeid)) {
                    mData.weatherInfos.remove(woeid);
                }
                if (DatabaseUtilImpl.getDataUtil().delete(mUserCitys.remove(index), mContext)) {
                    Utils.toast(mContext, mContext.getString(R.string.success), 2000);
                }
                // Rows from index onward now show the next city, and each gets a fresh loader.
                // Deleting row 1 of four cities, for example, redraws rows 1 and 2 with the former
                // cities 2 and 3, and row 3 is blanked below.
                for (int i = index; i < mUserCitys.size(); i++) {
                    LinearLayout linearLayout = mV.linearCityLists[i];
                    TextView name = (TextView) linearLayout.findViewById(R.id.tv_list_name);
                    ImageView weather = (ImageView) linearLayout.findViewById(R.id.img_list_weather);
                    TextView temperature = (TextView) linearLayout.findViewById(R.id.tv_list_temperature);
                    CityInfo info = mUserCitys.get(i);
                    temperature.setText(mContext.getString(R.string.weather_list_load));
                    name.setText(info.name);
                    WeatherLoad load = new WeatherLoad(weather, temperature);
                    load.execute(info.woeid);
                    // The row's earlier loader was for the city that sat here before the delete.
                    if (loads != null) {
                        if (loads[i] != null) {
                            loads[i].setNotUpdate();
                        }
                        loads[i] = load;
                    }
                    if (info.woeid.equals(mWoeid)) {
                        ((ImageView) linearLayout.findViewById(R.id.img_list_selected)).setImageResource(R.drawable.img_list_selected);
                    } else {
                        ((ImageView) linearLayout.findViewById(R.id.img_list_selected)).setImageResource(R.drawable.img_list_delete);
                    }
                }
                // The slot just past the new end held the last city, so its loader is told not to
                // update and the row is blanked and disabled; with three cities left after the
                // delete, that is row 3.
                if (loads != null && loads[mUserCitys.size()] != null) {
                    loads[mUserCitys.size()].setNotUpdate();
                }
                LinearLayout linearLayout = mV.linearCityLists[mUserCitys.size()];
                linearLayout.setEnabled(false);
                // A delete frees a slot, so the add button returns if six cities had disabled it.
                if (!mV.btListAdd.isEnabled()) {
                    mV.btListAdd.setEnabled(true);
                    mV.btListAdd.setFocusable(true);
                }
                ((ImageView) linearLayout.findViewById(R.id.img_list_weather)).setVisibility(View.INVISIBLE);
                ((TextView) linearLayout.findViewById(R.id.tv_list_name)).setText("");
                ((TextView) linearLayout.findViewById(R.id.tv_list_temperature)).setText("");
                linearLayout.findViewById(R.id.img_list_selected).setVisibility(View.GONE);
            } else {
                Utils.toast(mContext, mContext.getString(R.string.main_city_was_selected), 2000);
            }
        } else {
            // Cached weather is used without a new fetch; when nothing is cached for this woeid,
            // only a toast is shown.
            mWoeid = woeid;
            if (mData.weatherInfos.containsKey(woeid)) {
                mWeatherInfo = mData.weatherInfos.get(woeid);
                backWeatherInfo(mWeatherInfo);
                mV.dynamicWeatherView.startDynamicWeather(mWeatherInfo);
                //发送广播更新主页面天气信息
                WeatherBroadcast.sendWeatherBroadcast(mContext, mWoeid, mWeatherInfo);
            } else {
                Utils.toast(mContext, mContext.getString(R.string.not_find_weather_info), 1000);
            }
        }
    }

    /**
     * Uses the hot city list as the first column; it must already be parsed and non-empty, because
     * setCityList reads its first entry.
     */
    public void showHotCitys() {
        mCountrys = mHotCitys;
        setCityList(1, mCountrys, mV.listCountrys, mV.selectorCountry, mV.tvSelectedCountry);
    }

    /**
     * Reads the search text and asks the manager for likely places on a worker thread; results go
     * to setSearchedCitys through the handler, and a null result shows a not-found toast and ends
     * the request.
     */
    public void searchCitys() {
        mGettingData = true;
        mHandler.sendEmptyMessageDelayed(AppConstant.HAND_SHOW_PROGRESS, 500);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String searchString = mV.editSearch.getText().toString();
                ArrayList<CityInfo> likelyCitys = mManager.getLikelyPlace(searchString, 10);
                if (likelyCitys != null) {
                    Message msg = mHandler.obtainMessage();
                    msg.what = AppConstant.HAND_SET_SEARCHED_CITYS;
                    msg.obj = likelyCitys;
                    mHandler.sendMessage(msg);
                } else {
                    mHandler.post(() -> Utils.toast(mContext, mContext.getString(R.string.not_find), 2000));
                    mHandler.removeMessages(AppConstant.HAND_SHOW_PROGRESS);
                    mGettingData = false;
                    setProgressShow(false);
                }
            }
        }).start();
    }

    /**
     * Rebuilds the result list with one button per place, using the place's index as the button id
     * so setLikelyCity can map a click back to mLikelyCitys; the third result, for example, gets
     * id 2.
     */
    private void setSearchedCitys(ArrayList<CityInfo> likelyCitys) {
        mLikelyCitys = likelyCitys;
        mV.linearSearchedCityList.removeAllViews();
        for (int i = 0; i < likelyCitys.size(); i++) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_seached_citys, null);
            Button name = (Button) view.findViewById(R.id.bt_name);
            name.setOnClickListener(mV.onLikelyCitysClickListener);
            name.setId(i);
            name.setText(likelyCitys.get(i).name);
            mV.linearSearchedCityList.addView(view);
        }
        mV.linearSearchedCityList.setVisibility(View.VISIBLE);
        mHandler.removeMessages(AppConstant.HAND_SHOW_PROGRESS);
        mGettingData = false;
        setProgressShow(false);
    }

    /**
     * An id outside the current results, for instance from a button left by an earlier search, is
     * ignored.
     */
    public void setLikelyCity(View v) {
        int index = v.getId();
        if (mLikelyCitys != null && index >= 0 && index < mLikelyCitys.size()) {
            mGettingData = true;
            mHandler.sendEmptyMessageDelayed(AppConstant.HAND_SHOW_PROGRESS, 500);
            addCity(mLikelyCitys.get(index));
        }
    }

    /**
     * Hides the search box, its button and the results together, and only if the box is on screen.
     */
    public void goneSearchView() {
        if (mV.editSearch.isShown()) {
            mV.editSearch.setVisibility(View.GONE);
            mV.btSearch.setVisibility(View.GONE);
            mV.linearSearchedCityList.setVisibility(View.GONE);
        }
    }

    /**
     * Maps a wind bearing in degrees to one of eight compass names, using 45-degree sectors
     * centred on each direction. The input is an int, so no value lands on a .5 boundary: 23 to 67
     * gives northeast, 68 to 112 gives east, and so on, while 0 to 22 and 338 upward fall through
     * to north.
     */
    private String formatDirection(int direction) {
        return direction > 22.5 && direction < 67.5 ? mContext.getString(R.string.direction_northeast) :
                direction > 67.5 && direction < 112.5 ? mContext.getString(R.string.direction_east) :
                        direction > 112.5 && direction < 157.5 ? mContext.getString(R.string.direction_southeast) :
                                direction > 157.5 && direction < 202.5 ? mContext.getString(R.string.direction_south) :
                                        direction > 202.5 && direction < 247.5 ? mContext.getString(R.string.direction_southwest) :
                                                direction > 247.5 && direction < 292.5 ? mContext.getString(R.string.direction_west) :
                                                        direction > 292.5 && direction < 337.5 ? mContext.getString(R.string.direction_northwest) : mContext.getString(R.string.direction_north);

    }

    /**
     * Double-press exit: the first call shows a toast and opens a 3-second window, and a second
     * call inside that window finishes the activity. A background thread closes the window when
     * its sleep ends.
     */
    public void cancel(Activity activity) {
        if (mCancel) {
            activity.finish();
        } else {
            mCancel = true;
            Utils.toast(activity, activity.getString(R.string.toast_cancel), 2000);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(3000);
                        mCancel = false;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    /**
     * During the window, digits passed to passWord are collected; at its end the collected string
     * is compared with a fixed code. A match sets testTag to 2 and asks the handler to open the
     * test dialog, and a mismatch resets the state. Calls made while a window or the dialog is
     * active are ignored, because testTag is not 0.
     */
    public void testCode() {
        if (testTag == 0) {
            testTag = 1;
            // 2秒内输入正确的测试码则打开测试界面
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (testTag == 1) {
                        if (passWord.equals("456")) {
                            testTag = 2;
                            mHandler.sendEmptyMessage(AppConstant.HAND_TEST);
                        } else {
                            testTag = 0;
                            passWord = "";
                        }
                    }
                }
            }).start();
        }
    }

    /**
     * Digits count only during the collection window (testTag 1).
     */
    public void passWord(String number) {
        if (testTag == 1) {
            passWord += number;
        }
    }

    /**
     * Builds the test dialog and stores its views in WeatherView so testWeather can read them;
     * dismissing it resets testTag and passWord so the code can be entered again.
     */
    private void addTestView() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
        mV.viewTest = LayoutInflater.from(mContext).inflate(R.layout.linear_test, null);
        mV.editTestCode = (EditText) mV.viewTest.findViewById(R.id.et_test_code);
        mV.cbNight = (CheckBox) mV.viewTest.findViewById(R.id.checkbox);
        mV.btTest = (Button) mV.viewTest.findViewById(R.id.bt_test);
        mV.btTest.setOnClickListener(mV.onClickListener);
        dialog.setView(mV.viewTest);
        dialog.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                testTag = 0;
                passWord = "";
            }
        });
        dialog.show();
    }

    public int getTestTag() {
        return testTag;
    }

    /**
     * Gives the dynamic weather view a WeatherInfo carrying only the typed code, with an empty
     * entry treated as code 0, along with the night checkbox state.
     */
    public void testWeather() {
        WeatherInfo info = new WeatherInfo();
        info.code = mV.editTestCode.getText().toString();
        if (info.code.equals("")) {
            info.code = "0";
        }
        boolean night = mV.cbNight.isChecked();
        mV.dynamicWeatherView.testWeather(info, night);
    }

    /**
     * 选择器向上滚动
     */
    public boolean scrollUp(int selectorIndex) {
        // Moves column selectorIndex up one row. If a deeper column was focused, it first
        // collapses back to selectorIndex. It returns true for columns 1 to 3 even when already at
        // row 0, and false for any other index.
        ListView listview = null;
        SelectorView selectorView = null;

        if (selectorIndex == 1) {
            listview = mV.listCountrys;
            selectorView = mV.selectorCountry;
            if (mSelectorIndex == 3) {
                mV.listCountrys.requestFocus();
                mV.listTopAdmin.setVisibility(View.GONE);
                mV.selectorTop.setVisibility(View.GONE);
                mV.listSecondAdmin.setVisibility(View.GONE);
                mV.selectorSecond.setVisibility(View.GONE);
                setSelectorBackground(1, false);
                mSelectorIndex = 1;
            } else if (mSelectorIndex == 2) {
                mV.listCountrys.requestFocus();
                mV.listTopAdmin.setVisibility(View.GONE);
                mV.selectorTop.setVisibility(View.GONE);
                mSelectorIndex = 1;
                setSelectorBackground(1, false);
            }
        } else if (selectorIndex == 2) {
            listview = mV.listTopAdmin;
            selectorView = mV.selectorTop;
            if (mSelectorIndex == 3) {
                mV.listTopAdmin.requestFocus();
                mV.listSecondAdmin.setVisibility(View.GONE);
                mV.selectorSecond.setVisibility(View.GONE);
                setSelectorBackground(2, false);
                mSelectorIndex = 2;
            }
        } else if (selectorIndex == 3) {
            listview = mV.listSecondAdmin;
            selectorView = mV.selectorSecond;
        } else {
            return false;
        }
        int position = mSelection[selectorIndex - 1];
        if (position > 0) {
            position--;
            setSelectorText(selectorIndex, position);
            // When the new row reaches the first visible row, the list is repositioned and the
            // selector jumps to match; otherwise only the selector moves up one row height.
            // Position 4, for example, places the row 4 × mItemHeight from the top, and from
            // position 11 onward the offset stays at 9 × mItemHeight.
            if (position <= listview.getFirstVisiblePosition()) {
                if (position < 11) {
                    int top = position * mItemHeight;
                    listview.setSelectionFromTop(position, top);
                    selectorView.scrollToTop(top);
                } else {
                    int top = 9 * mItemHeight;
                    listview.setSelectionFromTop(position, top);
                    selectorView.scrollToTop(top);
                }
            } else {
                selectorView.scrollUp(mItemHeight);
            }
            mSelection[selectorIndex - 1] = position;
        }
        return true;
    }

    /**
     * 选择器向下滚动
     */
    public boolean scrollDown(int selectorIndex) {
        // Mirrors scrollUp: it collapses deeper columns back to selectorIndex, then moves one row
        // down unless the last row is already selected.
        ListView listview = null;
        SelectorView selectorView = null;
        if (selectorIndex == 1) {
            listview = mV.listCountrys;
            selectorView = mV.selectorCountry;
            if (mSelectorIndex == 3) {
                mV.listCountrys.requestFocus();
                mV.listTopAdmin.setVisibility(View.GONE);
                mV.selectorTop.setVisibility(View.GONE);
                mV.listSecondAdmin.setVisibility(View.GONE);
                mV.selectorSecond.setVisibility(View.GONE);
                setSelectorBackground(1, false);
                mSelectorIndex = 1;
            } else if (mSelectorIndex == 2) {
                mV.listCountrys.requestFocus();
                mV.listTopAdmin.setVisibility(View.GONE);
                mV.selectorTop.setVisibility(View.GONE);
                setSelectorBackground(1, false);
                mSelectorIndex = 1;
            }
        } else if (selectorIndex == 2) {
            listview = mV.listTopAdmin;
            selectorView = mV.selectorTop;
            if (mSelectorIndex == 3) {
                mV.listTopAdmin.requestFocus();
                mV.listSecondAdmin.setVisibility(View.GONE);
                mV.selectorSecond.setVisibility(View.GONE);
                setSelectorBackground(2, false);
                mSelectorIndex = 2;
            }
        } else if (selectorIndex == 3) {
            listview = mV.listSecondAdmin;
            selectorView = mV.selectorSecond;
        } else {
            return false;
        }
        int position = mSelection[selectorIndex - 1];
        if (position < listview.getCount() - 1) {
            position++;
            setSelectorText(selectorIndex, position);
            // The list is repositioned only when the new row reaches the last visible row and the
            // list has more than 11 rows. The selector offset is then (position + 11 − count) ×
            // mItemHeight near the end and 0 otherwise; with count 20, position 15 gives 6 ×
            // mItemHeight, while position 8 would give 0.
            if (position >= listview.getLastVisiblePosition() && listview.getCount() > 11) {
                listview.setSelection(position);
                if (position > listview.getCount() - 11) {
                    selectorView.scrollToTop((position + 11 - listview.getCount()) * mItemHeight);
                } else {
                    selectorView.scrollToTop(0);
                }
            } else {
                selectorView.scrollDown(mItemHeight);
            }
            mSelection[selectorIndex - 1] = position;
        }
        return true;
    }

    /**
     * A tap selects a row directly. The selector moves by the row difference times the row height,
     * a difference that is negative for a row above, then the column advances the same way the
     * confirm key does. With selection 2 and a tap on row 5, for example, it scrolls by 3 rows.
     */
    public void itemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.list_countrys:
                mV.selectorCountry.scrollDown((position - mSelection[0]) * mItemHeight);
                setSelectorText(1, position);
                mSelection[0] = position;
                showCitylist(1);
                break;
            case R.id.list_top_level_administrative_area:
                mV.selectorTop.scrollDown((position - mSelection[1]) * mItemHeight);
                setSelectorText(2, position);
                mSelection[1] = position;
                showCitylist(2);
                break;
            case R.id.list_second_level_administrative_area:
                mV.selectorSecond.scrollDown((position - mSelection[2]) * mItemHeight);
                setSelectorText(3, position);
                mSelection[2] = position;
                showCitylist(3);
                break;
            default:
                break;
        }
    }

    /**
     * Shows or hides the progress dialog only when its state differs, and does nothing before the
     * first HAND_SHOW_PROGRESS has created it; the lock serializes calls made from the handler and
     * from worker threads.
     */
    private void setProgressShow(boolean show) {
        synchronized (this) {
            if (mProcess != null) {
                boolean isShowing = mProcess.isShowing();
                if (show) {
                    if (!isShowing) {
                        mProcess.show();
                    }
                } else {
                    if (isShowing) {
                        mProcess.dismiss();
                    }
                }
            }
        }
    }

    /**
     * Fades the unit button to transparent over 2 seconds and makes it unfocusable at once; the
     * end listener hides it when the fade ends.
     */
    public void hideChangeUnitRemind() {
        if (mChangeUnitAnimator != null) {
            mChangeUnitAnimator.cancel();
        }
        mV.btChangeUnit.setFocusable(false);
        PropertyValuesHolder pvhA = PropertyValuesHolder.ofFloat("alpha", 0.0f);
        mChangeUnitAnimator = ObjectAnimator.ofPropertyValuesHolder(mV.btChangeUnit, pvhA);
        mChangeUnitAnimator.addListener(new AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The fade can end after destroy has cleared mV, so the view is touched only while
                // mV is set.
                if (mV != null) {
                    mV.btChangeUnit.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });
        mChangeUnitAnimator.setDuration(2000L).start();
    }

    /**
     * Fades the unit button in over 1 second, cancelling any fade still running first.
     */
    public void showChangeUnitRemind() {
        if (mChangeUnitAnimator != null) {
            mChangeUnitAnimator.cancel();
        }
        mV.btChangeUnit.setFocusable(true);
        // Visibility is set after the cancel, so an end callback from a cancelled fade-out cannot
        // leave the button hidden.
        mV.btChangeUnit.setVisibility(View.VISIBLE);
        PropertyValuesHolder pvhA = PropertyValuesHolder.ofFloat("alpha", 1.0f);
        mChangeUnitAnimator = ObjectAnimator.ofPropertyValuesHolder(mV.btChangeUnit, pvhA);
        mChangeUnitAnimator.setDuration(1000L).start();
    }

    /**
     * Flips the static unit flag, stores it, redraws the current weather in the new unit and
     * broadcasts it; the button's selected state mirrors the flag.
     */
    public void changeUnit() {
        AppConstant.sFahrenheit = !AppConstant.sFahrenheit;
        mV.btChangeUnit.setSelected(AppConstant.sFahrenheit);

        mContext.getSharedPreferences(AppConstant.PREFERENCES_NAME, Context.MODE_PRIVATE).edit().putBoolean(AppConstant.PREFERENCES_UNIT, AppConstant.sFahrenheit)
                .commit();
        setWeatherInfo(mWeatherInfo);
        //发送广播更新主页面天气信息
        WeatherBroadcast.sendWeatherBroadcast(mContext, mWoeid, mWeatherInfo);
    }

    /**
     * 设置城市
     */
    public void setCity(final CityInfo cityInfo) {
        // Fetches the weather for the given city on a worker thread. On success the city becomes
        // current, its weather is cached, the city is saved if new and HAND_SET_WEATHER_INFO is
        // posted. On failure HAND_INIT_ERROR is posted, which reopens the chooser.
        final String woeid = cityInfo.woeid;
        if (woeid != mWoeid || mWeatherInfo == null) {
            mHandler.sendEmptyMessageDelayed(AppConstant.HAND_DELAY_SHOW_DIALOG, 500);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    WeatherInfo weatherinfo = mManager.getWeatherInfoByWoeid(woeid);
                    if (weatherinfo != null) {
                        mWoeid = woeid;
                        mWeatherInfo = weatherinfo;
                        mData.weatherInfos.put(mWoeid, mWeatherInfo);//保存天气信息
                        // The stored city takes its name from the weather result rather than from
                        // the argument, with the same woeid.
                        CityInfo city = new CityInfo();
                        city.name = weatherinfo.city;
                        city.woeid = woeid;
                        if (!cityInfoExistent(city)) {
                            mUserCitys.add(city);
                            saveData(mContext, city);
                        }
                        mHandler.removeMessages(AppConstant.HAND_DELAY_SHOW_DIALOG);
                        mHandler.sendEmptyMessage(AppConstant.HAND_SET_WEATHER_INFO);
                    } else {
                        if (mV != null) {
                            mHandler.sendEmptyMessage(AppConstant.HAND_INIT_ERROR);
                        }
                    }
                }
            }).start();
        }
    }
}
