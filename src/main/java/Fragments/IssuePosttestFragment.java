/*
 * Shows the posttest for the current issue as a list of multiple-choice questions, lets the user
 * submit it, and displays the graded result. Loading runs fetchData, then getAccountlist, navigate
 * and testparser: testparser reads the test from the local database cache or from the server
 * reply, caches it on the first fetch, builds PretestModel rows for PostIssueTestAdapter, and then
 * asks for earlier attempts through getPreviousAnswers, whose reply result() turns into marks and
 * a score message. onClick gathers the answers held in questionsOptionsList. It either queues them
 * in the database when offline or posts them through postPreTest, and postTestResult passes the
 * graded reply to replace(). The button text "Re Take" acts as a state switch: onClick treats it
 * as a request to reset wrong answers rather than to submit. The inner AttemptHttpGetURL and
 * VolleyGetURL classes are other GET paths for earlier attempts that lead to the same marking
 * steps as result().
 */
package Fragments;

import Adapters.PostIssueTestAdapter;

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
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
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
 * navigate and replace come from AdaptertoActivity, and this class's own network callbacks also
 * call them directly. The fragment is handed to PostIssueTestAdapter as that interface and also
 * serves as the submit button's click listener.
 */
public class IssuePosttestFragment extends Fragment implements AdaptertoActivity, PostResultInterface, View.OnClickListener
{
    /**
     * Holds one answer object per question, keyed by the question's position as a string ("0",
     * "1", ...). onClick submits the entries in index order, and clearAnswers removes the entries
     * of wrong answers.
     */
    public  JSONObject questionsOptionsList = new JSONObject();
    /**
     * Taken from the test JSON's "ID" on each parse and copied into every question model; it stays
     * empty until a test is parsed.
     */
    private String attempt_id = "";
    private Activity activity;
    private DBHelper db;
    private Button submit;
    private LinearLayout submitLayout;


    private TextView readings,instructiontext,testtype;

    /**
     * testparser replaces this with a new list on each run. onClick counts questions by its size,
     * while the marking code works on the list returned by the current adapter.
     */
    private ArrayList<PretestModel> arr_pretest = new ArrayList<>();

    /**
     * Holds the AccreditationTestId of the last question parsed. It is sent as AccreditationTestID
     * in the submission and parsed as an int for the earlier-attempt lookup.
     */
    private String acre_testid = "";

    private RecyclerView posttest;
    private boolean isViewShown = false;
    /**
     * fetchData sets this before sending the request, so setUserVisibleHint does not start a
     * second load once one has begun.
     */
    private boolean fetch = false;


    /**
     * Creates the fragment with an empty argument bundle; the issue to load is read from
     * Constants.issueid, not from the arguments.
     */
    public static IssuePosttestFragment newInstance(String mssg, String ir) {

        IssuePosttestFragment fragmentFirst = new IssuePosttestFragment();
        Bundle args = new Bundle();
        fragmentFirst.setArguments(args);
        return fragmentFirst;
    }

    @Override
    public void onResume() {


        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Keeps this instance across configuration changes, so fields such as questionsOptionsList
        // and acre_testid survive a rotation. onCreateView still runs again and calls fetchData
        // for the new views.
        setRetainInstance(true);

        Bundle bundle = getArguments();
        // A single database helper is used for the cached test, offline submissions,
        // saved-response markers and session cookie values.
        db = DBHelper.getInstance(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.pretest_issue, container, false);

        submit=(Button)rootView.findViewById(R.id.submit);
        submitLayout=(LinearLayout)rootView.findViewById(R.id.submitLayout);
        posttest=(RecyclerView) rootView.findViewById(R.id.posttest);
        instructiontext=(TextView)rootView.findViewById(R.id.instructiontext);
        // This instruction text only becomes visible after a retake or a failed parse; it is
        // hidden a few lines below.
        instructiontext.setText("You should complete this Posttest only after listening to the audio after listening to the audio program and reviewing the Written Summary. You may retake this test as many times as necessary to earn a passing score.");
        readings=(TextView)rootView.findViewById(R.id.readings);
        testtype=(TextView)rootView.findViewById(R.id.testtype);

        testtype.setText("Posttest");

        posttest.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        posttest.setHasFixedSize(true);

        // Starts with an adapter over the current, usually empty, list so the RecyclerView has one
        // before data arrives. testparser swaps in a new adapter once questions are parsed.
        posttest.setAdapter(new PostIssueTestAdapter(getActivity(),
                arr_pretest,IssuePosttestFragment.this));

        // Score and instructions stay hidden until a result, a retake or a failed parse reveals
        // them.
        readings.setVisibility(View.GONE);
        instructiontext.setVisibility(View.GONE);

        // Starts a load on every view creation; fetchData also sets the flag that
        // setUserVisibleHint checks.
        fetchData();

        submit.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);

