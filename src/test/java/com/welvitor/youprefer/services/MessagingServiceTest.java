/*
 * Checks the manifest wiring of MessagingService: exactly one service in the app's package answers
 * the Firebase messaging event action, and it is this class. Starting the service with a message
 * must make it stop itself once the message is handled.
 */
package com.welvitor.youprefer.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.welvitor.youprefer.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

public class MessagingServiceTest extends AppTest {

    @Test
    public void messagingEventReachesTheService() {
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT")
                .setPackage("com.welvitor.youprefer").putExtra("message", "New questions are in");
        List<ResolveInfo> services = RuntimeEnvironment.getApplication().getPackageManager().queryIntentServices(event, 0);
        assertEquals(1, services.size());
        assertEquals(MessagingService.class.getName(), services.get(0).serviceInfo.name);

        MessagingService service = Robolectric.buildService(MessagingService.class, event).create().startCommand(0, 1).get();
        // startCommand(0, 1) delivers the event with start id 1; this holds only if the service
        // called stopSelf.
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
