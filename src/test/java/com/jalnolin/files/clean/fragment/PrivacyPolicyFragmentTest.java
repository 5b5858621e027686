/*
 * Tests the privacy-policy screen. The app is booted, the menu item is chosen on Home, and the
 * activity it starts is built from the captured intent. The tests check that the WebView loads an
 * http URL and that the progress dialog hides when the page finishes or fails. Then, for each SSL
 * error code from SSL_NOTYETVALID to SSL_DATE_INVALID, they check the dialog message, and that
 * pressing the negative button cancels the handler and closes the dialog.
 */
package com.jalnolin.files.clean.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Looper;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.jalnolin.files.clean.AppStart;
import com.jalnolin.files.clean.MainActivity;
import com.jalnolin.files.clean.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import host.Device;

@RunWith(RobolectricTestRunner.class)
public class PrivacyPolicyFragmentTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void policyPageLoadsAndItsDialogsComeAndGo() throws Exception {
        AppStart.boot(tmp, false, true);
        MainActivity home = AppStart.home().get();
        shadowOf(home).clickMenuItem(R.id.privacyPolicy);
        // Waits up to 2000 ms for the menu tap to start the next activity.
        MainActivity screen = Robolectric.buildActivity(MainActivity.class, Device.nextStartedActivity(home, 2000)).setup().get();
        WebView web = screen.findViewById(R.id.webView);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url.startsWith("http://"));
        WebViewClient client = shadowOf(web).getWebViewClient();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        client.onPageFinished(web, url);
        assertFalse(progress.isShowing());
        // The dialog is shown again, so the error callback can be seen hiding it on its own.
        progress.show();
        client.onReceivedError(web, -2, "host lookup", url);
        assertFalse(progress.isShowing());

        // Indexed by SslError code: SSL_NOTYETVALID is 0 and SSL_DATE_INVALID is 4, so
        // messages[kind] pairs each code with its expected text.
        String[] messages = {"The certificate is not yet valid.", "The certificate has expired.",
                "The certificate Hostname mismatch.", "The certificate authority is not trusted.", "SSL Certificate error."};
        for (int kind = SslError.SSL_NOTYETVALID; kind <= SslError.SSL_DATE_INVALID; kind++) {
            // A one-element array lets the anonymous handler record the cancel call.
            boolean[] cancelled = {false};
            client.onReceivedSslError(web, new SslErrorHandler() {
                @Override
                public void cancel() {
                    cancelled[0] = true;
                }
            }, new SslError(kind, (SslCertificate) null, url));
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals(messages[kind], ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            // Idling the main looper lets the dismissal and the cancel posted from the button
            // click run before the checks.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(cancelled[0]);
            assertFalse(dialog.isShowing());
        }
    }
}
