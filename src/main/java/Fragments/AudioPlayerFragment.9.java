package Fragments;
import Adapters.PostTestAdapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.AsyncTask;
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
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import commonutil.Constants;

import database.DBHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import models.LectureModel;
import models.PretestModel;

import mvp.views.AdaptertoActivity;
import mvp.views.PostResultInterface;

import okhttp3.Cookie;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.norradex.membership.activities.MyApplication;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import sync.EasyHttpClient;
import util.UtilityFile;

public class AudioPlayerFragment extends Fragment implements View.OnClickListener, AdaptertoActivity, PostResultInterface {

    private int savedDuration = 0;
    private LinearLayout testlayout;
    private TextView instructiontext;
    Button submit, save;
    RecyclerView posttest;
    ImageView play_btn_audio;
    TextView notest, readings, ratingtext;
    DBHelper db;
    String lecid;
    /**
     * Sends one Volley GET built from the session cookies and handles the reply by origin. This
     * drives the offline sync chain: pretest, then posttest through getAccountlist, and
     * evaluation, which closes syncProgressDialog.
     */
    public class VolleyGetSync {

        Context conActivity;
        String url;
        String token;
        Fragment frag1;
        AdaptertoActivity ata;
        boolean header1, header2, header3;
        ProgressDialog progressDialog;
        String origin;
        int status_code;

        /**
         * The request starts from the constructor, so creating the object is enough to send it.
         * With no stored session, the request is skipped and result("Logout") opens the login
         * screen.
         */
        public VolleyGetSync(Activity con, Fragment frag1, boolean header1, boolean header2, boolean header3, String url, String origin) {
            this.conActivity = con;
            this.url = url;
            this.frag1 = frag1;
            this.header1 = header1;
            this.header2 = header2;
            this.header3 = header3;
            this.origin = origin;
            ata = (AdaptertoActivity) frag1;
            HashMap<String, String> map = db.getSessionValues();
            if (map == null) {
                result("Logout",status_code);
            } else {
                // Builds the Cookie header from three name=value pairs taken from the session map,
                // joined by ";" with no spaces. A missing key is concatenated as the text "null".
                token = map.get("LDI_SESSION_NAME") + "=" + map.get("LDI_SESSION_ID") + ";" + map.get("ANALYTICS_LDI_GLOBAL_COOKIE_NAME") + "=" + map.get("ANALYTICS_LDI_GLOBAL_COOKIE") + ";" + map.get("AUTH_LDI_PROD_ID_NAME") + "=" + map.get("AUTH_LDI_PROD_ID");
                call();
            }
        }

        private void call() {
            RequestQueue requestQueue = MyApplication.getInstance()
                    .getRequestQueue();
            StringRequest stringRequest = new StringRequest(Request.Method.GET,
                    url, new com.android.volley.Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    result(response,status_code);
                    if(response.equals(null)){

                    }
                }
            }, new com.android.volley.Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // With no network response at all, code stays 0. Only a 401 leads anywhere;
                    // every other failure leaves result uncalled, so no later step of the sync
                    // chain runs.
                    int code = 0;
                    if (error.networkResponse != null) {
                        code = error.networkResponse.statusCode;
                    }
                    if (code == 401) {
                        result("Logout",status_code);
                    }
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
                    if (header1) {
                        headers.put("Accept", "application/json");
                    }
                    if (header2) {
                        headers.put("Cookie", token);
                    }
                    if (header3) {
                        headers.put("ApiVersion", "v1.3");
                    }
                    return headers;
                }

