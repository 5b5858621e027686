/*
 * Fixture for the Robolectric tests. boot resets the app's static state and boots a device through
 * host.Device with an internal folder, an optional SD folder and the storage grant, then fills the
 * internal folder with a fixed set of files. home runs SplashActivity, gives the intent it started
 * to MainActivity, and waits for Home's camera strip to load. boot must run first, since put and
 * home depend on the folder it sets. nextScreen checks that the next started activity is a
 * MainActivity screen with a back button and returns its screen type.
 */
package com.jalnolin.files.clean;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jalnolin.files.clean.service.CameraDataService;
import com.jalnolin.files.clean.utils.AppEnum;
import com.jalnolin.files.clean.utils.GlobalConstants;
import com.jalnolin.files.clean.utils.Utils;

import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;

import host.Device;

/** Test helper: a device with files placed, and the app started from SplashActivity. */
public final class AppStart {
    /**
     * Set by each boot; put resolves every relative path against it.
     */
    public static File internal;

    /** 11 photos (9 in DCIM/Camera), 1 song, 1 video, 2 downloads, 1 apk, 2 documents, 1 archive. */
    public static void boot(TemporaryFolder tmp, boolean sdCard, boolean grant) throws IOException {
        // These statics outlive a single test in the same process. Clearing them makes the splash
        // screen count media again.
        Utils.isCallLoadFiles = false;
        Utils.arrFileMediaTypeList = new ArrayList<>();
        CameraDataService.isCameraLoadComplete = false;
        internal = tmp.newFolder("internal");
        // false for sdCard passes null, so the device has no removable storage.
        Device.boot(internal, sdCard ? tmp.newFolder("sd") : null, grant);
        // The two Download files count as downloads, so app.apk is counted there as well as the
        // one apk.
        put("Pictures/a.png", "Pictures/b.png", "Music/song.mp3", "Movies/clip.mp4", "Documents/report.pdf",
                "Download/readme.txt", "Download/app.apk", "Documents/archive.zip");
        // IMG_1 to IMG_9 give nine camera photos, one more than the eight thumbnails Home's strip
        // shows.
        for (int i = 1; i <= 9; i++) {
            put("DCIM/Camera/IMG_" + i + ".jpg");
        }
    }

    public static void put(String... paths) throws IOException {
        for (String path : paths) {
            File file = new File(internal, path);
            file.getParentFile().mkdirs();
            // Each file holds its own relative path as bytes, so no file is empty; missing parent
            // folders are created first.
            Files.write(file.toPath(), path.getBytes());
        }
    }

    /** Splash, then MainActivity with the intent Splash sent, on Home with its camera strip loaded. */
    public static ActivityController<MainActivity> home() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Waits up to 20000 ms for the splash to start its next activity. Passing that intent
        // gives MainActivity the extras the splash set.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, Device.nextStartedActivity(splash, 20000)).setup();
        RecyclerView strip = main.get().findViewById(R.id.rvCameraPhotos);
        // Fails the test when the strip has no adapter within 20 seconds.
        assertTrue(Device.runUntil(() -> strip.getAdapter() != null, 20000));
        return main;
    }

    public static View row(Activity activity, int list, int position) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so only
        // visible rows can be clicked this way.
        return ((RecyclerView) activity.findViewById(list)).findViewHolderForAdapterPosition(position).itemView;
    }

    /** The screen type of the next MainActivity the activity starts; the screen has a back button. */
    public static AppEnum.NavigationType nextScreen(Activity activity) {
        // Waits up to 5000 ms; a null intent then fails with a NullPointerException at
        // getComponent.
        Intent next = Device.nextStartedActivity(activity, 5000);
        // The target class and the NAV_BACK extra must both match; enum constants compare by
        // reference.
        if (!next.getComponent().getClassName().equals(MainActivity.class.getName())
                || next.getSerializableExtra(GlobalConstants.NAVIGATIONBTNTYPE) != AppEnum.NavigationBtnType.NAV_BACK) {
            throw new AssertionError("not a screen with a back button: " + next);
        }
        return (AppEnum.NavigationType) next.getSerializableExtra(GlobalConstants.NAVIGATIONTYPE);
    }
}
