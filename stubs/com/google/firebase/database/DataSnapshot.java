/*
 * Stand-in for the Firebase Realtime Database client's DataSnapshot: the value of a node at the
 * time it was read, null for a missing node.
 */
package com.google.firebase.database;

public class DataSnapshot {

    private final Object mValue;

    DataSnapshot(Object value) {
        mValue = value;
    }

    public Object getValue() {
        return mValue;
    }

    public <T> T getValue(Class<T> valueType) {
        return FirebaseDatabase.convert(mValue, valueType);
    }

}