                @Override
                protected com.android.volley.Response<String> parseNetworkResponse(NetworkResponse response) {
                    // Runs before the success listener, so status_code already holds this
                    // response's code when result is called. result takes the code but never reads
                    // it.
                    status_code=response.statusCode;
                    return super.parseNetworkResponse(response);
                }
            };
            // 60000 ms timeout, one retry, backoff multiplier 1.0. The retry also waits 60 s, so
            // one call can take about 120 s before the error listener runs.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(60 * 1000, 1, 1.0f));
            requestQueue.add(stringRequest);
        }

        private void result(String res,int status_code) {
            if (res.equalsIgnoreCase("Logout")) {
                UtilityFile.callLogin(getActivity());
            } else {
                // Origins containing "questions" are matched first. Only other origins are
                // compared to "syncevaluation", and any origin matching neither is dropped.
                if (origin.contains("questions")) {
                    try {
                        JSONObject object = new JSONObject(res);
                        if (object.has("QuestionsCorrection")) {
                            if (origin.equalsIgnoreCase("syncprequestions")) {
                                db.OfflineRequestInsert("pretest", System.currentTimeMillis() + "", "", "0", getLectureId(), res);
                                db.saveResponseInsert(getLectureId(), "pretest");
                                String pretestaccurl = "https://www.lectures.example/services/accreditationtests/?lecture=" + getLectureId() + "&accreditationtesttype=1";
                                // Integer.parseInt throws NumberFormatException unless
                                // getLectureId() is a plain decimal string. That exception is not
                                // a JSONException, so the catch below does not handle it.
                                int productId = Integer.parseInt(getLectureId());
                                getAccountlist(productId, 1, getToken(), "syncposttest");
                            } else if(origin.equalsIgnoreCase("syncpostquestions")) {
                                db.OfflineRequestInsert("posttest", System.currentTimeMillis() + "", "", "0", getLectureId(), res);
                                // The posttest response is stored whatever the result, but
                                // posttest is marked saved only when "Passed" is true. A missing
                                // or non-boolean "Passed" leaves it unmarked.
                                if (object.has("Passed")) {
                                    try {
                                        boolean success = object.getBoolean("Passed");
                                        if (success) {
                                            db.saveResponseInsert(getLectureId(), "posttest");
                                        }
                                    } catch (Exception e) {
                                    }
                                }
                            }
                        } else {
                            // The pretest step moves on to "syncposttest" in all three cases: with
                            // corrections, without them, and when the body will not parse. A
                            // pretest sync is always followed by the posttest request.
                            if (origin.equalsIgnoreCase("syncprequestions")) {
                                String pretestaccurl = "https://www.lectures.example/services/accreditationtests/?lecture=" + getLectureId() + "&accreditationtesttype=1";
                                int productId = Integer.parseInt(getLectureId());
                                getAccountlist(productId, 1, getToken(), "syncposttest");
                            }
                            else{
                                db.OfflineRequestInsert("posttest", System.currentTimeMillis() + "", "", "0", getLectureId(), res);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (origin.equalsIgnoreCase("syncprequestions")) {
                            String pretestaccurl = "https://www.lectures.example/services/accreditationtests/?lecture=" + getLectureId() + "&accreditationtesttype=1";
                            int productId = Integer.parseInt(getLectureId());
                            getAccountlist(productId, 1, getToken(), "syncposttest");
                        }
                    }
                } else if (origin.equalsIgnoreCase("syncevaluation")) {
                    try {
                        JSONObject object = new JSONObject(res);
                        if (object.has("CustomerID")) {
                            db.OfflineRequestInsert("evaluation", System.currentTimeMillis() + "", "", "0", getLectureId(), res);
                            db.saveResponseInsert(getLectureId(), "evaluation");
                        }
                        // The lecture is marked synced and the sync dialog is dismissed on both
                        // paths. Even an unparsable evaluation response ends the sync and closes
                        // the dialog.
                        db.lectureSyncInsert(getLectureId(),"1");
                        UtilityFile.dismissWithCheck(syncProgressDialog);
                    } catch (Exception e) {
                        db.lectureSyncInsert(getLectureId(),"1");
                        UtilityFile.dismissWithCheck(syncProgressDialog);
                    }
                }
            }

        }


    }

    LectureModel lm;
    /**
     * Sends a blocking GET off the main thread behind a modal "Loading..." dialog. The UI is
     * updated from the reply according to origin: questions, evaluation, or the audio URL.
     */
    public class AttemptHttpGetURL extends AsyncTask<Void, Void, String> {
        String url;
        Fragment frag1;
        AdaptertoActivity ata;
        boolean header1, header2, header3;
        ProgressDialog progressDialog;
        HttpParams httpParameters;
        HttpParams httptimeout;
        HttpEntity httpEntity = null;
        HttpResponse httpResponse = null;
        InputStream is = null;
        JSONObject jObj = null;
        String jsons = "";
        Context conActivity;
        String origin;
        List<Cookie> cookies;
        int status_code;

        public AttemptHttpGetURL(Activity con, Fragment frag1, boolean header1, boolean header2, boolean header3, String url, String origin) {

            this.conActivity = con;
            this.url = url;
            this.frag1 = frag1;
            this.header1 = header1;
            this.header2 = header2;
            this.header3 = header3;
            this.origin = origin;
            ata = (AdaptertoActivity) frag1;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(conActivity, "", "Loading...", true);
        }

        @Override
        protected String doInBackground(Void... params) {
            httpParameters = new BasicHttpParams();
            // Connect and read timeouts are both 30000 ms.
            int timeoutConnection = 30000;
            int timeoutsocket = 30000;
            HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
            HttpConnectionParams.setSoTimeout(httpParameters, timeoutsocket);
            String token = "";
            HashMap<String, String> map = db.getSessionValues();
            if (map == null) {
                // Returns the sentinel "Logout". A server body that equals "Logout", ignoring
                // case, is handled the same way in onPostExecute.
                return "Logout";
            } else {
                token = map.get("LDI_SESSION_NAME") + "=" + map.get("LDI_SESSION_ID") + ";" + map.get("ANALYTICS_LDI_GLOBAL_COOKIE_NAME") + "=" + map.get("ANALYTICS_LDI_GLOBAL_COOKIE") + ";" + map.get("AUTH_LDI_PROD_ID_NAME") + "=" + map.get("AUTH_LDI_PROD_ID");
            }
            try {
                EasyHttpClient client = new EasyHttpClient();
                HttpGet httppost = new HttpGet(url);
                // On this path header1 sends Content-Type. The Volley path sends Accept for the
                // same flag.
                if (header1) {
                    httppost.setHeader("Content-Type", "application/json;charset=utf-8");
                }
                if (header2) {
                    httppost.addHeader("Cookie", token);
                }
                if (header3) {
                    httppost.addHeader("ApiVersion", "v1.3");
                }
                httpResponse = client.execute(httppost);
                status_code = httpResponse.getStatusLine().getStatusCode();
                httpEntity = httpResponse.getEntity();
                is = httpEntity.getContent();
                BufferedReader reader = new BufferedReader(new InputStreamReader(
                        is, "iso-8859-1"), 8);
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    // Each line gets "\n" appended, so the text always ends with a newline when
                    // non-empty.
                    sb.append(line + "\n");
                }
                is.close();
                jsons = sb.toString();
            } catch (NullPointerException ne) {
                ne.printStackTrace();
            } catch (Exception e1) {

            }
            return jsons;

        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The dialog is dismissed before any branch, so it closes on every outcome, logout
            // included.
            UtilityFile.dismissWithCheck(progressDialog);
            if (s.equalsIgnoreCase("Logout")) {
                UtilityFile.callLogin(getActivity());
            } else {
                if (origin.contains("questions")) {
                    try {
                        JSONObject json1 = new JSONObject(s);
                        // This exact server message means the lecture has no test of this kind.
                        // The label is "Posttest" for every origin except "prequestions".
                        if (json1.has("Message") && json1.getString("Message").equalsIgnoreCase("The request is invalid.")) {
                            String set = "Posttest";
                            if (origin.equalsIgnoreCase("prequestions")) {
                                set = "Pretest";
                            }
                            notest.setText("No " + set + " defined for this lecture");
                            notest.setVisibility(View.VISIBLE);
                            posttest.setVisibility(View.GONE);
                        } else {
                            PostTestAdapter adapter =(PostTestAdapter) posttest.getAdapter();
                            // Results are applied only after the adapter and its question list
                            // exist; otherwise the reply is ignored.
                            if(adapter!=null && adapter.getPretestModel()!=null){
                                ArrayList<PretestModel> prelist = adapter.getPretestModel();
                                int correctanswer = 0;
                                if (json1.has("QuestionsCorrection")) {
                                    if (origin.equalsIgnoreCase("prequestions")) {
                                        db.OfflineRequestInsert("pretest", System.currentTimeMillis() + "", "", "0", lecid, s);
                                        db.saveResponseInsert(lecid, "pretest");
                                    } else {
                                        db.OfflineRequestInsert("posttest", System.currentTimeMillis() + "", "", "0", lecid, s);
                                    }
                                    JSONArray array = json1.optJSONArray("QuestionsCorrection");

                                    if (origin.equalsIgnoreCase("prequestions")) {
                                        if (array.length() > 0) {
                                            instructiontext.setVisibility(View.GONE);
                                            submit.setVisibility(View.GONE);
                                            readings.setVisibility(View.VISIBLE);

                                            readings.setText("Thank you for submitting your Pretest");
                                            // The pretest score is counted separately here. The
                                            // "Thank you" text above is replaced at once by the
                                            // score text.
                                            int cc = 0;
                                            for (int y = 0; y < array.length(); y++) {
                                                boolean correct = array.getJSONObject(y).optBoolean("IsRightAnswer");
                                                if (correct) {
                                                    cc++;
                                                }
                                            }
                                            readings.setText("You have answered " + cc + " out of " + array.length() + " questions correctly." +
                                                    " Your pretest score has been recorded. Scroll down to review your results");
                                        } else {
                                            if (instructiontext.getVisibility() == View.GONE) {
                                                instructiontext.setVisibility(View.VISIBLE);
                                            }
                                            instructiontext.setText("Please complete this Pretest before listening to the audio program or reviewing the Written Summary You may take the Pretest only once.");
                                            correctanswer = 0;
                                        }
                                    }
                                    int attempted = 0;
                                    int notattempted = 0;
                                    // Corrections are matched to questions by position: entry x
                                    // updates prelist.get(x). The array must be in the same order
                                    // as the list and no longer than it.
                                    for (int x = 0; x < array.length(); x++) {
                                        boolean correct = array.getJSONObject(x).optBoolean("IsRightAnswer");
                                        if (correct) {
                                            correctanswer++;
                                            prelist.get(x).setDisable(true);
                                        }
                                        // 1 marks a wrong answer and 2 a right one. It is stored
                                        // only for entries that carry "AnswerNumber".
                                        int answerval = 1;
                                        if (array.getJSONObject(x).optBoolean("IsRightAnswer")) {
                                            answerval = 2;
                                        }
                                        // "attempted" counts entries that have AnswerNumber, and
                                        // "notattempted" counts those whose AnswerNumber is 0.
                                        // Example: 5 entries, one with 0, gives attempted 5 and
                                        // notattempted 1, which triggers the branch below.
                                        if (array.getJSONObject(x).has("AnswerNumber")) {
                                            attempted++;
                                            int option = array.getJSONObject(x).optInt("AnswerNumber");
                                            if (option == 0) {
                                                notattempted++;
                                            }
                                            prelist.get(x).setIsCorrectAnswer(answerval);
                                            prelist.get(x).setSelectedOption(option);
                                            prelist.get(x).setSubmitted(true);
                                        }
                                    }
                                    if (origin.equalsIgnoreCase("postquestions")) {
                                        readings.setVisibility(View.VISIBLE);
                                        readings.setText("You have answered " + correctanswer + " out of " + array.length() + " questions correctly." +
                                                " Your posttest score has been recorded. Scroll down to review your results");
                                    }
                                    // Also true for an empty correction array, because attempted
                                    // stays 0.
                                    if (notattempted > 0 || attempted == 0) {
                                        if (origin.equalsIgnoreCase("prequestions")) {
                                            posttest.setVisibility(View.GONE);
                                            readings.setVisibility(View.VISIBLE);
                                            readings.setText("Our records indicate that you have\n" +
                                                    "previously completed this pre-test(0%). Your\n" +
                                                    "results have been recorded to your\n" +
                                                    "transcript");
                                        }

                                    }
                                }
                                if (json1.has("Passed")) {
                                    if (origin.equalsIgnoreCase("postquestions")) {
                                        boolean success = json1.getBoolean("Passed");
                                        if (success) {
                                            instructiontext.setVisibility(View.GONE);
                                            submit.setVisibility(View.GONE);
                                            save.setVisibility(View.GONE);
                                            db.saveResponseInsert(lecid, "posttest");
                                            // The passed flag is kept on the first question only,
                                            // so a pass needs a non-empty list. The total here is
                                            // prelist.size(), while the earlier score text uses
                                            // array.length().
                                            prelist.get(0).setPassed(true);
                                            int total = prelist.size();
                                            readings.setVisibility(View.VISIBLE);
                                            readings.setText("Congratulations! Your have passed! Score= 100% (" + correctanswer + " out of " + total + " questions correctly) Credits = " + lm.getCredits() + "\n\n" +
                                                    "To complete this activity, please proceed to the Evaluation tab.");
                                            for (int position = 0; position < prelist.size(); position++) {
                                                prelist.get(position).setDisable(true);
                                            }
                                        } else {
                                            if (submit.getVisibility() == View.GONE) {
                                                submit.setVisibility(View.VISIBLE);
                                            }
                                            // A failed posttest leaves the answers enabled and
                                            // turns submit into a retake button.
                                            submit.setText("Re Take");
                                        }
                                    }
                                }
                                // The models were changed in place above; this redraws the list
                                // with the new marks.
                                posttest.getAdapter().notifyDataSetChanged();
                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        submit.setVisibility(View.VISIBLE);
                        if (origin.equalsIgnoreCase("prequestions")) {
                            if (instructiontext.getVisibility() == View.GONE) {
                                instructiontext.setVisibility(View.VISIBLE);
                            }
                            instructiontext.setText("Please complete this Pretest before listening to the audio program or reviewing the Written Summary You may take the Pretest only once.");

                        } else if (origin.equalsIgnoreCase("postquestions")) {
                            if (instructiontext.getVisibility() == View.GONE) {
                                instructiontext.setVisibility(View.VISIBLE);
                            }
                            instructiontext.setText("You should complete this Posttest only after listening to the audio after listening to the audio program and reviewing the Written Summary. You may retake this test as many times as necessary to earn a passing score.");
                        }

                    }
                } else {
                    if (origin.equalsIgnoreCase("evaluation")) {
                        try {
                            JSONObject object = new JSONObject(s);
                            // Only a reply carrying CustomerID counts as a submitted evaluation.
                            // It hides the audio controls and shows the thank-you text. Any other
                            // reply or parse error changes nothing.
                            if (object.has("CustomerID")) {
                                db.OfflineRequestInsert("evaluation", System.currentTimeMillis() + "", "", "0", lecid, s);
                                db.saveResponseInsert(lecid, "evaluation");
                                audio_property.setVisibility(View.GONE);
                                testlayout.setVisibility(View.VISIBLE);
                                posttest.setVisibility(View.GONE);
                                submit.setVisibility(View.GONE);
                                readings.setVisibility(View.VISIBLE);
                                readings.setText("Thank you for submitting your Evaluation");
                                ratingtext.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {

                        }
                    } else {
                        try {
                            JSONObject json = new JSONObject(s);
                            audio_url_str = json.getString("PrivateUrl");
                            // The private URL is kept in the shared constant and stored for this
                            // lecture, so later playback can reuse it.
                            Constants.CURRENT_AUDIO_URL_STR = audio_url_str;
                            db.LectureUrlInsert(lecid, audio_url_str);
                            if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                                mMediaPlayer.pause();
                            }
                            try {
                                // reset returns the player to the idle state, which setDataSource
                                // requires. Playback is paused first so it does not keep running
                                // during the switch.
                                mMediaPlayer.reset();
                                mMediaPlayer.setDataSource(audio_url_str);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            int bookmark = 0;
                            String bookstr = lm.getBookmark();
                            if (bookstr != null) {
                                // The bookmark must be null or a decimal string. A
                                // NumberFormatException here is not caught by the JSONException
                                // handler.
                                bookmark = Integer.parseInt(bookstr);
                            }
                            // Preparation is asynchronous, so the spinner replaces the play button
                            // until the player is ready. seek and seeksces pass the bookmark to
                            // seekUpdation.
                            mMediaPlayer.prepareAsync();
                            mProgressDialog.setVisibility(View.VISIBLE);
                            play_btn_audio.setVisibility(View.GONE);
                            seek = true;
                            seeksces = bookmark;
                            seekUpdation();
                            savedDuration = mMediaPlayer.getDuration();
                        } catch (JSONException e) {
                            // JSON Parsing error
                            e.printStackTrace();
                        }
                    }

                }
            }
        }

    }


    ProgressDialog syncProgressDialog;
    LinearLayout audio_property;
    MediaPlayer mMediaPlayer;
    boolean s = true;
    ProgressBar mProgressDialog;
    String audio_url_str;
    private int seeksces = 0;
    private boolean seek = false;
}
