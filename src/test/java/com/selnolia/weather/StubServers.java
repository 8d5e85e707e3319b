package com.selnolia.weather;

import org.junit.rules.ExternalResource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import stub.WeatherServer;

/**
 * Starts the stand-in web services of stubs/ on a free port and points the app at them; as a
 * rule, for each test or for the class, and stops them after.
 */
public class StubServers extends ExternalResource {
    private WeatherServer server;

    @Override
    protected void before() throws IOException {
        server = start();
    }

    @Override
    protected void after() {
        server.stop();
    }

    /** Points the app at this rule's server again, after another was started. */
    public void use() {
        System.setProperty("weather.server", "http://127.0.0.1:" + server.getPort());
    }

    public static WeatherServer start(File dataDir) throws IOException {
        WeatherServer server = new WeatherServer(dataDir, 0);
        server.start();
        System.setProperty("weather.server", "http://127.0.0.1:" + server.getPort());
        return server;
    }

    public static WeatherServer start() throws IOException {
        return start(new File("stubs/data"));
    }

    /** The stand-in with the same places and weather, whose address table lacks this machine. */
    public static WeatherServer startWithoutThisMachine() throws IOException {
        File data = Files.createTempDirectory("data").toFile();
        for (String name : new String[]{"places.tsv", "weather.tsv"}) {
            Files.copy(new File("stubs/data", name).toPath(), new File(data, name).toPath());
        }
        Files.write(new File(data, "ip.tsv").toPath(), "address\tcity\n10.1.1.1\tParis\n".getBytes());
        return start(data);
    }
}
