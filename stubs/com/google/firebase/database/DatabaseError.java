/*
 * Stand-in for the Firebase Realtime Database client's DatabaseError: why the server refused.
 */
package com.google.firebase.database;

public class DatabaseError {

    private final String mMessage;

    private DatabaseError(String message) {
        mMessage = message;
    }

    static DatabaseError permissionDenied() {
        return new DatabaseError("Permission denied: the data can't be read");
    }

    @Override
    public String toString() {
        return mMessage;
    }

}
