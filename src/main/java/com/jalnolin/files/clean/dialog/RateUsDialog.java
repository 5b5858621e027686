/*
 * Shows a rating dialog whose star value picks an emoji and chooses what the main button does.
 * With a network connection, ratings of 3 or lower turn the dialog into a feedback form, and
 * higher ratings open the store page and mark the app as rated. Submitting non-empty feedback
 * sends it as encrypted JSON in an asynchronous POST, marks the app as rated, and closes the
 * dialog 200 ms later. showDialog has to set the content before FindViewById looks up views, and
 * init has to run after both because its listeners use those views.
 */
package com.jalnolin.files.clean.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.jalnolin.files.clean.R;
import com.jalnolin.files.clean.utils.CryptLib;
import com.jalnolin.files.clean.utils.GetFeedbackUrl;
import com.jalnolin.files.clean.utils.Utils;
import com.fuzzproductions.ratingbar.RatingBar;
import com.loopj.android.http.AsyncHttpClient;

import cz.msebera.android.httpclient.entity.ByteArrayEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The view fields are filled only by showDialog, so the private helpers that use them must not run
 * before it.
 */
public class RateUsDialog {
    private EditText feedback;
    private LinearLayout feedback_layout, llRateLayout, feeback_layout_submit, rate_submit_layout;
    private Dialog dialog;
    private TextView msg1, notNow1, title_txt, text_error;
    private RatingBar ratingBar;
    private Activity activity;
    private ImageView emoji;
    private TextView submit;
    private TextView text_quote;

    public RateUsDialog(Activity activity) {


        this.activity = activity;

    }


    public void showDialog() {
        dialog = new Dialog(activity, R.style.Theme_Dialog);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.rating_dialog);
        // The window animation is set before show so that it applies when the dialog appears.
        dialog.getWindow().getAttributes().windowAnimations = R.style.popup_window_animation;
        dialog.getWindow().setBackgroundDrawableResource(R.color.dialog_bg);

