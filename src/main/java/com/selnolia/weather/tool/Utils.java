/*
 * Static helpers for the weather screens: network-state checks, fetching a page as text, mapping
 * condition codes to icon drawables, converting temperatures, naming weekdays, plus a custom
 * toast, a network-error dialog and a touch hit-test. getURLString parses its address through
 * toURL, so the weather.server property redirects every fetch made through it. Most helpers catch
 * their own exceptions and fall back to a default value instead of throwing.
 */
package com.selnolia.weather.tool;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.selnolia.weather.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class Utils {
	
	/**
	 * False when the connectivity service is unavailable or no network is active; true only if the
	 * active network reports itself connected.
	 */
	public static boolean NetIsConnected(Context context) {// 判断是否有网络连接
		ConnectivityManager manager = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
		NetworkInfo mNetworkInfo = manager != null ? manager.getActiveNetworkInfo() : null;
		return mNetworkInfo != null && mNetworkInfo.isConnected();
	}

	/**
	 * 
	 * 获取当前应用程序的版本号.
	 */
	public static String getVersion(Context context) {
		// Stays empty if the package lookup fails, so callers receive "" rather than null.
		String versionName = "";
		try {
			versionName = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * wifi是否连接
	 */
	public static boolean wifiIsConnected(Context context) {
		boolean wifi = false;
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo wifiInfo = connectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			// A null service or null wifi NetworkInfo throws here and is caught, leaving the
			// result false.
			wifi = wifiInfo.isConnected();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return wifi;
	}

	/**
	 * 判断以太网是否连接
	 */
	public static boolean etherNetIsConnected(Context context) {
		boolean ethernet = false;
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo ethernetInfo = connectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
			// Same pattern as the wifi check: any exception, including a null NetworkInfo, leaves
			// the result false.
			ethernet = ethernetInfo.isConnected();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ethernet;
	}

	/**
	 * With the system property weather.server set, such as http://127.0.0.1:8080, every request
	 * goes to that address, keeping its path and query; unset, the address stays as given.
	 */
	public static URL toURL(String webpath) throws MalformedURLException {
		URL url = new URL(webpath);
		String server = System.getProperty("weather.server");
		// getFile() is the path plus query, so with server S and an address whose path is /x?y=1
		// the result is S + "/x?y=1"; the two are joined as text, so a trailing slash on S gives a
		// double slash.
		return server == null ? url : new URL(server + url.getFile());
	}

	public static String getURLString(String webpath) {
		HttpURLConnection conn = null;
		try {
			// Surrounding whitespace is trimmed before parsing and before any server override is
			// applied.
			URL url = toURL(webpath.trim());
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(10000);// 连接超时时间是10000毫秒
			// Connect and read timeouts are both 10 seconds; exceeding either raises an
			// IOException, which is caught below and ends in null.
			conn.setReadTimeout(10 * 1000);
			String result = null;

			// Any status other than 200 skips the body and returns null, the same value a failure
			// gives.
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {

				InputStream inputStream = conn.getInputStream();
				// The body is decoded as GB2312, and lines are appended without separators, so
				// line breaks in the response are lost.
				BufferedReader br = new BufferedReader(new InputStreamReader(inputStream, "gb2312"));
				String line = null;
				StringBuffer sb = new StringBuffer();
				while ((line = br.readLine()) != null) {
					sb.append(line);
				}
				result = sb.toString();
				br.close();
			}
			// Returning from inside try still runs the finally block, so the connection is
			// disconnected on every path.
			return result;
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		// Reached only after one of the caught exceptions.
		return null;
	}

	public static int getWeatherIcon(int imageindex) {
		
		// Codes 0 to 47 map to the drawable with the same number; anything else, such as -1 or 48,
		// falls back to weather_icon_26.
		switch (imageindex) {
		case 0:
			return R.drawable.weather_icon_0;
		case 1:
			return R.drawable.weather_icon_1;
		case 2:
			return R.drawable.weather_icon_2;
		case 3:
			return R.drawable.weather_icon_3;
		case 4:
			return R.drawable.weather_icon_4;
		case 5:
			return R.drawable.weather_icon_5;
		case 6:
			return R.drawable.weather_icon_6;
		case 7:
			return R.drawable.weather_icon_7;
		case 8:
			return R.drawable.weather_icon_8;
		case 9:
			return R.drawable.weather_icon_9;
		case 10:
			return R.drawable.weather_icon_10;
		case 11:
			return R.drawable.weather_icon_11;
		case 12:
			return R.drawable.weather_icon_12;
		case 13:
			return R.drawable.weather_icon_13;
		case 14:
			return R.drawable.weather_icon_14;
		case 15:
			return R.drawable.weather_icon_15;
		case 16:
			return R.drawable.weather_icon_16;
		case 17:
			return R.drawable.weather_icon_17;
		case 18:
			return R.drawable.weather_icon_18;
		case 19:
			return R.drawable.weather_icon_19;
		case 20:
			return R.drawable.weather_icon_20;
		case 21:
			return R.drawable.weather_icon_21;
		case 22:
			return R.drawable.weather_icon_22;
		case 23:
			return R.drawable.weather_icon_23;
		case 24:
			return R.drawable.weather_icon_24;
		case 25:
			return R.drawable.weather_icon_25;
		case 26:
			return R.drawable.weather_icon_26;
		case 27:
			return R.drawable.weather_icon_27;
		case 28:
			return R.drawable.weather_icon_28;
		case 29:
			return R.drawable.weather_icon_29;
		case 30:
			return R.drawable.weather_icon_30;
		case 31:
			return R.drawable.weather_icon_31;
		case 32:
			return R.drawable.weather_icon_32;
		case 33:
			return R.drawable.weather_icon_33;
		case 34:
			return R.drawable.weather_icon_34;
		case 35:
			return R.drawable.weather_icon_35;
		case 36:
			return R.drawable.weather_icon_36;
		case 37:
			return R.drawable.weather_icon_37;
		case 38:
			return R.drawable.weather_icon_38;
		case 39:
			return R.drawable.weather_icon_39;
		case 40:
			return R.drawable.weather_icon_40;
		case 41:
			return R.drawable.weather_icon_41;
		case 42:
			return R.drawable.weather_icon_42;
		case 43:
			return R.drawable.weather_icon_43;
		case 44:
			return R.drawable.weather_icon_44;
		case 45:
			return R.drawable.weather_icon_45;
		case 46:
			return R.drawable.weather_icon_46;
		case 47:
			return R.drawable.weather_icon_47;
		default:
			return R.drawable.weather_icon_26;
		}
	}
	/**
	 * 显示土丝信息
	 * @param context
	 * @param info
	 * @param duration
	 */
	public static void toast(Context context, String info, int duration) {
		// Inflates view_toast, writes the message into its tv_toast_msg text view and shows that
		// layout as the toast body, with the duration passed through unchanged.
		LayoutInflater inflater = LayoutInflater.from(context);
		
		View view = inflater.inflate(R.layout.view_toast, null);
		
		TextView text = (TextView) view.findViewById(R.id.tv_toast_msg);
		
		text.setText(info);
		
		Toast toast = new Toast(context);
		
		toast.setView(view);
		
		toast.setDuration(duration);
		toast.show();
	}
	/**
	 * 显示网络错误信息
	 * @param activity
	 */
	public static void netError(final Activity activity) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(activity.getString(R.string.connect_error));
		builder.setMessage(activity.getString(R.string.dialog_msg));
		// The dialog's only button is labelled with the cancel string, and it both dismisses the
		// dialog and finishes the activity, so acknowledging the error leaves the screen.
		builder.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				activity.finish();
			}
		});
		builder.show();
	}
	/**
	 * 判断是否点到view
	 * @param view
	 * @param motionEvent
	 */
	public static boolean isTouched(View view,MotionEvent motionEvent){
		// Compares the event point with the view's position and size, edges included; the view's
		// getX and getY are in its parent's coordinates, so the event must be in that same space
		// for the result to hold.
		return (motionEvent.getX()>=view.getX())&&(motionEvent.getY()>=view.getY())
				&&(motionEvent.getX()<=(view.getX()+view.getWidth()))
				&&(motionEvent.getY()<=(view.getY()+view.getHeight()));
	}
	
	/**
	 * @title 摄氏度转华氏度
	 * @param centigrade
	 * @return String
	 */
	String getFahrenheit(String centigrade){
		// For example "20" gives 20 * 1.8 + 32 = 68, and "-3" gives 26.6, which rounds to 27;
		// non-numeric input throws NumberFormatException.
		int fahrenheit = (int) Math.round(Integer.parseInt(centigrade)*1.8+32);
		return fahrenheit+"";
	}
	/**
	 * @title 华氏度转摄氏度 
	 * @param Fahrenheit
	 * @return String
	 */
	public static String getCelsius(String Fahrenheit){
		int temperature = Integer.parseInt(Fahrenheit);
		// Float division then rounding: "50" gives 18 / 1.8 = 10, and "45" gives 7.22, which
		// becomes "7"; non-numeric input throws NumberFormatException.
		return Math.round((temperature-32)/1.8f) + "";
	}
	/**
	 * 格式化星期
	 * @param weekday
	 */
	public static String formatWeekday(String weekday){
		try {
			// "0" and "7" both map to Sunday; other numbers and non-numeric text, whose parse
			// exception is caught, come back unchanged, so "Mon" stays "Mon".
			int dayInt = Integer.parseInt(weekday);
			switch (dayInt) {
			case 0:
			case 7:
				weekday = "Sunday";
				break;
			case 1:
				weekday = "Monday";
				break;
			case 2:
				weekday = "Tuesday";
				break;
			case 3:
				weekday = "Wednesday";
				break;
			case 4:
				weekday = "Thursday";
				break;
			case 5:
				weekday = "Friday";
				break;
			case 6:
				weekday = "Saturday";
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			
		}
		return weekday;
	}
	
}
