/*
 * Shows an issue's pretest as a list of questions, lets the user answer and submit it, and
 * displays the graded outcome. On view creation fetchData requests the test; a 200 reply reaches
 * navigate and then testparser, which caches the questions in DBHelper, builds PretestModel rows
 * for PreIssueTestAdapter and then asks for an earlier attempt by accreditation test id. That
 * attempt reply goes through result, which marks answered rows and replaces the instructions with
 * a score or a prior-completion note. Submitting posts the collected responses, and postTestResult
 * records the submission locally and hands the graded reply to replace, which locks every row and
 * shows the score. All steps share the views, the adapter's model list and acre_testid, so
 * questions must be loaded before an attempt or grading reply is applied; the two inner classes
 * are alternative GET transports feeding the same handling.
 */
package Fragments;

import Adapters.PreIssueTestAdapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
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
import java.util.Timer;
import java.util.TimerTask;

import models.AnswerModel;
import models.PretestModel;

import mvp.views.AdaptertoActivity;
import mvp.views.PostResultInterface;

import okhttp3.Cookie;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.norradex.continuum.R;
import org.norradex.membership.activities.MyApplication;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitInstance;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import sync.EasyHttpClient;

import util.UtilityFile;

/**
 * navigate and replace are the callbacks through which a downloaded test and a graded submission
 * reach the view logic; both run from Retrofit callbacks in this class.
 */
public class IssuePretestFragment extends Fragment implements AdaptertoActivity, PostResultInterface {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    public PreIssueTestAdapter adapter;
    /**
     * Keyed by question index as a string ("0", "1", ...); the submit handler needs an entry for
     * every index of arr_pretest and sends each entry's JSON object as one element of Responses.
     */
    public JSONObject questionsOptionsList = new JSONObject();
    private DBHelper db;
    private RecyclerView posttest;
    /**
     * Taken from the test's "ID" field while parsing and copied into every PretestModel; stays ""
     * when no test data was parsed.
     */
    private String attempt_id = "";
    private Button submit;
    private TextView instructiontext;
    private LinearLayout submitLayout;
    private TextView readings, testtype;
    /**
     * Replaced with a new list on every testparser call, and a new adapter is built over it, so
     * older adapters keep the older list.
     */
    private ArrayList<PretestModel> arr_pretest = new ArrayList<>();
    /**
     * Overwritten by each parsed question, so it holds the last question's AccreditationTestId; it
     * is sent in the submit payload and parsed as an int for the earlier-attempt lookup.
     */
    private String acre_testid = "";
    /**
     * Set from setUserVisibleHint: true when the hint arrives after the view exists, false
     * otherwise.
     */
    private boolean isViewShown = false;
    /**
     * Becomes true the first time fetchData runs and is never reset, so setUserVisibleHint cannot
     * start a second fetch on the same instance.
     */
    private boolean fetch = false;

    public IssuePretestFragment() {
        // Required empty public constructor
    }

    /**
     * Stores both values in the argument Bundle, which the framework keeps when it recreates the
     * fragment.
     */
    public static IssuePretestFragment newInstance(String param1, String param2) {
        IssuePretestFragment fragment = new IssuePretestFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        getArguments();
        // The database helper must be ready here because testparser, replace and postTestResult
        // all read or write it after the view exists.
        db = DBHelper.getInstance(getActivity());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.pretest_issue, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        submit = view.findViewById(R.id.submit);
        submitLayout = view.findViewById(R.id.submitLayout);
        posttest = view.findViewById(R.id.posttest);
        instructiontext = view.findViewById(R.id.instructiontext);
        readings = view.findViewById(R.id.readings);
        testtype = view.findViewById(R.id.testtype);
        // A vertical list; setHasFixedSize tells RecyclerView that adapter changes do not alter
        // its own size, so updates skip a relayout of the parent.
        posttest.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        posttest.setHasFixedSize(true);
        // An adapter over the still-empty list is installed so the RecyclerView has one until
        // testparser installs another with the parsed questions.
        posttest.setAdapter(new PreIssueTestAdapter(getActivity(), arr_pretest, this));
        // Score text and instructions start hidden; result or replace decides which one to show
        // once the server has answered.
        readings.setVisibility(View.GONE);
        instructiontext.setVisibility(View.GONE);
        instructiontext.setText("Please complete this Pretest before listening to the audio program or reviewing the Written Summary You may take the Pretest only once.");

        // Starts the download as soon as the views are bound; the result arrives asynchronously
        // through navigate.
        fetchData();


        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Collects the stored answer objects in question order and counts questions with
                // no entry in questionsOptionsList.
                JSONArray arr = new JSONArray();
                try {
                    int count = 0;


                    for (int i = 0; i < arr_pretest.size(); i++) {
                        if (questionsOptionsList.has(String.valueOf(i))) {
                            arr.put(questionsOptionsList.getJSONObject(String.valueOf(i)));
                        } else {
                            count = count + 1;
                        }
                    }

                    // Example: with 4 questions and entries only for "0", "1" and "3", count is 1,
                    // so the error popup shows and nothing is posted.
                    if (count > 0) {
                        showPopUp("Ünanswered");
                        return;
                    }

                    // Payload shape: {"Responses": [...answers in question order],
                    // "AccreditationTestID": acre_testid, "Submitted": true}.
                    JSONObject object = new JSONObject();
                    object.put("Responses", arr);
                    object.put("AccreditationTestID", acre_testid);
                    object.put("Submitted", true);

                    // Serializes the payload as a JSON request body for the Retrofit call.
                    RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), object.toString());

