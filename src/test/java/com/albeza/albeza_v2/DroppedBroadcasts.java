package com.albeza.albeza_v2;

import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowBroadcastReceiver;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * On a device, a broadcast still on its way to a receiver that has been unregistered meanwhile is
 * dropped; Robolectric 4.18.1 delivers it. This one drops it. Installed for the tests and the
 * start command by robolectric.properties.
 */
@Implements(BroadcastReceiver.class)
public class DroppedBroadcasts extends ShadowBroadcastReceiver {

    @RealObject
    private BroadcastReceiver receiver;

    @Override
    public void onReceive(Context context, Intent intent, AtomicBoolean abort) {
        for (ShadowApplication.Wrapper registered : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (registered.broadcastReceiver == receiver) {
                super.onReceive(context, intent, abort);
                return;
            }
        }
    }
}
