package com.jalnolin.files.clean.fragment;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Parcel;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * The system's part in starting a service that Robolectric leaves out: the service gets its own
 * copy of the intent, taken when it is started, as it would through the system on a device.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME)
public class ShadowServiceStart extends ShadowContextImpl {

    @Implementation
    @Override
    protected ComponentName startForegroundService(Intent service) {
        Parcel parcel = Parcel.obtain();
        service.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return super.startForegroundService(copy);
    }
}
