/*
 * Receives Firebase Cloud Messaging pushes and only passes each one to the base class.
 */
package com.welvitor.youprefer.services;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MessagingService extends FirebaseMessagingService {
	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) {
		super.onMessageReceived(remoteMessage);
	}
}
