package com.jalnolin.files.clean.service;

import android.app.Activity;

import com.jalnolin.files.clean.model.MediaFileListModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import host.Device;

import static org.junit.Assert.assertEquals;

/** The loaders' media queries (kinds, both volumes, sort orders) as the device's media provider answers them. */
@RunWith(RobolectricTestRunner.class)
public class LoadFilesTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static String names(List<MediaFileListModel> list) {
        List<String> names = new ArrayList<>();
        for (MediaFileListModel model : list) {
            names.add(model.getFileName());
        }
        return String.join(",", names);
    }

    @Test
    public void eachKindInItsOrderFromBothVolumes() throws Exception {
        File internal = tmp.newFolder("internal"), sd = tmp.newFolder("sd");
        Device.boot(internal, sd, true);
        String[] files = {"Pictures/old.jpg", "sd:Backup/mid.jpg", "DCIM/Camera/new.png", "Music/b.mp3", "Music/A.mp3", "sd:c.mp3",
                "Movies/v.mp4", "Documents/r.pdf", "Documents/x.txt", "Download/a.apk", "z1.zip", "sd:z2.zip"};
        for (int i = 0; i < files.length; i++) {
            File f = files[i].startsWith("sd:") ? new File(sd, files[i].substring(3)) : new File(internal, files[i]);
            f.getParentFile().mkdirs();
            Files.write(f.toPath(), new byte[]{1});
            f.setLastModified(1_600_000_000_000L + i * 1000_000L);
        }
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoadFiles loadFiles = new LoadFiles(activity, null);
        assertEquals("new.png,mid.jpg,old.jpg", names(loadFiles.getImagesList()));
        assertEquals("A.mp3,b.mp3,c.mp3", names(loadFiles.getAudioList()));
        assertEquals("v.mp4", names(loadFiles.getVideoList()));
        assertEquals("x.txt,r.pdf", names(loadFiles.getDocsList()));
        assertEquals("a.apk", names(loadFiles.getApkList()));
        assertEquals("z2.zip,z1.zip", names(loadFiles.getZipList()));
        assertEquals("new.png,mid.jpg,old.jpg", names(new LoadFilesImages(activity, null).getImagesList()));
    }
}
