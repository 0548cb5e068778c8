package Fragments;
import Adapters.EvaluationAdapter;
import Adapters.PostTestAdapter;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.picasso.Picasso;

import commonutil.Constants;

import database.DBHelper;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import models.AnswerModel;
import models.EvaluationAnswerModel;
import models.EvaluationModel;
import models.LectureModel;
import models.PretestModel;

import mvp.views.AdaptertoActivity;
import mvp.views.PostResultInterface;
import org.norradex.continuum.R;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.QuestionsModel;
import util.UtilityFile;

/**
 * Lecture player screen. It shows the selected lecture's details and reuses one RecyclerView for
 * pretest, posttest and evaluation questions, with results coming back through the adapter
 * callbacks.
 */
public class AudioPlayerFragment extends Fragment implements View.OnClickListener, AdaptertoActivity, PostResultInterface {
    MediaPlayer mMediaPlayer;
    TextView category;
    TextView lecture_name, credit_length, date_speaker;
    ImageView play_btn_audio;
    DBHelper db;
    Button submit;
    RecyclerView posttest;
    RecyclerView courses_list;
    ArrayList<String> list;
    String lecid;
    TextView board_review, readings;
    ImageView brand_logo, association_logo;
    boolean play = true;
    ArrayList<EvaluationModel> arrEvaluationModel;
    Button save;

    private LinearLayout testlayout;
    private FirebaseAnalytics mFirebaseAnalytics;
    String attempt_id;
    private boolean isAllanswered = false;
    ArrayList<PretestModel> arr_pretest;
    LectureModel lm;

