package Fragments;
import Adapters.PostTestAdapter;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import commonutil.Constants;

import database.DBHelper;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import models.LectureModel;
import models.PretestModel;

import mvp.views.AdaptertoActivity;
import mvp.views.PostResultInterface;
import org.norradex.membership.activities.MyApplication;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import retrofit2.Response;
import util.UtilityFile;

/**
 * Screen for one lecture that plays its audio and shows its pretest, posttest or evaluation. The
 * inner VolleyGetURL reads and writes the fields below.
 */
public class AudioPlayerFragment extends Fragment implements  View.OnClickListener, AdaptertoActivity, PostResultInterface {


    boolean s = true;
    LinearLayout audio_property;
    MediaPlayer mMediaPlayer;
    ImageView play_btn_audio;
    String audio_url_str, lecid;
    ProgressBar mProgressDialog;
    DBHelper db;
    LectureModel lm;
    RecyclerView posttest;
    Button submit,save;
    private TextView instructiontext;
    TextView readings;
    TextView notest, ratingtext;
    private LinearLayout testlayout;

    /**
     * Number of saved answers from the last non-empty "Responses" array. It is not reset between
     * requests, so it carries over into later posttest results.
     */
    int alredyanswered = 0;

    /**
     * Stays 0 until a "Responses" array with at least one entry is received.
     */
    int attemptId = 0;


    /**
     * seek and seeksces are set together once a new audio source is loaded. seeksces holds the
     * position that seekUpdation() works from.
     */
    private int savedDuration = 0;
    private boolean seek = false;
    private int seeksces = 0;


    /**
     * Inner (non-static) class, so it uses the fragment's db, views and getActivity() directly.
     * Each instance sends one GET request, and origin decides how result() reads the reply.
     */
    public class VolleyGetURL {
        String url, origin;
        boolean header1, header2, header3;
        Fragment frag1;

        int syncBookMark;

        String token;

        Context conActivity;
        AdaptertoActivity ata;
        int status_code;

        /**
         * syncBookMark is passed through as the start position. A non-zero value overrides the
         * lecture's stored bookmark when audio is loaded.
         */
        public VolleyGetURL(Activity conActivity, final Fragment frag1, final boolean header1, final boolean header2, final boolean header3, final String url, final String origin, int syncBookMark) {
            this.conActivity = conActivity;
            this.url = url;
            this.frag1 = frag1;
            this.header1 = header1;
            this.header2 = header2;
            this.header3 = header3;
            this.origin = origin;
            // frag1 must implement AdaptertoActivity, or this cast throws ClassCastException.
            this.ata = (AdaptertoActivity) frag1;
            this.syncBookMark = syncBookMark;

            // Without session values no request is sent. result() then goes straight to the login
            // screen, synchronously inside the constructor.
            HashMap<String, String> sessionValues = db.getSessionValues();
            if (sessionValues == null) {
                result("Logout",status_code,0);
            } else {
                // Builds a Cookie value of three name=value pairs joined by ';'. It is sent only
                // when header2 is set.
                token = sessionValues.get("LDI_SESSION_NAME") + "=" + sessionValues.get("LDI_SESSION_ID") + ";" + sessionValues.get("ANALYTICS_LDI_GLOBAL_COOKIE_NAME") + "=" + sessionValues.get("ANALYTICS_LDI_GLOBAL_COOKIE") + ";" + sessionValues.get("AUTH_LDI_PROD_ID_NAME") + "=" + sessionValues.get("AUTH_LDI_PROD_ID");
                call(syncBookMark);
            }

        }

