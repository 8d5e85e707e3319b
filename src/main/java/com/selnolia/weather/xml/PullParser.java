/*
 * Static helpers that read XML from an InputStream as UTF-8 with an XmlPullParser and turn it into
 * beans: one city id record, a full weather report with its forecasts, a list of matching places,
 * or a list of preset cities. Each walks the events in document order and matches element names
 * case-insensitively. On a parse or read error it prints the stack trace and returns whatever it
 * had built so far, which may be null.
 */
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

public class PullParser {

    /**
     * Returns at the first name element, so a woeid that appears after it is never read; if there
     * is no name element, the object created at START_DOCUMENT is returned with whatever was
     * found.
     */
    public static CityInfo getWoeid(InputStream inputStream) {
        CityInfo cityInfo = null;
        XmlPullParser parser;
        try {
            parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setInput(inputStream, "UTF-8");
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if ("woeid".equalsIgnoreCase(parser.getName())) {
                            cityInfo.woeid = parser.nextText();
                        } else if ("name".equalsIgnoreCase(parser.getName())) {
                            cityInfo.name = parser.nextText();
                            return cityInfo;
                        }
                        break;
                    case XmlPullParser.START_DOCUMENT:
                        cityInfo = new CityInfo();
                        break;
                }
                eventType = parser.next(); // 移到下一个标记，并返回该标记的数字类型码
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return cityInfo;
    }

