/*
 * Exercises the rate dialog that Home's back press shows, captured as the latest Robolectric
 * dialog. The star count picks an emoji drawable. Pressing the button with no active network only
 * shows a toast. Zero to three stars open the feedback form. Four stars open the store listing and
 * store PREF_IS_RATED. Submitted feedback is posted to a local FeedbackServer and checked field by
 * field.
 */
package com.jalnolin.files.clean.dialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;

import com.jalnolin.files.clean.AppStart;
import com.jalnolin.files.clean.MainActivity;
import com.jalnolin.files.clean.R;
import com.jalnolin.files.clean.utils.Utils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import host.Device;
import host.FeedbackServer;

/** The rate dialog as Home's back press shows it. "Not now" ends the process and is never pressed. */
@RunWith(RobolectricTestRunner.class)
public class RateUsDialogTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private MainActivity home;
    private Dialog rate;

    @Before
    public void showFromHome() throws Exception {
        AppStart.boot(tmp, false, true);
        home = AppStart.home().get();
        // The dialog is captured straight after the back press that shows it.
        home.onBackPressed();
        rate = ShadowDialog.getLatestDialog();
    }

    private void star(int stars) {
        ((RatingBar) rate.findViewById(R.id.ratingBar)).setRating(stars);
    }

    private int emoji() {
        // getCreatedFromResId reports which drawable resource the emoji ImageView was given, so
        // each rating can be checked by resource id.
        return shadowOf(((ImageView) rate.findViewById(R.id.rateEmojiIcon)).getDrawable()).getCreatedFromResId();
    }

    private int visibility(int id) {
        return rate.findViewById(id).getVisibility();
    }

    @Test
    public void starsShowTheirEmojiAndOnlyAboveThreeOpenTheStore() throws Exception {
        // The real network info is kept so that it can be restored after the offline check.
        ConnectivityManager connectivity = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // A null active network makes the app see no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        star(1);
        rate.findViewById(R.id.button).performClick();
        assertEquals(home.getString(R.string.Msg_Internet_Connection), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, visibility(R.id.feedback_layout));
        shadowOf(connectivity).setActiveNetworkInfo(network);

        // The array is indexed by star count: emojis[2] must be emoji_2. Five stars use emoji_5,
        // checked separately.
        int[] emojis = {R.drawable.emoji_0, R.drawable.emoji_1, R.drawable.emoji_2, R.drawable.emoji_3, R.drawable.emoji_4};
        for (int stars = 0; stars <= 4; stars++) {
            // Setting five stars first resets the dialog between passes. After a pass that opened
            // the form, feedback_layout must be GONE again.
            star(5);
            assertEquals(R.drawable.emoji_5, emoji());
            assertEquals(View.GONE, visibility(R.id.feedback_layout));
            star(stars);
            assertEquals(emojis[stars], emoji());
            rate.findViewById(R.id.button).performClick();
            // Passes 0 to 3 open the feedback form and start nothing. Pass 4 is the only one that
            // starts an activity, and it is checked after the loop.
            if (stars <= 3) {
                assertEquals(View.VISIBLE, visibility(R.id.feedback_layout));
                assertEquals(View.VISIBLE, visibility(R.id.feeback_layout_submit));
                assertEquals(View.GONE, visibility(R.id.rate_submit_layout));
                assertNull(shadowOf(home).getNextStartedActivity());
            }
        }
        // The loop asserted that nothing was started for 0 to 3 stars, so this intent comes from
        // the 4-star click.
        assertEquals("market://details?id=com.jalnolin.files.clean", shadowOf(home).getNextStartedActivity().getDataString());
        assertTrue(Utils.getBooleanPreferences(home, Utils.PREF_IS_RATED, false));
        assertFalse(rate.isShowing());
        // With the dialog closed and the rating stored, two back presses finish Home.
        home.onBackPressed();
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void feedbackIsPostedEncryptedToTheServer() throws Exception {
        // The server gets the app's feedback URL and encryption key, and try-with-resources stops
        // it after the test.
        try (FeedbackServer server = FeedbackServer.start(home.getString(R.string.feedback_url), home.getString(R.string.encryption_key))) {
            star(2);
            rate.findViewById(R.id.button).performClick();
            // Submitting with an empty text shows text_error. Typing afterwards hides it.
            rate.findViewById(R.id.submit).performClick();
            assertEquals(View.VISIBLE, visibility(R.id.text_error));
            ((EditText) rate.findViewById(R.id.feedback)).setText("Too slow");
            assertEquals(View.GONE, visibility(R.id.text_error));

            rate.findViewById(R.id.submit).performClick();
            // Submitting opens a separate progress dialog over the rate dialog.
            Dialog progress = ShadowDialog.getLatestDialog();
            assertNotSame(rate, progress);
            assertTrue(progress.isShowing());
            // The test fails unless, within 20000 ms, the server has received a body and the
            // progress dialog has closed.
            assertTrue(Device.runUntil(() -> !server.received.isEmpty() && !progress.isShowing(), 20000));
            // The first body the server received is read as JSON. The star count arrives as the
            // string "2".
            JSONObject sent = new JSONObject(server.received.get(0));
            assertEquals("2", sent.getString("star"));
            assertEquals("com.jalnolin.files.clean", sent.getString("package"));
            assertEquals("Too slow", sent.getString("text"));
            assertTrue(Utils.getBooleanPreferences(home, Utils.PREF_IS_RATED, false));
            // The main looper clock is advanced 200 ms before the rate dialog's closing and the
            // thank-you toast are checked.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            assertFalse(rate.isShowing());
            assertEquals(home.getString(R.string.Msg_ThankYou_Feedback), ShadowToast.getTextOfLatestToast());
            // Submitting feedback leaves Home running.
            assertFalse(home.isFinishing());
        }
    }
}
