/*
 * Checks how Utils formats sizes and times, the storage paths it reports for the volumes
 * Device.boot mounts, the footer actions and grid span for each screen, and the screen titles. It
 * also tests CryptLib's random-IV encryption and the AppController application object. Most
 * activities are built without setup, because they serve only as contexts and sources of
 * resources.
 */
package com.jalnolin.files.clean.utils;

import static com.jalnolin.files.clean.utils.AppEnum.FooterActionType.*;
import static com.jalnolin.files.clean.utils.AppEnum.NavigationType.*;
import static org.junit.Assert.*;

import android.app.Activity;

import com.jalnolin.files.clean.R;
import com.jalnolin.files.clean.model.FooterActionModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.security.GeneralSecurityException;
import java.util.Arrays;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import host.Device;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    /**
     * Gives each test fresh folders for its storage volumes.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void sizesAndDatesAreFormatted() {
        // Sizes below 1024 stay whole bytes; above that, each step divides by 1024 and shows one
        // decimal, so 1536 gives 1.5 KB and 16 × 2^30 gives 16.0 GB.
        assertEquals("0 B", Utils.bytesToHuman(0));
        assertEquals("1023 B", Utils.bytesToHuman(1023));
        assertEquals("1.5 KB", Utils.bytesToHuman(1536));
        assertEquals("1.0 MB", Utils.bytesToHuman(1024 * 1024));
        assertEquals("16.0 GB", Utils.bytesToHuman(16L << 30));
        // The time is built from a local calendar, so the expected text matches only while both
        // sides use the same zone; the pattern gives a 12-hour clock with AM or PM.
        long time = new GregorianCalendar(2024, 0, 15, 13, 5).getTimeInMillis();
        assertEquals("15 Jan 2024, 01:05 PM", Utils.getDate(time, Utils.strDateFormat));
        // The timestamp is milliseconds as decimal text; text that isn't a number throws
        // NumberFormatException instead of returning.
        assertEquals("2024-01-15", Utils.convertTimeFromUnixTimeStamp(String.valueOf(time), "yyyy-MM-dd"));
        assertThrows(NumberFormatException.class, () -> Utils.convertTimeFromUnixTimeStamp("today", "yyyy"));
    }

    @Test
    public void storagePathNamesTheInternalStorageAndTheSdCardWhenThereIsOne() throws Exception {
        File internal = tmp.newFolder("internal"), sd = tmp.newFolder("sd");
        Device.boot(internal, sd, true);
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        // The internal key maps to the primary volume's folder, and "ExternalStorage" maps to the
        // card's.
        assertEquals(internal.getAbsolutePath(), Utils.StoragePath(activity, Utils.STORAGE_PATH_INTERNAL));
        assertEquals(sd.getAbsolutePath(), Utils.StoragePath(activity, "ExternalStorage"));
        // Booting again without a card resets the volume list, after which the external path is an
        // empty string, not null.
        Device.boot(internal, null, true);
        assertEquals("", Utils.StoragePath(activity, Utils.STORAGE_PATH_EXTERNAL));
    }

    /**
     * Gives the footer action types for one screen, in display order.
     */
    private static List<AppEnum.FooterActionType> footer(AppEnum.NavigationType screen) {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        return Utils.getFooterActionModel(activity, screen).stream().map(FooterActionModel::getFooterActionType).collect(Collectors.toList());
    }

    @Test
    public void eachScreenGetsTheFooterActionsItHandlesInOneRow() {
        // The favourites list offers only removal, and the large-files screen only deletion.
        assertEquals(Collections.singletonList(REMOVE_FAVOURITE), footer(BOOKMARK_LIST));
        assertEquals(Collections.singletonList(DELETE), footer(LARGE_FILES));
        List<AppEnum.FooterActionType> browser = Arrays.asList(COPY, MOVE, DELETE, ADD_TO_FAVOURITE, RENAME, DETAIL);
        // Browsing screens add ADD_TO_FAVOURITE to the five media actions; media screens and a
        // null screen get the five without it.
        for (AppEnum.NavigationType screen : new AppEnum.NavigationType[]{INTERNAL_STORAGE, EXTERNAL_STORAGE, DOWNLOAD, BOOKMARK_EXPLORE}) {
            assertEquals(browser, footer(screen));
        }
        List<AppEnum.FooterActionType> media = Arrays.asList(COPY, MOVE, DELETE, RENAME, DETAIL);
        for (AppEnum.NavigationType screen : new AppEnum.NavigationType[]{PHOTO, CAMERA, MUSIC, VIDEO, APK, DOCUMENT, ARCHIVE, null}) {
            assertEquals(media, footer(screen));
        }
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        // The span equals the number of actions, so all of them fit in one row; an empty list
        // still gets one column, never zero.
        assertEquals(6, Utils.getSpanCountFromListSize(Utils.getFooterActionModel(activity, INTERNAL_STORAGE)));
        assertEquals(1, Utils.getSpanCountFromListSize(Utils.getFooterActionModel(activity, LARGE_FILES)));
        assertEquals(1, Utils.getSpanCountFromListSize(Collections.emptyList()));
    }

    @Test
    public void everyScreenHasItsOwnTitle() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        Set<String> titles = new HashSet<>();
        for (AppEnum.NavigationType screen : new AppEnum.NavigationType[]{PHOTO, CAMERA, MUSIC, VIDEO, DOWNLOAD, APK, DOCUMENT,
                ARCHIVE, INTERNAL_STORAGE, EXTERNAL_STORAGE, SEARCH, BOOKMARK_LIST, LARGE_FILES, PRIVACY_POLICY}) {
            titles.add(Utils.getTitleFromNavigationType(activity, screen));
        }
        // Fourteen distinct titles means no two of these screens share one, and none of them falls
        // back to the app name.
        assertEquals(14, titles.size());
        assertFalse(titles.contains(activity.getString(R.string.app_name)));
        // BOOKMARK_EXPLORE, the one screen left out of the uniqueness check, takes the Favorites
        // title.
        assertEquals(activity.getString(R.string.Favorites), Utils.getTitleFromNavigationType(activity, BOOKMARK_EXPLORE));
    }

    @Test
    public void cryptLibRoundTripsAndRefusesAWrongKey() throws Exception {
        // The key is read from the app's string resources.
        String key = RuntimeEnvironment.getApplication().getString(R.string.encryption_key);
        String plain = "{\"star\":\"2\",\"text\":\"Zu langsam – ça rame\"}";
        CryptLib cryptLib = new CryptLib();
        String sealed = cryptLib.encryptPlainTextWithRandomIV(plain, key);
        // A fresh random IV on each call makes two encryptions of the same text differ, yet each
        // still decrypts back to it.
        assertNotEquals(sealed, cryptLib.encryptPlainTextWithRandomIV(plain, key));
        // The round trip includes non-ASCII characters, so the text must survive encoding in both
        // directions.
        assertEquals(plain, cryptLib.decryptCipherTextWithRandomIV(sealed, key));
        try {
            // A wrong key may either throw or produce other text; both pass, but getting the plain
            // text back fails the test.
            assertNotEquals(plain, cryptLib.decryptCipherTextWithRandomIV(sealed, key + "x"));
        } catch (GeneralSecurityException expected) {
        }
        // Input that encryptPlainTextWithRandomIV did not produce must throw
        // GeneralSecurityException.
        assertThrows(GeneralSecurityException.class, () -> cryptLib.decryptCipherTextWithRandomIV("c2hvcnQ=", key));
    }

    @Test
    public void appControllerCreatesTheAppOpenManager() {
        // Robolectric builds the manifest's application class, so the cast holds and its startup
        // has already run.
        AppController app = (AppController) RuntimeEnvironment.getApplication();
        assertNotNull(app.appOpenManager);
        // getAppContext is static and must return the running application's own context.
        assertSame(app.getApplicationContext(), AppController.getAppContext());
    }
}
