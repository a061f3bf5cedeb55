/*
 * Stand-in for Firebase Cloud Messaging (com.google.firebase:firebase-messaging), which needs a
 * Firebase project's servers and Play services on the device. It keeps the app's topics and logs
 * each change.
 */
package com.google.firebase.messaging;

import android.util.Log;

import java.util.Set;
import java.util.TreeSet;

public class FirebaseMessaging {

    private static final String TAG = "FirebaseMessaging";

    private static FirebaseMessaging sInstance;

    private final Set<String> mTopics = new TreeSet<>();

    public static synchronized FirebaseMessaging getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseMessaging();
        }

        return sInstance;
    }

    public void subscribeToTopic(String topic) {
        mTopics.add(topic);
        Log.i(TAG, "Subscribed to topic " + topic + ", topics now " + mTopics);
    }

    public void unsubscribeFromTopic(String topic) {
        mTopics.remove(topic);
        Log.i(TAG, "Unsubscribed from topic " + topic + ", topics now " + mTopics);
    }

}