        // The pager may report visibility before the view exists. A load is started only when
        // views are present and no fetch has run on this instance yet.
        if (getView() != null) {
            isViewShown = true;
            if(!fetch)
                fetchData();
        } else {
            isViewShown = false;
        }
    }

    private void fetchData()
    {
        fetch = true;
        String url = "https://www.service.example/services/accreditationtests/issue?issue="+ Constants.issueid +"&accreditationtesttype=1";


        // Integer.parseInt throws NumberFormatException before any request if Constants.issueid is
        // not an integer. 1 is the second numeric parameter of the test query, and "posttest" is
        // the origin label carried to navigate.
        getAccountlist(Integer.parseInt(Constants.issueid),1,UtilityFile.getToken(getContext()),"posttest");
    }

    @Override
    public void navigate(String values, String Origin) {
        // Ignores Origin and always parses the reply as a posttest, with needtoCallAnswers true so
        // earlier attempts are requested afterwards.
        testparser(values,"posttest",true);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The Activity is kept only when the context is one; otherwise the field stays null.
        if(context instanceof Activity){
            activity = (Activity) context;
        }
    }


    /**
     * Origin chooses both the cache table and, at the end, the label for the earlier-attempt
     * reply. "pretest" uses the pretest cache and "prequestions"; any other value uses the
     * posttest cache and "postquestions".
     */
    public void testparser(String values,String Origin,boolean needtoCallAnswers)
    {
        try
        {
            String gettest="";

            if(Origin.equalsIgnoreCase("pretest")) {

                gettest = db.getlist_pretest(Constants.issueid);

            }
            else {

                gettest = db.getlist_posttest(Constants.issueid);
            }
            JSONArray jsonArray = null;
            String Description = "";
            String LectureID = "";
            String passingscore = "";
            // The server reply in values is used only when online and nothing is cached, so a
            // cached copy wins even when online. With neither, jsonArray stays null and an empty
            // list is shown.
            if(UtilityFile.isNetworkAvailable(getContext())&&gettest==null) {

                JSONObject jsonObject = new JSONObject(values);

                Description = jsonObject.optString("Description");
                LectureID = jsonObject.optString("LectureID");
                passingscore = jsonObject.optString("PassingScore");
                attempt_id = jsonObject.optString("ID");
                // getJSONArray throws JSONException when "Questions" is missing. That skips the
                // list build below but still runs the earlier-attempt lookup at the end.
                jsonArray= jsonObject.getJSONArray("Questions");

                // Only the questions array is cached, wrapped as {"singleList": [...]}, which is
                // the shape the cache branch below reads back.
                JSONObject objanswer_list = new JSONObject();
                objanswer_list.put("singleList", jsonArray);
                String jsonanswerlist = objanswer_list.toString();

                if(Origin.equalsIgnoreCase("pretest")) {

                    db.pretestInsert(Constants.issueid, jsonanswerlist);

                }
                else {
                    db.posttestInsert(Constants.issueid, jsonanswerlist);
                }


            }
            else
            if(gettest!=null)
            {
                // optString returns an empty string for any of these keys that the stored JSON
                // lacks.
                JSONObject jsonObject = new JSONObject(gettest);

                Description = jsonObject.optString("Description");
                LectureID = jsonObject.optString("LectureID");
                passingscore = jsonObject.optString("PassingScore");
                attempt_id = jsonObject.optString("ID");
                jsonArray = jsonObject.getJSONArray("singleList");


            }

            // Extract values from json array


            arr_pretest = new ArrayList<>();

            // Each question becomes one PretestModel whose answers keep their server order. The
            // test-level fields parsed above are copied into every model.
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject explrObject = jsonArray.getJSONObject(i);

                    PretestModel pretestModel = new PretestModel();

                    String PeersResponse = explrObject.optString("PeersResponse");
                    String RationalStatement = explrObject.optString("RationalStatement");
                    String Text = explrObject.optString("Text");

                    // Overwritten for each question, so after the loop it holds the last
                    // question's value.
                    acre_testid = explrObject.optString("AccreditationTestId");

                    String position= explrObject.optString("Position");

                    // Every question must carry an "Answers" array. A missing one throws
                    // JSONException and ends the parse part-way, so no new adapter is set.
                    JSONArray AnswersArray = explrObject.getJSONArray("Answers");

                    ArrayList<AnswerModel> answerModelArrayList = new ArrayList<>();

                    for (int j = 0; j < AnswersArray.length(); j++) {

                        AnswerModel answerModel = new AnswerModel();

                        JSONObject val = AnswersArray.getJSONObject(j);

                        // optInt yields 0 when QuestionID or ID is absent.
                        int QuestionID = val.optInt("QuestionID");
                        String Text_ans = val.optString("Text");

                        int ID = val.optInt("ID");

                        answerModel.setAnswer_question_id(QuestionID);
                        answerModel.setAnswer_text(Text_ans);
                        answerModel.setAnswer_id(ID);

                        answerModelArrayList.add(answerModel);

                    }

                    pretestModel.setRationalstatement(RationalStatement);
                    pretestModel.setPeerresponse(PeersResponse);
                    pretestModel.setAttempt_id(attempt_id);
                    pretestModel.setPosition(position);
                    pretestModel.setAccretestid(acre_testid);
                    pretestModel.setDescription(Description);
                    pretestModel.setLecture_id(LectureID);
                    pretestModel.setPassing_score(passingscore);
                    pretestModel.setQuestion_text(Text);
                    pretestModel.setAns_arr(answerModelArrayList);

                    arr_pretest.add(pretestModel);
                    // A -1/-1 placeholder answer is stored under the question's index key on the
                    // parsed question object. The cache string was built before this loop, so the
                    // database copy does not include it.
                    JSONObject jsonqusobj = new JSONObject();
                    jsonqusobj.put("AnswerID", -1);
                    jsonqusobj.put("QuestionId", -1);
                    explrObject.put("" + i, jsonqusobj);
                }

                posttest.setAdapter(new PostIssueTestAdapter(getActivity(),
                        arr_pretest,IssuePosttestFragment.this));

                submitLayout.setVisibility(View.VISIBLE);
            }

            // This also runs when jsonArray is null, which gives an empty list with the submit row
            // visible.
            posttest.setAdapter(new PostIssueTestAdapter(getActivity(),
                    arr_pretest,this));

            submitLayout.setVisibility(View.VISIBLE);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Runs even after a JSONException, so earlier attempts are still requested if a test id
        // was parsed before the failure.
        if(needtoCallAnswers) {

            String resultid="";
            if (Origin.equalsIgnoreCase("pretest")) {
                resultid = "prequestions";

            } else {

                resultid = "postquestions";
            }

            String urlanswers = "https://www.service.example/services//attempts/?accreditationTest=" +acre_testid ;

            // acre_testid comes from the last parsed question. When no question was parsed it may
            // be empty, and the earlier-attempt lookup is skipped; any other value must be an
            // integer.
            if (!acre_testid.isEmpty())
                getPreviousAnswers(Integer.parseInt(acre_testid), UtilityFile.getToken(getContext()), resultid);
        }


    }

    /**
     * Handles the graded reply to a posttest submission. Any Origin other than "postposttest" is
     * ignored, including the "postposttesterror" label from postTestResult.
     */
    @Override
    public void replace(String values, String Origin) {

        if (Origin.equalsIgnoreCase("postposttest")) {

            try{
                JSONObject jsonObject = new JSONObject(values);

                // Corrections are matched to questions by position: the i-th QuestionsCorrection
                // entry marks the i-th model. More entries than models throws
                // IndexOutOfBoundsException, which this catch does not handle.
                ArrayList<PretestModel> ar=((PostIssueTestAdapter)posttest.getAdapter()).getPretestModel();
                int count=0;
                if(jsonObject.has("QuestionsCorrection"))
                {
                    submit.setText("Re Take");
                    JSONArray jsonArray=jsonObject.optJSONArray("QuestionsCorrection");
                    // Every model is flagged as submitted before marking, including any beyond the
                    // length of the correction array.
                    for(int i=0;i<ar.size();i++) {

                        ar.get(i).setSubmitted(true);
                    }
                    for(int i=0;i<jsonArray.length();i++)
                    {
                        if(jsonArray.getJSONObject(i).optBoolean("IsRightAnswer")) {
                            count++;
                            ar.get(i).setDisable(true);
                        }

                        // The correctness code is 2 for right and 1 for wrong, and clearAnswers
                        // later keeps only code 2. AnswerNumber falls back to 0 when the entry
                        // lacks it.
                        int isCorrectAnswer=jsonArray.getJSONObject(i).optBoolean("IsRightAnswer")? 2 : 1;
                        int selectedposition=jsonArray.getJSONObject(i).optInt("AnswerNumber");
                        ar.get(i).setIsCorrectAnswer(isCorrectAnswer);
                        ar.get(i).setSelectedOption(selectedposition);
                    }

                    readings.setVisibility(View.VISIBLE);
                    readings.setText("You have answered " + count
                            + " out of "+jsonArray.length()+" questions correctly. Your posttest score has been recorded." +
                            " Scroll down to review your results");

                    // With zero correct, the summary is replaced by a fail message; for example, 0
                    // of 10 gives "Score = 0%(0 out of 10 questions answered correctly)".
                    if(count ==0 ){
                        readings.setText("You have not passed the test.Score = 0%" +
                                "("+count+" out of "+jsonArray.length()+" questions answered correctly)");
                    }

                }
                posttest.getAdapter().notifyDataSetChanged();
                // "Passed" decides whether the test locks or switches to retake mode. Without the
                // key, only the marks above are shown.
                if(jsonObject.has("Passed"))
                {

                    if(jsonObject.getBoolean("Passed"))
                    {
                        instructiontext.setVisibility(View.GONE);
                        readings.setVisibility(View.VISIBLE);
                        int total=ar.size();
                        // The score is the whole-number percentage of correct answers over all
                        // questions, rounded down. For example, 7 correct of 9 gives 700 / 9 =
                        // 77%. The total guard yields 0% for an empty list instead of dividing by
                        // zero.
                        readings.setText("Congratulations! Your have passed! Score= " + (total > 0 ? count * 100 / total : 0) + "% (" + count
                                + " out of "+total+" questions correctly) Credits = 1"+"\n\n"+
                                "To complete this activity, please proceed to the Evaluation tab.");


                        // Hiding the submit row and disabling every question locks a passed test
                        // against further answers.
                        submitLayout.setVisibility(View.GONE);

                        for(int i=0;i<ar.size();i++) {
                            ar.get(i).setDisable(true);
                        }


                    }
                    else
                    {
                        // A failed test keeps or restores the submit row and relabels the button
                        // "Re Take", which onClick treats as a reset rather than a submit.
                        if(submit.getVisibility()==View.GONE)
                            submitLayout.setVisibility(View.VISIBLE);



                        submit.setText("Re Take");
                        instructiontext.setVisibility(View.GONE);

                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * The button text decides the action: "Re Take", in any case, resets for another try, and any
     * other text submits.
     */
    @Override
    public void onClick(View view) {


        if(submit.getText().toString().equalsIgnoreCase("Re Take"))
        {
            submit.setText("submit");
            if(instructiontext.getVisibility()==View.GONE)
                instructiontext.setVisibility(View.VISIBLE);

            readings.setVisibility(View.GONE);
            instructiontext.setText("You should complete this Posttest only after listening to the audio after listening to the audio program and reviewing the Written Summary. You may retake this test as many times as necessary to earn a passing score.");
            // clearAnswers keeps right answers and drops wrong ones, so the next submit needs new
            // answers only for the questions that were wrong.
            clearAnswers();

            return;
        }

        JSONArray bodyArr = new JSONArray();


        int zeroanswer = 0;

        try {

            // Responses are collected in question order from keys "0", "1", and so on, and each
            // missing key counts as unanswered. For example, 10 questions with keys 0 to 8 present
            // give zeroanswer = 1, and no request is sent.
            for (int i = 0; i < arr_pretest.size(); i++) {

                if (questionsOptionsList.has(String.valueOf(i))) {
                    bodyArr.put(questionsOptionsList.getJSONObject(String.valueOf(i)));
                } else {
                    zeroanswer++;
                }
            }
            if (zeroanswer > 0) {
                // This key must match the string showPopUp compares against, apart from case;
                // otherwise the popup shows the key itself as the message.
                showPopUp("Ünanswered");
            } else {

                JSONObject jsonbodyfinal = new JSONObject();
                jsonbodyfinal.put("Responses", bodyArr);
                jsonbodyfinal.put("AccreditationTestID", acre_testid);
                jsonbodyfinal.put("Submitted", true);


                String postreq = jsonbodyfinal.toString();
                long tsLong = System.currentTimeMillis();

                // Offline, the body is stored as an offline request keyed by the current time in
                // milliseconds, and the collected answers are cleared. The stored body still holds
                // them, but a later submit starts from an empty answer set.
                if(!UtilityFile.isNetworkAvailable(getContext())){

                    questionsOptionsList = new JSONObject();
                    db.OfflineRequestInsert("posttest", ""+tsLong,
                            postreq, "1", Constants.issueid, "");
                    Toast.makeText(getContext(),"Request saved successfully and synced when your online",Toast.LENGTH_LONG).show();
                }

                else
                postPreTest(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonbodyfinal.toString()),UtilityFile.getToken(getContext()),"postposttest",Constants.issueid);


            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


      }

    /**
     * Only models not marked right (code 2) are reset to -1 and lose their entry in
     * questionsOptionsList; right ones keep their selection and their disabled state. Every model
     * leaves submitted mode so the questions can be answered again.
     */
    private void clearAnswers() {
        ArrayList<PretestModel> ar=((PostIssueTestAdapter)posttest.getAdapter()).getPretestModel();

        for(int i=0;i<ar.size();i++) {

            if(ar.get(i).getIsCorrectAnswer()!=2) {

                ar.get(i).setIsCorrectAnswer(-1);
                ar.get(i).setSelectedOption(-1);

                questionsOptionsList.remove(String.valueOf(i));
            }
            else
            {
                ar.get(i).setIsCorrectAnswer(2);
            }

            ar.get(i).setSubmitted(false);
        }
        for(int i=0;i<ar.size();i++) {

        }

        // Redraws all rows, since any number of models may have changed.
        posttest.getAdapter().notifyDataSetChanged();
    }

    /**
     * Handles replies to earlier-attempt requests. "Logout" sends the user to the login screen,
     * and only origins containing "questions" are processed further.
     */
    private void result(String result,int statuscode,String Origin){

        if(result.equalsIgnoreCase("Logout")) {

            UtilityFile.callLogin(getActivity());

            return;
        }



        if (Origin.contains("questions")) {

            try{

                JSONObject jsonObject = new JSONObject(result);

                // As in replace, corrections are matched to models by index, so the reply must not
                // hold more entries than there are questions.
                ArrayList<PretestModel> ar=((PostIssueTestAdapter)posttest.getAdapter()).getPretestModel();
                int count=0;
                if(jsonObject.has("QuestionsCorrection"))
                {
                    JSONArray jsonArray=jsonObject.optJSONArray("QuestionsCorrection");
                    for(int i=0;i<jsonArray.length();i++)
                    {
                        if(jsonArray.getJSONObject(i).optBoolean("IsRightAnswer")) {
                            ar.get(i).setDisable(true);
                            count++;
                        }

                        int isCorrectAnswer=jsonArray.getJSONObject(i).optBoolean("IsRightAnswer")? 2 : 1;
                        // Unlike replace, a question gets its code, selection and submitted flag
                        // only when its entry has "AnswerNumber". A right answer is still counted
                        // and disabled without it.
                        if(jsonArray.getJSONObject(i).has("AnswerNumber")) {
                            int selectedposition = jsonArray.getJSONObject(i).optInt("AnswerNumber");
                            ar.get(i).setIsCorrectAnswer(isCorrectAnswer);
                            ar.get(i).setSelectedOption(selectedposition);
                            ar.get(i).setSubmitted(true);
                        }
                    }

                    readings.setVisibility(View.VISIBLE);
                    readings.setText("You have answered " + count
                            + " out of "+jsonArray.length()+" questions correctly. Your posttest score has been recorded." +
                            " Scroll down to review your results");

                    if(count ==0 ){
                        readings.setText("You have not passed the test.Score = 0%" +
                                "("+count+" out of "+jsonArray.length()+" questions answered correctly)");
                    }

                }
                if(jsonObject.has("Passed"))
                {

                   // Pass handling applies only to "postquestions". "prequestions" replies get
                   // marks and the summary line but no change to the lock or retake state.
                   if(Origin.equalsIgnoreCase("postquestions")) {
                       if (jsonObject.getBoolean("Passed")){
                           instructiontext.setVisibility(View.GONE);
                           submitLayout.setVisibility(View.GONE);
                           int total=ar.size();
                           readings.setVisibility(View.VISIBLE);
                           // Same rounded-down percentage as in replace; for example, 9 of 10
                           // gives 90%.
                           readings.setText("Congratulations! Your have passed! Score= " + (total > 0 ? count * 100 / total : 0) + "% (" + count
                                   + " out of "+total+" questions correctly) Credits = 1"+"\n\n"+
                                   "To complete this activity, please proceed to the Evaluation tab.");

                           for (int i = 0; i < ar.size(); i++) {
                               ar.get(i).setDisable(true);
                           }
                       }
                       else
                       {

                           if(submit.getVisibility()==View.GONE)
                               submitLayout.setVisibility(View.VISIBLE);



                           submit.setText("Re Take");

                       }
                   }

                }
                posttest.getAdapter().notifyDataSetChanged();

            } catch (JSONException e) {
                // An unparsable reply, such as an empty body, leaves the test open: the submit row
                // is shown and, for the posttest, the instructions are restored.
                e.printStackTrace();

                submitLayout.setVisibility(View.VISIBLE);
                if (Origin.equalsIgnoreCase("postquestions")) {

                    if(instructiontext.getVisibility()==View.GONE)
                        instructiontext.setVisibility(View.VISIBLE);
                    instructiontext.setText("You should complete this Posttest only after listening to the audio after listening to the audio program and reviewing the Written Summary. You may retake this test as many times as necessary to earn a passing score.");
                }
            }
        }
    }
    /**
     * Shows the shared alert layout with a text chosen by keyword: "credits" and the unanswered
     * key map to fixed messages, and anything else is shown as given.
     */
    private void showPopUp(String Message) {
        final AlertDialog.Builder viewDialog = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView;
        viewDialog.setView(dialogView = inflater.inflate(R.layout.zerocredits, null));
        final AlertDialog dialog = viewDialog.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        TextView dismiss = (TextView) dialogView.findViewById(R.id.tv_dismiss);
        TextView header = (TextView) dialogView.findViewById(R.id.header);
        TextView descrpition = (TextView) dialogView.findViewById(R.id.tv_alert_message);
        if (Message.equalsIgnoreCase("credits")) {

            descrpition.setText("No Pre Test defined for this Lecture");
        } else if (Message.equalsIgnoreCase("Ünanswered")) {

            descrpition.setText("Please enter all answers before\n" +
                    " submitting your test");
            // Only the unanswered case changes the header; the other cases keep the layout's own
            // header text.
            header.setText("Error");

        } else {
            descrpition.setText(Message);
        }



        // Auto-dismiss the dialog after 10 seconds
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                dialog.dismiss();
                timer.cancel();
            }
        }, 10000);


        // The dismiss link closes the dialog at once; the scheduled timer still runs its own
        // dismissal when it fires.
        dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();


            }
        });


    }

    /**
     * An AsyncTask that fetches earlier attempts with a blocking Apache HttpClient GET in
     * doInBackground. It then marks the questions in onPostExecute with the same steps as
     * result().
     */
    public class AttemptHttpGetURL extends AsyncTask<Void, Void, String> {

        int statusCode;
        HttpParams httpParameters, httptimeout;
        HttpEntity httpEntity = null;
        HttpResponse httpResponse = null;

        Context conActivity;
        Fragment fragment;
        AdaptertoActivity adapterCallback;
        String url = "";
        InputStream inputStream = null;
        String line;
        JSONObject jObj = null;
        String json = "";
        boolean useJsonContentType,useCookie,useApiVersion;
        String origin;
        ProgressDialog progressDialog;

        List<Cookie> cookies;


        public AttemptHttpGetURL(Activity conActivity, Fragment fragment,
                                 boolean useJsonContentType, boolean useCookie,
                                 boolean useApiVersion, String url, String origin) {

            this.conActivity = conActivity;
            this.url = url;
            this.fragment = fragment;
            this.useJsonContentType = useJsonContentType;
            this.useCookie = useCookie;
            this.useApiVersion = useApiVersion;
            this.origin = origin;

            // The fragment must implement AdaptertoActivity, or this cast throws
            // ClassCastException when the task is built.
            adapterCallback = (AdaptertoActivity) fragment;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The modal dialog is shown on the UI thread before the background work, and
            // onPostExecute dismisses it first.
            progressDialog = ProgressDialog.show(getActivity(), "", "Loading...", true);
        }

        @Override
        protected String doInBackground(Void... params) {

            // Both the connect timeout and the read timeout are 30,000 ms.
            httpParameters = new BasicHttpParams();
            int timeoutConnection = 30000;
            HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
            int timeoutSocket = 30000;
            HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

            HashMap<String, String> sessionValues = db.getSessionValues();
            // Without stored session values, no request is made and the "Logout" sentinel is
            // returned for onPostExecute.
            if (sessionValues == null) {
                return "Logout";
            }

            // The Cookie header joins three name=value pairs from the session with ";", for
            // example A=1;B=2;C=3. A missing map entry appears as the text "null".
            String token = sessionValues.get("LDI_SESSION_NAME") + "=" + sessionValues.get("LDI_SESSION_ID") + ";"
                    + sessionValues.get("ANALYTICS_LDI_GLOBAL_COOKIE_NAME") + "=" + sessionValues.get("ANALYTICS_LDI_GLOBAL_COOKIE") + ";"
                    + sessionValues.get("AUTH_LDI_PROD_ID_NAME") + "=" + sessionValues.get("AUTH_LDI_PROD_ID");

            try {

                EasyHttpClient client;
                client = new EasyHttpClient();
                HttpGet get = new HttpGet(url);
                get.setParams(httpParameters);

                if (useJsonContentType)
                    get.setHeader("Content-Type", "application/json;charset=utf-8");

                if (useCookie)
                    get.addHeader("Cookie", token);

                // Each header is optional and controlled by the constructor flags.
                if (useApiVersion)
                    get.addHeader("ApiVersion", "v1.3");


                HttpResponse response = client.execute(get);
                statusCode = response.getStatusLine().getStatusCode();
                inputStream = response.getEntity().getContent();
                // Decodes the body as UTF-8, through a reader buffer of 8 chars.
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"), 8);
                StringBuilder sb = new StringBuilder();
                // A "\n" is appended to each line, so the body ends with a newline, which JSON
                // parsing accepts.
                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                }
                inputStream.close();
                json = sb.toString();



            } catch (NullPointerException e) {

                e.printStackTrace();
            } catch (Exception ex) {

            } finally {
                // Closes the stream on every path, including when an exception skipped the close
                // above.
                UtilityFile.closeQuietly(inputStream);
            }


            // Returns "" when the request or the read failed. onPostExecute then takes its
            // JSONException branch and reopens the test.
            return json;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            progressDialog.dismiss();

            // Logout is checked before parsing, so the sentinel is never treated as JSON.
            if (result.equalsIgnoreCase("Logout")) {

                UtilityFile.callLogin(getActivity());

                return;
            }


            // From here the steps match result(): corrections matched by index, codes 2 and 1, and
            // pass handling only for "postquestions".
            if (origin.contains("questions")) {

                try{

                    JSONObject jsonObject = new JSONObject(result);

                    ArrayList<PretestModel> ar=((PostIssueTestAdapter)posttest.getAdapter()).getPretestModel();
                    int count=0;
                    if(jsonObject.has("QuestionsCorrection"))
                    {
                        JSONArray jsonArray=jsonObject.optJSONArray("QuestionsCorrection");
                        for(int i=0;i<jsonArray.length();i++)
                        {
                            if(jsonArray.getJSONObject(i).optBoolean("IsRightAnswer")) {
                                ar.get(i).setDisable(true);
                                count++;
                            }

                            int isCorrectAnswer=jsonArray.getJSONObject(i).optBoolean("IsRightAnswer")? 2 : 1;
                            if(jsonArray.getJSONObject(i).has("AnswerNumber")) {
                                int selectedposition = jsonArray.getJSONObject(i).optInt("AnswerNumber");
                                ar.get(i).setIsCorrectAnswer(isCorrectAnswer);
                                ar.get(i).setSelectedOption(selectedposition);
                                ar.get(i).setSubmitted(true);
                            }
                        }

                        readings.setVisibility(View.VISIBLE);
                        readings.setText("You have answered " + count
                                + " out of "+jsonArray.length()+" questions correctly. Your posttest score has been recorded." +
                                " Scroll down to review your results");

                        if(count ==0 ){
                            readings.setText("You have not passed the test.Score = 0%" +
                                    "("+count+" out of "+jsonArray.length()+" questions answered correctly)");
                        }

                    }
                    if(jsonObject.has("Passed"))
                    {

                        if(origin.equalsIgnoreCase("postquestions")) {
                            if (jsonObject.getBoolean("Passed")){
                                instructiontext.setVisibility(View.GONE);
                                submitLayout.setVisibility(View.GONE);
                                int total=ar.size();
                                readings.setVisibility(View.VISIBLE);
                                readings.setText("Congratulations! Your have passed! Score= " + (total > 0 ? count * 100 / total : 0) + "% (" + count
                                        + " out of "+total+" questions correctly) Credits = 1"+"\n\n"+
                                        "To complete this activity, please proceed to the Evaluation tab.");

                                for (int i = 0; i < ar.size(); i++) {
                                    ar.get(i).setDisable(true);
                                }
                            }
                            else
                            {
                                if(submit.getVisibility()==View.GONE)
                                    submitLayout.setVisibility(View.VISIBLE);



                                submit.setText("Re Take");

                            }

                        }
                    }
                    posttest.getAdapter().notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                    submitLayout.setVisibility(View.VISIBLE);

                    if (origin.equalsIgnoreCase("postquestions")) {

                        if(instructiontext.getVisibility()==View.GONE)
                            instructiontext.setVisibility(View.VISIBLE);
                        instructiontext.setText("You should complete this Posttest only after listening to the audio after listening to the audio program and reviewing the Written Summary. You may retake this test as many times as necessary to earn a passing score.");

                    }





                }

            }


        }

    }
    /**
     * The Volley variant of the earlier-attempts GET. The constructor builds the cookie and
     * enqueues the request straight away, and replies go to result().
     */
    public class VolleyGetURL{

        int statusCode;
        Context conActivity;
        Fragment fragment;
        AdaptertoActivity adapterCallback;
        String url = "";
        boolean useJsonContentType,useCookie,useApiVersion;
        String origin;
        String token;

        public VolleyGetURL(Activity conActivity, Fragment fragment,
                            boolean useJsonContentType, boolean useCookie,
                            boolean useApiVersion, String url, String origin) {

            this.conActivity = conActivity;
            this.url = url;
            this.fragment = fragment;
            this.useJsonContentType = useJsonContentType;
            this.useCookie = useCookie;
            this.useApiVersion = useApiVersion;
            this.origin = origin;

            adapterCallback = (AdaptertoActivity) fragment;


            // Without session values, no request is sent and result receives "Logout" with a
            // status of 0.
            HashMap<String, String> sessionValues = db.getSessionValues();
            if (sessionValues == null) {
                result("Logout",statusCode,origin);
            }
            else {
                token = sessionValues.get("LDI_SESSION_NAME") + "=" + sessionValues.get("LDI_SESSION_ID") + ";"
                        + sessionValues.get("ANALYTICS_LDI_GLOBAL_COOKIE_NAME") + "=" + sessionValues.get("ANALYTICS_LDI_GLOBAL_COOKIE") + ";"
                        + sessionValues.get("AUTH_LDI_PROD_ID_NAME") + "=" + sessionValues.get("AUTH_LDI_PROD_ID");


                call();
            }
        }
        private void call(){
            RequestQueue queue = MyApplication.getInstance().getRequestQueue();
            StringRequest objrequest = new StringRequest(Request.Method.GET,
                    url,

                    new com.android.volley.Response.Listener<String>() {

                        @Override
                        public void onResponse(String response){
                            // result runs for every successful body before the log line.
                            result(response,statusCode,origin);
                            if (!response.equals(null)) {

                                Log.e("Your Array Response", response);

                            } else {
                                Log.e("Your Array Response", "Data Null");

                            }

                        }}, new com.android.volley.Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {

                    Log.e("error is ", "" + error);

                    int statusCode = 0;

                    if (error.networkResponse != null) {

                        statusCode = error.networkResponse.statusCode;

                    }
                    Log.e("Status code", "" + statusCode);
                    // Only a 401 becomes a logout. Other errors, including those without a
                    // networkResponse such as timeouts (status 0), are logged and dropped.
                    if (statusCode == 401) {
                        result("Logout",VolleyGetURL.this.statusCode,origin);

                    }

                }
            }) {

                /**
                 * Passing some request headers
                 */
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();

                    // These headers match the cookie and ApiVersion headers that AttemptHttpGetURL
                    // sends when its flags are set.
                    headers.put("Accept","application/json");
                    headers.put("Cookie",token);
                    headers.put("ApiVersion","v1.3");

                    return headers;
                }

                @Override
                protected com.android.volley.Response<String> parseNetworkResponse(NetworkResponse response) {
                    // Stores the HTTP status in statusCode before the standard parse. Volley calls
                    // this on its worker thread, before onResponse.
                    statusCode = response.statusCode;
                    return super.parseNetworkResponse(response);
                }
            };

            // 30,000 ms initial timeout, one retry and a backoff multiplier of 1.0, so the retry
            // also waits 30,000 ms.
            objrequest.setRetryPolicy(new DefaultRetryPolicy(
                    30000,
                    1,
                    1.0f));
            // Uses the application-wide request queue from MyApplication.
            queue.add(objrequest);
        }
    }

    /**
     * Fetches the test for issue nid and test type nid1 through Retrofit. Only a successful reply
     * with a body and code 200 reaches navigate, and every other outcome just hides the progress
     * bar.
     */
    private void getAccountlist(int nid, int nid1, String token, final String uom) {

        if (UtilityFile.isNetworkAvailable(getActivity())) {
            try {
                UtilityFile.showProgressBar(getContext());
                Call<ResponseBody> call = RetrofitInstance.getInstance().apiInterface.getIssuespreTest(nid, nid1, token);
                call.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            UtilityFile.disMissProgressBar();
                            try {
                                String jsonData = null;
                                jsonData = response.body().string();
                                if (response.raw().code() == 200) {
                                    navigate(jsonData,uom);
                                }


                            } catch (IOException e) {
                                e.printStackTrace();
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
            } catch (Exception e) {
                UtilityFile.disMissProgressBar();
            }
        } else {

            // Offline, no request is made and only a toast is shown; testparser can still fall
            // back to a cached test in other paths.
            UtilityFile.showOfflineToastMessage(getActivity());
        }
    }


    /**
     * Every successful body goes to result with status 0 and the label uom, which decides whether
     * pass handling runs.
     */
    private void getPreviousAnswers(int nid, String token, final String uom) {


        if (UtilityFile.isNetworkAvailable(getActivity())) {
            try {
                UtilityFile.showProgressBar(getContext());
                Call<ResponseBody> call = RetrofitInstance.getInstance().apiInterface.getPreviousAnswers(nid, token);
                call.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            UtilityFile.disMissProgressBar();
                            try {
                                String jsonData = null;
                                jsonData = response.body().string();
                                // A body read failure (IOException) is only printed, so the
                                // questions stay unmarked.
                                result(jsonData, 0, uom);


                            } catch (IOException e) {
                                e.printStackTrace();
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
            } catch (Exception e) {
                UtilityFile.disMissProgressBar();
            }
        } else {

            UtilityFile.showOfflineToastMessage(getActivity());
        }
    }

    /*
      submit post ques
       * */

    private void postPreTest(RequestBody body, String token, final String origin, final String lecid) {

        // Posts the submission. Only successful replies with a body reach postTestResult, together
        // with their HTTP code.
        if (UtilityFile.isNetworkAvailable(getActivity())) {
            try {
                UtilityFile.showProgressBar(getContext());
                Call<ResponseBody> call = RetrofitInstance.getInstance().apiInterface.postPreTest(body,token);
                call.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            UtilityFile.disMissProgressBar();
                            try {
                                String jsonData = null;
                                jsonData = response.body().string();
                                // lecid and origin are passed through unchanged; postTestResult
                                // uses them for the saved-response row and the replace routing.
                                postTestResult(lecid,response.raw().code(),jsonData, origin);
                            } catch (IOException e) {
                                e.printStackTrace();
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
            } catch (Exception e) {
                UtilityFile.disMissProgressBar();
            }
        } else {

            UtilityFile.showOfflineToastMessage(getActivity());
        }
    }

    /**
     * For "postposttest", a saved-response row is inserted once per lecid, and a 202 calls replace
     * from the inner check. After the branches, a 200 calls replace, and any other code parses the
     * body and passes its "Message" to replace under the origin plus "error", a label replace does
     * not act on.
     */
    private void postTestResult(String lecid,int statuscode, String value,String type){
        if(type.equalsIgnoreCase("postposttest")){
            String dbresult=db.getSaveResponseByLecidAndType(lecid,"posttest");
            if(dbresult==null){
                db.saveResponseInsert(lecid,"posttest");
            }
            if(statuscode== 202 )
                replace(value,type);

        }else if(type.equalsIgnoreCase("posttest")){
            // The "posttest" type records a row under the "pretest" type.
            String dbresult=db.getSaveResponseByLecidAndType(lecid,"pretest");
            if(dbresult==null){
                db.saveResponseInsert(lecid,"pretest");
            }
        }
        if(statuscode== 200 )
        replace(value,type);
        else {
                    try {
                        // A body that is not JSON ends in the catch, so nothing further is shown.
                        JSONObject jobj= new JSONObject(value);
                        replace(jobj.optString("Message"),type+"error");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
        }
    }

}
