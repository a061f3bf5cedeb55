/*
 * Stand-in for the Firebase Realtime Database client's MutableData: the node's value that a
 * transaction reads and replaces.
 */
package com.google.firebase.database;

public class MutableData {

    private Object mValue;

    MutableData(Object value) {
        mValue = value;
    }

    public <T> T getValue(Class<T> valueType) {
        return FirebaseDatabase.convert(mValue, valueType);
    }

    public void setValue(Object value) {
        mValue = value;
    }

    Object getValue() {
        return mValue;
    }

}
