package com.zalredor.secretshoot.utils;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;

public class DoubleTypeAdapter implements JsonSerializer<Double>, JsonDeserializer<Double> {

    @Override
    public JsonElement serialize(Double src, Type type, JsonSerializationContext jsonSerializationContext) {
        return new JsonPrimitive(src);
    }

    @Override
    public Double deserialize(JsonElement json, Type type, JsonDeserializationContext jsonDeserializationContext) {
        try {
            // Both an empty string and the literal text "null" deserialize to 0 rather than
            // failing.
            if (json.getAsString().equals("")) {//如果后台返回""则返回0
                return 0d;
            }
            if (json.getAsString().equals("null")) {//如果后台返回"null"则返回0

                return 0d;

            }
        } catch (Exception ignore) {
        }
        try {
            return json.getAsDouble();
        } catch (NumberFormatException e) {
            // A non-numeric string such as "abc" surfaces as JsonSyntaxException.
            throw new JsonSyntaxException(e);
        }
    }

}
