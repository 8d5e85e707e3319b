package com.selnolia.weather.xml;

import com.selnolia.weather.bean.CityInfo;
import com.selnolia.weather.bean.FiveDayWeather;
import com.selnolia.weather.bean.WeatherInfo;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Static parsers for XML responses. Parse and read errors are printed, and whatever was read so
 * far is returned.
 */
public class PullParser {

    /**
     * Returns at the first name element, so a woeid is filled in only if it comes before that
     * name. With no name element, the object may hold only a woeid.
     */
    public static CityInfo getWoeid(InputStream inputStream) {
        CityInfo cityInfo = null;
        XmlPullParser xmlSerializer;
        try {
            xmlSerializer = XmlPullParserFactory.newInstance().newPullParser();
            xmlSerializer.setInput(inputStream, "UTF-8");
            int eventType = xmlSerializer.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if ("woeid".equalsIgnoreCase(xmlSerializer.getName())) {
                            // cityInfo is not null here: START_DOCUMENT is always the first event
                            // and creates it.
                            cityInfo.woeid = xmlSerializer.nextText();
                        } else if ("name".equalsIgnoreCase(xmlSerializer.getName())) {
                            cityInfo.name = xmlSerializer.nextText();
                            return cityInfo;
                        }
                        break;
                    case XmlPullParser.START_DOCUMENT:
                        cityInfo = new CityInfo();
                        break;
                }
                eventType = xmlSerializer.next(); // 移到下一个标记，并返回该标记的数字类型码
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return cityInfo;
    }