        private void call(int sec) {
            RequestQueue requestQueue = MyApplication.getInstance().getRequestQueue();
            StringRequest sr = new StringRequest(com.android.volley.Request.Method.GET, url, new com.android.volley.Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    result(response,status_code,sec);
                    response.equals(null);
                }
            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    NetworkResponse networkResponse = error.networkResponse;
                    // Only HTTP 401 leads to login. Timeouts, no-connection errors
                    // (networkResponse null, treated as 0) and other status codes are ignored with
                    // no UI change.
                    if ((networkResponse != null ? networkResponse.statusCode : 0) == 401) {
                        result("Logout",status_code,0);
                    }
                }
            }) {
                // Each flag adds one header, so with all three false the request carries no custom
                // headers.
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();

                    if (header1) {
                        params.put("Accept", "application/json");
                    }

                    if (header2) {
                        params.put("Cookie", token);
                    }

                    if (header3) {
                        params.put("ApiVersion", "v1.3");
                    }
                    return params;
                }

                @Override
                protected com.android.volley.Response<String> parseNetworkResponse(NetworkResponse response) {
                    // Volley runs this before the success listener, so status_code already holds
                    // this reply's code when result() is called.
                    status_code = response.statusCode;
                    return super.parseNetworkResponse(response);
                }
            };

            // 60000 ms timeout with one retry. With the default backoff multiplier, the retry gets
            // about 120000 ms.
            sr.setRetryPolicy(new DefaultRetryPolicy(60000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue.add(sr);
        }


        private void result(String response, int status_code, int sec) {
            // "Logout" is used as a marker. Any reply body equal to it, ignoring case, also sends
            // the user to login.
            if (response.equalsIgnoreCase("Logout")) {
                UtilityFile.callLogin(getActivity());
            } else {
                // A case-sensitive match covers both "prequestions" and "postquestions". The
                // checks further down tell them apart with equalsIgnoreCase.
                if (origin.contains("questions")) {
                    try {
                        int correctAnswer=0,attemptedQuestion=0;
                        JSONObject mainObj = new JSONObject(response);
                         // The server answers this way when the lecture has no test of this type,
                         // so the list is hidden.
                         if (mainObj.has("Message") && mainObj.getString("Message").equalsIgnoreCase("The request is invalid.")){
                             String  TESTTYPE = origin.equalsIgnoreCase("prequestions")?"Pretest":"Posttest";
                             notest.setText("No "+TESTTYPE+" defined for this lecture");
                             notest.setVisibility(View.VISIBLE);
                             posttest.setVisibility(View.GONE);
                         }else {
                             PostTestAdapter pta = (PostTestAdapter) posttest.getAdapter();

                             // If no adapter or model list is set yet, the reply is ignored and
                             // nothing is stored or shown.
                             if (pta != null) {

                                 if (pta.getPretestModel() != null) {
                                     ArrayList<PretestModel> pm = pta.getPretestModel();


                                     // A "QuestionsCorrection" array means answers were graded.
                                     // Every graded reply is queued offline with the current time
                                     // in ms as its key. Only pretests are marked as saved here;
                                     // posttests are marked only on a pass.
                                     if (mainObj.has("QuestionsCorrection")) {
                                         if (origin.equalsIgnoreCase("prequestions")) {
                                             db.OfflineRequestInsert("pretest", System.currentTimeMillis()+"", "", "0", lecid, response);
                                             db.saveResponseInsert(lecid, "pretest");
                                         } else {
                                             db.OfflineRequestInsert("posttest", System.currentTimeMillis()+"", "", "0", lecid, response);

                                         }
                                         JSONArray casesJSONArray = mainObj.optJSONArray("QuestionsCorrection");
                                         correctAnswer=0;

                                         if (origin.equalsIgnoreCase("prequestions")) {
                                             if (casesJSONArray.length() > 0) {
                                                 instructiontext.setVisibility(View.GONE);
                                                 submit.setVisibility(View.GONE);
                                                 readings.setVisibility(View.VISIBLE);
                                                 readings.setText("Thank you for submitting your Pretest");

                                                 correctAnswer=0;
                                                 for (int i = 0; i < casesJSONArray.length(); i++) {


                                                     if (casesJSONArray.getJSONObject(i).optBoolean("IsRightAnswer")) {


                                                         correctAnswer++;
                                                     }
                                                 }
                                                 // This text uses the count from the loop above,
                                                 // before the next loop adds the same correct answers
                                                 // to correctAnswer again.
                                                 readings.setText("You have answered "+correctAnswer+" out of "+casesJSONArray.length()+ " questions correctly. Your pretest score has been recorded. Scroll down to review your results");
                                             } else {
                                                 if (instructiontext.getVisibility() == View.GONE) {
                                                     instructiontext.setVisibility(View.VISIBLE);
                                                 }
                                                 instructiontext.setText("Please complete this Pretest before listening to the audio program or reviewing the Written Summary You may take the Pretest only once.");
                                             }
                                         }

                                         // counts answers recorded with AnswerNumber 0
                                         int correctAnswerCount = 0;
                                         // Entries are matched to pm by index, so pm must have at
                                         // least as many items as the array. An
                                         // IndexOutOfBoundsException here is not caught by the
                                         // JSONException handler.
                                         for (int i = 0; i < casesJSONArray.length(); i++) {
                                             if (casesJSONArray.getJSONObject(i).optBoolean("IsRightAnswer")) {
                                                 pm.get(i).setDisable(true);
                                                 correctAnswer++;
                                             }

                                             // 2 marks a right answer and 1 a wrong one. It is
                                             // applied only to questions that carry an
                                             // AnswerNumber.
                                             int IsCorrectAnswer = casesJSONArray.getJSONObject(i).optBoolean("IsRightAnswer") ? 2 : 1;
                                             if (casesJSONArray.getJSONObject(i).has("AnswerNumber")) {
                                                 attemptedQuestion++;
                                                 int AnswerNumber = casesJSONArray.getJSONObject(i).optInt("AnswerNumber");
                                                 if (AnswerNumber == 0) {
                                                     correctAnswerCount++;
                                                 }
                                                 pm.get(i).setIsCorrectAnswer(IsCorrectAnswer);
                                                 pm.get(i).setSelectedOption(AnswerNumber);
                                                 pm.get(i).setSubmitted(true);
                                             }

                                         }
                                         if (origin.equalsIgnoreCase("postquestions")) {
                                             readings.setVisibility(View.VISIBLE);
                                             readings.setText("You have answered "+correctAnswer+" out of "+casesJSONArray.length()+ " questions correctly. Your posttest score has been recorded. Scroll down to review your results");
                                         }
                                         // This replaces the score text written above. Example:
                                         // three corrections, none with AnswerNumber, gives
                                         // attemptedQuestion 0 and shows the "previously
                                         // completed" message.
                                         if ((correctAnswerCount > 0 || attemptedQuestion == 0) && origin.equalsIgnoreCase("prequestions")) {
                                             posttest.setVisibility(View.GONE);
                                             readings.setVisibility(View.VISIBLE);
                                             readings.setText("Our records indicate that you have\n" +
                                                     "previously completed this pre-test(0%). Your\n" +
                                                     "results have been recorded to your\n" +
                                                     "transcript");
                                         }




                                     } else {
                                         if (mainObj.has("Responses")) {
                                             JSONArray responseJSONArray = mainObj.optJSONArray("Responses");
                                             // An empty array leaves alredyanswered and attemptId
                                             // at their earlier values. The first entry's
                                             // AttemptId stands for the whole attempt.
                                             if (responseJSONArray.length() > 0) {
                                                 alredyanswered = responseJSONArray.length();
                                                 for (int i = 0; i < responseJSONArray.length(); i++) {

                                                     int isResponseAnswerID = responseJSONArray.getJSONObject(i).optInt("AnswerID");
                                                     pm.get(i).setIsResponseAnswerID(isResponseAnswerID);

                                                 }
                                                 attemptId = responseJSONArray.getJSONObject(0).optInt("AttemptId");
                                             }
                                         }


                                     }

                                     // getBoolean throws if "Passed" is not a boolean, which lands
                                     // in the catch block below.
                                     if (mainObj.has("Passed")  && origin.equalsIgnoreCase("postquestions")){
                                         if(mainObj.getBoolean("Passed")){
                                             instructiontext.setVisibility(View.GONE);
                                             submit.setVisibility(View.GONE);
                                             save.setVisibility(View.GONE);
                                             db.saveResponseInsert(lecid,"posttest");
                                             // Needs pm to have at least one item. The pass flag
                                             // is stored only on the first question.
                                             pm.get(0).setPassed(true);
                                             int totalReadings =  pm.size();
                                             readings.setVisibility(View.VISIBLE);
                                             // The score is fixed at 100%. correctAnswer is 0
                                             // unless the same reply also had
                                             // "QuestionsCorrection".
                                             readings.setText("Congratulations! Your have passed! Score= "+"100% "+"("+correctAnswer+" out of "+totalReadings+""+" questions correctly) Credits = "+lm.getCredits()+"\n\nTo complete this activity, please proceed to the Evaluation tab.");

                                             for(int i=0;i<pm.size();i++){
                                                 pm.get(i).setDisable(true);
                                             }

                                         }else{
                                             // Answers already saved on the server keep the button
                                             // as "Submit". With none, it offers "Re Take".
                                             if(alredyanswered>0){
                                                 if(submit.getVisibility()==View.GONE){
                                                     submit.setVisibility(View.VISIBLE);
                                                 }


                                                 submit.setText("Submit");
                                             }else{

                                                 if(submit.getVisibility()==View.GONE){
                                                     submit.setVisibility(View.VISIBLE);
                                                 }


                                                 submit.setText("Re Take");

                                             }
                                         }
                                     }

                                     // This is the same adapter as pta. It redraws the rows after
                                     // the model changes above.
                                     posttest.getAdapter().notifyDataSetChanged();
                                 }

                             }
                         }
                    }catch (JSONException j){
                        // Reached when the reply is not JSON or a required field is missing. The
                        // submit button and the instruction text for the current test type are
                        // shown again.
                        j.printStackTrace();
                        submit.setVisibility(View.VISIBLE);

                        if(origin.equalsIgnoreCase("prequestions")) {
                            if (instructiontext.getVisibility() == View.GONE) {
                                instructiontext.setVisibility(View.VISIBLE);
                            }
                            instructiontext.setText("Please complete this Pretest before listening to the audio program or reviewing the Written Summary You may take the Pretest only once.");
                        }else if(origin.equalsIgnoreCase("postquestions")) {
                            if (instructiontext.getVisibility() == View.GONE) {
                                instructiontext.setVisibility(View.VISIBLE);
                            }
                            instructiontext.setText("You should complete this Posttest only after listening to the audio after listening to the audio program and reviewing the Written Summary. You may retake this test as many times as necessary to earn a passing score.");
                        }
                    }

                } else {
                    if(origin.equalsIgnoreCase("evaluation")){
                        try {
                            JSONObject main = new JSONObject(response);
                            // "CustomerID" in the reply is taken as proof the evaluation was
                            // stored. Any parse error in this branch is dropped silently.
                            if (main.has("CustomerID")) {
                                db.OfflineRequestInsert("evaluation", System.currentTimeMillis()+"", "", "0", lecid, response);
                                db.saveResponseInsert(lecid, "evaluation");
                                audio_property.setVisibility(View.GONE);
                                testlayout.setVisibility(View.VISIBLE);

                                posttest.setVisibility(View.GONE);
                                submit.setVisibility(View.GONE);
                                readings.setVisibility(View.VISIBLE);
                                readings.setText("Thank you for submitting your Evaluation");
                                ratingtext.setVisibility(View.VISIBLE);
                            }
                        }catch (Exception e){

                        }
                    }else {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Every other origin is treated as an audio-URL request. The URL is
                            // kept in the shared constant and in the database for later use.
                            audio_url_str = jsonObject.getString("PrivateUrl");
                            Constants.CURRENT_AUDIO_URL_STR = audio_url_str;
                            db.LectureUrlInsert(lecid, audio_url_str);
                            if (mMediaPlayer != null) {
                                if (mMediaPlayer.isPlaying())
                                    mMediaPlayer.pause();
                            }

                            try {
                                // mMediaPlayer is used from here on without a null check, so it
                                // must already exist. The null check above guards only pause().
                                mMediaPlayer.reset();
                                mMediaPlayer.setDataSource(audio_url_str);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            // This local s hides the field s. The bookmark must be null or a whole
                            // number, since parseInt throws NumberFormatException, which is not
                            // caught here.
                            String s = lm.getBookmark();

                            int sb=0;
                            if(s!=null){
                                sb=Integer.parseInt(s);
                            }


                            // Preparation finishes asynchronously. The spinner stays and the play
                            // button stays hidden until something else reverses them.
                            mMediaPlayer.prepareAsync();
                            mProgressDialog.setVisibility(View.VISIBLE);
                            play_btn_audio.setVisibility(View.GONE);
                            seek = true;
                            // A non-zero request position wins over the stored bookmark. Example:
                            // sec 0 with bookmark "120" gives seeksces 120.
                            if (sec != 0) {
                                seeksces = sec;
                            } else {

                                seeksces = sb;
                            }
                            seekUpdation();

                            savedDuration = mMediaPlayer.getDuration();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }


            }
        }
    }

}