    String acre_testid;
    LinearLayout audio_property;
    public void doEvaluation(String result) {
        JSONArray jsonArray;
        String url = "https://www.lectures.example/services/evaluations/?lecture=" + lecid;


        // Previous evaluation answers are requested before the JSON is parsed. lecid must be
        // numeric or parseInt throws.
        getEvaluationAnswers(Integer.parseInt(lecid), getToken(), "evaluation");
        try {
            // The raw evaluation JSON is cached only when the device is online.
            if(UtilityFile.isNetworkAvailable(getContext()))
                db.evaluationInsert(lecid,result);

            JSONObject jsonobject = new JSONObject(result);
            jsonArray = jsonobject.getJSONArray("Questions");
            EvaluationModel evaluationModel = null;
            EvaluationAnswerModel evaluation_ans_model = null;
            arrEvaluationModel = new ArrayList<EvaluationModel>();

            for (int j = 0; j < jsonArray.length(); j++) {
                JSONObject evaluationjsonobject = jsonArray.getJSONObject(j);
                int order = evaluationjsonobject.optInt("Order");
                String questionItemGuid = evaluationjsonobject.optString("QuestionItemGuid");
                String questionText = evaluationjsonobject.optString("QuestionText");
                String additionalText = evaluationjsonobject.optString("AdditionalText");
                boolean isMultipleOptions = evaluationjsonobject.optBoolean("IsMultipleOptions");
                boolean showCommentBox = evaluationjsonobject.optBoolean("ShowCommentBox");
                boolean hasMultipleAnswers = evaluationjsonobject.optBoolean("HasMultipleAnswers");
                String name = evaluationjsonobject.optString("Name");
                String template = evaluationjsonobject.optString("Template");
                String storeResponseAt = evaluationjsonobject.optString("StoreResponseAt");

                evaluationModel = new EvaluationModel();
                evaluationModel.setOrder(order);
                evaluationModel.setQuestionitemguid(questionItemGuid);
                evaluationModel.setQuestiontext(questionText);
                evaluationModel.setAdditionaltext(additionalText);
                evaluationModel.setShowcmntbox(showCommentBox);
                evaluationModel.setHasmultipleanswers(hasMultipleAnswers);
                evaluationModel.setIsmultipleoptions(isMultipleOptions);
                evaluationModel.setName(name);
                evaluationModel.setTemplate(template);
                evaluationModel.setStoreresponseat(storeResponseAt);

                // Only the final question is special. If it carries AdditionalText, the two texts
                // swap so the additional text becomes the prompt, and the item is flagged as a
                // comment question with no comment box and no multiple answers.
                if (j == (jsonArray.length() - 1)) {
                    if (!additionalText.isEmpty()) {
                        evaluationModel.setAdditionaltext(questionText);
                        evaluationModel.setQuestiontext(additionalText);
                        evaluationModel.setShowcmntbox(false);
                        evaluationModel.setHasmultipleanswers(false);
                        evaluationModel.setQuestionIsCommentText(true);
                    } else {
                        evaluationModel.setQuestiontext(questionText);
                        evaluationModel.setAdditionaltext(additionalText);
                        evaluationModel.setQuestionIsCommentText(false);
                        evaluationModel.setShowcmntbox(showCommentBox);
                    }
                } else {
                    evaluationModel.setQuestiontext(questionText);
                    evaluationModel.setAdditionaltext(additionalText);
                    evaluationModel.setQuestionIsCommentText(false);
                    evaluationModel.setShowcmntbox(showCommentBox);
                }

                // Answer choices are read only for multiple-option questions. A missing "Answers"
                // array throws JSONException, which aborts the whole list, and the screen is not
                // switched to the test layout.
                if (isMultipleOptions) {

                    ArrayList<EvaluationAnswerModel> eval_ans_arr = new ArrayList<>();
                    JSONArray answerjsonarray = evaluationjsonobject.getJSONArray("Answers");

                    for (int k = 0; k < answerjsonarray.length(); k++) {
                        JSONObject answerjsonobject = answerjsonarray.getJSONObject(k);
                        evaluation_ans_model = new EvaluationAnswerModel();
                        String answerguid = answerjsonobject.optString("AnswerGuid");
                        String answertext = answerjsonobject.optString("AnswerText");
                        String answervalue = answerjsonobject.optString("AnswerValue");

                        evaluation_ans_model.setAnswerguid(answerguid);
                        evaluation_ans_model.setAnswertext(answertext);
                        evaluation_ans_model.setAnswervalue(answervalue);

                        eval_ans_arr.add(evaluation_ans_model);
                    }
                    evaluationModel.setEval_ans_arr(eval_ans_arr);
                }


                arrEvaluationModel.add(evaluationModel);

            }
            // The audio details and course list are swapped out for the evaluation list and submit
            // button.
            audio_property.setVisibility(View.GONE);
            testlayout.setVisibility(View.VISIBLE);
            posttest.setVisibility(View.VISIBLE);
            courses_list.setVisibility(View.GONE);
            submit.setVisibility(View.VISIBLE);
            readings.setVisibility(View.GONE);
            posttest.setAdapter(new EvaluationAdapter(getActivity(), arrEvaluationModel, this));

        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * This parses questions from a Retrofit model rather than raw JSON. type selects the pretest
     * or posttest cache, and isTestResult also fetches the earlier attempt's answers.
     */
    private void retrofitParse(String type, boolean isTestResult, QuestionsModel questionsModelResponse) {

        String json = "";
        String pos = "";

        JSONObject jsonobject;
        PretestModel pretestModel;
        List<QuestionsModel.Question> questions = null;

        jsonobject = null;

        try {
            if (type.equalsIgnoreCase("pretest"))
                json = db.getlist_pretest(lecid);
            else
                json = db.getlist_posttest(lecid);

            String description = "", Id = "", LectureID = "";

            // The cache is read first. The server response is used and stored only when the device
            // is online and no cached copy exists for this lecture. Otherwise the cached JSON is
            // read, and questions stays null, so the list below is built empty.
            if (UtilityFile.isNetworkAvailable(getContext()) && json == null) {

                questions = questionsModelResponse.getQuestions();
                description = questionsModelResponse.getDescription();
                // Id carries the response's LectureID, while LectureID carries its PassingScore,
                // matching the setters further down.
                Id = String.valueOf(questionsModelResponse.getLectureID());
                LectureID = String.valueOf(questionsModelResponse.getPassingScore());
                attempt_id = questionsModelResponse.getId();
                jsonobject = new JSONObject();

                // The question list is cached under "singleList", the key that both parsers read
                // back from the database.
                jsonobject.put("singleList", questions);

                json = jsonobject.toString();


                if (type.equalsIgnoreCase("pretest"))
                    db.pretestInsert(lecid, json);
                else
                    db.posttestInsert(lecid, json);

            } else {
                if (json != null) {
                    jsonobject = new JSONObject(json);
                    description = jsonobject.optString("Description");
                    Id = jsonobject.optString("LectureID");
                    LectureID = jsonobject.optString("PassingScore");
                    attempt_id = jsonobject.optString("ID");
                    // fails with a JSONException when the cached data has no question list
                    jsonobject.getJSONArray("singleList");
                }
            }

            arr_pretest = new ArrayList<PretestModel>();

            if (questions != null) {

                for (int j = 0; j < questions.size(); j++) {
                    pretestModel = new PretestModel();
                    String PeersResponse = questions.get(j).getPeersResponse();
                    String RationalStatement = questions.get(j).getRationalStatement();
                    String Text = questions.get(j).getText();
                    // After the loop, acre_testid and pos hold the values from the last question.
                    // The later lookup of previous answers depends on acre_testid.
                    acre_testid = String.valueOf(questions.get(j).getAccreditationTestId());
                    pos = String.valueOf(questions.get(j).getPosition());

                    List<QuestionsModel.Answer> answers_jsonarray = questions.get(j).getAnswers();
                    AnswerModel answerModel = null;
                    ArrayList<AnswerModel> ans_arr = new ArrayList<>();
                    for (int k = 0; k < answers_jsonarray.size(); k++) {

                        answerModel = new AnswerModel();
                        answerModel.setAnswer_question_id(answers_jsonarray.get(k).getQuestionID());
                        answerModel.setAnswer_text(answers_jsonarray.get(k).getText());
                        answerModel.setAnswer_id(answers_jsonarray.get(k).getiD());

                        ans_arr.add(answerModel);
                    }

                    pretestModel.setRationalstatement(RationalStatement);
                    pretestModel.setPeerresponse(PeersResponse);
                    pretestModel.setAttempt_id(attempt_id);
                    pretestModel.setPosition(pos);
                    pretestModel.setAccretestid(acre_testid);

                    pretestModel.setDescription(description);
                    pretestModel.setLecture_id(Id);
                    pretestModel.setPassing_score(LectureID);

                    pretestModel.setQuestion_text(Text);
                    pretestModel.setAns_arr(ans_arr);
                    arr_pretest.add(pretestModel);

                    JSONObject last = new JSONObject();
                    last.put("AnswerID", -1);
                    last.put("QuestionId", -1);
                }
                posttest.setAdapter(new PostTestAdapter(getActivity(), arr_pretest, this));
                submit.setVisibility(View.VISIBLE);
            }
            posttest.setAdapter(new PostTestAdapter(getActivity(), arr_pretest, this));
            submit.setVisibility(View.VISIBLE);
            save.setVisibility(View.GONE);


        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (isTestResult) {

            String test_type = "", urltype, lastestattempts_urltype;
            if (type.equalsIgnoreCase("pretest")) {
                test_type = "pretest";
                urltype = "prequestions";

            } else {
                test_type = "posttest";
                urltype = "postquestions";

            }

            lastestattempts_urltype = "https://www.lectures.example/services//attempts/?accreditationTest=" + acre_testid;

            db.getOfflineRecordByLecidAndType(test_type, lecid, "0");
            // acre_testid must parse as an integer. This call sits outside the try, so a
            // NumberFormatException from an empty or non-numeric id propagates to the caller.
            getPreviousAnswers(Integer.parseInt(acre_testid), getToken(), urltype);

        }
    }

    /**
     * This parses raw question JSON for the pretest or posttest, fills the list, and sets the
     * submit and save buttons.
     */
    public void testparser(String result, String type, boolean isTestResult) {
        String json = "";
        String pos = "";

        JSONArray jsonArray = null;
        JSONObject jsonobject;
        PretestModel pretestModel;

        jsonobject = null;

        try {
            if (type.equalsIgnoreCase("pretest"))
                json = db.getlist_pretest(lecid);
            else
                json = db.getlist_posttest(lecid);

            String description = "", Id = "", LectureID = "";

            // This is the same cache-first rule as retrofitParse, but the question array comes
            // from parsing the raw result string under "Questions".
            if (UtilityFile.isNetworkAvailable(getContext()) && json == null) {

                jsonobject = new JSONObject(result);
                description = jsonobject.optString("Description");
                Id = jsonobject.optString("LectureID");
                LectureID = jsonobject.optString("PassingScore");
                attempt_id = jsonobject.optString("ID");
                jsonArray = jsonobject.getJSONArray("Questions");
                jsonobject = new JSONObject();

                jsonobject.put("singleList", jsonArray);

                // The string is taken before the loop writes into the question objects, so the
                // cached copy excludes the per-index placeholders added below.
                json = jsonobject.toString();


                if (type.equalsIgnoreCase("pretest"))
                    db.pretestInsert(lecid, json);
                else
                    db.posttestInsert(lecid, json);

            } else {
                if (json != null) {
                    jsonobject = new JSONObject(json);
                    description = jsonobject.optString("Description");
                    Id = jsonobject.optString("LectureID");
                    LectureID = jsonobject.optString("PassingScore");
                    attempt_id = jsonobject.optString("ID");
                    jsonArray = jsonobject.getJSONArray("singleList");
                }
            }

            arr_pretest = new ArrayList<PretestModel>();

            if (jsonArray != null) {

                for (int j = 0; j < jsonArray.length(); j++) {
                    jsonobject = jsonArray.getJSONObject(j);
                    pretestModel = new PretestModel();
                    String PeersResponse = jsonobject.optString("PeersResponse");
                    String RationalStatement = jsonobject.optString("RationalStatement");
                    String Text = jsonobject.optString("Text");
                    acre_testid = jsonobject.optString("AccreditationTestId");
                    pos = jsonobject.optString("Position");

                    JSONArray answers_jsonarray = jsonobject.getJSONArray("Answers");
                    AnswerModel answerModel = null;
                    ArrayList<AnswerModel> ans_arr = new ArrayList<>();
                    for (int k = 0; k < answers_jsonarray.length(); k++) {

                        answerModel = new AnswerModel();
                        JSONObject answerobject = answers_jsonarray.getJSONObject(k);
                        answerModel.setAnswer_question_id(answerobject.optInt("QuestionID"));
                        answerModel.setAnswer_text(answerobject.optString("Text"));
                        answerModel.setAnswer_id(answerobject.optInt("ID"));

                        ans_arr.add(answerModel);
                    }

                    pretestModel.setRationalstatement(RationalStatement);
                    pretestModel.setPeerresponse(PeersResponse);
                    pretestModel.setAttempt_id(attempt_id);
                    pretestModel.setPosition(pos);
                    pretestModel.setAccretestid(acre_testid);

                    pretestModel.setDescription(description);
                    pretestModel.setLecture_id(Id);
                    pretestModel.setPassing_score(LectureID);

                    pretestModel.setQuestion_text(Text);
                    pretestModel.setAns_arr(ans_arr);
                    arr_pretest.add(pretestModel);

                    JSONObject last = new JSONObject();
                    last.put("AnswerID", -1);
                    last.put("QuestionId", -1);

                    // jsonobject is the question object inside jsonArray here. Each question gets
                    // a placeholder entry keyed by its index, with AnswerID and QuestionId both
                    // set to -1.
                    jsonobject.put(String.valueOf(j), last);

                }
                posttest.setAdapter(new PostTestAdapter(getActivity(), arr_pretest, this));
                submit.setVisibility(View.VISIBLE);
            }
            posttest.setAdapter(new PostTestAdapter(getActivity(), arr_pretest, this));

            // When isAllanswered is set, the submit label becomes "Re Take". Either branch below
            // leaves submit visible and save hidden.
            if (isAllanswered) {
                submit.setText("Re Take");
                save.setVisibility(View.GONE);
            }

            if (submit.getText().toString().equalsIgnoreCase("Re Take")) {
                submit.setVisibility(View.VISIBLE);
                save.setVisibility(View.GONE);
            } else {
                submit.setVisibility(View.VISIBLE);
                save.setVisibility(View.GONE);
            }

            // The progress bar is also dismissed after the catch, so it closes even when parsing
            // throws.
            UtilityFile.disMissProgressBar();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (isTestResult) {

            String test_type = "", urltype, lastestattempts_urltype;
            if (type.equalsIgnoreCase("pretest")) {
                test_type = "pretest";
                urltype = "prequestions";
            } else {
                test_type = "posttest";
                urltype = "postquestions";
            }
            lastestattempts_urltype = "https://www.lectures.example/services//attempts/?accreditationTest=" + acre_testid;
            db.getOfflineRecordByLecidAndType(test_type, lecid, "0");
            // acre_testid comes from the last parsed question. It must be numeric, and it may
            // still be empty when no questions were parsed.
            getPreviousAnswers(Integer.parseInt(acre_testid), getToken(), urltype);
        }
        UtilityFile.disMissProgressBar();

    }



    /**
     * Marks each question with the server's correction. For a posttest, it applies the pass or
     * fail outcome and logs an analytics event.
     */
    private void updateAnswers(String result, String type) {
        int iscorrect = 0;
        try {
            JSONObject jsonobject;
            jsonobject = new JSONObject(result);
            // The cast assumes the list adapter is a PostTestAdapter. Corrections are matched to
            // models by index, so QuestionsCorrection must not have more entries than the adapter
            // has questions, or get(jj) throws.
            ArrayList<PretestModel> ans_arrs = ((PostTestAdapter) posttest.getAdapter()).getPretestModel();
            if (jsonobject.has("QuestionsCorrection")) {
                JSONArray array = jsonobject.optJSONArray("QuestionsCorrection");
                int not_answered = 0;
                for (int jj = 0; jj < array.length(); jj++) {

                    if (array.getJSONObject(jj).optBoolean("IsRightAnswer")) {
                        iscorrect++;
                    }
                    // Right answers store 2 and wrong ones store 1, but only entries that have
                    // AnswerNumber update the model.
                    int correctState = array.getJSONObject(jj).optBoolean("IsRightAnswer") ? 2 : 1;

                    if (array.getJSONObject(jj).has("AnswerNumber")) {
                        int selected = array.getJSONObject(jj).optInt("AnswerNumber");
                        // An AnswerNumber of 0 counts as unanswered. For a pretest, any unanswered
                        // entry replaces the list with the already-recorded message.
                        if (selected == 0)
                            not_answered++;

                        ans_arrs.get(jj).setIsCorrectAnswer(correctState);
                        ans_arrs.get(jj).setSelectedOption(selected);
                        ans_arrs.get(jj).setSubmitted(true);
                    }
                }
                if (not_answered > 0)
                    if (type.equalsIgnoreCase("pretest")) {

                        posttest.setVisibility(View.GONE);
                        readings.setVisibility(View.VISIBLE);
                        readings.setText("Our records indicate that you have\npreviously completed this pre-test(0%). Your\nresults have been recorded to your\ntranscript");
                    }
            }
            // The pass or fail outcome is applied only for posttests.
            if (jsonobject.has("Passed") && type.equalsIgnoreCase("posttest")) {
                boolean passed = jsonobject.getBoolean("Passed");

                if (passed) {
                    // Only the first model carries the passed flag. iscorrect counts every right
                    // entry in QuestionsCorrection, and size is the question count shown in the
                    // score text.
                    ans_arrs.get(0).setPassed(true);
                    int size = ans_arrs.size();
                    readings.setVisibility(View.VISIBLE);
                    readings.setText("Congratulations! Your have passed! Score= 100% ("
                            +iscorrect+" out of "+ size+" questions correctly) Credits = " + lm.getCredits()
                            + "\n" + "\n" + "To complete this activity, please proceed to the Evaluation tab.");
                    submit.setVisibility(View.GONE);
                    save.setVisibility(View.GONE);
                    for (int j = 0; j < ans_arrs.size(); j++)
                        ans_arrs.get(j).setDisable(true);
                    mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
                    Bundle bundle = new Bundle();
                    bundle.putString("lecture_Id", lecid);
                    bundle.putString("Playlist_Id", Constants.getStringFromSP(getContext(), "SELECTED_INDIVIDUAL_PLAYLIST_ID"));
                    bundle.putString("userid", Constants.getStringFromSP(getContext(), "ADF_CUSTOMER_ID"));
                    mFirebaseAnalytics.logEvent("Lectures_Completed", bundle);
                } else {
                    if (submit.getVisibility() == View.GONE)
                        submit.setVisibility(View.VISIBLE);
                    submit.setText("Re Take");
                    mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
                    Bundle bundle = new Bundle();
                    bundle.putString("lecture_Id", lecid);
                    bundle.putString("Playlist_Id", Constants.getStringFromSP(getContext(), "SELECTED_INDIVIDUAL_PLAYLIST_ID"));
                    bundle.putString("userid", Constants.getStringFromSP(getContext(), "ADF_CUSTOMER_ID"));
                    mFirebaseAnalytics.logEvent("Lectures_Listened", bundle);
                }
            }

            // The models were changed in place, so the adapter must be told to rebind before the
            // marks and disabled state appear.
            posttest.getAdapter().notifyDataSetChanged();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns the play button icon and the play flag to their starting state.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        play_btn_audio.setImageResource(R.drawable.courseflowbutton);
        play = true;
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {

            }
        }
    }


    /**
     * Fills the header from Constants.audio_lecture_model at SELECTED_LECTURE_POSITION. The list
     * must not be empty.
     */
    public void setupdata() {
        // An out-of-range position falls back to the first lecture.
        if (Constants.SELECTED_LECTURE_POSITION >= Constants.audio_lecture_model.size())
            Constants.SELECTED_LECTURE_POSITION = 0;

         lm = Constants.audio_lecture_model.get(Constants.SELECTED_LECTURE_POSITION);
        if (lm.isPartOfBoardReview()) {
            board_review.setVisibility(View.VISIBLE);
        } else board_review.setVisibility(View.GONE);

        // A logo view is shown only when its path is non-empty. The path is appended to the site
        // root, and a load failure shows the default logo.
        if (TextUtils.isEmpty(lm.getBrand_logo())) {
            brand_logo.setVisibility(View.GONE);
        } else {
            brand_logo.setVisibility(View.VISIBLE);
            Picasso.with(getActivity()).load("https://www.lectures.example/" + lm.getBrand_logo()).error(R.drawable.logo).into(brand_logo);
        }
        if (TextUtils.isEmpty(lm.getAssociation_logo())) {
            association_logo.setVisibility(View.GONE);
        } else {
            association_logo.setVisibility(View.VISIBLE);
            Picasso.with(getActivity()).load("https://www.lectures.example/" + lm.getAssociation_logo()).error(R.drawable.logo).into(association_logo);
        }

        category.setText("" + lm.getSpecialityname());
        lecture_name.setText(Html.fromHtml("" + lm.getName()));
        // The publish date is shown as month, day and year in the device's default locale.
        String Audiodate = new SimpleDateFormat("MMM dd yyyy").format(lm.getPublishdate());
        date_speaker.setText(Audiodate + " | " + lm.getSpeakername());

        // Length is a count of seconds, scaled to milliseconds and formatted in GMT so no local
        // offset is added. For example, "3725" becomes 3,725,000 ms and then "01:02:05". HH wraps
        // after 24 hours, and a non-numeric length throws NumberFormatException, which is not
        // caught here.
        long millis = Integer.parseInt(lm.getLength());
        Date date = new Date(millis * 1000);
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
        formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
        String duration = formatter.format(date);
        credit_length.setText("" + lm.getCredits() + " Credits / " + duration);
        // The raw seconds string is shared through Constants, not the formatted duration.
        Constants.current_lecture_maxlength = lm.getLength();


    }

}
