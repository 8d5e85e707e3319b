package com.selnolia.weather;

import java.io.File;
import java.io.IOException;

import stub.WeatherServer;

/**
 * Starts the stand-in web services of stubs/ on a free port and points the app at them.
 */
public class StubServers {
    public static WeatherServer start(File dataDir) throws IOException {
        WeatherServer server = new WeatherServer(dataDir, 0);
        server.start();
        System.setProperty("weather.server", "http://127.0.0.1:" + server.getPort());
        return server;
    }

    public static WeatherServer start() throws IOException {
        return start(new File("stubs/data"));
    }
}