    /**
     * Returns null when a title ends in "Error". Otherwise it returns the fields found; any
     * missing field keeps its default.
     */
    public static WeatherInfo getWeatherInfo(InputStream inputStream) {

        WeatherInfo info = null;
        XmlPullParser xmlSerializer;
        try {
            xmlSerializer = XmlPullParserFactory.newInstance().newPullParser();
            xmlSerializer.setInput(inputStream, "UTF-8");
            int eventType = xmlSerializer.getEventType();
            FiveDayWeather fiveDayWeather;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        // The parser is not namespace-aware by default, so getName() includes the
                        // prefix and the names are matched with it.
                        if ("yweather:forecast".equalsIgnoreCase(xmlSerializer.getName())) {
                            fiveDayWeather = new FiveDayWeather();
                            // Attributes are read from the current start tag, so they must be read
                            // before the parser moves on.
                            fiveDayWeather.day = xmlSerializer.getAttributeValue(null, "day");
                            fiveDayWeather.date = xmlSerializer.getAttributeValue(null, "date");
                            fiveDayWeather.low = xmlSerializer.getAttributeValue(null, "low");
                            fiveDayWeather.high = xmlSerializer.getAttributeValue(null, "high");
                            fiveDayWeather.text = xmlSerializer.getAttributeValue(null, "text");
                            fiveDayWeather.code = xmlSerializer.getAttributeValue(null, "code");
                            // Forecasts are added in document order.
                            info.fiveDayWeathers.add(fiveDayWeather);
                        } else if ("language".equalsIgnoreCase(xmlSerializer.getName())) {
                            info.language = xmlSerializer.nextText();
                        } else if ("lastBuildDate".equalsIgnoreCase(xmlSerializer.getName())) {
                            info.lastBuildDate = xmlSerializer.nextText();
                        } else if ("ttl".equalsIgnoreCase(xmlSerializer.getName())) {
                            info.ttl = xmlSerializer.nextText();
                        } else if ("yweather:location".equalsIgnoreCase(xmlSerializer.getName())) {
                            info.city = xmlSerializer.getAttributeValue(null, "city");
                            info.region = xmlSerializer.getAttributeValue(null, "region");
                            info.country = xmlSerializer.getAttributeValue(null, "country");
                        } else if ("yweather:units".equalsIgnoreCase(xmlSerializer.getName())) {
                            info.unitTemperature = xmlSerializer.getAttributeValue(null, "temperature");
                            info.unitDistance = xmlSerializer.getAttributeValue(null, "distance");
                            info.unitPressure = xmlSerializer.getAttributeValue(null, "pressure");
                            info.unitSpeed = xmlSerializer.getAttributeValue(null, "speed");
                        } else if ("yweather:wind".equalsIgnoreCase(xmlSerializer.getName())) {
                            info.chill = xmlSerializer.getAttributeValue(null, "chill");
                            info.direction = xmlSerializer.getAttributeValue(null, "direction");
                            info.speed = xmlSerializer.getAttributeValue(null, "speed");
                        } else if ("yweather:atmosphere".equalsIgnoreCase(xmlSerializer.getName())) {
                            info.humidity = xmlSerializer.getAttributeValue(null, "humidity");
                            info.visibility = xmlSerializer.getAttributeValue(null, "visibility");
                            info.pressure = xmlSerializer.getAttributeValue(null, "pressure");
                            info.rising = xmlSerializer.getAttributeValue(null, "rising");
                        } else if ("yweather:astronomy".equalsIgnoreCase(xmlSerializer.getName())) {
                            info.sunrise = xmlSerializer.getAttributeValue(null, "sunrise");
                            info.sunset = xmlSerializer.getAttributeValue(null, "sunset");
                        } else if ("width".equalsIgnoreCase(xmlSerializer.getName())) {
                            info.width = xmlSerializer.nextText();
                        } else if ("height".equalsIgnoreCase(xmlSerializer.getName())) {
                            info.height = xmlSerializer.nextText();
                        } else if ("url".equalsIgnoreCase(xmlSerializer.getName())) {
                            info.url = xmlSerializer.nextText();
                        } else if ("geo:lat".equalsIgnoreCase(xmlSerializer.getName())) {
                            info.geoLat = xmlSerializer.nextText();
                        } else if ("geo:long".equalsIgnoreCase(xmlSerializer.getName())) {
                            info.geoLong = xmlSerializer.nextText();
                        } else if ("pubDate".equalsIgnoreCase(xmlSerializer.getName())) {
                            info.pubDate = xmlSerializer.nextText();
                        } else if ("yweather:condition".equalsIgnoreCase(xmlSerializer.getName())) {
                            info.text = xmlSerializer.getAttributeValue(null, "text");
                            info.code = xmlSerializer.getAttributeValue(null, "code");
                            info.temp = xmlSerializer.getAttributeValue(null, "temp");
                            info.date = xmlSerializer.getAttributeValue(null, "date");
                        } else if ("title".equalsIgnoreCase(xmlSerializer.getName())) {
                            // an error response yields no weather info
                            if (xmlSerializer.nextText().endsWith("Error")) {
                                return null;
                            }
                        }
                        break;
                    case XmlPullParser.START_DOCUMENT:
                        info = new WeatherInfo();
                        break;
                }
                eventType = xmlSerializer.next(); // 移到下一个标记，并返回该标记的数字类型码
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * Each place element becomes one CityInfo. Returns null when there is no place element. A read
     * error stops parsing and keeps the entries already added.
     */
    public static ArrayList<CityInfo> getCityInfos(InputStream inputStream) {
        XmlPullParser xmlSerializer;
        ArrayList<CityInfo> list = null;
        try {
            xmlSerializer = XmlPullParserFactory.newInstance().newPullParser();
            xmlSerializer.setInput(inputStream, "UTF-8");
            int eventType = xmlSerializer.getEventType();
            while (true) {
                try {
                    if (eventType == XmlPullParser.END_DOCUMENT)
                        break;
                    if (eventType == XmlPullParser.START_TAG && "place".equalsIgnoreCase(xmlSerializer.getName())) {
                        if (list == null) {
                            list = new ArrayList<>();
                        }
                        CityInfo cityInfo = new CityInfo();
                        eventType = xmlSerializer.next();
                        // Reads the children up to the closing place tag. Only woeid and name are
                        // kept; other children are ignored.
                        while (!(eventType == XmlPullParser.END_TAG && xmlSerializer.getName().equalsIgnoreCase("place"))) {
                            if (eventType == XmlPullParser.START_TAG) {
                                if ("woeid".equalsIgnoreCase(xmlSerializer.getName())) {
                                    cityInfo.woeid = xmlSerializer.nextText();
                                } else if ("name".equalsIgnoreCase(xmlSerializer.getName())) {
                                    cityInfo.name = xmlSerializer.nextText();
                                }
                            }
                            eventType = xmlSerializer.next();
                        }
                        list.add(cityInfo);
                    }
                    // Moves past the closing place tag, or past any event that is not a place
                    // start tag.
                    eventType = xmlSerializer.next();
                } catch (IOException e) {
                    e.printStackTrace();
                    break;
                }
            }

        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Each item element becomes a CityInfo from its name attribute and its text. The result is
     * empty when there are no items, and null only if the parser could not be set up.
     */
    public static ArrayList<CityInfo> getHotCitys(InputStream inputStream) {
        ArrayList<CityInfo> list = null;
        try {
            XmlPullParser xmlSerializer = XmlPullParserFactory.newInstance().newPullParser();
            xmlSerializer.setInput(inputStream, "UTF-8");

            int eventType = xmlSerializer.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    if (xmlSerializer.getName().equalsIgnoreCase("item")) {
                        // Arguments are evaluated left to right, so the attribute is read before
                        // nextText() moves past the start tag.
                        list.add(new CityInfo(xmlSerializer.getAttributeValue(null, "name"), xmlSerializer.nextText()));
                    }
                } else if (eventType == XmlPullParser.START_DOCUMENT) {
                    list = new ArrayList<>();
                }
                eventType = xmlSerializer.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return list;
    }

}
