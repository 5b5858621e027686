/*
 * Tests of the media data services. Each run boots the app, starts the services and polls their
 * static completion flags, then checks the sizes of the static result lists and the broadcasts
 * that were sent. The expected sizes are fixed values for the media the boot provides.
 */
package com.jalnolin.files.clean.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.jalnolin.files.clean.AppStart;
import com.jalnolin.files.clean.SplashActivity;
import com.jalnolin.files.clean.utils.Permission;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.io.File;
import java.util.List;
import java.util.stream.Collectors;

import host.Device;

@RunWith(RobolectricTestRunner.class)
public class DataServicesTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void startedDataServicesFillTheirListsAndBroadcast() throws Exception {
        // The boot comes first, then the splash activity is set up before any service is started.
        AppStart.boot(tmp, false, true);
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The flag is static, so it is reset here so that the wait cannot pass on a value left by
        // an earlier test.
        AllMediaCountService.isCameraLoadComplete = false;
        Application app = RuntimeEnvironment.getApplication();
        for (Class<?> service : new Class<?>[]{LoadDataService.class, AllMediaCountService.class, MusicDataService.class,
                VideoDataService.class, CameraDataService.class}) {
            app.startService(new Intent(app, service));
        }
        // Waits until all five services report completion.
        assertTrue(Device.runUntil(() -> LoadDataService.isImageComplate && AllMediaCountService.isCameraLoadComplete
                && MusicDataService.isSongLoadComplate && VideoDataService.isVideoLoadComplete && CameraDataService.isCameraLoadComplete, 20000));
        assertEquals(11, LoadDataService.arrImageList.size());
        assertEquals(9, AllMediaCountService.arrCameraImageList.size());
        assertEquals(9, CameraDataService.arrCameraImageList.size());
        assertEquals(1, MusicDataService.musicList.size());
        assertEquals(1, MusicDataService.musicAlbumList.size());
        assertEquals(1, VideoDataService.videos.size());
        assertEquals(1, VideoDataService.videobuckets.size());
        List<String> sent = shadowOf(app).getBroadcastIntents().stream().map(Intent::getAction).collect(Collectors.toList());
        assertTrue(sent.contains("LoardDataComplete"));
        // Exactly two CameraDataComplete broadcasts are expected.
        assertEquals(2, sent.stream().filter("CameraDataComplete"::equals).count());
    }

    @Test
    public void aSecondStartDuringTheVideoLoadLeavesOneSetAndCount() throws Exception {
        AppStart.boot(tmp, false, true);
        // Permission.init gets a plain activity, which the video service start is preceded by.
        Permission.init(Robolectric.buildActivity(Activity.class).get());
        Application app = RuntimeEnvironment.getApplication();
        app.startService(new Intent(app, VideoDataService.class));
        // The second start can arrive while the first load is still running. One video, one bucket
        // and a count of one show nothing was added twice.
        app.startService(new Intent(app, VideoDataService.class));
        assertTrue(Device.runUntil(() -> VideoDataService.isVideoLoadComplete, 20000));
        assertEquals(1, VideoDataService.videos.size());
        assertEquals(1, VideoDataService.videobuckets.size());
        assertEquals(1, VideoDataService.videoCount);
    }

    @Test
    public void aMissingFileGivesNoBitmap() {
        // As on a device, where decodeFile gives null for a file it cannot decode.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        // The service is only created and is given no start command.
        LoadDataService service = Robolectric.buildService(LoadDataService.class).create().get();
        assertNull(service.getImageBitmap(new File(tmp.getRoot(), "missing.jpg").getPath()));
    }
}
