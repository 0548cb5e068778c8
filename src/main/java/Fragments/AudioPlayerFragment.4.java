package Fragments;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.google.firebase.analytics.FirebaseAnalytics;

import commonutil.Constants;

import database.DBHelper;
import java.util.concurrent.TimeUnit;
import models.LectureModel;
import models.OfflineRequest;

import mvp.views.AdaptertoActivity;
import mvp.views.PostResultInterface;
import org.norradex.continuum.R;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import util.UtilityFile;

/**
 * Lecture screen that switches one layout between audio playback and the five lecture steps. Each
 * step toggles visibility of the same views, so a new step must hide what the others show.
 */
public class AudioPlayerFragment  extends Fragment implements View.OnClickListener, AdaptertoActivity, PostResultInterface {

    TextView audio_duration;
    LinearLayout audio_parent_layout, audio_property;

    String audio_url_str;
    String pre_acre_testid, post_acre_testid;

    String lecid;
    String clickedon;
    /**
     * Reset to an empty object every time a pretest or posttest opens with a connection.
     */
    public JSONObject questionsOptionsList = new JSONObject();

    TextView non_cme_text_posttest, notest;
    private TextView instructiontext;
    Button save, submit;
    private LinearLayout testlayout;
    private TextView testtype;

    TextView readings;
    RecyclerView courses_list, posttest;
    ProgressDialog syncProgressDialog;
    DBHelper db;
    private boolean displayRatingText = false;
    TextView ratingtext;
    private FirebaseAnalytics mFirebaseAnalytics;
    LectureModel lm;

    /**
     * Splits milliseconds into h:m:ss and also writes the result into audio_duration. For example,
     * 3,725,000 ms gives 1 h, 125,000 ms left, 2 min, 5 s, shown as "1:2:05". Zero hours print as
     * "00:". Minutes are never padded, and seconds are padded to two digits. An int holds at most
     * about 596 hours.
     */
    private String millisecondsToString(int milliseconds) {
        int hours = milliseconds / (1000 * 60 * 60);
        int remainder = milliseconds % (1000 * 60 * 60);
        int minutes = remainder / (1000 * 60);
        int seconds = remainder % (1000 * 60) / 1000;

        String time = (hours > 0 ? hours + ":" : "00:") + minutes + ":"
                + (seconds < 10 ? "0" + seconds : "" + seconds);

        audio_duration.setText(time);
        return time;
    }

