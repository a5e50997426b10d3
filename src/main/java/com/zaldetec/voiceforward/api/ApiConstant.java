/*
 * Gives the server base address, read from a system property with a fixed fallback when the
 * property is unset.
 */
package com.zaldetec.voiceforward.api;

public class ApiConstant {
    public static final String BASE_SERVER_URL = System.getProperty("voiceforward.server", "https://api.server.example/");
}
