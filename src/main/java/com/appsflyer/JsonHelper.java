/*
 * Keeps one Gson, built once with a custom naming strategy, behind a shared instance; fromJson and
 * toJson both go through it, so every class read or written here gets the same field names.
 */
package com.appsflyer;

import com.google.gson.FieldNamingStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Field;
import java.lang.reflect.Type;

import app.annotations.Aliases;
import serialization.FieldName;

/** Reads and writes JSON; a field's JSON name is its @FieldName or @Aliases value, or its own name where that is blank. */
public class JsonHelper {

    private static final JsonHelper instance = new JsonHelper();

    private final Gson gson = new GsonBuilder().setFieldNamingStrategy(new FieldNamingStrategy() {
        @Override
        public String translateName(Field f) {
            String name = null;
            FieldName fieldName = f.getAnnotation(FieldName.class);
            if (fieldName != null) {
                name = fieldName.value();
            }
            Aliases aliases = f.getAnnotation(Aliases.class);
            if (aliases != null) {
                name = aliases.value();
            }
            return name == null || name.isEmpty() ? f.getName() : name;
        }
    }).create();

    public static JsonHelper getInstance() {
        return instance;
    }

    public Object fromJson(String json, Type type) {
        return gson.fromJson(json, type);
    }

    public String toJson(Object o) {
        return gson.toJson(o);
    }
}