    /**
     * Fills one WeatherInfo from a weather feed; a single-valued element overwrites an earlier one
     * of the same name, so the last occurrence wins, while each forecast element adds one entry in
     * document order.
     */
    public static WeatherInfo getWeatherInfo(InputStream inputStream) {

        WeatherInfo info = null;
        XmlPullParser parser;
        try {
            parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setInput(inputStream, "UTF-8");
            int eventType = parser.getEventType();
            FiveDayWeather fiveDayWeather;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        // Names keep prefixes such as yweather: because the default factory parser
                        // is not namespace-aware, so getName returns the qualified name.
                        if ("yweather:forecast".equalsIgnoreCase(parser.getName())) {
                            fiveDayWeather = new FiveDayWeather();
                            // Attribute values are read with a null namespace and are null when
                            // the attribute is absent.
                            fiveDayWeather.day = parser.getAttributeValue(null, "day");
                            fiveDayWeather.date = parser.getAttributeValue(null, "date");
                            fiveDayWeather.low = parser.getAttributeValue(null, "low");
                            fiveDayWeather.high = parser.getAttributeValue(null, "high");
                            fiveDayWeather.text = parser.getAttributeValue(null, "text");
                            fiveDayWeather.code = parser.getAttributeValue(null, "code");
                            info.fiveDayWeathers.add(fiveDayWeather);
                        } else if ("language".equalsIgnoreCase(parser.getName())) {
                            // nextText reads the text of an element that holds only text and
                            // leaves the parser on its end tag.
                            info.language = parser.nextText();
                        } else if ("lastBuildDate".equalsIgnoreCase(parser.getName())) {
                            info.lastBuildDate = parser.nextText();
                        } else if ("ttl".equalsIgnoreCase(parser.getName())) {
                            info.ttl = parser.nextText();
                        } else if ("yweather:location".equalsIgnoreCase(parser.getName())) {
                            info.city = parser.getAttributeValue(null, "city");
                            info.region = parser.getAttributeValue(null, "region");
                            info.country = parser.getAttributeValue(null, "country");
                        } else if ("yweather:units".equalsIgnoreCase(parser.getName())) {
                            info.unitTemperature = parser.getAttributeValue(null, "temperature");
                            info.unitDistance = parser.getAttributeValue(null, "distance");
                            info.unitPressure = parser.getAttributeValue(null, "pressure");
                            info.unitSpeed = parser.getAttributeValue(null, "speed");
                        } else if ("yweather:wind".equalsIgnoreCase(parser.getName())) {
                            info.chill = parser.getAttributeValue(null, "chill");
                            info.direction = parser.getAttributeValue(null, "direction");
                            info.speed = parser.getAttributeValue(null, "speed");
                        } else if ("yweather:atmosphere".equalsIgnoreCase(parser.getName())) {
                            info.humidity = parser.getAttributeValue(null, "humidity");
                            info.visibility = parser.getAttributeValue(null, "visibility");
                            info.pressure = parser.getAttributeValue(null, "pressure");
                            info.rising = parser.getAttributeValue(null, "rising");
                        } else if ("yweather:astronomy".equalsIgnoreCase(parser.getName())) {
                            info.sunrise = parser.getAttributeValue(null, "sunrise");
                            info.sunset = parser.getAttributeValue(null, "sunset");
                        } else if ("width".equalsIgnoreCase(parser.getName())) {
                            info.width = parser.nextText();
                        } else if ("height".equalsIgnoreCase(parser.getName())) {
                            info.height = parser.nextText();
                        } else if ("url".equalsIgnoreCase(parser.getName())) {
                            info.url = parser.nextText();
                        } else if ("geo:lat".equalsIgnoreCase(parser.getName())) {
                            info.geoLat = parser.nextText();
                        } else if ("geo:long".equalsIgnoreCase(parser.getName())) {
                            info.geoLong = parser.nextText();
                        } else if ("pubDate".equalsIgnoreCase(parser.getName())) {
                            info.pubDate = parser.nextText();
                        } else if ("yweather:condition".equalsIgnoreCase(parser.getName())) {
                            info.text = parser.getAttributeValue(null, "text");
                            info.code = parser.getAttributeValue(null, "code");
                            info.temp = parser.getAttributeValue(null, "temp");
                            info.date = parser.getAttributeValue(null, "date");
                        } else if ("title".equalsIgnoreCase(parser.getName())) {
                            // an error response yields no weather info
                            if (parser.nextText().endsWith("Error")) {
                                // Every title element is checked, so an Error title discards any
                                // fields that were already filled.
                                return null;
                            }
                        }
                        break;
                    case XmlPullParser.START_DOCUMENT:
                        // The report object exists from the first event on, because a new parser
                        // starts at START_DOCUMENT.
                        info = new WeatherInfo();
                        break;
                }
                eventType = parser.next(); // 移到下一个标记，并返回该标记的数字类型码
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * Collects one CityInfo per place element; the list stays null when the document has no place,
     * and a place without woeid or name is still added, with those fields left unassigned.
     */
    public static ArrayList<CityInfo> getCityInfos(InputStream inputStream) {
        XmlPullParser parser;
        ArrayList<CityInfo> list = null;
        try {
            parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setInput(inputStream, "UTF-8");
            int eventType = parser.getEventType();
            // An IOException ends this loop but keeps the places already read; an
            // XmlPullParserException leaves through the outer catch and also returns them.
            while (true) {
                try {
                    if (eventType == XmlPullParser.END_DOCUMENT)
                        break;
                    if (eventType == XmlPullParser.START_TAG && "place".equalsIgnoreCase(parser.getName())) {
                        if (list == null) {
                            list = new ArrayList<>();
                        }
                        CityInfo cityInfo = new CityInfo();
                        eventType = parser.next();
                        // Scans the events inside this place up to its own end tag, so a woeid and
                        // name at any depth within it are taken.
                        while (!(eventType == XmlPullParser.END_TAG && parser.getName().equalsIgnoreCase("place"))) {
                            if (eventType == XmlPullParser.START_TAG) {
                                if ("woeid".equalsIgnoreCase(parser.getName())) {
                                    cityInfo.woeid = parser.nextText();
                                } else if ("name".equalsIgnoreCase(parser.getName())) {
                                    cityInfo.name = parser.nextText();
                                }
                            }
                            eventType = parser.next();
                        }
                        list.add(cityInfo);
                    }
                    // Steps past the place end tag, or any other event, before the next check.
                    eventType = parser.next();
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
     * Reads preset cities from item elements, passing the name attribute and then the element text
     * to the CityInfo constructor.
     */
    public static ArrayList<CityInfo> getHotCitys(InputStream inputStream) {
        ArrayList<CityInfo> list = null;
        try {
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setInput(inputStream, "UTF-8");

            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    if (parser.getName().equalsIgnoreCase("item")) {
                        // The name attribute is read before nextText because nextText moves the
                        // parser off the start tag, and attributes are only available there.
                        list.add(new CityInfo(parser.getAttributeValue(null, "name"), parser.nextText()));
                    }
                } else if (eventType == XmlPullParser.START_DOCUMENT) {
                    // Created at START_DOCUMENT, the first event, so it exists before any item is
                    // added; a document without items yields an empty list, not null.
                    list = new ArrayList<>();
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return list;
    }

}
