/*
 * Stand-in for Firebase Remote Config (com.google.firebase:firebase-config), whose servers can't
 * be had here. Defaults come from an XML resource of the running app; fetch reads the values that
 * the database stand-in's data file holds under remote_config. A key with no value reads as 0 or "".
 */
package com.google.firebase.remoteconfig;

import android.app.ActivityThread;
import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

/**
 * Values come from three maps: the defaults read from XML, the last fetch held until
 * activateFetched, and the activated values, which getString checks before the defaults.
 */
public class FirebaseRemoteConfig {

    private static final String REMOTE_CONFIG_NODE = "remote_config";

    private static FirebaseRemoteConfig sInstance;

    private final Map<String, String> mDefaults = new HashMap<>();
    private Map<String, String> mActivated = new HashMap<>();
    private Map<String, String> mFetched;

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseRemoteConfig();
        }

        return sInstance;
    }

    /**
     * Reads the entries (key and value) of the given XML resource of the running app
     */
    public void setDefaults(int resourceId) {
        XmlResourceParser parser = ActivityThread.currentApplication().getResources().getXml(resourceId);
        String key = null, value = null, tag = null;

        try {
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                } else if (event == XmlPullParser.TEXT && "key".equals(tag)) {
                    key = parser.getText();
                } else if (event == XmlPullParser.TEXT && "value".equals(tag)) {
                    value = parser.getText();
                } else if (event == XmlPullParser.END_TAG && "entry".equals(parser.getName())) {
                    mDefaults.put(key, value);
                    key = value = null;
                }
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("Can't read the remote config defaults", e);
        } finally {
            parser.close();
        }
    }

    /**
     * Each call reads the node anew, unlike the real client, which by default answers fetch() from
     * its cache for twelve hours.
     */
    public Task<Void> fetch() {
        final TaskCompletionSource<Void> fetch = new TaskCompletionSource<>();

        FirebaseDatabase.getInstance().getReference(REMOTE_CONFIG_NODE).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                Map<String, String> fetched = new HashMap<>();

                if (snapshot.getValue() instanceof Map) {
                    for (Map.Entry<?, ?> entry : ((Map<?, ?>) snapshot.getValue()).entrySet()) {
                        fetched.put((String) entry.getKey(), String.valueOf(entry.getValue()));
                    }
                }

                mFetched = fetched;
                fetch.setResult(null);
            }

            @Override
            public void onCancelled(DatabaseError error) {
                fetch.setException(new IllegalStateException("Fetch failed: " + error));
            }
        });

        return fetch.getTask();
    }

    public boolean activateFetched() {
        if (mFetched == null) {
            return false;
        }

        mActivated = mFetched;
        mFetched = null;

        return true;
    }

    public long getLong(String key) {
        try {
            return Long.parseLong(getString(key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String getString(String key) {
        if (mActivated.containsKey(key)) {
            return mActivated.get(key);
        }

        return mDefaults.containsKey(key) ? mDefaults.get(key) : "";
    }

}
