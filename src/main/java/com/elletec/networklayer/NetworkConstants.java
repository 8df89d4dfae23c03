package com.elletec.networklayer;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Fixed backend addresses. The backend base URL is a build setting, read from network.properties
 * next to this class.
 */
public final class NetworkConstants {

    public static final String BACKEND_URL = read("backend.url");

    public static final String WIDEVINE_LICENSE_URL = BACKEND_URL + "video/license/widevine";

    private NetworkConstants() {
    }

    private static String read(String key) {
        Properties properties = new Properties();
        try (InputStream in = NetworkConstants.class.getResourceAsStream("network.properties")) {
            properties.load(in);
        } catch (IOException | NullPointerException e) {
            throw new IllegalStateException("network.properties missing from the build", e);
        }
        return properties.getProperty(key);
    }
}
