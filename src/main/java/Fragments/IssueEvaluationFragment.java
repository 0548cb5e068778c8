/*
 * Shows an evaluation survey for the issue whose id is in Constants.issueid, then sends the user's
 * answers back to the server. On view creation, fetchData calls getissuesEvaluation, which hands
 * the response to navigate and doEvaluation. doEvaluation parses the question list into
 * arrEvaluationModel, rebuilds the adapter and calls getEvaluationAnswers, whose result hides the
 * form if a response is already on file. The submit button reads the same model list through
 * getEvaluationRequest and posts it with postEvaluation, and replace shows a thank-you message on
 * HTTP 200. The two inner classes are cookie-based GET clients whose results are handled the same
 * way as result.
 */
package Fragments;

import Adapters.IssueEvaluationAdapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import com.android.volley.RetryPolicy;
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
import java.util.Objects;

import models.EvaluationAnswerModel;
import models.EvaluationModel;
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
 * A simple {@link Fragment} subclass.
 * Use the {@link IssueEvaluationFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class IssueEvaluationFragment extends Fragment implements AdaptertoActivity , PostResultInterface {


    /**
     * Bundle keys under which newInstance stores its two string arguments.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Written by setUserVisibleHint: true when the hint arrived after the view existed, false
     * otherwise.
     */
    private boolean isViewShown = false;
    /**
     * Set to true as soon as fetchData starts and never cleared, so setUserVisibleHint does not
     * start a second load after the one onCreateView began.
     */
    private boolean fetch = false;
    public JSONObject questionsOptionsList = new JSONObject();
    private RecyclerView posttest;
    private DBHelper db;
    private TextView readings, testtype,instructiontext;
    private Button submit;
    private String attempt_id = "";
    private ArrayList<PretestModel> arr_pretest = new ArrayList<>();
    private String acre_testid = "";
    /**
     * Stays null until doEvaluation parses the question list. getEvaluationRequest calls size() on
     * it, so submitting relies on the question load having finished. The adapter is given this
     * same list, and each model's selected option index and comment text are read back from it at
     * submit time.
     */
    private ArrayList<EvaluationModel> arrEvaluationModel;
    /**
     * Rebuilt on every getEvaluationRequest call and holds only the questions that have a comment,
     * a selected option, or both.
     */
    private JSONArray commentsArray;



    /**
     * Arguments go into the fragment's Bundle rather than into fields, so they survive when the
     * system recreates the fragment.
     */
    public static IssueEvaluationFragment newInstance(String param1, String param2) {
        IssueEvaluationFragment fragment = new IssueEvaluationFragment();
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
        // Shared database instance, used for the session values in the inner classes and for the
        // saved-response record written after a successful post.
        db = DBHelper.getInstance(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pretest_issue, container, false);

        submit = (Button) view.findViewById(R.id.submit);
        posttest = (RecyclerView) view.findViewById(R.id.posttest);
        instructiontext = (TextView) view.findViewById(R.id.instructiontext);
        readings = (TextView) view.findViewById(R.id.readings);
        // Hidden while the survey is active; replace and result make it visible again to show a
        // closing message in place of the list.
        readings.setVisibility(View.GONE);
        instructiontext.setText("Your respopnses to this Evaluation Survey are  important. The more complete your answers, the more we can accurately assess (1) how well this program has met your educational needs and (2) how we can continue to provide content that matches the scope of your practice.");
        testtype = (TextView) view.findViewById(R.id.testtype);
        testtype.setText("Evaluation");
        posttest.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        posttest.setHasFixedSize(true);
        // On first creation arrEvaluationModel may still be null here. doEvaluation installs a
        // fresh adapter once the questions arrive.
        IssueEvaluationAdapter adapter =new IssueEvaluationAdapter(getActivity(), arrEvaluationModel,this);
        posttest.setAdapter(adapter);
        // Runs on every view creation, so a recreated view reloads its questions even though the
        // fetch flag is already set.
        fetchData();
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Builds the JSON from the current model state, wraps it as a UTF-8 JSON body, and
                // posts it with the stored token and the current issue id.
                JSONObject postRequest = getEvaluationRequest();
                RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), postRequest.toString());
                postEvaluation(body,UtilityFile.getToken(getContext()),Constants.issueid);

            }
        });
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The view check tells whether onCreateView has already run. Only then can fetchData touch
        // the views it updates, and the fetch flag stops a load that is already under way from
        // being started again.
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

    /**
     * Marks the fetch as started before the network call, so a visibility change during the
     * request does not start another. Integer.parseInt throws NumberFormatException if
     * Constants.issueid is not numeric.
     */
    private void fetchData() {
        Log.e("Evalution ", "fetching..");
        fetch = true;
        String URL_VOLLEYREQUEST = "https://www.learning-portal.example/services/evaluations/issue?issueId="+ Constants.issueid;
        getissuesEvaluation(Integer.parseInt(Constants.issueid),UtilityFile.getToken(getContext()));
    }

    /**
     * Produces {"contentId":{"id":issueid,"type":"0"},"responses":[...]} plus an "allow" flag when
     * a comment-text question exists. Example: question g1 has option 1 chosen and no comment, g2
     * has only the comment "Good", and g3 is untouched. Then responses = [{questionItemGuid:g1,
     * response:text of answer 1, responseItemGuid:guid of answer 1}, {questionItemGuid:g2,
     * comment:"Good"}], and g3 is left out.
     */
    private JSONObject getEvaluationRequest() {
        JSONObject issueObj = new JSONObject();

        try {
            issueObj.put("id", Constants.issueid);
            issueObj.put("type", "0");
        } catch (JSONException e) {
            Log.d("LOG_TAG", "Exception: " + e.getMessage());
        }

        JSONObject main_request = new JSONObject();
        commentsArray = new JSONArray();
        try {
            for (int i = 0; i < arrEvaluationModel.size(); i++) {
                JSONObject qoj = new JSONObject();
                boolean isvalid = false;
                String comment = arrEvaluationModel.get(i).getCommentText();
                qoj.put("questionItemGuid", arrEvaluationModel.get(i).getQuestionitemguid());
                // Add user's comments if they exist
                if (!TextUtils.isEmpty(comment)) {
                    qoj.put("comment", comment);
                    isvalid = true;
                }

                // Add user's answer choice if they selected one
                int responseOption = arrEvaluationModel.get(i).getResponseOption();
                // -1 means no option is selected. Any other value is an index into the question's
                // answer list, which doEvaluation fills only for multi-option questions.
                if (responseOption != -1) {
                    qoj.put("response", arrEvaluationModel.get(i).getEval_ans_arr().get(responseOption).getAnswertext());
                    qoj.put("responseItemGuid", arrEvaluationModel.get(i).getEval_ans_arr().get(responseOption).getAnswerguid());
                    isvalid = true;
                }

                // A question goes into responses only if it has at least one of a comment or a
                // chosen option.
                if (isvalid) {
                    Log.d("LOG_TAG", "Question Is Valid, Adding to Response Array: " + i);
                    commentsArray.put(qoj);
                } else {
                    Log.d("LOG_TAG", "Question Is Not Valid" + i);
                }

                // Only the question that doEvaluation flagged as the comment-text one sets
                // "allow", taken from that question's checkbox state.
                if (arrEvaluationModel.get(i).isQuestionIsCommentText()) {
                        main_request.put("allow", arrEvaluationModel.get(i).isQuestionIsCommentTextAllowChecked());
                    }
                }

                // Added after the loop, so an all-blank survey still sends contentId with an empty
                // responses array. A JSONException inside the loop skips both keys.
                main_request.put("contentId", issueObj);
                main_request.put("responses", commentsArray);

        }
        catch (JSONException ee){
            ee.printStackTrace();
        }

        return main_request;
    }

    /**
     * AdaptertoActivity callback. The origin argument is ignored, and the raw JSON always goes to
     * doEvaluation.
     */
    @Override
    public void navigate(String strResult, String origin) {

        doEvaluation(strResult);
    }

    /**
     * Expects an object with a "Questions" array. The opt getters fall back to 0, "" or false for
     * missing fields, so only a missing "Questions" or "Answers" array stops parsing.
     */
    private void doEvaluation(String strResult) {
        JSONArray questions;
        JSONObject finalobject = new JSONObject();
        try {
            finalobject = new JSONObject(strResult);
            questions = finalobject.getJSONArray("Questions");
            arrEvaluationModel = new ArrayList<>();
            // Declared outside the loop but replaced with a new list for each multi-option
            // question, so no two questions share answer objects. Other questions get no answer
            // list set.
            ArrayList<EvaluationAnswerModel> arreEval_ans_list = null;
            for (int i = 0; i < questions.length(); i++) {
                JSONObject questionsobject = questions.getJSONObject(i);
                int Order = questionsobject.optInt("Order");
                String QuestionItemGuid = questionsobject.optString("QuestionItemGuid");

                String QuestionText = questionsobject.optString("QuestionText");
                String AdditionalText = questionsobject.optString("AdditionalText");
                boolean IsMultipleOptions = questionsobject.optBoolean("IsMultipleOptions");
                boolean ShowCommentBox = questionsobject.optBoolean("ShowCommentBox");
                boolean HasMultipleAnswers = questionsobject.optBoolean("HasMultipleAnswers");
                String Name = questionsobject.optString("Name");
                String Template = questionsobject.optString("Template");
                String StoreResponseAt = questionsobject.optString("StoreResponseAt");

                EvaluationModel evaluation = new EvaluationModel();
                evaluation.setOrder(Order);
                evaluation.setQuestionitemguid(QuestionItemGuid);
                evaluation.setQuestiontext(QuestionText);
                evaluation.setAdditionaltext(AdditionalText);
                evaluation.setShowcmntbox(ShowCommentBox);
                evaluation.setHasmultipleanswers(HasMultipleAnswers);
                evaluation.setIsmultipleoptions(IsMultipleOptions);
                evaluation.setName(Name);
                evaluation.setTemplate(Template);
                evaluation.setStoreresponseat(StoreResponseAt);

                // The last question with additional text becomes the free comment question
                if (i != (questions.length() - 1) || AdditionalText.isEmpty()) {
                    evaluation.setQuestiontext(QuestionText);
                    evaluation.setAdditionaltext(AdditionalText);
                    evaluation.setQuestionIsCommentText(false);
                    evaluation.setShowcmntbox(ShowCommentBox);
                } else {
                    evaluation.setAdditionaltext(QuestionText);
                    evaluation.setQuestiontext(AdditionalText);
                    evaluation.setShowcmntbox(false);
                    evaluation.setHasmultipleanswers(false);
                    evaluation.setQuestionIsCommentText(true);
                }

                if (IsMultipleOptions) {
                    arreEval_ans_list = new ArrayList<>();
                    // getJSONArray throws if "Answers" is absent. That jumps to the catch,
                    // skipping the remaining questions and the adapter refresh, although the
                    // already-submitted check below still runs.
                    JSONArray answersarray = questionsobject.getJSONArray("Answers");
                    for (int j = 0; j < answersarray.length(); j++) {
                        JSONObject answerobject = answersarray.getJSONObject(j);
                        EvaluationAnswerModel EvaluationAnswerModel = new EvaluationAnswerModel();
                        String AnswerGuid = answerobject.optString("AnswerGuid");
                        String AnswerText = answerobject.optString("AnswerText");
                        String AnswerValue = answerobject.optString("AnswerValue");
                        EvaluationAnswerModel.setAnswerguid(AnswerGuid);
                        EvaluationAnswerModel.setAnswertext(AnswerText);
                        EvaluationAnswerModel.setAnswervalue(AnswerValue);
                        arreEval_ans_list.add(EvaluationAnswerModel);
                    }
                    evaluation.setEval_ans_arr(arreEval_ans_list);
                }

                arrEvaluationModel.add(evaluation);
            }

            posttest.setVisibility(View.VISIBLE);
            submit.setVisibility(View.VISIBLE);
            readings.setVisibility(View.GONE);

            // A new adapter over the freshly parsed list replaces the one from onCreateView, which
            // may have held a null or older list.
            IssueEvaluationAdapter adapter =new IssueEvaluationAdapter(getActivity(), arrEvaluationModel,this);
            posttest.setAdapter(adapter);

        } catch (JSONException e) {
            e.printStackTrace();
        }


        String URL_SAVERESPONSE = "https://www.learning-portal.example/services/evaluations/?lecture=" + Constants.issueid;
        // Runs after the parse whether or not it succeeded. It asks whether a response for this
        // issue is already stored, and result hides the form when one is.
        getEvaluationAnswers(Integer.parseInt(Constants.issueid),UtilityFile.getToken(getContext()),"evaluation");

    }


    /**
     * PostResultInterface callback. strResult is the HTTP status as text, so only exactly "200"
     * switches to the thank-you view. A "201" leaves the form showing.
     */
    @Override
    public void replace(String strResult, String origin) {
        if (strResult.equalsIgnoreCase("200")) {
            posttest.setVisibility(View.GONE);
            submit.setVisibility(View.GONE);
            readings.setVisibility(View.VISIBLE);
            instructiontext.setVisibility(View.GONE);
            readings.setText("Thank you for submitting your Evaluation");
        }
    }

    /**
     * "Logout" is a sentinel meaning no session, and it sends the user to login. For the
     * "evaluation" origin, a JSON object containing "CustomerID" counts as an existing submission.
     * Non-JSON bodies and other origins change nothing, and parse errors are swallowed.
     */
    private void result(String strResult,int status_code,String origin) {

        if (strResult.equalsIgnoreCase("Logout")) {
            UtilityFile.callLogin(getActivity());
        }
        else {
            if (origin.equalsIgnoreCase("evaluation")) {
                try {
                    JSONObject repsnsse = new JSONObject(strResult);
                    if (repsnsse.has("CustomerID")) {

                        posttest.setVisibility(View.GONE);
                        submit.setVisibility(View.GONE);
                        readings.setVisibility(View.VISIBLE);
                        instructiontext.setVisibility(View.GONE);
                        readings.setText("Thank you.  Your evaluation has already been submitted");

                    }
                }
                catch (Exception e){

                }
            }
        }
    }


    /**
     * Runs only when the network is available. A progress indicator covers the asynchronous call
     * and is dismissed in every callback path. A non-successful HTTP response just dismisses it
     * with no message, while a transport failure shows a toast if the fragment is still attached.
     */
    private void postEvaluation(RequestBody PriorityRequest, String token, String lect_id) {
        if (UtilityFile.isNetworkAvailable(getActivity())) {
            try {
                UtilityFile.showProgressBar(getContext());
                RetrofitInstance retrofitBuilder = RetrofitInstance.getInstance();
                retrofitBuilder.apiInterface.postEvaluation(PriorityRequest,token).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        UtilityFile.disMissProgressBar();
                        if (response.isSuccessful() && response.body() != null) {
                            try {
                                // The body is read and discarded. Only the status code is passed
                                // on.
                                response.body().string();
                                // Checks before inserting, so repeated submissions store a single
                                // saved-response row per issue id and type.
                                if (db.getSaveResponseByLecidAndType(lect_id, "evaluation") == null)
                                    db.saveResponseInsert(lect_id, "evaluation");
                                // Passes the raw HTTP code as text, and replace acts on it only
                                // when it equals "200".
                                replace(String.valueOf(response.raw().code()), "evaluationpost");
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        UtilityFile.disMissProgressBar();
                        if (getContext() != null)
                            Toast.makeText(getContext(), "Unable to submit your Evaluation. Please try again.", Toast.LENGTH_LONG).show();
                    }
                });
            }catch (Exception ex){
                UtilityFile.disMissProgressBar();
                Toast.makeText(getContext(), "Unable to submit your Evaluation. Please try again.", Toast.LENGTH_LONG).show();
            }

        } else {
            UtilityFile.showOfflineToastMessage(getActivity());
        }
    }

        /**
         * Loads the question list. A successful body goes to navigate, which parses it and starts
         * the saved-response lookup. A 401 sends the user to login, and other error bodies are
         * shown through UtilityFile.
         */
        private void getissuesEvaluation(int id, String token) {
            if (UtilityFile.isNetworkAvailable(getContext())) {
                try {
                    UtilityFile.showProgressBar(getContext());
                    RetrofitInstance retrofitBuilder = RetrofitInstance.getInstance();
                    retrofitBuilder.apiInterface.getIssuesEvkaluation(id,token).enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            if (response.isSuccessful() && response.body() != null) {
                                try {
                                    String strResult = response.body().string();
                                    navigate(strResult,"audio_eval");
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                UtilityFile.disMissProgressBar();
                            } else {
                                UtilityFile.disMissProgressBar();
                                if (response.code() == 401) {
                                    // requireContext throws if the fragment has been detached by
                                    // the time the response arrives.
                                    UtilityFile.callLogin(requireContext());
                                } else {
                                    try {
                                        UtilityFile.showRetrofitError(response.errorBody().string(), requireContext());
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }

                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            Log.d("responceerror", String.valueOf(t.getMessage()));
                            UtilityFile.disMissProgressBar();
                        }
                    });
                }catch (Exception e){
                    Log.d("error", Objects.requireNonNull(e.getMessage()));
                }

            }else {
                UtilityFile.showOfflineToastMessage(getContext());
            }
        }

    /**
     * response_type is passed through unchanged as the origin for result. Failures only dismiss
     * the progress indicator.
     */
    private void getEvaluationAnswers(int id, String token,String response_type) {
        if (UtilityFile.isNetworkAvailable(getActivity())) {
            try {
                UtilityFile.showProgressBar(getContext());
                RetrofitInstance retrofitBuilder = RetrofitInstance.getInstance();
                retrofitBuilder.apiInterface.getEvaluationAnswers(id,token).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            try {
                                UtilityFile.disMissProgressBar();
                                String strResult = response.body().string();
                                result(strResult,0,response_type);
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
            }catch (Exception e) {
                UtilityFile.disMissProgressBar();
            }

        }else {
            UtilityFile.showOfflineToastMessage(getActivity());
        }
    }



    /**
     * Background GET built on the Apache HTTP client. It sends the session cookie and optional
     * headers, then handles the body in onPostExecute with the same Logout and CustomerID rules as
     * result.
     */
    public class AttemptHttpGetURL extends AsyncTask<Void, Void, String> {
        ProgressDialog progressDialog;
        Context conActivity;
        AdaptertoActivity ata;
        String url;
        Fragment frag1;
        /**
         * header1 adds a JSON Content-Type, header2 adds the session Cookie, and header3 adds
         * ApiVersion.
         */
        boolean header1 = false, header2 = false, header3 = false;
        String origin = "";

        HttpEntity httpEntity = null;
        HttpParams httpParameters, httptimeout;
        HttpResponse httpResponse = null;
        InputStream is = null;
        JSONObject jObj = null;
        String jsons = "";
        List<Cookie> cookies;
        int status_code;

        public AttemptHttpGetURL(Activity conActivity, Fragment frag1, boolean header1, boolean header2, boolean header3, String url, String origin) {
            this.conActivity = conActivity;
            this.url = url;
            this.frag1 = frag1;
            this.header1 = header1;
            this.header2 = header2;
            this.header3 = header3;
            this.origin = origin;
            // The fragment passed in must implement AdaptertoActivity, or this cast throws
            // ClassCastException.
            this.ata = (AdaptertoActivity) frag1;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Indeterminate dialog shown on the UI thread before doInBackground starts, and
            // dismissed in onPostExecute.
            progressDialog = ProgressDialog.show(conActivity, "", "Loading...", true);
        }

        @Override
        protected String doInBackground(Void... params) {

            // Both the connection timeout and the read (SO_TIMEOUT) timeout are 30 seconds.
            httpParameters = new BasicHttpParams();
            /* Timeout Parameters */
            int timeoutConnection = 30000;
            HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
            //Set the default socket timeout (SO_TIMEOUT)
            // in milliseconds which is the timeout for waiting for data.
            int timeoutSocket = 30000;
            HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
            String cookiee;
            HashMap<String, String> session = db.getSessionValues();
            // With no stored session, the task returns the "Logout" sentinel instead of making the
            // request.
            if (session == null) {
                return "Logout";
            }
            // Joins three name=value pairs from the session map with semicolons, in the form one
            // Cookie header expects.
            cookiee = session.get("LDI_SESSION_NAME") + "=" + session.get("LDI_SESSION_ID") + ";" + session.get("ANALYTICS_LDI_GLOBAL_COOKIE_NAME") + "=" + session.get("ANALYTICS_LDI_GLOBAL_COOKIE") + ";" + session.get("AUTH_LDI_PROD_ID_NAME") + "=" + session.get("AUTH_LDI_PROD_ID");

            try {
                EasyHttpClient httpClient = new EasyHttpClient();
                HttpGet httpGet = new HttpGet(url);
                httpGet.setParams(httpParameters);
                if (header1) {
                    httpGet.setHeader("Content-Type", "application/json;charset=utf-8");
                }
                if (header2) {
                    httpGet.addHeader("Cookie", cookiee);
                }
                if (header3) {
                    httpGet.addHeader("ApiVersion", "v1.3");
                }

                HttpResponse response = httpClient.execute(httpGet);
                status_code = response.getStatusLine().getStatusCode();
                //Getting actual content from the page
                is = response.getEntity().getContent();
                // The body is decoded as UTF-8. The second argument is an 8-char buffer.
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
                StringBuilder sb = new StringBuilder();
                String line = null;
                // readLine strips line endings, so each line gets "\n" appended again, and the
                // result always ends with a newline when the body is non-empty.
                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                }
                is.close();
                jsons = sb.toString();
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Exception e) {
            } finally {
                // Runs even when reading failed part-way, so the stream is closed on every path.
                UtilityFile.closeQuietly(is);
            }
            return jsons;
        }


        @Override
        protected void onPostExecute(String strResult) {
            super.onPostExecute(strResult);
            progressDialog.dismiss();
            // Same handling as result: the sentinel goes to login, and a stored response with
            // CustomerID replaces the form with the already-submitted message.
            if (strResult.equalsIgnoreCase("Logout")) {
                UtilityFile.callLogin(getActivity());
            }
            else {
                if (origin.equalsIgnoreCase("evaluation")) {
                    try {
                        JSONObject repsnsse = new JSONObject(strResult);
                        if (repsnsse.has("CustomerID")) {

                            posttest.setVisibility(View.GONE);
                            submit.setVisibility(View.GONE);
                            readings.setVisibility(View.VISIBLE);
                            instructiontext.setVisibility(View.GONE);
                            readings.setText("Thank you.  Your evaluation has already been submitted");

                        }
                    }

                    catch (Exception e){

                    }
                }
            }

        }
    }

    ///////////////////// Using Volley Request ///////////////////////

    public class VolleyGetURL {
        Context conActivity;
        AdaptertoActivity ata;
        String url;
        Fragment frag1;
        boolean header1 , header2, header3;
        String origin;
        String token;
        int status_code;

        /**
         * The constructor sends the request itself: with a session it builds the cookie string and
         * calls call(), and without one it routes "Logout" to result at once.
         */
        public VolleyGetURL(Activity conActivity, Fragment frag1, boolean header1, boolean header2, boolean header3, String url, String origin) {
            this.conActivity = conActivity;
            this.url = url;
            this.frag1 = frag1;
            this.header1 = header1;
            this.header2 = header2;
            this.header3 = header3;
            this.origin = origin;
            this.ata = (AdaptertoActivity) frag1;

            HashMap<String, String> session = db.getSessionValues();
            if (session == null) {
                // status_code is still 0 here because no request has been made.
                result("Logout",status_code,origin);
            } else {
                token = session.get("LDI_SESSION_NAME") + "=" + session.get("LDI_SESSION_ID") + ";" + session.get("ANALYTICS_LDI_GLOBAL_COOKIE_NAME") + "=" + session.get("ANALYTICS_LDI_GLOBAL_COOKIE") + ";" + session.get("AUTH_LDI_PROD_ID_NAME") + "=" + session.get("AUTH_LDI_PROD_ID");
                call();
            }
        }

        private void call() {

            RequestQueue requestQueue = MyApplication.getInstance().getRequestQueue();
            // Volley delivers the listener callbacks on the main thread, so result can update
            // views directly.
            StringRequest strReq = new StringRequest(Request.Method.GET,
                    url, new com.android.volley.Response.Listener<String>() {

                @Override

                public void onResponse(String response) {

                        result(response,status_code,origin);

                    if(!response.equals(null)){
                        Log.e("Your Array Response", response);
                    }else{
                        Log.e("Your Array Response","Data Null");
                    }
                }

            }, new com.android.volley.Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("error is ", "" + error);
                    // statusCode stays 0 when there was no HTTP response at all, such as a
                    // timeout. Only 401 is acted on, as a logout, and every other error is just
                    // logged.
                    int statusCode = 0;
                    if(error.networkResponse != null) {
                     statusCode = error.networkResponse.statusCode;
                    }
                    Log.e("Status code", ""+statusCode);
                    if (statusCode == 401) {
                        result("Logout",status_code,origin);
                    }
                }
            }){
                // Every request carries these three headers, including the cookie string built in
                // the constructor.
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    //add session cookie to the request headers
                    Map<String, String> params = new HashMap<String, String>();

                    params.put("Accept", "application/json");
                    params.put("Cookie", token);
                    params.put("ApiVersion", "v1.3");
                    return params;
                }

                @Override
                protected com.android.volley.Response<String> parseNetworkResponse(NetworkResponse response) {
                    // Runs on Volley's network thread before the success listener, which is how
                    // status_code holds the real HTTP code when result is called.
                    status_code = response.statusCode;
                    return super.parseNetworkResponse(response);
                }
            };
            //for Time Out
            int socketTimeout = 30000;//30 seconds
            // Each attempt waits up to 30 seconds, with Volley's default retry count and backoff
            // multiplier.
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            strReq.setRetryPolicy(policy);

            // Uses the application-wide queue from MyApplication, so the request keeps running
            // independently of this fragment's lifecycle.
            requestQueue.add(strReq);

        }
    }
}
