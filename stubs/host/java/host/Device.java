/*
 * Stand-in for the device around the app under Robolectric, the app's host here: the internal
 * storage and a removable SD card (storage volumes on folders of the host's choosing; the internal
 * size is Robolectric's default storage device, the card's is set here), the media provider, the
 * storage permissions the user grants, and the system's part in starting the services the app asks
 * for.
 */
package host;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.UserHandle;
import android.os.storage.StorageManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

public final class Device {

    private static final int SD_BLOCKS = 4 * 1024 * 1024, SD_FREE_BLOCKS = 3 * 1024 * 1024;
    private static int startId = 0;

    private Device() {
    }

    /**
     * Internal storage on the folder internal; an SD card on sdCard unless it is null; storage
     * permissions granted when grant is true.
     */
    public static void boot(File internal, File sdCard, boolean grant) {
        Application app = RuntimeEnvironment.getApplication();
        internal.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(internal.toPath());
        StorageManager storageManager = (StorageManager) app.getSystemService(Context.STORAGE_SERVICE);
        shadowOf(storageManager).resetStorageVolumeList();
        shadowOf(storageManager).addStorageVolume(new StorageVolumeBuilder("emulated", internal, "Internal storage",
                UserHandle.getUserHandleForUid(0), "mounted").setIsPrimary(true).setIsEmulated(true).setFsUuid(null).build());
        if (sdCard != null) {
            sdCard.mkdirs();
            shadowOf(storageManager).addStorageVolume(new StorageVolumeBuilder("1234-5678", sdCard, "SD card",
                    UserHandle.getUserHandleForUid(0), "mounted").setIsPrimary(false).setIsRemovable(true).setFsUuid("1234-5678").build());
            ShadowStatFs.registerStats(sdCard, SD_BLOCKS, SD_FREE_BLOCKS, SD_FREE_BLOCKS);
        }
        if (grant) {
            shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
    }

    /**
     * Creates and starts each service the app has asked to start since the last call.
     */
    public static void runStartedServices() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            try {
                Class<? extends Service> service = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
                Robolectric.buildService(service, intent).create().startCommand(0, ++startId);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Lets the main looper, the started services and the background work run until done is true,
     * for at most timeoutMs; returns done's last answer.
     */
    public static boolean runUntil(BooleanSupplier done, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            runStartedServices();
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    /**
     * Runs until the activity starts another one, and returns that intent (null on timeout).
     */
    public static Intent nextStartedActivity(Activity activity, long timeoutMs) {
        Intent[] next = new Intent[1];
        runUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null, timeoutMs);
        return next[0];
    }
}
