/*
 * Shows the privacy policy page in an embedded WebView with JavaScript enabled, covering the load
 * with a progress dialog. onAttach creates the dialog, and onCreateView binds the WebView and
 * calls setWebView. setWebView shows the dialog and installs a client that keeps navigation inside
 * the view and dismisses the dialog when a page finishes or fails. Certificate problems are routed
 * to showErrorSSLDialog, whose only button cancels the request.
 */
package com.jalnolin.files.clean.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.jalnolin.files.clean.R;
import com.jalnolin.files.clean.custom.CustomProgressDialog;

public class PrivacyPolicyFragment extends Fragment {

    private View rootView;
    /**
     * Set in onAttach, which runs before onCreateView, so the dialog created from it exists by the
     * time setWebView shows it.
     */
    private Activity mContext;
    private WebView webView;
    private CustomProgressDialog customProgressDialog;

    public PrivacyPolicyFragment() {


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_privacy_policy, container, false);
        FindViewById();
        init();
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = (Activity) context;
        if (customProgressDialog == null)
            customProgressDialog = new CustomProgressDialog(mContext);
    }

    private void FindViewById() {
        webView = rootView.findViewById(R.id.webView);
    }

    private void init() {
        setWebView();
    }

    public void setWebView() {
        // Dismissed by onPageFinished or onReceivedError in the client installed below.
        customProgressDialog.showProgressDialog();
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loads every clicked link in this same WebView and returns true, so the system
                // does not hand the URL to another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (customProgressDialog != null)
                    customProgressDialog.dismissProgressDialog();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if (customProgressDialog != null)
                    customProgressDialog.dismissProgressDialog();
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // The handler is neither proceeded nor cancelled here; the decision is left to the
                // dialog.
                showErrorSSLDialog(error, handler);
            }
        });
        webView.loadUrl("http://www.policy-host.example/view.php?v=YOUR_POLICY_ID&n=My-Files");
    }

    /**
     * Maps the primary SSL error to a message, and codes outside the four cases keep the generic
     * text. The dialog is not cancelable, so its cancel button is the only way out, and pressing
     * it cancels the handler so the page with the certificate error does not load.
     */
    private void showErrorSSLDialog(SslError error, SslErrorHandler handler) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        String message = "SSL Certificate error.";
        switch (error.getPrimaryError()) {
            case SslError.SSL_UNTRUSTED:
                message = "The certificate authority is not trusted.";
                break;
            case SslError.SSL_EXPIRED:
                message = "The certificate has expired.";
                break;
            case SslError.SSL_IDMISMATCH:
                message = "The certificate Hostname mismatch.";
                break;
            case SslError.SSL_NOTYETVALID:
                message = "The certificate is not yet valid.";
                break;
        }
        builder.setTitle("SSL Certificate Error");
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                handler.cancel();
            }
        });
        final AlertDialog dialog = builder.create();
        dialog.show();
    }

}
