package com.jalnolin.files.clean.fragment;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

/**
 * Two parts of the device's IPC that Robolectric skips: an Intent sent to a service is parcelled at
 * the call (later changes to its extras don't reach the service), and a receiver registered through
 * an Activity gets that Activity in onReceive, not the sender's Context. The second needs the system
 * property robolectric.createActivityContexts=true (each Activity its own ContextImpl).
 */
@Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
public class ShadowDeviceIpc extends ShadowContextImpl {

    @Implementation
    protected ComponentName startService(Intent intent) {
        Parcel p = Parcel.obtain();
        intent.writeToParcel(p, 0);
        p.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(p);
        p.recycle();
        return super.startService(copy);
    }

    @Implementation
    protected void sendBroadcast(Intent intent) {
        for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (w.intentFilter.matchAction(intent.getAction())) {
                Context outer = ReflectionHelpers.callInstanceMethod(w.context, "getOuterContext");
                new Handler(Looper.getMainLooper()).post(() -> w.broadcastReceiver.onReceive(outer, intent));
            }
        }
    }
}