        FindViewById();
        init();
        dialog.show();
    }

    private void FindViewById() {
        notNow1 = dialog.findViewById(R.id.notNow1);
        notNow1.setVisibility(View.VISIBLE);

        feedback = dialog.findViewById(R.id.feedback);

        title_txt = dialog.findViewById(R.id.title_txt);
        title_txt.setText("Like " + activity.getResources().getString(R.string.app_name) + "?");
        llRateLayout = dialog.findViewById(R.id.llRateLayout);
        msg1 = dialog.findViewById(R.id.msg1);
        submit = dialog.findViewById(R.id.submit);
        text_quote = dialog.findViewById(R.id.text_quote);
        text_error = dialog.findViewById(R.id.text_error);
        feedback_layout = dialog.findViewById(R.id.feedback_layout);
        feeback_layout_submit = dialog.findViewById(R.id.feeback_layout_submit);
        rate_submit_layout = dialog.findViewById(R.id.rate_submit_layout);

        emoji = dialog.findViewById(R.id.rateEmojiIcon);
        ratingBar = dialog.findViewById(R.id.ratingBar);
    }

    private void init() {
        // A one-element array lets the anonymous listeners write the rating. It starts at 0, so
        // pressing the main button before rating is handled like a low rating and opens the
        // feedback form.
        float[] floatrating = {0};
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                floatrating[0] = rating;

                // Exact float comparisons: any value other than 1 to 5, such as 0 or 3.5, falls
                // through to emoji_0.
                if (rating == 1) {
                    emoji.setImageResource(R.drawable.emoji_1);
                } else if (rating == 2) {
                    emoji.setImageResource(R.drawable.emoji_2);
                } else if (rating == 3) {
                    emoji.setImageResource(R.drawable.emoji_3);
                } else if (rating == 4) {
                    emoji.setImageResource(R.drawable.emoji_4);
                } else if (rating == 5) {
                    emoji.setImageResource(R.drawable.emoji_5);
                } else {
                    emoji.setImageResource(R.drawable.emoji_0);
                }
                // Only ratings above 3 switch the layouts here; lower ratings leave them as they
                // are until the main button is pressed.
                if (rating > 3) {

                    feedback_layout.setVisibility(View.GONE);
                    rate_submit_layout.setVisibility(View.VISIBLE);
                    feeback_layout_submit.setVisibility(View.GONE);
                    msg1.setText(activity.getResources().getString(R.string.rate_txt));

                    title_txt.setText("Like " + activity.getResources().getString(R.string.app_name) + "?");
                }

            }
        });

        TextView button = dialog.findViewById(R.id.button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Without a network only a toast is shown, and neither the layout nor the
                // preference changes.
                if (Utils.isNetworkAvailable(activity)) {

                    // For example, a rating of 3 shows the feedback form, and 4 opens the store
                    // and closes the dialog.
                    if (floatrating[0] <= 3) {
                        msg1.setText(activity.getString(R.string.feedback_txt));
                        title_txt.setText(R.string.feedback_title);
                        msg1.setGravity(Gravity.CENTER);
                        submit.setVisibility(View.VISIBLE);
                        rate_submit_layout.setVisibility(View.GONE);
                        ratingBar.setVisibility(View.VISIBLE);
                        feedback_layout.setVisibility(View.VISIBLE);
                        feeback_layout_submit.setVisibility(View.VISIBLE);
                    } else {

                        Utils.showRateUsPlayStore(activity);

                        Utils.setBooleanPreferences(activity, Utils.PREF_IS_RATED, true);
                        if (dialog != null) {
                            dialog.dismiss();
                        }

                    }


                } else {
                    Toast.makeText(activity, activity.getResources().getString(R.string.Msg_Internet_Connection), Toast.LENGTH_LONG).show();
                }


            }

        });
        // Closing this way also finishes the activity and calls System.exit(0), which ends the
        // whole process.
        notNow1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                dialog.dismiss();
                activity.finish();
                System.exit(0);


            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String feedbackTxt = feedback.getText().toString();
                // Only an empty string is refused; text made only of spaces has a length above 0
                // and is sent.
                if (feedbackTxt.length() == 0) {
                    text_error.setVisibility(View.VISIBLE);

                } else {

                    // feedBackSubmit returns once the request has started, so the delayed
                    // dismissal does not wait for the server's reply.
                    feedBackSubmit(floatrating[0], feedbackTxt);
                    Utils.setBooleanPreferences(activity, Utils.PREF_IS_RATED, true);


                    // The no-argument Handler uses the looper of the thread running the click, so
                    // the delayed dismissal runs on the UI thread.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            dialog.dismiss();
                            Toast.makeText(activity, activity.getResources().getString(R.string.Msg_ThankYou_Feedback), Toast.LENGTH_LONG).show();
                        }
                    }, 200);
                }

            }
        });
        feedback.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The error hides as soon as any text is entered and is shown again only by a
                // submit with empty text.
                if (editable.toString().length() > 0) {
                    if (text_error.getVisibility() == View.VISIBLE) {
                        text_error.setVisibility(View.GONE);
                    }
                }


            }
        });


    }

    /**
     * If the attribute resolves to a color resource, that resource's color is loaded; a resourceId
     * of 0 means the theme holds an inline value, whose data is returned as the color.
     */
    private int resolveThemeColor(int viewAttr) {
        TypedValue colorAttr = resolveThemeAttr(viewAttr);
        int colorRes = colorAttr.resourceId;
        if (colorRes != 0) {
            return ContextCompat.getColor(activity, colorRes);
        } else {
            return colorAttr.data;
        }
    }

    private TypedValue resolveThemeAttr(int viewAttr) {
        Resources.Theme theme = activity.getTheme();
        TypedValue typedValue = new TypedValue();
        // Passing true follows references until a final value is reached.
        theme.resolveAttribute(viewAttr, typedValue, true);
        return typedValue;
    }

    /**
     * Builds a JSON object with the star count, package name and text, encrypts it with a random
     * IV and a key from string resources, and posts it as a text/plain body. GetFeedbackUrl
     * handles the reply. JSON or encryption errors are only printed, so the user sees no failure.
     */
    private void feedBackSubmit(float rating, String text) {
        AsyncHttpClient client = new AsyncHttpClient();
        client.addHeader("id", "YOUR_REVIEW_APP_ID");
        JSONObject feedbackJson = new JSONObject();

        try {
            // The cast truncates, so a rating of 4.5 is sent as "4".
            feedbackJson.put("star", String.valueOf((int) rating));
            feedbackJson.put("package", "com.jalnolin.files.clean");
            feedbackJson.put("text", text);

        } catch (JSONException e) {

            e.printStackTrace();
        }


        try {
            CryptLib cryptLib = new CryptLib();
            String encrypted = cryptLib.encryptPlainTextWithRandomIV(feedbackJson.toString(), activity.getResources().getString(R.string.encryption_key));
            ByteArrayEntity entity = new ByteArrayEntity(encrypted.getBytes());
            // Allows 30000 ms for the server's response.
            client.setResponseTimeout(30 * 1000);

            client.post(activity, activity.getResources().getString(R.string.feedback_url), entity, "text/plain", new GetFeedbackUrl(activity));
        } catch (Exception e) {

            e.printStackTrace();
        }
    }


}