                    // Passing the origin "posttest" makes postTestResult store its saved-response
                    // record under the "pretest" type before handling the reply.
                    postPreTest(body, UtilityFile.getToken(getContext()), "posttest", Constants.issueid);


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reuses the zerocredits dialog layout with an online-only message; the dialog closes on the
     * OK text or on a touch outside it.
     */
    private void no_internet_alert() {

        LayoutInflater il;
        il = (LayoutInflater) getActivity().getLayoutInflater();
        View Viewlayout = il.inflate(R.layout.zerocredits, null);
        android.app.AlertDialog.Builder d = new android.app.AlertDialog.Builder(getActivity());
        d.setView(Viewlayout);
        final android.app.AlertDialog v1 = d.create();
        v1.setCanceledOnTouchOutside(true);
        v1.show();

        TextView tv_dismiss = (TextView) Viewlayout.findViewById(R.id.tv_dismiss);

        TextView tv_message = (TextView) Viewlayout.findViewById(R.id.tv_alert_message);

        tv_message.setText("This functionality is available online only. Please connect to the Internet.");
        tv_dismiss.setText("OK");

        tv_dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v1.dismiss();
            }
        });
    }


    /**
     * Only the "pretest" origin is handled; the downloaded JSON is parsed and the earlier-attempt
     * lookup is requested (b is true).
     */
    @Override
    public void navigate(String result, String origin) {
        if (origin.equalsIgnoreCase("pretest")) {
            testparser(result, "pretest", true);
        }
    }

    /**
     * Handles a graded submission; origin is not read, so every caller's text goes through the
     * same checks.
     */
    @Override
    public void replace(String result, String origin) {
        instructiontext.setVisibility(View.GONE);
        // The popup shows the literal text; parsing "400" as a JSONObject then throws, so the
        // catch below is reached and the list is not refreshed.
        if (result.equalsIgnoreCase("400")) {
            showPopUp(result);
        }
        try {
            JSONObject obj = new JSONObject(result);

            // A QuestionsCorrection array marks a graded reply; without it only the instruction
            // text is hidden.
            if (obj.has("QuestionsCorrection")) {
                submitLayout.setVisibility(View.GONE);
                readings.setVisibility(View.VISIBLE);
                readings.setText("Thank you for submitting your Pretest");
                // Stores the raw graded reply as a "pretest" offline record keyed by the current
                // time in milliseconds and the issue id.
                db.OfflineRequestInsert("pretest", "" + System.currentTimeMillis(), "", "0", Constants.issueid, result);
                JSONArray array = obj.optJSONArray("QuestionsCorrection");
                // Works on the adapter's own model list, which is the list testparser last handed
                // to the adapter.
                ArrayList<PretestModel> arr = ((PreIssueTestAdapter) posttest.getAdapter()).getPretestModel();
                for (int i = 0; i < arr.size(); i++) {
                    arr.get(i).setSubmitted(true);
                }
                for (int i = 0; i < arr.size(); i++) {
                    arr.get(i).setDisable(true);
                }
                // answerycount counts right answers, count counts entries with AnswerNumber, and
                // option counts entries whose AnswerNumber is 0.
                int answerycount = 0, count = 0, option = 0;
                int correctAns;
                // Each correction sets correctAns to 2 when IsRightAnswer is true and to 1
                // otherwise. Example: 5 corrections with 3 right answers give answerycount 3 and
                // the text "You have answered 3 out of 5".
                for (int i = 0; i < array.length(); i++) {
                    if (array.getJSONObject(i).optBoolean("IsRightAnswer")) {
                        correctAns = 2;
                    } else {
                        correctAns = 1;
                    }

                    if (array.getJSONObject(i).optBoolean("IsRightAnswer")) {
                        answerycount = answerycount + 1;
                    }

                    // Correction i is applied to question i of the adapter list, so the array must
                    // not be longer than that list; entries without AnswerNumber leave their row
                    // as it was.
                    if (array.getJSONObject(i).has("AnswerNumber")) {
                        count = count + 1;
                        int ansNum = array.getJSONObject(i).optInt("AnswerNumber");
                        if (ansNum == 0) {
                            option = option + 1;
                        }
                        arr.get(i).setIsCorrectAnswer(correctAns);
                        arr.get(i).setSelectedOption(ansNum);
                    }
                }

                readings.setText("You have answered " + answerycount + " out of " + array.length() + " questions correctly. Your pretest score has been recorded. Scroll down to review your results");
                // With no right answers the score text is replaced by the 0% message, using the
                // same array length as the total.
                if (answerycount == 0) {
                    readings.setText("You have not passed the test." + "Score = 0%" + "(0 out of " + array.length() + " questions answered correctly)");

                }

                // If any answer number is 0, or no correction carried AnswerNumber, the list is
                // hidden and the prior-completion text overrides both score messages.
                if (option > 0 || count == 0) {
                    posttest.setVisibility(View.GONE);
                    readings.setVisibility(View.VISIBLE);
                    readings.setText("Our records indicate that you have\npreviously completed this pre-test(0%). Your\nresults have been recorded to your\ntranscript");
                }

            }
            posttest.getAdapter().notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds the question list from the cached test when one exists, otherwise from result, then
     * installs a new adapter; when b is true it also asks the server for an earlier attempt.
     */
    public void testparser(String result, String origin, boolean b) {
        try {
            JSONArray jarray = null;
            String lecture_id = "";
            String passing_score = "";
            String description = "";
            String response = null;


            // The cache is looked up per issue id, in the pretest or posttest table according to
            // origin.
            if (origin.equalsIgnoreCase("pretest")) {
                response = db.getlist_pretest(Constants.issueid);
            } else {
                response = db.getlist_posttest(Constants.issueid);
            }
            // Three cases: online with no cache parses result and caches it; a cached test is
            // parsed whether online or not; offline with no cache leaves jarray null and an empty
            // list is shown.
            if (UtilityFile.isNetworkAvailable(getContext())) {
                if (response == null) {
                    JSONObject jsonObject = new JSONObject(result);
                    description = jsonObject.optString("Description");
                    lecture_id = jsonObject.optString("LectureID");
                    passing_score = jsonObject.optString("PassingScore");
                    attempt_id = jsonObject.optString("ID");
                    jarray = jsonObject.getJSONArray("Questions");
                    // The cached form is {"singleList": Questions}, the same key read back from
                    // the cache in the other two branches.
                    JSONObject obj = new JSONObject();
                    obj.put("singleList", jarray);

                    String objD = obj.toString();

                    if (origin.equalsIgnoreCase("pretest")) {
                        db.pretestInsert(Constants.issueid, objD);
                    } else {
                        db.posttestInsert(Constants.issueid, objD);
                    }
                } else if (response != null) {
                    JSONObject obj = new JSONObject(response);
                    description = obj.optString("Description");
                    lecture_id = obj.optString("LectureID");
                    passing_score = obj.optString("PassingScore");
                    attempt_id = obj.optString("ID");
                    jarray = obj.getJSONArray("singleList");
                }

            } else if (response != null) {
                JSONObject obj = new JSONObject(response);
                description = obj.optString("Description");
                lecture_id = obj.optString("LectureID");
                passing_score = obj.optString("PassingScore");
                attempt_id = obj.optString("ID");
                jarray = obj.getJSONArray("singleList");

            }


            // A fresh list so rows from an earlier parse never mix with the new questions.
            arr_pretest = new ArrayList<>();

            if (jarray != null) {
                for (int i = 0; i < jarray.length(); i++) {
                    JSONObject subobj2 = jarray.getJSONObject(i);
                    PretestModel pretestModel = new PretestModel();
                    String peerresponse = subobj2.optString("PeersResponse");
                    String rationalstatement = subobj2.optString("RationalStatement");
                    String question_text = subobj2.optString("Text");
                    // Overwritten per question; after the loop it holds the last question's value.
                    acre_testid = subobj2.optString("AccreditationTestId");
                    String position = subobj2.optString("Position");

                    // getJSONArray throws if a question has no Answers, which jumps to the catch
                    // below and skips installing a new adapter.
                    JSONArray ans_arr = subobj2.getJSONArray("Answers");

                    ArrayList<AnswerModel> arr_answer = new ArrayList<>();
                    for (int k = 0; k < ans_arr.length(); k++) {
                        AnswerModel ansModel = new AnswerModel();
                        JSONObject ansobj = ans_arr.getJSONObject(k);
                        // Each answer keeps its QuestionID, Text and ID; optInt yields 0 for a
                        // missing number.
                        ansModel.setAnswer_question_id(ansobj.optInt("QuestionID"));
                        ansModel.setAnswer_text(ansobj.optString("Text"));
                        ansModel.setAnswer_id(ansobj.optInt("ID"));
                        arr_answer.add(ansModel);
                    }

                    pretestModel.setRationalstatement(rationalstatement);
                    pretestModel.setPeerresponse(peerresponse);
                    pretestModel.setAttempt_id(attempt_id);

                    pretestModel.setPosition(position);
                    pretestModel.setAccretestid(acre_testid);
                    pretestModel.setDescription(description);
                    pretestModel.setLecture_id(lecture_id);
                    pretestModel.setPassing_score(passing_score);
                    pretestModel.setQuestion_text(question_text);
                    pretestModel.setAns_arr(arr_answer);
                    arr_pretest.add(pretestModel);
                    // A placeholder answer {"AnswerID": -1, "QuestionId": -1} is put into each
                    // in-memory question object under its index; when the test is freshly
                    // downloaded, the cached string was already built before this loop.
                    JSONObject object = new JSONObject();
                    object.put("AnswerID", -1);
                    object.put("QuestionId", -1);
                    jarray.getJSONObject(i).put(String.valueOf(i), object);

                }

                posttest.setAdapter(new PreIssueTestAdapter(getActivity(), arr_pretest, this));

                submitLayout.setVisibility(View.VISIBLE);
            }
            // Reached with an empty list when jarray is null, so the submit area is shown even
            // when no questions were parsed.
            posttest.setAdapter(new PreIssueTestAdapter(getActivity(), arr_pretest, this));

            submitLayout.setVisibility(View.VISIBLE);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // This runs even if parsing failed above. When acre_testid does not hold an integer, the
        // earlier-attempt lookup is skipped.
        if (b) {
            // The type string decides how result treats the reply: only "prequestions" rewrites
            // the instruction and score text and may hide the list.
            String type = "";
            if (origin.equalsIgnoreCase("pretest")) {
                type = "prequestions";
            } else {
                type = "postquestions";
            }
            String URL = "https://www.testservice.example/services//attempts/?accreditationTest=" + acre_testid;
            try {
                getPreviousAnswers(Integer.parseInt(acre_testid), UtilityFile.getToken(getContext()), type);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Applies an earlier-attempt reply; statusCode is not read. "Logout" sends the user to login
     * and ends here.
     */
    private void result(String result, int statusCode, String origin) {
        if (result.equalsIgnoreCase("Logout")) {
            UtilityFile.callLogin(getActivity());
            return;
        }


        // Only origins containing "questions" ("prequestions" or "postquestions") are handled;
        // other origins change nothing.
        if (origin.contains("questions")) {
            try {
                JSONObject obj = new JSONObject(result);
                // Rows are updated in the adapter's current model list so notifyDataSetChanged
                // redraws them.
                ArrayList<PretestModel> arr = ((PreIssueTestAdapter) posttest.getAdapter()).getPretestModel();

                if (obj.has("QuestionsCorrection")) {

                    JSONArray array = obj.optJSONArray("QuestionsCorrection");

                    if (origin.equalsIgnoreCase("prequestions")) {
                        // A non-empty correction array means the test was already taken:
                        // instructions and submit area are hidden and the score is shown, computed
                        // as in replace.
                        if (array.length() > 0) {
                            instructiontext.setVisibility(View.GONE);
                            submitLayout.setVisibility(View.GONE);
                            readings.setVisibility(View.VISIBLE);

                            int answerycount = 0;
                            for (int i = 0; i < array.length(); i++) {

                                if (array.getJSONObject(i).optBoolean("IsRightAnswer")) {
                                    answerycount += 1;
                                }
                            }

                            readings.setText("You have answered " + answerycount + " out of " + array.length() + " questions correctly. Your pretest score has been recorded. Scroll down to review your results");
                            if (answerycount == 0) {
                                readings.setText("You have not passed the test." + "Score = 0%" + "(0 out of " + array.length() + " questions answered correctly)");
                            }
                        } else {
                            // An empty correction array means no earlier attempt, so the take-once
                            // instructions are shown and the submit area stays as testparser left
                            // it.
                            if (instructiontext.getVisibility() == View.GONE) {
                                instructiontext.setVisibility(View.VISIBLE);
                            }
                            instructiontext.setText("Please complete this Pretest before listening to the audio program or reviewing the Written Summary You may take the Pretest only once.");

                        }
                    }


                    // Marks each corrected row for both pre and post origins; unlike replace, rows
                    // are flagged submitted only when AnswerNumber is present, and none are
                    // disabled.
                    int option = 0, count = 0;
                    int correctAns;
                    for (int i = 0; i < array.length(); i++) {
                        array.getJSONObject(i).optBoolean("IsRightAnswer");
                        if (array.getJSONObject(i).optBoolean("IsRightAnswer")) {
                            correctAns = 2;
                        } else {
                            correctAns = 1;
                        }


                        if (array.getJSONObject(i).has("AnswerNumber")) {
                            count = count + 1;
                            int ansNum = array.getJSONObject(i).optInt("AnswerNumber");
                            if (ansNum == 0) {
                                option = option + 1;
                            }
                            // Correction i maps to row i, so the correction array must not be
                            // longer than the adapter list.
                            arr.get(i).setIsCorrectAnswer(correctAns);
                            arr.get(i).setSelectedOption(ansNum);
                            arr.get(i).setSubmitted(true);
                        }
                    }

                    // The prior-completion override applies only to the pretest origin.
                    if (option > 0 || count == 0) {
                        if (origin.equalsIgnoreCase("prequestions")) {
                            posttest.setVisibility(View.GONE);
                            readings.setVisibility(View.VISIBLE);
                            readings.setText("Our records indicate that you have\npreviously completed this pre-test(0%). Your\nresults have been recorded to your\ntranscript");
                        }
                    }
                }
                posttest.getAdapter().notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
                submitLayout.setVisibility(View.VISIBLE);
                if (origin.equalsIgnoreCase("prequestions")) {
                    if (instructiontext.getVisibility() == View.GONE) {
                        instructiontext.setVisibility(View.VISIBLE);
                    }

                    instructiontext.setText("Please complete this Pretest before listening to the audio program or reviewing the Written Summary You may take the Pretest only once.");
                }
            }
        }


    }

    /**
     * Shows a message dialog from the zerocredits layout; type is either a known key or the text
     * to display.
     */
    private void showPopUp(String type) {
        AlertDialog.Builder d = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.zerocredits, null);
        d.setView(dialogView);

        final AlertDialog alertDialog = d.create();
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
        TextView tv_dismiss = (TextView) dialogView.findViewById(R.id.tv_dismiss);
        TextView heading = (TextView) dialogView.findViewById(R.id.header);
        TextView tv_message = (TextView) dialogView.findViewById(R.id.tv_alert_message);
        // "credits" and the unanswered key pick fixed messages, the latter also setting the header
        // to "Error"; any other value is shown as the message itself.
        if (type.equalsIgnoreCase("credits")) {
            tv_message.setText("No Pre Test defined for this Lecture");
        } else if (type.equalsIgnoreCase("Ünanswered")) {
            tv_message.setText("Please enter all answers before\n submitting your test");
            heading.setText("Error");
        } else {
            tv_message.setText(type);
        }

        // The dialog closes itself after 10000 ms; the Timer cancels itself after that single run
        // so its thread ends.
        final Timer t = new Timer();
        t.schedule(new TimerTask() {
            public void run() {
                alertDialog.dismiss();
                t.cancel();

            }
        }, 10000);

        // The dismiss text closes the dialog earlier; the timer task still runs later and
        // dismisses it again.
        tv_dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });


    }

    /**
     * When the hint arrives while the view exists, the test is fetched unless fetchData already
     * ran on this instance.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getView() != null) {
            isViewShown = true;
            if (!fetch) {
                fetchData();
            }
        } else {
            isViewShown = false;
        }
    }

    private void fetchData() {
        // Set before the network check, so an offline attempt also counts as fetched.
        fetch = true;
        if (UtilityFile.isNetworkAvailable(getActivity())) {
            String URL = "https://www.testservice.example/services/accreditationtests/issue?issue=" + Constants.issueid + "&accreditationtesttype=0";
            // Constants.issueid must be an integer string, as Integer.parseInt here is not
            // guarded; type 0 requests the pretest variant.
            getAccountlist(Integer.parseInt(Constants.issueid), 0, UtilityFile.getToken(getContext()), "pretest");

        } else {
            no_internet_alert();
        }
    }

    /**
     * Shows the progress bar, fetches the test through Retrofit and forwards a 200 body to
     * navigate with the given origin; every callback path dismisses the progress bar.
     */
    private void getAccountlist(int lectureid, int type, String token, String pretest) {
        if (UtilityFile.isNetworkAvailable(getActivity())) {
            try {
                UtilityFile.showProgressBar(getContext());
                Call<ResponseBody> logIn = RetrofitInstance.getInstance().apiInterface.getIssuespreTest(lectureid, type, token);

                logIn.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // Needs both a 2xx status and a body; other replies only close the
                        // progress bar.
                        if (response.isSuccessful() && response.body() != null) {
                            UtilityFile.disMissProgressBar();
                            try {
                                String result = response.body().string();

                                // Other 2xx codes, such as 204, are read but not forwarded.
                                if (response.raw().code() == 200) {
                                    navigate(result, pretest);
                                }


                            } catch (IOException ex) {
                                ex.printStackTrace();
                            }
                        } else {
                            UtilityFile.disMissProgressBar();
                        }

                    }


                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        UtilityFile.disMissProgressBar();
                    }
                });

            } catch (Exception ex) {
                UtilityFile.disMissProgressBar();

            }

        } else {
            // Offline calls show a toast and send nothing.
            UtilityFile.showOfflineToastMessage(getActivity());
        }
    }

    /**
     * lectureid receives the accreditation test id from testparser, and pretest carries
     * "prequestions" or "postquestions"; a successful body goes to result.
     */
    private void getPreviousAnswers(int lectureid, String token, String pretest) {
        if (UtilityFile.isNetworkAvailable(getActivity())) {
            try {
                UtilityFile.showProgressBar(getContext());
                Call<ResponseBody> logIn = RetrofitInstance.getInstance().apiInterface.getPreviousAnswers(lectureid, token);
                logIn.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                        if (response.isSuccessful() && response.body() != null) {
                            UtilityFile.disMissProgressBar();
                            try {
                                String result = response.body().string();
                                // The status code is passed as 0; result does not read it.
                                result(result, 0, pretest);

                            } catch (IOException ex) {
                                ex.printStackTrace();
                            }
                        } else {
                            UtilityFile.disMissProgressBar();
                        }

                    }


                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        UtilityFile.disMissProgressBar();
                    }
                });

            } catch (Exception ex) {
                UtilityFile.disMissProgressBar();

            }

        } else {
            UtilityFile.showOfflineToastMessage(getActivity());
        }
    }

    /**
     * Posts the submission; on a 2xx reply with a body, the code and body go to postTestResult
     * together with the issue id and origin.
     */
    private void postPreTest(RequestBody body, String token, String pretest, String issueid) {
        if (UtilityFile.isNetworkAvailable(getActivity())) {
            try {
                UtilityFile.showProgressBar(getContext());
                Call<ResponseBody> logIn = RetrofitInstance.getInstance().apiInterface.postPreTest(body, token);

                logIn.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            UtilityFile.disMissProgressBar();
                            try {
                                String result = response.body().string();
                                postTestResult(issueid, response.raw().code(), result, pretest);


                            } catch (IOException ex) {
                                ex.printStackTrace();
                            }
                        } else {
                            UtilityFile.disMissProgressBar();
                        }

                    }


                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        UtilityFile.disMissProgressBar();
                    }
                });

            } catch (Exception ex) {
                UtilityFile.disMissProgressBar();

            }

        } else {
            UtilityFile.showOfflineToastMessage(getActivity());
        }
    }

    /**
     * Records that a response was saved for this id and type if no record exists yet, then passes
     * a 200 reply to replace and any other code's "Message" text to replace.
     */
    private void postTestResult(String lectureid, int statuscode, String result, String origin) {
        // "postposttest" saves a posttest record and passes a 202 reply to replace; the generic
        // status check below runs afterwards as well.
        if (origin.equalsIgnoreCase("postposttest")) {
            String res = db.getSaveResponseByLecidAndType(lectureid, "posttest");
            if (res == null) {
                db.saveResponseInsert(lectureid, "posttest");
            }
            if (statuscode == 202) {
                replace(result, origin);
            }
        } else {
            // The submit button's "posttest" origin saves the record under the "pretest" type.
            if (origin.equalsIgnoreCase("posttest")) {
                String res = db.getSaveResponseByLecidAndType(lectureid, "pretest");
                if (res == null) {
                    db.saveResponseInsert(lectureid, "pretest");
                }

            }
        }
        // Example: a 200 reply is passed whole to replace; a 201 reply has its "Message" value
        // passed instead, with origin "posttesterror", and replace only acts on it if it equals
        // "400" or is itself JSON.
        if (statuscode == 200) {
            replace(result, origin);
        } else {
            try {
                // A body that is not a JSON object throws here, and nothing is passed to replace.
                JSONObject jsonObject = new JSONObject(result);
                String message = jsonObject.optString("Message");
                replace(message, origin + "error");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


    }

    /**
     * Runs a blocking GET on a background thread and applies the reply on the UI thread with the
     * same rules as result; it needs db and the views of the enclosing fragment.
     */
    public class AttemptHttpGetURL extends AsyncTask<Void, Void, String> {


        List<Cookie> cookies;

        HttpParams httpParameters;
        HttpParams httptimeout;
        InputStream is = null;

        JSONObject jObj = null;

        String jsons = "";
        Context conActivity;

        Fragment frag1;
        boolean header1;
        boolean header2;
        boolean header3;
        String origin;
        String token;

        String url;

        ProgressDialog pd;
        int status_code;
        HttpEntity httpEntity = null;
        HttpResponse httpResponse = null;
        AdaptertoActivity ata;

        /**
         * b, c and d turn on the Content-Type, Cookie and ApiVersion headers.
         */
        public AttemptHttpGetURL(Activity conActivity, Fragment frag1, boolean b, boolean c, boolean d, String ServiceURL, String origin) {

            this.conActivity = conActivity;
            this.url = ServiceURL;
            this.frag1 = frag1;
            this.header1 = b;
            this.header2 = c;
            this.header3 = d;
            this.origin = origin;
            // frag1 must implement AdaptertoActivity or this cast throws ClassCastException.
            ata = (AdaptertoActivity) frag1;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = ProgressDialog.show(conActivity, "", "Loading...", true);
        }

        @Override
        protected String doInBackground(Void... arg0) {

            // Both the connect timeout and the socket read timeout are 30000 ms.
            httpParameters = new BasicHttpParams();
            // Set the timeout in milliseconds until a connection is established.
            int timeoutConnection = 30000;
            HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
            // Set the default socket timeout (SO_TIMEOUT)
            // in milliseconds which is the timeout for waiting for data.
            int timeoutSocket = 30000;
            HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
            // Without stored session values the request is skipped and "Logout" is returned, which
            // onPostExecute turns into a login redirect.
            HashMap hashMap = db.getSessionValues();
            if (hashMap == null) {
                return "Logout";
            } else {
                // Builds a Cookie header of three name=value pairs joined by ";", each pair taken
                // from the stored session values.
                String strAuthValues = (String) hashMap.get("LDI_SESSION_NAME") + "=" + (String) hashMap.get("LDI_SESSION_ID") + ";" + (String) hashMap.get("ANALYTICS_LDI_GLOBAL_COOKIE_NAME") + "=" + (String) hashMap.get("ANALYTICS_LDI_GLOBAL_COOKIE") + ";" + (String) hashMap.get("AUTH_LDI_PROD_ID_NAME") + "=" + (String) hashMap.get("AUTH_LDI_PROD_ID");
                token = strAuthValues;
            }

            try {
                EasyHttpClient httpClient = new EasyHttpClient();
                HttpGet post = new HttpGet(url);
                post.setParams(httpParameters);
                // Headers are added only for the flags the caller turned on.
                if (header1) {
                    post.setHeader("Content-Type", "application/json;charset=utf-8");
                }
                if (header2) {
                    post.addHeader("Cookie", token);
                }
                if (header3) {
                    post.addHeader("ApiVersion", "v1.3");
                }

                HttpResponse httpResponse = httpClient.execute(post);
                status_code = httpResponse.getStatusLine().getStatusCode();

                is = httpResponse.getEntity().getContent();


                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(is, "UTF-8"), 8);

                StringBuilder sb = new StringBuilder();
                String line = null;
                // Reads the body line by line and adds "\n" after each line, so the result always
                // ends with a newline when the body is not empty.
                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                }

                is.close();


                jsons = sb.toString();

            } catch (NullPointerException np) {
                np.printStackTrace();

            } catch (Exception ex) {

            } finally {
                // Closes the stream even when reading failed.
                UtilityFile.closeQuietly(is);
            }

            return jsons;
        }

        @Override
        protected void onPostExecute(String jsonString) {
            super.onPostExecute(jsonString);
            pd.dismiss();
            // The "Logout" marker comes from doInBackground when no session is stored.
            if (jsonString.equalsIgnoreCase("Logout")) {
                UtilityFile.callLogin(getActivity());
                return;
            }

            // Only "questions" origins update the screen.
            if (origin.contains("questions")) {
                try {
                    JSONObject obj = new JSONObject(jsonString);
                    ArrayList<PretestModel> arr = ((PreIssueTestAdapter) posttest.getAdapter()).getPretestModel();

                    if (obj.has("QuestionsCorrection")) {

                        JSONArray array = obj.optJSONArray("QuestionsCorrection");

                        if (origin.equalsIgnoreCase("prequestions")) {
                            if (array.length() > 0) {
                                instructiontext.setVisibility(View.GONE);
                                submitLayout.setVisibility(View.GONE);
                                readings.setVisibility(View.VISIBLE);

                                int answerycount = 0;
                                for (int i = 0; i < array.length(); i++) {

                                    if (array.getJSONObject(i).optBoolean("IsRightAnswer")) {
                                        answerycount += 1;
                                    }
                                }

                                readings.setText("You have answered " + answerycount + " out of " + array.length() + " questions correctly. Your pretest score has been recorded. Scroll down to review your results");

                                if (answerycount == 0) {
                                    readings.setText("You have not passed the test." + "Score = 0%" + "(0 out of " + array.length() + " questions answered correctly)");

                                }

                            } else {
                                if (instructiontext.getVisibility() == View.GONE) {
                                    instructiontext.setVisibility(View.VISIBLE);
                                }

                                instructiontext.setText("Please complete this Pretest before listening to the audio program or reviewing the Written Summary You may take the Pretest only once.");


                            }
                        }


                        int option = 0, count = 0;
                        int correctAns;
                        for (int i = 0; i < array.length(); i++) {

                            array.getJSONObject(i).optBoolean("IsRightAnswer");
                            if (array.getJSONObject(i).optBoolean("IsRightAnswer")) {
                                correctAns = 2;
                            } else {
                                correctAns = 1;
                            }


                            if (array.getJSONObject(i).has("AnswerNumber")) {
                                count = count + 1;
                                int ansNum = array.getJSONObject(i).optInt("AnswerNumber");
                                if (ansNum == 0) {
                                    option = option + 1;
                                }
                                arr.get(i).setIsCorrectAnswer(correctAns);
                                arr.get(i).setSelectedOption(ansNum);
                                arr.get(i).setSubmitted(true);
                            }
                        }

                        if (option > 0 || count == 0) {
                            if (origin.equalsIgnoreCase("prequestions")) {
                                posttest.setVisibility(View.GONE);
                                readings.setVisibility(View.VISIBLE);
                                readings.setText("Our records indicate that you have\npreviously completed this pre-test(0%). Your\nresults have been recorded to your\ntranscript");
                            }
                        }

                    }
                    // Redraws the rows changed by the marking loop.
                    posttest.getAdapter().notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                    submitLayout.setVisibility(View.VISIBLE);
                    if (origin.equalsIgnoreCase("prequestions")) {
                        if (instructiontext.getVisibility() == View.GONE) {
                            instructiontext.setVisibility(View.VISIBLE);
                        }

                        instructiontext.setText("Please complete this Pretest before listening to the audio program or reviewing the Written Summary You may take the Pretest only once.");
                    }
                }
            }


        }

    }

    /**
     * Performs the same GET with Volley: the constructor starts it at once and both the reply and
     * a 401 error are handed to result.
     */
    public class VolleyGetURL {


        Context conActivity;

        Fragment frag1;
        boolean header1;
        boolean header2;
        boolean header3;
        String origin;

        String url;
        int status_code;
        AdaptertoActivity ata;
        String token;

        /**
         * The request is started from the constructor, so creating the object is enough to send
         * it.
         */
        public VolleyGetURL(Activity conActivity, Fragment frag1, boolean b, boolean c, boolean d, String ServiceURL, String origin) {

            this.conActivity = conActivity;
            this.url = ServiceURL;
            this.frag1 = frag1;
            this.header1 = b;
            this.header2 = c;
            this.header3 = d;
            this.origin = origin;
            ata = (AdaptertoActivity) frag1;

            // No stored session sends "Logout" to result straight away; status_code is still 0 at
            // that point.
            HashMap hashMap = db.getSessionValues();
            if (hashMap == null) {
                result("Logout", status_code, origin);
            } else {
                String strAuthValues = (String) hashMap.get("LDI_SESSION_NAME") + "=" + (String) hashMap.get("LDI_SESSION_ID") + ";" + (String) hashMap.get("ANALYTICS_LDI_GLOBAL_COOKIE_NAME") + "=" + (String) hashMap.get("ANALYTICS_LDI_GLOBAL_COOKIE") + ";" + (String) hashMap.get("AUTH_LDI_PROD_ID_NAME") + "=" + (String) hashMap.get("AUTH_LDI_PROD_ID");
                token = strAuthValues;
                call();

            }

        }


        /**
         * Queues a GET on the application's shared Volley queue; the listeners run on the main
         * thread.
         */
        private void call() {
            RequestQueue requestQueue = MyApplication.getInstance().getRequestQueue();

            StringRequest strReq = new StringRequest(com.android.volley.Request.Method.GET,
                    url,
                    new com.android.volley.Response.Listener<String>() {
                        // parseNetworkResponse has already run, so status_code holds this reply's
                        // status before result is called.
                        @Override
                        public void onResponse(String response) {
                            result(response, status_code, origin);
                            if (!response.equals(null)) {
                                Log.e("Your Array Response", response);
                            } else {
                                Log.e("Your Array Response", "Data Null");


                            }

                        }
                    },
                    new com.android.volley.Response.ErrorListener() {
                        // Only a 401 is turned into a logout; other errors, including those
                        // without a network response (status 0), are only logged.
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.e("error is ", "" + error);

                            int statuscode = 0;
                            if (error.networkResponse != null) {
                                statuscode = error.networkResponse.statusCode;
                            }

                            Log.e("Status code", "" + statuscode);
                            if (statuscode == 401) {
                                result("Logout", status_code, origin);
                            }
                        }
                    }) {
                /**
                 * Passing some request headers
                 * */
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {

                    // Every request sends JSON Accept, the session cookie and an API version
                    // header.
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("Accept", "application/json");
                    headers.put("Cookie", token);
                    headers.put("ApiVersion", "v1.3");
                    return headers;
                }

                @Override
                protected com.android.volley.Response<String> parseNetworkResponse(NetworkResponse response) {
                    // Stores the HTTP status before Volley parses the body into a string.
                    status_code = response.statusCode;
                    return super.parseNetworkResponse(response);
                }


            };

            // 30000 ms initial timeout with Volley's default retry count and backoff multiplier.
            strReq.setRetryPolicy(new DefaultRetryPolicy(30000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Adding request to request queue
            requestQueue.add(strReq);
        }

    }


}
