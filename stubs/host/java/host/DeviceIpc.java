/*
 * Stand-in for two parts of the device's IPC that Robolectric leaves out. An Intent that starts a
 * service is parcelled at the call, so the service gets a copy and later changes to the caller's
 * extras don't reach it. A receiver hears its broadcasts with the context it was registered
 * through, e.g. its Activity (with robolectric.createActivityContexts=true, set in the pom, each
 * Activity has its own ContextImpl, as on a device). Installed for every run by
 * src/test/resources/robolectric.properties.
 */
package host;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Parcel;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBroadcastReceiver;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public final class DeviceIpc {

    private static final Map<BroadcastReceiver, Context> OWNERS = Collections.synchronizedMap(new WeakHashMap<>());

    private DeviceIpc() {
    }

    @Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
    public static class Services extends ShadowContextImpl {
        @RealObject
        private Context contextImpl;

        @Implementation
        @Override
        protected Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
            OWNERS.put(receiver, ReflectionHelpers.callInstanceMethod(contextImpl, "getOuterContext"));
            return super.registerReceiver(receiver, filter);
        }

        @Implementation
        @Override
        protected ComponentName startService(Intent service) {
            return super.startService(parcelled(service));
        }

        @Implementation
        @Override
        protected ComponentName startForegroundService(Intent service) {
            return super.startForegroundService(parcelled(service));
        }

        private static Intent parcelled(Intent intent) {
            Parcel parcel = Parcel.obtain();
            intent.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            Intent copy = Intent.CREATOR.createFromParcel(parcel);
            parcel.recycle();
            return copy;
        }
    }

    @Implements(BroadcastReceiver.class)
    public static class Deliveries extends ShadowBroadcastReceiver {
        @RealObject
        private BroadcastReceiver receiver;

        @Override
        public void onReceive(Context context, Intent intent, AtomicBoolean abort) {
            Context owner = OWNERS.get(receiver);
            super.onReceive(owner != null ? owner : context, intent, abort);
        }
    }
}
