/*
 * Stand-in for the Firebase Realtime Database client's Transaction: the handler that computes a
 * node's new value and hears how the write ended.
 */
package com.google.firebase.database;

public class Transaction {

    public interface Handler {
        Result doTransaction(MutableData currentData);

        void onComplete(DatabaseError databaseError, boolean committed, DataSnapshot currentData);
    }

    public static class Result {

        private final boolean mSuccess;
        private final Object mValue;

        private Result(boolean success, Object value) {
            mSuccess = success;
            mValue = value;
        }

        boolean isSuccess() {
            return mSuccess;
        }

        Object getValue() {
            return mValue;
        }
    }

    public static Result success(MutableData resultData) {
        return new Result(true, resultData.getValue());
    }

}
