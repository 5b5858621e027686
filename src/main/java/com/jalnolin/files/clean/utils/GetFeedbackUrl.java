/*
 * Response handler for the loopj async HTTP client. It shows a CustomProgressDialog when the
 * request starts and dismisses it when the request finishes. On success and on failure it reads
 * the response body as UTF-8 text and passes it to CryptLib.decryptCipherTextWithRandomIV with a
 * key taken from string resources. After a failure it also finishes the activity.
 */
package com.jalnolin.files.clean.utils;

import android.app.Activity;

import com.jalnolin.files.clean.R;
import com.jalnolin.files.clean.custom.CustomProgressDialog;
import com.loopj.android.http.DataAsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;

import javax.crypto.NoSuchPaddingException;

public class GetFeedbackUrl extends DataAsyncHttpResponseHandler {

    CustomProgressDialog pd;

    Activity activity;

    public GetFeedbackUrl(Activity activity) {
        // The dialog is created in the constructor, so pd is already set before onStart shows it.
        this.pd = new CustomProgressDialog(activity);
        this.activity = activity;
    }

    @Override
    public void onStart() {
        super.onStart();
        this.pd.showProgressDialog();
    }

    @Override
    public void onFinish() {
        if (this.pd != null) {
            this.pd.dismissProgressDialog();
        }
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        try {
            // Exceptions are only printed, so a body that cannot be decrypted still leads on to
            // the dismissal below.
            new CryptLib().decryptCipherTextWithRandomIV(new String(responseBody, StandardCharsets.UTF_8), activity.getResources().getString(R.string.encryption_key));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (this.pd != null) {
            this.pd.dismissProgressDialog();
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

        try {
            // A failed request may give a null body; the exception that follows is caught by the
            // generic handler.
            new CryptLib().decryptCipherTextWithRandomIV(new String(responseBody, StandardCharsets.UTF_8), activity.getResources().getString(R.string.encryption_key));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Kept in its own try so the activity still finishes when the decryption step above has
        // thrown.
        try {
            activity.finish();
        } catch (Exception ignored) {
        }
    }
}
