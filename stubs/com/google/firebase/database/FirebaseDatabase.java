/*
 * Stand-in for the Firebase Realtime Database client (com.google.firebase:firebase-database),
 * whose server can't be had here. A JSON tree plays the server: it is read from the file that the
 * system property firebase.database.file names (stubs/firebase-data.json by default), again
 * whenever that setting changes, and kept in memory. Reads, transactions and updates work on it
 * and answer later on the main thread; when the file can't be read, they end as refused.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FirebaseDatabase {

    private static final String FILE_PROPERTY = "firebase.database.file";
    private static final String DEFAULT_FILE = "stubs/firebase-data.json";

    private static FirebaseDatabase sInstance;

    private String mLoadedFile;
    // The server's tree, null when the data file can't be read
    private Map<String, Object> mRoot;

    public static synchronized FirebaseDatabase getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseDatabase();
        }

        return sInstance;
    }

    public void setPersistenceEnabled(boolean isEnabled) {
        // The tree lives in memory for the whole process, so there is nothing more to persist.
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, path);
    }

    /**
     * The tree as the server holds it now, or null when the data can't be read
     */
    @SuppressWarnings("unchecked")
    synchronized Map<String, Object> getRoot() {
        String file = System.getProperty(FILE_PROPERTY, DEFAULT_FILE);

        if (!file.equals(mLoadedFile)) {
            mLoadedFile = file;

            try {
                String text = new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8);
                mRoot = (Map<String, Object>) fromJson(new JSONTokener(text).nextValue());
            } catch (Exception e) {
                mRoot = null;
            }
        }

        return mRoot;
    }

    void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * Turns org.json values into the ones the client hands out: maps, lists, Long for whole
     * numbers, Double, Boolean and String
     */
    private static Object fromJson(Object json) throws Exception {
        if (json instanceof JSONObject) {
            Map<String, Object> map = new LinkedHashMap<>();
            Iterator<String> keys = ((JSONObject) json).keys();

            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, fromJson(((JSONObject) json).get(key)));
            }

            return map;
        }

        if (json instanceof JSONArray) {
            List<Object> list = new ArrayList<>();

            for (int i = 0; i < ((JSONArray) json).length(); i++) {
                list.add(fromJson(((JSONArray) json).get(i)));
            }

            return list;
        }

        return json == JSONObject.NULL ? null : toStoredValue(json);
    }

    static Object toStoredValue(Object value) {
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }

        if (value instanceof Float) {
            return ((Float) value).doubleValue();
        }

        return value;
    }

    /**
     * Reads a stored value as the given class; a map fills the public fields of an object
     */
    @SuppressWarnings("unchecked")
    static <T> T convert(Object value, Class<T> type) {
        if (value instanceof Number && (type == Long.class || type == long.class)) {
            return (T) Long.valueOf(((Number) value).longValue());
        }

        if (value instanceof Number && (type == Integer.class || type == int.class)) {
            return (T) Integer.valueOf(((Number) value).intValue());
        }

        if (value instanceof Number && (type == Double.class || type == double.class)) {
            return (T) Double.valueOf(((Number) value).doubleValue());
        }

        if (!(value instanceof Map) || type.isInstance(value)) {
            return (T) value;
        }

        try {
            Map<String, Object> map = (Map<String, Object>) value;
            T object = type.getDeclaredConstructor().newInstance();

            for (Field field : type.getFields()) {
                if (Modifier.isStatic(field.getModifiers()) || field.isAnnotationPresent(Exclude.class)
                        || map.get(field.getName()) == null) {
                    continue;
                }

                field.set(object, convert(map.get(field.getName()), field.getType()));
            }

            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Can't convert to " + type.getName(), e);
        }
    }

}
