package com.jaltelio.QDReader.component.parser;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

/**
 * JSON Skipper
 */
public class JsonSkipper {
    /**
     * Does nothing unless getCurrentToken() reports START_ARRAY; nested objects and arrays are handed to the
     * matching skipper recursively.
     */
    public static void skipArray(JsonParser jsonParser) throws IOException {
        if (jsonParser.getCurrentToken() != JsonToken.START_ARRAY) {
            return;
        }

        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
            final JsonToken token = jsonParser.getCurrentToken();

            if (token == JsonToken.START_OBJECT) {
                skipObject(jsonParser);
            } else if (token == JsonToken.START_ARRAY) {
                skipArray(jsonParser);
            }
        }
    }

    /**
     * Same contract for objects: returns at once unless getCurrentToken() reports START_OBJECT.
     */
    public static void skipObject(JsonParser jsonParser) throws IOException {
        if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
            return;
        }

        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            JsonToken token = jsonParser.nextToken();

            if (token == JsonToken.START_OBJECT) {
                skipObject(jsonParser);
            } else if (token == JsonToken.START_ARRAY) {
                skipArray(jsonParser);
            }
        }
    }

}
