/*
 * Shows a forgot-password screen whose layout depends on the "appname" extra. Some values load a
 * partner page in the WebView, and others keep a native username form. Tapping the recover row
 * posts the entered username as JSON, with a stored token, through Retrofit. forgotPassword checks
 * the network, shows a progress bar and hands the HTTP status code as text to replace. replace
 * shows a dialog: as inflated for "200", otherwise with a heading chosen by the app's package
 * name. Transport failures only dismiss the progress bar.
 */
package org.norradex.membership.activities;

import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import commonutil.Constants;

import java.io.IOException;
import java.util.Objects;

import mvp.views.PostResultInterface;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.norradex.membership.R;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitInstance;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import util.UtilityFile;

public class ForgotPasswordActivity extends AppCompatActivity implements View.OnClickListener, PostResultInterface {

    ImageView close_icon, backarrow;
    TextView app_name;
    WebView webview;
    LinearLayout recoverpassword, forgot_newlayout;
    EditText forgot_username;
    /**
     * Holds this activity for the anonymous listeners and dialog builders below; it is assigned in
     * onCreate before any listener is attached.
     */
    ForgotPasswordActivity thisActivity;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forgot_layout_continuum_accel);
        thisActivity = ForgotPasswordActivity.this;
        close_icon = (ImageView) findViewById(R.id.close_icon);
        backarrow = (ImageView) findViewById(R.id.backarrow);
        app_name = (TextView) findViewById(R.id.app_name);
        webview = (WebView) findViewById(R.id.webview);
        recoverpassword = (LinearLayout) findViewById(R.id.recoverpassword);
        forgot_newlayout = (LinearLayout) findViewById(R.id.forgot_newlayout);
        forgot_username = (EditText) findViewById(R.id.forgot_username);


        // "acc" and "aan" hide the native form and load a partner page in the WebView.
        // "journalwatch" and "norradex" keep the form and swap the close icon for a back arrow.
        // A null, empty or unmatched value leaves the layout as inflated.
        String appnamefrom = getIntent().getStringExtra("appname");
        if (!TextUtils.isEmpty(appnamefrom)) {
            if (appnamefrom.equalsIgnoreCase("acc")) {
                forgot_newlayout.setVisibility(View.GONE);
                app_name.setText("auth.stage.partner-one.example");
                webview.setVisibility(View.VISIBLE);
                webview.loadUrl("https://www.partner-one.example/ForgotPassword");
                Log.d("Prod url:", "https://www.partner-one.example/ForgotPassword");

            } else if (appnamefrom.equalsIgnoreCase("aan")) {
                forgot_newlayout.setVisibility(View.GONE);
                app_name.setText("www.partner-two.example");
                webview.setVisibility(View.VISIBLE);
                webview.loadUrl("https://www.partner-two.example/Account/ContinuumLogin");
            } else if (appnamefrom.equalsIgnoreCase("journalwatch")) {
                // The journalwatch and norradex branches set identical state; they differ only in
                // the key they match.
                webview.setVisibility(View.GONE);
                close_icon.setVisibility(View.GONE);
                backarrow.setVisibility(View.VISIBLE);
                app_name.setText("Forgot Password");
                app_name.setTextColor(Color.parseColor("#2883DC"));
            } else if (appnamefrom.equalsIgnoreCase("norradex")) {
                webview.setVisibility(View.GONE);
                close_icon.setVisibility(View.GONE);
                backarrow.setVisibility(View.VISIBLE);
                app_name.setText("Forgot Password");
                app_name.setTextColor(Color.parseColor("#2883DC"));
            }
        }

        // The close icon and the back arrow both just finish the activity, so whichever one the
        // branches above left visible behaves the same.
        close_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                thisActivity.finish();

            }
        });

        backarrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                thisActivity.finish();

            }
        });

        recoverpassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a zero-length field is rejected: whitespace or non-email text is still
                // sent, e.g. "  " passes TextUtils.isEmpty.
                if (!TextUtils.isEmpty(forgot_username.getText().toString())) {
                    String sr = forgot_username.getText().toString();
                    // The body is a one-field JSON object, e.g. typing abc gives
                    // {"Username":"abc"}.
                    JSONObject mainobj = new JSONObject();
                    try {
                        mainobj.put("Username", sr);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), mainobj.toString());
                    // The token comes from UtilityFile.getToken for this activity, and the
                    // "forgotpassword" tag is passed on to replace as origin.
                    forgotPassword(body, UtilityFile.getToken(ForgotPasswordActivity.this), "forgotpassword");
                } else {
                    // The text is first written to the shared static Constants.toast_msg, so any
                    // other reader of that field sees this message.
                    Constants.toast_msg = "Enter valid Email";
                    Toast.makeText(thisActivity, "" + Constants.toast_msg, Toast.LENGTH_SHORT).show();
                }


            }
        });


    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Called from the Retrofit callback with the status code as a string. Only an exact "200"
     * takes the success branch; any other code, e.g. "201", "404" or "500", shows the not-found
     * text.
     */
    @Override
    public void replace(String response, String origin) {
        if (response.equalsIgnoreCase("200")) {
            AlertDialog.Builder dialogbuilder = new AlertDialog.Builder(thisActivity);
            LayoutInflater inflater_dialog = thisActivity.getLayoutInflater();
            View dialogview = inflater_dialog.inflate(R.layout.forgot_password_alert_layout, null);
            dialogbuilder.setView(dialogview);
            final AlertDialog alertDialog = dialogbuilder.create();
            // The dialog closes either on a tap outside it or on a tap of the forgotalert view.
            alertDialog.setCanceledOnTouchOutside(true);
            alertDialog.show();
            TextView forgotalert = dialogview.findViewById(R.id.forgotalert);
            forgotalert.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                }
            });
        } else {
            AlertDialog.Builder dialogbuilder = new AlertDialog.Builder(thisActivity);
            LayoutInflater inflater_dialog = thisActivity.getLayoutInflater();
            View dialogview = inflater_dialog.inflate(R.layout.forgot_password_alert_layout, null);
            final TextView headingalert = dialogview.findViewById(R.id.headingalert);
            final TextView textalert = dialogview.findViewById(R.id.textalert);

            // The dialog heading depends on which branded build is running
            String key = getPackageName();
            // Matched case-insensitively against four package names; for any other package the
            // heading and text keep their inflated values, so this dialog matches the success one.
            if (key.equalsIgnoreCase("org.norradex.membership")) {
                headingalert.setText("Audio Digest");
                textalert.setText("Unable to find user with the specified email address.");
            } else if (key.equalsIgnoreCase("org.norradex.accel")) {
                headingalert.setText("ACCEL");
                textalert.setText("Unable to find user with the specified email address.");
            } else if (key.equalsIgnoreCase("org.norradex.continuum")) {
                headingalert.setText("Continuum");
                textalert.setText("Unable to find user with the specified email address.");
            } else if (key.equalsIgnoreCase("org.norradex.journalwatch")) {
                headingalert.setText("Journal Watch");
                textalert.setText("Unable to find user with the specified email address.");
            }
            dialogbuilder.setView(dialogview);

            final AlertDialog alertDialog = dialogbuilder.create();
            alertDialog.setCanceledOnTouchOutside(true);
            alertDialog.show();
            TextView forgotalert = dialogview.findViewById(R.id.forgotalert);
            forgotalert.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                }
            });

        }
    }

    /**
     * Checks connectivity first; when offline, a toast is shown and neither the request nor the
     * progress bar starts.
     */
    private void forgotPassword(RequestBody body, String token, final String origin) {
        if (UtilityFile.isNetworkAvailable(ForgotPasswordActivity.this)) {
            try {
                // The progress bar is shown before enqueue, and both callbacks dismiss it.
                // Retrofit on Android runs these callbacks on the main thread, which is why they
                // may touch views and show dialogs.
                UtilityFile.showProgressBar(thisActivity);
                RetrofitInstance.getInstance().apiInterface.forgotPassword(body, token).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // A 2xx response with a body counts as success; Retrofit gives a null body
                        // for 204 or 205, so those codes go to the else branch, which still passes
                        // the code on.
                        if (response.isSuccessful() && response.body() != null) {
                            try {
                                // The body is read to its end and then discarded, so only the
                                // status code reaches replace; a read failure still reports that
                                // code.
                                response.body().string();
                                replace(String.valueOf(response.raw().code()), origin);
                            } catch (IOException e) {
                                e.printStackTrace();
                                replace(String.valueOf(response.raw().code()), origin);
                            }
                            UtilityFile.disMissProgressBar();
                        } else {
                            UtilityFile.disMissProgressBar();
                            try {
                                Log.d("responcer", response.errorBody().string());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            // Non-2xx codes, e.g. 401 or 404, also reach replace and produce the
                            // not-found dialog.
                            replace(String.valueOf(response.code()), origin);
                        }

                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        Log.d("responceerror", String.valueOf(t.getMessage()));
                        UtilityFile.disMissProgressBar();
                    }
                });
            } catch (Exception e) {
                // Catches exceptions thrown synchronously while the call is built or enqueued, and
                // logs only their message.
                Log.d("error", Objects.requireNonNull(e.getMessage()));
            }

        } else {
            UtilityFile.showOfflineToastMessage(ForgotPasswordActivity.this);

        }
    }
}
