package com.ellavik.android.util;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

/**
 * Helpers shared by the app.
 */
public class Util {

    /**
     * Maps the server's and the app's JSON. Fields the classes do not declare are skipped.
     */
    public static final ObjectMapper objectMapper = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    public static Object parseJson(String json, Class<?> type) throws IOException {
        return objectMapper.readValue(json, type);
    }
}