    @Override
    public void navigate(String testtype, String feature) {
        instructiontext.setVisibility(View.GONE);
        if (testtype.equalsIgnoreCase("Step 2. Pretest")) {
            displayRatingText = false;
            ratingtext.setVisibility(View.GONE);
            notest.setVisibility(View.GONE);
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
            Bundle bundle = new Bundle();
            bundle.putString("lecture_id", lecid);
            bundle.putString("userid", Constants.getStringFromSP(getContext(), "ADF_CUSTOMER_ID"));
            mFirebaseAnalytics.logEvent("click_pretest", bundle);
            if (UtilityFile.isNetworkAvailable(getContext())) {
                // Answers are cleared before a new test loads so choices from the previous test
                // are not carried over.
                questionsOptionsList = new JSONObject();

                // Credits are compared as the exact string "0.0". "0" or "0.00" would not match
                // and would open the test.
                if (lm.getCredits().equalsIgnoreCase("0.0")) {
                    showPopUp("credits");
                    return;
                } else {
                    this.testtype.setText("Pretest");

                    if (submit.getText().toString().equalsIgnoreCase("Re Take"))
                        submit.setText("submit");


                    save.setVisibility(View.GONE);
                    clickedon = "pretest";
                    audio_property.setVisibility(View.GONE);
                    testlayout.setVisibility(View.VISIBLE);
                    posttest.setVisibility(View.VISIBLE);

                    courses_list.setVisibility(View.GONE);
                    readings.setVisibility(View.GONE);

                    // lecid is reloaded from shared preferences only here. The analytics event
                    // above was logged with the earlier field value, and every lookup below uses
                    // the new one.
                    lecid = Constants.getStringFromSP(getContext().getApplicationContext(), "lecture_id");
                    String url = "https://www.lectures.example/services/accreditationtests/?lecture=" + lecid + "&accreditationtesttype=" + 0;

                    // Cached questions take priority. The server is asked only when nothing is
                    // stored for this lecture.
                    String jsonResponse = db.getlist_pretest(lecid);
                    // Flag "1" marks a pretest attempt already stored offline. Flag "0" holds a
                    // stored result that is shown in the posttest area.
                    OfflineRequest offlinePretest = db.getOfflineRecordByLecidAndType("pretest", lecid, "1");
                    OfflineRequest offlinePostTest = db.getOfflineRecordByLecidAndType("pretest", lecid, "0");
                    if (!UtilityFile.isNetworkAvailable(getContext())) {
                        // With a pending offline attempt, the cached questions are shown and the
                        // method returns so no second attempt starts.
                        if (offlinePretest != null) {
                            if (jsonResponse != null)
                                testparser(jsonResponse, "pretest", false);
                            if(offlinePostTest!=null) {
                                replace(offlinePostTest.getResult(), "posttest");
                            }
                            Toast.makeText(getContext(), "You already did pretest offline. Please wait for network..", Toast.LENGTH_LONG).show();
                            return;
                        } else {
                            if (jsonResponse != null) {
                                testparser(jsonResponse, "pretest", false);
                            }
                            if(offlinePostTest!=null) {
                                replace(offlinePostTest.getResult(), "posttest");
                            }
                        }

                    } else {
                        if (jsonResponse != null) {
                            testparser(jsonResponse, "pretest", true);
                        } else {
                            // Throws NumberFormatException if the stored lecture id is missing or
                            // not numeric.
                            int lectureid = Integer.parseInt(lecid);
                            int accreditationtesttype = 0;

                            getAccountlist(lectureid, accreditationtesttype, getToken(), "pretest");
                        }
                    }

                }
            } else {
                no_internet_alert();
            }
            // Skipped by the early returns above, so the progress bar stays up on those paths.
            UtilityFile.disMissProgressBar();

        } else if (testtype.equalsIgnoreCase("Step 4. Posttest")) {
            // For non-CME lectures, the audio area is replaced by the HTML notice. The rest of the
            // posttest flow still runs below.
            if (Constants.IsPostTest_NonCME) {
                audio_parent_layout.setVisibility(View.GONE);
                non_cme_text_posttest.setVisibility(View.VISIBLE);
                non_cme_text_posttest.setBackgroundColor(Color.WHITE);
                // The flagged fromHtml overload exists from API 24. Older devices use the
                // single-argument form.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                    non_cme_text_posttest.setText(Html.fromHtml(Constants.IsPostTest_NonCME_text, Html.FROM_HTML_MODE_COMPACT));
                } else {
                    non_cme_text_posttest.setText(Html.fromHtml(Constants.IsPostTest_NonCME_text), TextView.BufferType.SPANNABLE);
                }
            }
            displayRatingText = false;
            ratingtext.setVisibility(View.GONE);
            notest.setVisibility(View.GONE);
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
            Bundle bundle = new Bundle();
            bundle.putString("lecture_id", lecid);
            bundle.putString("userid", Constants.getStringFromSP(getContext(), "ADF_CUSTOMER_ID"));
            mFirebaseAnalytics.logEvent("click_posttest", bundle);
            if (UtilityFile.isNetworkAvailable(getContext())) {
                questionsOptionsList = new JSONObject();

                if (lm.getCredits().equalsIgnoreCase("0.0")) {
                    showPopUp("credits");
                } else {
                    this.testtype.setText("Posttest");
                    clickedon = "posttest";
                    audio_property.setVisibility(View.GONE);
                    posttest.setVisibility(View.VISIBLE);
                    courses_list.setVisibility(View.GONE);
                    readings.setVisibility(View.GONE);
                    testlayout.setVisibility(View.VISIBLE);

                    lecid = Constants.getStringFromSP(getContext().getApplicationContext(), "lecture_id");

                    String jsonResponse = db.getlist_posttest(lecid);
                    // Flag "1" is a posttest attempt stored offline. Flag "0" is an earlier stored
                    // attempt whose result is replayed.
                    OfflineRequest offlinePostTest = db.getOfflineRecordByLecidAndType("posttest", lecid, "1");
                    OfflineRequest offlinePost_posttest = db.getOfflineRecordByLecidAndType("posttest", lecid, "0");
                    if (!UtilityFile.isNetworkAvailable(getContext())) {
                        // A pending offline posttest hides submit and returns, so only one attempt
                        // waits for sync.
                        if (offlinePostTest != null) {
                            if (jsonResponse != null)
                                testparser(jsonResponse, "posttest", false);

                            submit.setVisibility(View.GONE);
                            Toast.makeText(getContext(), "You already did posttest offline. Please wait for network..", Toast.LENGTH_LONG).show();
                            return;
                        } else {
                            if (jsonResponse != null)
                                testparser(jsonResponse, "posttest", false);
                            if(offlinePost_posttest!=null)
                            replace(offlinePost_posttest.getResult(), "postposttest");
                            // A stored result turns the button into "Re Take". The pretest step
                            // resets this label back to "submit".
                            if(offlinePost_posttest!=null && offlinePost_posttest.getResult()!=null)
                            submit.setText("Re Take");
                        }
                    } else {
                        if (jsonResponse != null) {
                            testparser(jsonResponse, "posttest", true);
                        } else {

                            // Both ids are parsed as ints below. A missing or non-numeric value
                            // throws NumberFormatException.
                            String thinkid = Constants.getStringFromSP(getActivity().getApplicationContext(), "THINK_CUSTOMER_ID");
                            String adfccustomerid = Constants.getStringFromSP(getActivity().getApplicationContext(), "ADF_CUSTOMER_ID");
                            String url = "https://www.lectures.example/services/accreditationtests/IsFreeTrialUserEligibleForPostTest?" + "thinkCustomerID" + "=" + thinkid + "&" + "adfCustomerID" + "=" + adfccustomerid;

                            // The posttest loads only after the free-trial eligibility check. Its
                            // result comes back through the callbacks.
                            checfreetrialuser(Integer.parseInt(thinkid), Integer.parseInt(adfccustomerid), getToken());
                        }
                    }

                }
            } else {
                no_internet_alert();
            }
        } else if (testtype.equalsIgnoreCase("Step 1. Objectives and disclosures")) {
            notest.setVisibility(View.GONE);
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
            Bundle bundle = new Bundle();
            bundle.putString("lecture_id", lecid);
            bundle.putString("userid", Constants.getStringFromSP(getContext(), "ADF_CUSTOMER_ID"));
            mFirebaseAnalytics.logEvent("click_objectives", bundle);
            this.testtype.setText("Objectives and disclosures");
            submit.setVisibility(View.VISIBLE);
            save.setVisibility(View.GONE);
            // One marker row per lecture and step. The lookup prevents a duplicate insert on each
            // visit.
            if (db.getSaveResponseByLecidAndType(lecid, "obj") == null) {
                db.saveResponseInsert(lecid, "obj");
            }
            testlayout.setVisibility(View.VISIBLE);
            audio_property.setVisibility(View.GONE);
            posttest.setVisibility(View.GONE);
            courses_list.setVisibility(View.GONE);
            submit.setVisibility(View.GONE);
            readings.setVisibility(View.VISIBLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Depends on SELECTED_LECTURE_POSITION being a valid index into
                // audio_lecture_model. A null field is concatenated as the text "null".
                String html = "<p  align=right> <b> <font size='96' color='green'>Objectives</font> <br/> </b> </p>" + Constants.audio_lecture_model.get(Constants.SELECTED_LECTURE_POSITION).getEducation_objectives() +

                        " \n <p  align=right> <b> <font size='96' color='green'>Disclosures</font> <br/> </b> </p>" + Constants.audio_lecture_model.get(Constants.SELECTED_LECTURE_POSITION).getDisclaimers() +

                        " \n <p  align=right> <b> <font size='96' color='green'>Acknowledgement</font> <br/> </b> </p>" + Constants.audio_lecture_model.get(Constants.SELECTED_LECTURE_POSITION).getAcknowledgement();

                readings.setText(Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY));
            } else {
                String html = "<p  align=right> <b> <font size='96' color='green'>Objectives</font> <br/> </b> </p>" + Constants.audio_lecture_model.get(Constants.SELECTED_LECTURE_POSITION).getEducation_objectives() +

                        " \n <p  align=right> <b> <font size='96' color='green'>Disclosures</font> <br/> </b> </p>" + Constants.audio_lecture_model.get(Constants.SELECTED_LECTURE_POSITION).getDisclaimers() +

                        " \n <p  align=right> <b> <font size='96' color='green'>Acknowledgement</font> <br/> </b> </p>" + Constants.audio_lecture_model.get(Constants.SELECTED_LECTURE_POSITION).getAcknowledgement();

                readings.setText(Html.fromHtml(html), TextView.BufferType.SPANNABLE);
            }


        } else if (testtype.equalsIgnoreCase("Step 3. Summary and readings")) {
            notest.setVisibility(View.GONE);
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
            Bundle bundle = new Bundle();
            bundle.putString("lecture_id", lecid);
            bundle.putString("userid", Constants.getStringFromSP(getContext(), "ADF_CUSTOMER_ID"));
            mFirebaseAnalytics.logEvent("click_summary", bundle);
            this.testtype.setText("Summary and readings");
            submit.setVisibility(View.VISIBLE);
            save.setVisibility(View.GONE);
            if (db.getSaveResponseByLecidAndType(lecid, "sum") == null) {
                db.saveResponseInsert(lecid, "sum");
            }
            audio_property.setVisibility(View.GONE);
            testlayout.setVisibility(View.VISIBLE);
            posttest.setVisibility(View.GONE);
            courses_list.setVisibility(View.GONE);
            submit.setVisibility(View.GONE);
            readings.setVisibility(View.VISIBLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                String html = "<p  align=right> <b> <font size='96' color='green'>Summary</font> <br/> </b> </p>" + Constants.audio_lecture_model.get(Constants.SELECTED_LECTURE_POSITION).getSummary() +

                        " \n <p  align=right> <b> <font size='96' color='green'>Readings</font> <br/> </b> </p>" + Constants.audio_lecture_model.get(Constants.SELECTED_LECTURE_POSITION).getSuggested_reading();

                readings.setText(Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY));
            } else {
                String html = "<p  align=right> <b> <font size='96' color='green'>Summary</font> <br/> </b> </p>" + Constants.audio_lecture_model.get(Constants.SELECTED_LECTURE_POSITION).getSummary() +

                        " \n <p  align=right> <b> <font size='96' color='green'>Readings</font> <br/> </b> </p>" + Constants.audio_lecture_model.get(Constants.SELECTED_LECTURE_POSITION).getSuggested_reading();

                readings.setText(Html.fromHtml(html), TextView.BufferType.SPANNABLE);
            }
        } else if (testtype.equalsIgnoreCase("Step 5. Evaluation")) {
            if (UtilityFile.isNetworkAvailable(getContext())) {
                notest.setVisibility(View.GONE);
                mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
                Bundle bundle = new Bundle();
                bundle.putString("lecture_id", lecid);
                bundle.putString("userid", Constants.getStringFromSP(getContext(), "ADF_CUSTOMER_ID"));
                mFirebaseAnalytics.logEvent("click_evaluation", bundle);
                this.testtype.setText("Evaluation");
                submit.setVisibility(View.VISIBLE);
                save.setVisibility(View.GONE);
                submit.setText("submit");

                clickedon = "evaluation";

                String list_Evaluation = db.getEvaluationList(lecid);
                String evaluationurl = "https://www.lectures.example/services/evaluations/lecture?lectureid=" + lecid;
                OfflineRequest offlineEvaluation = db.getOfflineRecordByLecidAndType("evaluation", lecid, "1");
                // A stored evaluation response means it was already submitted, so a thank-you is
                // shown instead of the form.
                if (db.getSaveResponseByLecidAndType(lecid, "evaluation") != null) {
                    audio_property.setVisibility(View.GONE);
                    testlayout.setVisibility(View.VISIBLE);
                    posttest.setVisibility(View.GONE);
                    courses_list.setVisibility(View.GONE);
                    submit.setVisibility(View.GONE);
                    readings.setVisibility(View.VISIBLE);
                    readings.setText("Thank you  for submitting your Evaluation");
                    if (displayRatingText)
                        ratingtext.setVisibility(View.VISIBLE);

                } else {
                    if (!UtilityFile.isNetworkAvailable(getContext())) {
                        // A pending offline evaluation shows the form without submit and returns,
                        // so it cannot be sent twice.
                        if (offlineEvaluation != null) {
                            if (list_Evaluation != null) {
                                doEvaluation(list_Evaluation);
                            }
                            submit.setVisibility(View.GONE);
                            Toast.makeText(getContext(), "You already did evaluation offline. Please wait for network..", Toast.LENGTH_LONG).show();
                            return;
                        } else {
                            if (list_Evaluation != null) {
                                doEvaluation(list_Evaluation);
                            }
                        }
                    } else {
                        if (list_Evaluation != null) {
                            doEvaluation(list_Evaluation);
                        } else {
                            // The "audio_eval" tag routes the reply back into navigate, which
                            // calls doEvaluation.
                            getEavaluation(Integer.parseInt(lecid), getToken(),"audio_eval");
                        }

                    }
                }
            } else {
                no_internet_alert();
            }
        } else {
            if (feature.equalsIgnoreCase("syncpretest")) {
                // A "404" body dismisses the sync dialog but still falls through to the parse
                // below. new JSONObject("404") then throws JSONException, which the empty catch
                // absorbs, so nothing else happens.
                if(testtype.equalsIgnoreCase("404")){
                    UtilityFile.dismissWithCheck(syncProgressDialog);
                }
                    try {
                        JSONObject json = new JSONObject(testtype);
                        JSONArray jsonArray = json.getJSONArray("Questions");
                        if (jsonArray != null) {

                            // The test id is read from the first question only, so every question
                            // must carry the same AccreditationTestId. An empty array throws
                            // JSONException, which is caught. A missing id gives "", and parseInt
                            // then throws NumberFormatException, which this catch does not handle.
                            pre_acre_testid = jsonArray.getJSONObject(0).optString("AccreditationTestId");
                            String urls = "https://www.lectures.example/services//attempts/?accreditationTest=" + pre_acre_testid;

                            getPreviousAnswers(Integer.parseInt(pre_acre_testid), getToken(),"syncprequestions");
                        }
                    } catch (JSONException e) {

                    }
                } else if (feature.equalsIgnoreCase("syncposttest")) {

                // Unlike the pretest branch, this catch takes any Exception, so a bad or empty
                // AccreditationTestId is absorbed here.
                try {
                    JSONObject json = new JSONObject(testtype);
                    JSONArray jsonArray = json.getJSONArray("Questions");
                    if (jsonArray != null) {
                        post_acre_testid = jsonArray.getJSONObject(0).optString("AccreditationTestId");
                        String urls = "https://www.lectures.example/services//attempts/?accreditationTest=" + post_acre_testid;

                        getPreviousAnswers(Integer.parseInt(post_acre_testid), getToken(),"syncpostquestions");
                    }
                } catch (Exception e) {

                }
            } else if (feature.equalsIgnoreCase("pretest")) {
                testparser(testtype, "pretest", true);
            } else if (feature.equalsIgnoreCase("posttest")) {
                testparser(testtype, "posttest", true);

            } else if (feature.equalsIgnoreCase("audiourl")) {

                try {
                    JSONObject jsonObject = new JSONObject(testtype);
                    // Also copied into the shared constant so other screens read the same stream
                    // URL.
                    audio_url_str = jsonObject.getString("PrivateUrl");
                    Constants.CURRENT_AUDIO_URL_STR=audio_url_str;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (feature.equalsIgnoreCase("audio_eval")) {
                doEvaluation(testtype);
            } else if (feature.equalsIgnoreCase("getBookMark")) {
                // Bookmark arrives in seconds, so 90 becomes 90,000 ms. Any parse failure leaves
                // time at 0, which starts playback from the beginning. The int cast holds up to
                // about 24 days.
                long time = 0;
                try {
                    JSONObject jObj = new JSONObject(testtype);
                    int bd = Integer.parseInt(jObj.getString("Bookmark"));

                     time = TimeUnit.SECONDS.toMillis(bd);
                } catch (Exception e){

                }
                lecturePlay((int) time);

            }
        }

    }

    /**
     * Reuses the zero-credits layout with its own message. Tapping outside or on OK closes it.
     */
    private void no_internet_alert() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        final View customAlertView = getActivity().getLayoutInflater().inflate(R.layout.zerocredits, null);
        dialogBuilder.setView(customAlertView);
        final AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();

        TextView dismiss_btn = (TextView) customAlertView.findViewById(R.id.tv_dismiss);
        TextView message = (TextView) customAlertView.findViewById(R.id.tv_alert_message);
        message.setText("This functionality is available online only. Please connect to the Internet.");
        dismiss_btn.setText("OK");
        dismiss_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * "credits" always shows the pretest message, even when called from the posttest step. Only
     * "Unanswered" changes the header. Any other value is shown as the message itself.
     */
    private void showPopUp(String alertTitle) {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        final View customAlertView = getActivity().getLayoutInflater().inflate(R.layout.zerocredits, null);
        dialogBuilder.setView(customAlertView);
        final AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
        TextView dismiss_btn = (TextView) customAlertView.findViewById(R.id.tv_dismiss);
        TextView header = (TextView) customAlertView.findViewById(R.id.header);
        TextView message = (TextView) customAlertView.findViewById(R.id.tv_alert_message);
        if (alertTitle.equalsIgnoreCase("credits")) {
            message.setText("No Pre Test defined for this Lecture");
        } else if (alertTitle.equalsIgnoreCase("Unanswered")) {
            message.setText("Please enter all answers before\n submitting your test");
            header.setText("Error");
        } else {
            message.setText(alertTitle);
        }

        dismiss_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }


}
