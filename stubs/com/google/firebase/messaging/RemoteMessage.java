/*
 * Stand-in for Firebase Cloud Messaging's RemoteMessage: the extras of a messaging event intent.
 */
package com.google.firebase.messaging;

import android.os.Bundle;

public class RemoteMessage {

    private final Bundle mBundle;

    RemoteMessage(Bundle bundle) {
        mBundle = bundle;
    }

}
