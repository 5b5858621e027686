/*
 * Robolectric tests of the launch and Home screen: storage permission, storage cards, media tiles,
 * function rows, camera strip, search, resume recount, the menu, back presses, the SD-card picker,
 * the toolbar and the ad container. Each test fills a fresh temporary folder through AppStart.boot
 * and opens Home with AppStart.home. Clicks are checked through the next started activity, read
 * with AppStart.nextScreen or Robolectric shadows, and toasts and dialogs through their shadows.
 * Expected counts come from the files AppStart seeds; storage sizes come from what host.Device
 * reports.
 */
package com.jalnolin.files.clean;

import static com.jalnolin.files.clean.utils.AppEnum.NavigationType.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalnolin.files.clean.fragment.HomeFragment;
import com.jalnolin.files.clean.utils.AppEnum;
import com.jalnolin.files.clean.utils.GlobalConstants;
import com.jalnolin.files.clean.utils.PreferencesUtils;
import com.jalnolin.files.clean.utils.Utils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import host.Device;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Each test gets a new folder, removed after it ends, so files from one test never reach
     * another.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Searches the whole window, so views in the action bar are found as well as those in the
     * content.
     */
    private static String text(MainActivity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    @Test
    public void launchAsksForStorageThenCountsAndOpensHome() throws Exception {
        // SD card present, storage permission not granted, so the splash must ask.
        AppStart.boot(tmp, true, false);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        // The splash asks with request code 1, and the same code is passed back below.
        assertEquals(1, request.requestCode);
        // Clears any start recorded before the answer, so the null check below sees only starts
        // after the denial.
        shadowOf(splash).getNextStartedActivity();
        // One result per requested permission, both denied.
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        splash.onRequestPermissionsResult(1, request.requestedPermissions, denied);
        assertEquals("Permission denied to read your External storage", ShadowToast.getTextOfLatestToast());
        // After a denial the splash neither starts an activity within a second nor finishes.
        assertNull(Device.nextStartedActivity(splash, 1000));
        assertFalse(splash.isFinishing());

        // The shadow app grants the permissions before the result arrives. new int[2] is all
        // zeros, which equals PERMISSION_GRANTED.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        splash.onRequestPermissionsResult(1, request.requestedPermissions, new int[2]);
        Intent next = Device.nextStartedActivity(splash, 20000);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // The first media entry is photos: a.png, b.png and the nine camera images make 11.
        assertEquals("11", Utils.arrFileMediaTypeList.get(0).getStrItemCount());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frameLayout) instanceof HomeFragment);
        // The result is not asserted; the wait only lets the strip finish loading within the test.
        Device.runUntil(() -> ((RecyclerView) main.findViewById(R.id.rvCameraPhotos)).getAdapter() != null, 20000);
    }

    @Test
    public void storageCardsShowUsageAndOpenTheBrowser() throws Exception {
        AppStart.boot(tmp, true, true);
        MainActivity home = AppStart.home().get();
        // Used and total sizes come from host.Device; 4.3 of 8.6 GB is 50 percent, and 4.0 of 16.0
        // GB below is 25.
        assertEquals("4.3 GB/8.6 GB", text(home, R.id.txtInternalUsed));
        assertEquals(50, ((ProgressBar) home.findViewById(R.id.progressBarInternal)).getProgress());
        assertEquals(View.VISIBLE, home.findViewById(R.id.loutExternalStorage).getVisibility());
        assertEquals("4.0 GB/16.0 GB", text(home, R.id.txtExternalUsed));
        assertEquals(25, ((ProgressBar) home.findViewById(R.id.progressBarExternal)).getProgress());
        home.findViewById(R.id.loutInternalStorage).performClick();
        assertEquals(INTERNAL_STORAGE, AppStart.nextScreen(home));
        home.findViewById(R.id.loutExternalStorage).performClick();
        assertEquals(EXTERNAL_STORAGE, AppStart.nextScreen(home));

        // A second boot on the same folder without an SD card keeps the files but hides the card.
        Device.boot(AppStart.internal, null, true);
        home = AppStart.home().get();
        assertEquals(View.GONE, home.findViewById(R.id.loutExternalStorage).getVisibility());
    }

    @Test
    public void mediaTilesCountAndOpenTheirScreens() throws Exception {
        AppStart.boot(tmp, false, true);
        MainActivity home = AppStart.home().get();
        // Tiles in order: photos 11, music 1, video 1, downloads 2, apk 1, documents 2, archive 1.
        String[] counts = {"(11)", "(1)", "(1)", "(2)", "(1)", "(2)", "(1)"};
        AppEnum.NavigationType[] screens = {PHOTO, MUSIC, VIDEO, DOWNLOAD, APK, DOCUMENT, ARCHIVE};
        for (int i = 0; i < screens.length; i++) {
            View tile = AppStart.row(home, R.id.rvMediaType, i);
            assertEquals(counts[i], text(tile, R.id.txtItemCount));
            tile.performClick();
            // nextScreen consumes the started intent, so each loop pass sees only its own click.
            assertEquals(screens[i], AppStart.nextScreen(home));
        }
    }

    @Test
    public void functionRowsOpenFavouritesAndLargeFiles() throws Exception {
        AppStart.boot(tmp, false, true);
        MainActivity home = AppStart.home().get();
        // Row 0 opens favourites and row 1 large files.
        AppStart.row(home, R.id.rvFunctionalityList, 0).performClick();
        assertEquals(BOOKMARK_LIST, AppStart.nextScreen(home));
        AppStart.row(home, R.id.rvFunctionalityList, 1).performClick();
        assertEquals(LARGE_FILES, AppStart.nextScreen(home));
    }

    @Test
    public void cameraStripShowsCountEightThumbnailsAndOpensCamera() throws Exception {
        AppStart.boot(tmp, false, true);
        MainActivity home = AppStart.home().get();
        // The count shows all nine camera images, while the strip holds eight.
        assertEquals("9", text(home, R.id.txtCameraCount));
        RecyclerView strip = home.findViewById(R.id.rvCameraPhotos);
        // The wait's result is ignored; the assertion below reports a wrong count.
        Device.runUntil(() -> strip.getChildCount() == 8, 2000);
        assertEquals(8, strip.getChildCount());
        home.findViewById(R.id.loutGoToCamera).performClick();
        assertEquals(CAMERA, AppStart.nextScreen(home));
    }

    @Test
    public void searchBarOpensSearchAndResumeRecounts() throws Exception {
        AppStart.boot(tmp, false, true);
        ActivityController<MainActivity> controller = AppStart.home();
        MainActivity home = controller.get();
        home.getSupportActionBar().getCustomView().findViewById(R.id.edtSearch).performClick();
        assertEquals(SearchActivity.class.getName(), Device.nextStartedActivity(home, 2000).getComponent().getClassName());
        // The file is added while the activity is stopped, so the recount must come from the
        // restart and resume path.
        controller.pause().stop();
        AppStart.put("Music/second.mp3");
        controller.restart().start().resume();
        // Tile 1 is music; the new song takes it from (1) to (2) within 20 seconds.
        assertTrue(Device.runUntil(() -> text(AppStart.row(home, R.id.rvMediaType, 1), R.id.txtItemCount).equals("(2)"), 20000));
    }

    @Test
    public void menuOpensPrivacyPolicyStoreAndShare() throws Exception {
        AppStart.boot(tmp, false, true);
        MainActivity home = AppStart.home().get();
        shadowOf(home).clickMenuItem(R.id.privacyPolicy);
        assertEquals(PRIVACY_POLICY, AppStart.nextScreen(home));
        shadowOf(home).clickMenuItem(R.id.rateUs);
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The first started intent is the market: link, so the web fallback in
        // Utils.showRateUsPlayStore did not run.
        assertEquals("market://details?id=com.jalnolin.files.clean", store.getDataString());
        shadowOf(home).clickMenuItem(R.id.shareApp);
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text carries the web store link for this package.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("https://play.google.com/store/apps/details?id=com.jalnolin.files.clean"));
    }

    @Test
    public void backOnHomeAsksToRateUntilRatedThenExitsOnTheSecondPress() throws Exception {
        AppStart.boot(tmp, false, true);
        MainActivity home = AppStart.home().get();
        // Not rated yet, so the first back press shows the rating dialog.
        home.onBackPressed();
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        assertNotNull(rate.findViewById(R.id.ratingBar));
        rate.dismiss();
        // With PREF_IS_RATED set, back presses show the exit toast.
        Utils.setBooleanPreferences(home, Utils.PREF_IS_RATED, true);
        home.onBackPressed();
        assertEquals(home.getString(R.string.Msg_Back_Exit), ShadowToast.getTextOfLatestToast());
        // 2.1 seconds pass, so the next press shows the toast again instead of exiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        home.onBackPressed();
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(home.isFinishing());
        // A second press soon after the toast finishes the activity.
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void sdCardAccessIsAskedForAndStored() throws Exception {
        AppStart.boot(tmp, true, true);
        MainActivity home = AppStart.home().get();
        // One second of main-looper time lets the delayed SD-card prompt appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ask.isShowing());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult picker;
        // Starts without a result are recorded with request code -1; the loop skips them to reach
        // the picker.
        do {
            picker = shadowOf(home).getNextStartedActivityForResult();
        } while (picker.requestCode == -1);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.intent.getAction());
        assertEquals(3, picker.requestCode);

        // Cancelling shows a toast and, once the looper idles, a new prompt dialog.
        shadowOf(home).receiveResult(picker.intent, MainActivity.RESULT_CANCELED, null);
        assertEquals(home.getString(R.string.Msg_Must_Grant_Access_Sd_Card), ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(ask, ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        String documents = "com.android.externalstorage.documents";
        // A tree on the "primary:" volume is refused with a toast, and nothing is stored.
        Uri primary = DocumentsContract.buildTreeDocumentUri(documents, "primary:");
        shadowOf(home).receiveResult(picker.intent, MainActivity.RESULT_OK, new Intent().setData(primary));
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("Choose the external storage."));
        assertNull(PreferencesUtils.getSharedPreferenceUri(R.string.key_internal_uri_extsdcard_input));
        // A tree on another volume id is accepted and stored as is.
        Uri card = DocumentsContract.buildTreeDocumentUri(documents, "1234-5678:");
        shadowOf(home).receiveResult(picker.intent, MainActivity.RESULT_OK, new Intent().setData(card));
        assertEquals("Access granted", ShadowToast.getTextOfLatestToast());
        assertEquals(card, PreferencesUtils.getSharedPreferenceUri(R.string.key_internal_uri_extsdcard_input));
    }

    @Test
    public void toolbarShowsSearchOnHomeAndTheTitleElsewhere() throws Exception {
        AppStart.boot(tmp, false, true);
        View bar = AppStart.home().get().getSupportActionBar().getCustomView();
        assertEquals(View.VISIBLE, bar.findViewById(R.id.loutSearch).getVisibility());
        assertEquals(View.GONE, bar.findViewById(R.id.txtTitle).getVisibility());
        // Builds a back-button screen intent directly, without going through Home.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(GlobalConstants.NAVIGATIONTYPE, PRIVACY_POLICY).putExtra(GlobalConstants.NAVIGATIONBTNTYPE, AppEnum.NavigationBtnType.NAV_BACK);
        MainActivity screen = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        bar = screen.getSupportActionBar().getCustomView();
        assertEquals(View.GONE, bar.findViewById(R.id.loutSearch).getVisibility());
        assertEquals(screen.getString(R.string.Privacy_Policy), text(bar, R.id.txtTitle));
    }

    @Test
    public void adsFailQuietlyAndNeverHoldAScreenUp() throws Exception {
        AppStart.boot(tmp, false, true);
        MainActivity home = AppStart.home().get();
        // No ad view is added to the container.
        assertEquals(0, ((ViewGroup) home.findViewById(R.id.adsContainerView)).getChildCount());
        // Each of ten clicks must start the Photo screen at once, so no ad step holds up the
        // start.
        for (int i = 0; i < 10; i++) {
            AppStart.row(home, R.id.rvMediaType, 0).performClick();
            assertEquals(PHOTO, AppStart.nextScreen(home));
        }
    }
}
