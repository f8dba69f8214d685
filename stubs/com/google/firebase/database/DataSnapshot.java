/*
 * Stand-in for Firebase Realtime Database's DataSnapshot over a parsed JSON value: child() walks
 * into objects, getValue() gives the plain value (String, Long, Double, Boolean) or null.
 */
package com.google.firebase.database;

import org.json.JSONObject;

public class DataSnapshot {

    private final Object value;

    DataSnapshot(Object value) {
        this.value = value == JSONObject.NULL ? null : value;
    }

    public DataSnapshot child(String path) {
        return new DataSnapshot(value instanceof JSONObject ? ((JSONObject) value).opt(path) : null);
    }

    public Object getValue() {
        return value instanceof Integer ? Long.valueOf((Integer) value) : value;
    }
}
