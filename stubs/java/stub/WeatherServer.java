// Stand-in for the web services the app calls, which can't be reached here: the IP-to-city
// lookup, the weather search and weather service, and the places API. It serves their paths on
// 127.0.0.1 and computes every answer from the tables in stubs/data: places.tsv (woeid, name,
// kind, parent woeid), weather.tsv (the weather of each place) and ip.tsv (address, city).
// Start: java -cp target/classes stub.WeatherServer [port] [data folder]
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WeatherServer {
    private static final Pattern PLACES_Q = Pattern.compile("/v1/places\\.q\\((.*)\\)(;count=(\\d+))?");
    private static final Pattern PLACE_LIST = Pattern.compile("/v1/(continents|countries|states|counties|districts)(/(\\w+))?");

    /** woeid to {woeid, name, kind, parent}, in file order. */
    private final Map<String, String[]> places = new LinkedHashMap<>();
    private final Map<String, String[]> weathers = new HashMap<>();
    private final Map<String, String> cities = new HashMap<>();
    private final HttpServer server;

    public WeatherServer(File dataDir, int port) throws IOException {
        for (String[] row : read(new File(dataDir, "places.tsv"))) places.put(row[0], row);
        for (String[] row : read(new File(dataDir, "weather.tsv"))) weathers.put(row[0], row);
        for (String[] row : read(new File(dataDir, "ip.tsv"))) cities.put(row[0], row[1]);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public static void main(String[] args) throws IOException {
        WeatherServer server = new WeatherServer(new File(args.length > 1 ? args[1] : "stubs/data"),
                args.length > 0 ? Integer.parseInt(args[0]) : 0);
        server.start();
        System.out.println("Weather stand-in on http://127.0.0.1:" + server.getPort());
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    private static List<String[]> read(File file) throws IOException {
        List<String[]> rows = new ArrayList<>();
        List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
        for (String line : lines.subList(1, lines.size())) {
            if (!line.isEmpty()) rows.add(line.split("\t"));
        }
        return rows;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = URLDecoder.decode(exchange.getRequestURI().getRawPath(), "UTF-8");
        String body;
        Matcher m;
        if (path.endsWith("/ipJson.jsp")) {
            String address = exchange.getRemoteAddress().getAddress().getHostAddress();
            String city = cities.get(address);
            body = city == null ? "{}" : "{\"ip\":\"" + address + "\",\"city\":\"" + json(city) + "\"}";
        } else if (path.contains("/WeatherSearch;text=")) {
            body = weatherSearch(path.substring(path.indexOf(";text=") + 6));
        } else if (path.contains("/WeatherService;woeids=[")) {
            body = weather(path.substring(path.indexOf('[') + 1, path.lastIndexOf(']')));
        } else if ((m = PLACES_Q.matcher(path)).matches()) {
            body = places(search(m.group(1), false), m.group(3) == null ? Integer.MAX_VALUE : Integer.parseInt(m.group(3)));
        } else if ((m = PLACE_LIST.matcher(path)).matches()) {
            body = places(list(m.group(1), m.group(3)), Integer.MAX_VALUE);
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", body.startsWith("<") ? "text/xml" : "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Places whose name holds the text, any case, none for an empty text; with withWeather only those that have weather. */
    private List<String[]> search(String text, boolean withWeather) {
        List<String[]> found = new ArrayList<>();
        String wanted = text.trim().toLowerCase();
        for (String[] place : places.values()) {
            if (!wanted.isEmpty() && place[1].toLowerCase().contains(wanted)
                    && (!withWeather || weathers.containsKey(place[0]))) {
                found.add(place);
            }
        }
        return found;
    }

    /** The continents, all countries, or the children of the woeid asked. */
    private List<String[]> list(String what, String woeid) {
        List<String[]> found = new ArrayList<>();
        for (String[] place : places.values()) {
            if (woeid != null ? place[3].equals(woeid)
                    : place[2].equals(what.equals("continents") ? "Continent" : "Country")) {
                found.add(place);
            }
        }
        return found;
    }

    private static String places(List<String[]> found, int count) {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<places>");
        for (String[] place : found.subList(0, Math.min(count, found.size()))) {
            xml.append("<place><woeid>").append(place[0]).append("</woeid><name>")
                    .append(place[1].replace("&", "&amp;").replace("<", "&lt;"))
                    .append("</name><placeTypeName>").append(place[2]).append("</placeTypeName></place>");
        }
        return xml.append("</places>").toString();
    }

    private String weatherSearch(String text) {
        StringBuilder out = new StringBuilder("{\"data\":[");
        for (String[] place : search(text, true)) {
            if (out.charAt(out.length() - 1) == '}') out.append(',');
            out.append("{\"woeid\":\"").append(place[0]).append("\",\"city\":\"").append(json(place[1])).append("\"}");
        }
        return out.append("]}").toString();
    }

    /**
     * Columns of weather.tsv: woeid, latitude, longitude, code, text, temperature and feels-like in
     * whole degrees F, humidity, visibility, wind direction in degrees, wind speed, pressure,
     * sunrise and sunset in seconds of the day, then five days as code/low/high/text. The days
     * are dated from today.
     */
    private String weather(String woeid) {
        String[] w = weathers.get(woeid);
        if (w == null) return "{\"data\":{\"weathers\":[]}}";
        String[] place = places.get(woeid);
        String[] country = place;
        while (country != null && !country[2].equals("Country")) country = places.get(country[3]);
        StringBuilder out = new StringBuilder("{\"data\":{\"weathers\":[{\"location\":{\"latitude\":").append(w[1])
                .append(",\"longitude\":").append(w[2])
                .append(",\"displayName\":\"").append(json(place[1]))
                .append("\",\"countryName\":\"").append(country == null ? "" : json(country[1]))
                .append("\"},\"observation\":{\"conditionDescription\":\"").append(json(w[4]))
                .append("\",\"conditionCode\":").append(w[3])
                .append(",\"temperature\":{\"now\":").append(w[5]).append(",\"feelsLike\":").append(w[6])
                .append("},\"humidity\":").append(w[7]).append(",\"visibility\":").append(w[8])
                .append(",\"windDirection\":").append(w[9]).append(",\"windSpeed\":").append(w[10])
                .append(",\"barometricPressure\":").append(w[11])
                .append("},\"sunAndMoon\":{\"sunrise\":").append(w[12]).append(",\"sunset\":").append(w[13])
                .append("},\"forecasts\":{\"daily\":[");
        LocalDate day = LocalDate.now();
        for (int i = 14; i < w.length; i++, day = day.plusDays(1)) {
            String[] d = w[i].split("/", 4);
            out.append(i > 14 ? "," : "").append("{\"conditionCode\":").append(d[0])
                    .append(",\"conditionDescription\":\"").append(json(d[3]))
                    .append("\",\"temperature\":{\"low\":").append(d[1]).append(",\"high\":").append(d[2])
                    .append("},\"observationTime\":{\"weekday\":").append(day.getDayOfWeek().getValue() % 7)
                    .append(",\"timestamp\":\"").append(day).append("T00:00:00Z\"}}");
        }
        return out.append("]}}]}}").toString();
    }

    private static String json(String text) {
        return text.replace("\\", "\\\\").replace("\"", "\\\"");
    }
}
