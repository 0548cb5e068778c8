package Fragments;

import Adapters.CourselistAdapter;
import Adapters.PostTestAdapter;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import commonutil.Constants;

import database.DBHelper;
import java.io.IOException;
import java.util.ArrayList;
import models.Course;
import models.EvaluationAnswerModel;
import models.EvaluationModel;
import models.LectureModel;
import models.PretestModel;

import mvp.views.AdaptertoActivity;
import mvp.views.PostResultInterface;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import util.UtilityFile;

/**
 * Plays a lecture's audio and runs its pretest, posttest and evaluation. Results from network
 * requests are routed here by request type.
 */
public class AudioPlayerFragment extends Fragment implements View.OnClickListener, AdaptertoActivity, PostResultInterface {
    ArrayList<EvaluationModel> arrEvaluationModel;
    LinearLayout audio_property;
    String audio_url_str;
    JSONArray commentsArray;
    RecyclerView courses_list;
    DBHelper db;
    private String initialSync;
    private TextView instructiontext;
    String lecid;
    ArrayList<String> list;
    LectureModel lm;
    MediaPlayer mMediaPlayer;
    ProgressBar mProgressDialog;
    TextView notest;
    ImageView play_btn_audio;
    RecyclerView posttest;
    TextView ratingtext;
    TextView readings;
    Button save;
    Button submit;
    private LinearLayout testlayout;
    boolean s = true;
    int alredyanswered = 0;
    int attemptId = 0;
    private int savedDuration = 0;
    private boolean seek = false;
    private int seeksces = 0;
    private boolean displayRatingText = false;
    private boolean isAllanswered = false;

    /**
     * Request types are compared ignoring case. An unknown type changes nothing.
     */
    @Override
    public void replace(String response, String requestType) {
        if (requestType.equalsIgnoreCase("posttesterror")) {
            instructiontext.setVisibility(View.GONE);
            showPopUp(response);
        } else if (requestType.equalsIgnoreCase("postposttesterror")) {
            instructiontext.setVisibility(View.GONE);
            showPopUp(response);
        } else if (requestType.equalsIgnoreCase("posttest")) {
            instructiontext.setVisibility(View.GONE);
            if (response.equalsIgnoreCase("400")) {
                showPopUp(response);
            }
            // A bare "400" body shows the popup and then fails to parse as a JSON object, so the
            // catch below leaves the rest of the screen unchanged.
            try {
                JSONObject json_object = new JSONObject(response);
                if (json_object.has("QuestionsCorrection")) {
                    submit.setVisibility(View.GONE);
                    readings.setVisibility(View.VISIBLE);
                    readings.setText("Thank you for submitting your Pretest");
                    // The raw result is stored for offline use under the "pretest" key, even
                    // though this type is named posttest.
                    db.OfflineRequestInsert("pretest", System.currentTimeMillis() + "", "", "0", lecid, response);
                    JSONArray jArray = json_object.optJSONArray("QuestionsCorrection");
                    ArrayList<PretestModel> pretestModels = ((PostTestAdapter) posttest.getAdapter()).getPretestModel();
                    for (int i = 0; i < pretestModels.size(); i++) {
                        pretestModels.get(i).setSubmitted(true);
                    }

                    for (int i = 0; i < pretestModels.size(); i++) {
                        pretestModels.get(i).setDisable(true);
                    }
                    int count = 0;
                    int noscore = 0;
                    for (int i = 0; i < jArray.length(); i++) {
                        int value = 0;
                        int response_value = 0;
                        if (jArray.getJSONObject(i).optBoolean("IsRightAnswer")) {
                            value = 2;
                        } else {
                            value = 1;
                        }
                        if (jArray.getJSONObject(i).has("AnswerNumber")) {
                            count++;
                            response_value = jArray.getJSONObject(i).optInt("AnswerNumber");
                            if (response_value == 0) {
                                noscore++;
                            }
                            // The i-th correction belongs to the i-th question in the adapter, so
                            // the server array must never be longer than the adapter list. A value
                            // of 2 marks a right answer and 1 a wrong one.
                            pretestModels.get(i).setIsCorrectAnswer(value);
                            pretestModels.get(i).setSelectedOption(response_value);
                        }

                    }
                    int right = 0;
                    for (int k = 0; k < jArray.length(); k++) {
                        if (jArray.getJSONObject(k).optBoolean("IsRightAnswer")) {
                            right++;
                        }
                    }
                    // Example: 3 corrections, 2 of them right, reads "2 out of 3".
                    readings.setText("You have answered " + right + " out of " + jArray.length() + " questions correctly. Your pretest score has been recorded. Scroll down to review your results");
                    // If any correction has AnswerNumber 0, or none carries AnswerNumber at all
                    // (an empty array included), the result is shown as an earlier 0% attempt and
                    // the question list is hidden.
                    if (noscore > 0 || count==0) {
                        posttest.setVisibility(View.GONE);
                        readings.setVisibility(View.VISIBLE);
                        readings.setText("Our records indicate that you have\npreviously completed this pre-test(0%). Your\nresults have been recorded to your\ntranscript");
                    }

                }
                posttest.getAdapter().notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (requestType.equalsIgnoreCase("evaluationpost")) {
            audio_property.setVisibility(View.GONE);
            testlayout.setVisibility(View.VISIBLE);
            posttest.setVisibility(View.GONE);
            submit.setVisibility(View.GONE);
            readings.setVisibility(View.VISIBLE);
            readings.setText("Thank you for submitting your Evaluation");
            // Set only by getEvaluationRequest, when enough top ratings were given.
            if (displayRatingText)
                ratingtext.setVisibility(View.VISIBLE);
        } else if (requestType.equalsIgnoreCase("postposttest")) {
            try {
                JSONObject json_object = new JSONObject(response);
                // optInt gives 0 when "ID" is absent, which clears any attempt restored earlier.
                attemptId = json_object.optInt("ID");
                ArrayList<PretestModel> postTestModels = ((PostTestAdapter) posttest.getAdapter()).getPretestModel();
                int count = 0;
                if (json_object.has("QuestionsCorrection")) {
                    submit.setText("Re Take");
                    db.OfflineRequestInsert("posttest", System.currentTimeMillis() + "", "", "0", lecid, response);
                    JSONArray jArray = json_object.optJSONArray("QuestionsCorrection");
                    for (int i = 0; i < postTestModels.size(); i++) {
                        postTestModels.get(i).setSubmitted(true);
                    }
                    for (int i = 0; i < jArray.length(); i++) {
                        int value = 0;
                        int response_value = 0;
                        if (jArray.getJSONObject(i).optBoolean("IsRightAnswer")) {
                            count++;
                            // Right answers are locked, so on a retake only the questions answered
                            // wrongly can still be changed.
                            postTestModels.get(i).setDisable(true);
                        }

                        if (jArray.getJSONObject(i).optBoolean("IsRightAnswer")) {
                            value = 2;
                        } else {
                            value = 1;
                        }
                        response_value = jArray.getJSONObject(i).optInt("AnswerNumber");
                        postTestModels.get(i).setIsCorrectAnswer(value);
                        postTestModels.get(i).setSelectedOption(response_value);
                    }
                    readings.setVisibility(View.VISIBLE);
                    readings.setText("You have answered " + count + " out of " + jArray.length() + " questions correctly. Your posttest score has been recorded. Scroll down to review your results");
                }
                posttest.getAdapter().notifyDataSetChanged();
                if (json_object.has("Passed")) {
                    boolean passed = json_object.getBoolean("Passed");
                    int right = count;
                    int totalQuestions = postTestModels.size();
                    if (passed) {
                        instructiontext.setVisibility(View.GONE);
                        // The status is written twice, once with each flag value, and only when
                        // the lecture isn't already Complete.
                        if (!(lm.getStatusfriendly().equalsIgnoreCase("Complete"))) {
                            db.updateLectureStatus(lecid, "Complete", true);
                            db.updateLectureStatus(lecid, "Complete", false);
                        }
                        // Pass state is kept on the first model only, so a pass needs at least one
                        // question in the list.
                        postTestModels.get(0).setPassed(true);
                        readings.setVisibility(View.VISIBLE);
                        readings.setText("Congratulations! Your have passed! Score= 100% (" + right + " out of " + totalQuestions + " questions correctly) Credits = " + lm.getCredits() + "\n\nTo complete this activity, please proceed to the Evaluation tab.");
                        submit.setVisibility(View.GONE);
                        save.setVisibility(View.GONE);
                        for (int i = 0; i < postTestModels.size(); i++) {
                            postTestModels.get(i).setDisable(true);
                        }

                    } else {
                        if (submit.getVisibility() == View.GONE) {
                            submit.setVisibility(View.VISIBLE);
                        }
                        // isAllanswered is cleared after use, so it applies to a single failed
                        // submission.
                        if (isAllanswered) {
                            submit.setText("Re Take");
                            save.setVisibility(View.GONE);
                            isAllanswered = false;
                        } else {
                            // Any value above zero makes a later postquestions response offer
                            // "Submit" instead of "Re Take".
                            alredyanswered = 3;
                            submit.setText("Submit");
                        }

                        instructiontext.setVisibility(View.GONE);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (requestType.equalsIgnoreCase("offlinepost")) {
            // Refreshes the step list from stored saved responses after an offline post.
            s = false;
            CourselistAdapter cla = (CourselistAdapter) courses_list.getAdapter();
            cla.setSkills(getCourses());
            courses_list.getAdapter().notifyDataSetChanged();
            courses_list.setVisibility(View.VISIBLE);
            submit.setVisibility(View.GONE);

        } else if (requestType.equalsIgnoreCase("getBookMark")) {
            lecturePlay(0);
        }
    }

    private void audioUrlResponse(String response, int seekTo, String requestType) {
        if (response.equalsIgnoreCase("Logout")) {
            UtilityFile.callLogin(getActivity());
            return;
        }
        // Any type containing "questions" is handled here. Only "prequestions" is labelled as a
        // pretest; every other type is labelled as a posttest.
        if (requestType.contains("questions")) {
            try {
                JSONObject json_object = new JSONObject(response);
                // This server message means no test is defined for the lecture.
                if (json_object.has("Message") && json_object.getString("Message").equalsIgnoreCase("The request is invalid.")) {

                    String type = "";
                    if (requestType.equalsIgnoreCase("prequestions")) {
                        type = "Pretest";
                    } else {
                        type = "Posttest";
                    }
                    notest.setText("No " + type + " defined for this lecture");
                    notest.setVisibility(View.VISIBLE);
                    posttest.setVisibility(View.GONE);
                    return;
                }
                PostTestAdapter adapter = (PostTestAdapter) posttest.getAdapter();
                // A response that arrives before the question list is set up is dropped.
                if (adapter == null || adapter.getPretestModel() == null) {
                    return;
                }
                ArrayList<PretestModel> pretestModels = adapter.getPretestModel();
                int count = 0;
                if (json_object.has("QuestionsCorrection")) {
                    JSONArray jArray = null;
                    if (requestType.equalsIgnoreCase("prequestions")) {
                        db.OfflineRequestInsert("pretest", System.currentTimeMillis() + "", "", "0", lecid, response);
                        // Step 2 counts as done as soon as any pretest correction arrives. Step 4
                        // is recorded only on a pass, further down.
                        db.saveResponseInsert(lecid, "pretest");
                    } else {
                        db.OfflineRequestInsert("posttest", System.currentTimeMillis() + "", "", "0", lecid, response);
                    }
                    jArray = json_object.optJSONArray("QuestionsCorrection");
                    if (requestType.equalsIgnoreCase("prequestions")) {
                        if (jArray.length() > 0) {
                            instructiontext.setVisibility(View.GONE);
                            submit.setVisibility(View.GONE);
                            readings.setVisibility(View.VISIBLE);
                            readings.setText("Thank you for submitting your Pretest");
                            for (int k = 0; k < jArray.length(); k++) {
                                if (jArray.getJSONObject(k).optBoolean("IsRightAnswer")) {
                                    count++;
                                }
                            }
                            readings.setText("You have answered " + count + " out of " + jArray.length() + " questions correctly. Your pretest score has been recorded. Scroll down to review your results");
                        } else {
                            // An empty correction list for the pretest means it hasn't been taken
                            // yet, so the test stays open and the instructions are shown.
                            if (instructiontext.getVisibility() == View.GONE) {
                                instructiontext.setVisibility(View.VISIBLE);
                            }
                            instructiontext.setText("Please complete this Pretest before listening to the audio program or reviewing the Written Summary You may take the Pretest only once.");
                        }
                    }
                    int right = 0;
                    int noscore = 0;
                    for (int i = 0; i < jArray.length(); i++) {
                        int value = 0;
                        int response_value = 0;
                        if (jArray.getJSONObject(i).optBoolean("IsRightAnswer")) {
                            count++;
                            pretestModels.get(i).setDisable(true);
                        }

                        if (jArray.getJSONObject(i).optBoolean("IsRightAnswer")) {
                            value = 2;
                        } else {
                            value = 1;
                        }
                        if (jArray.getJSONObject(i).has("AnswerNumber")) {
                            right++;
                            response_value = jArray.getJSONObject(i).optInt("AnswerNumber");
                            if (response_value == 0) {
                                noscore++;
                            }
                            pretestModels.get(i).setIsCorrectAnswer(value);
                            pretestModels.get(i).setSelectedOption(response_value);
                            pretestModels.get(i).setSubmitted(true);
                        }

                    }
                    if (requestType.equalsIgnoreCase("postquestions")) {
                        readings.setVisibility(View.VISIBLE);
                        readings.setText("You have answered " + count + " out of " + jArray.length() + " questions correctly. Your posttest score has been recorded. Scroll down to review your results");
                    }
                    if (noscore > 0 || right==0) {
                        if (requestType.equalsIgnoreCase("prequestions")) {
                            posttest.setVisibility(View.GONE);
                            readings.setVisibility(View.VISIBLE);
                            readings.setText("Our records indicate that you have\npreviously completed this pre-test(0%). Your\nresults have been recorded to your\ntranscript");
                        }
                    }


                } else if (json_object.has("Responses")) {
                    // Restore the answers of an earlier, unfinished attempt
                    JSONArray responses = json_object.optJSONArray("Responses");
                    if (responses.length() > 0) {
                        // Holds the number of restored answers. A non-zero value makes the
                        // posttest offer "Submit" for the open attempt.
                        alredyanswered = responses.length();
                        for (int i = 0; i < responses.length(); i++) {
                            // Restored answers are matched to questions by index. The attempt id
                            // is read from the first response only.
                            int answerId = responses.getJSONObject(i).optInt("AnswerID");
                            pretestModels.get(i).setIsResponseAnswerID(answerId);
                        }
                        attemptId = responses.getJSONObject(0).optInt("AttemptId");
                    }
                }
                if (json_object.has("Passed")) {

                    // "Passed" is acted on only for the posttest. A pretest response that carries
                    // it is ignored here.
                    if (requestType.equalsIgnoreCase("postquestions")) {
                        boolean passed = json_object.getBoolean("Passed");
                        if (passed == false) {
                            if (alredyanswered > 0) {
                                if (submit.getVisibility() == View.GONE) {
                                    submit.setVisibility(View.VISIBLE);
                                    submit.setText("Submit");
                                }
                            } else {
                                if (submit.getVisibility() == View.GONE) {
                                    submit.setVisibility(View.VISIBLE);
                                }
                                submit.setText("Re Take");
                                save.setVisibility(View.GONE);
                            }

                        } else {
                            instructiontext.setVisibility(View.GONE);
                            submit.setVisibility(View.GONE);
                            save.setVisibility(View.GONE);
                            // Marks step 4 as done in the step list.
                            db.saveResponseInsert(lecid, "posttest");
                            pretestModels.get(0).setPassed(true);
                            readings.setVisibility(View.VISIBLE);
                            readings.setText("Congratulations! Your have passed! Score= 100% (" + count + " out of " + pretestModels.size() + " questions correctly) Credits = " + lm.getCredits() + "\n\nTo complete this activity, please proceed to the Evaluation tab.");
                            for (int i = 0; i < pretestModels.size(); i++) {
                                pretestModels.get(i).setDisable(true);
                            }

                        }
                    }


                }
                posttest.getAdapter().notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
                submit.setVisibility(View.VISIBLE);
                if (requestType.equalsIgnoreCase("prequestions")) {
                    save.setVisibility(View.GONE);
                    if (instructiontext.getVisibility() == View.GONE) {
                        instructiontext.setVisibility(View.VISIBLE);
                    }
                    instructiontext.setText("Please complete this Pretest before listening to the audio program or reviewing the Written Summary You may take the Pretest only once.");
                } else if (requestType.equalsIgnoreCase("postquestions")) {
                    if (instructiontext.getVisibility() == View.GONE) {
                        instructiontext.setVisibility(View.VISIBLE);
                    }
                    instructiontext.setText("You should complete this Posttest only after listening to the audio after listening to the audio program and reviewing the Written Summary. You may retake this test as many times as necessary to earn a passing score.");
                }

            }
            return;
        }
        if (requestType.equalsIgnoreCase("evaluation")) {
            try {
                JSONObject json_object = new JSONObject(response);
                // The presence of CustomerID is taken as an accepted evaluation. Any failure in
                // this block is silently dropped.
                if (json_object.has("CustomerID")) {
                    db.OfflineRequestInsert("evaluation", System.currentTimeMillis() + "", "", "0", lecid, response);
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
            return;
        }
        try {
            JSONObject json_object = new JSONObject(response);
            // getString throws when PrivateUrl is missing, so no playback is set up. The URL is
            // also kept globally and cached per lecture.
            audio_url_str = json_object.getString("PrivateUrl");
            Constants.CURRENT_AUDIO_URL_STR = audio_url_str;
            db.LectureUrlInsert(lecid, audio_url_str);
            if (mMediaPlayer != null) {
                if (mMediaPlayer.isPlaying()) {
                    mMediaPlayer.pause();
                }
            }
            try {
                // The player must already exist here, since only the pause above is guarded.
                // reset() returns it to the idle state so that a new data source can be set.
                mMediaPlayer.reset();
                mMediaPlayer.setDataSource(audio_url_str);
            } catch (IOException e) {
                e.printStackTrace();
            }
            String bookmark = lm.getBookmark();
            int startAt = 0;
            if (bookmark != null) {
                // The bookmark must be a numeric string; otherwise a NumberFormatException escapes
                // this method.
                startAt = Integer.parseInt(bookmark);
            }

            // Preparation finishes asynchronously, so a spinner replaces the play button until it
            // is done.
            mMediaPlayer.prepareAsync();
            mProgressDialog.setVisibility(View.VISIBLE);
            play_btn_audio.setVisibility(View.GONE);
            seek = true;
            // A non-zero seekTo takes precedence over the saved bookmark. For example, with seekTo
            // 0 and bookmark "1500", playback seeks to 1500.
            if (seekTo != 0) {
                seeksces = seekTo;
            } else {
                seeksces = startAt;
            }
            seekUpdation();

            savedDuration = mMediaPlayer.getDuration();

        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    private void callSyncMethod(String lecid) {
        // Syncing happens only when initialSync is exactly "0". lecid must parse as an int.
        if (initialSync.equalsIgnoreCase("0")) {
            String requestUrl = "https://api.example/services/accreditationtests/?lecture=" + lecid + "&accreditationtesttype=0";
            getAccountlist(Integer.parseInt(lecid), 0, getToken(), "syncpretest");
        }

    }

    /**
     * Builds the evaluation body: contentId with type "0", the collected responses, and an
     * optional "allow" flag.
     */
    private JSONObject getEvaluationRequest() {
        JSONObject contentId = new JSONObject();
        try {
            contentId.put("id", lecid);
            contentId.put("type", "0");
        } catch (JSONException e) {

        }
        JSONObject allResponses = new JSONObject();
        // The array is rebuilt on every call, so earlier requests leave nothing behind.
        commentsArray = new JSONArray();
        int strong = 0;
        int exce = 0;
        try {
            for (int i = 0; i < arrEvaluationModel.size(); i++) {
                JSONObject responseObj = new JSONObject();
                String commentText = arrEvaluationModel.get(i).getCommentText();
                responseObj.put("questionItemGuid", arrEvaluationModel.get(i).getQuestionitemguid());
                boolean comment = false;
                if (!TextUtils.isEmpty(commentText)) {
                    responseObj.put("comment", commentText);
                    comment = true;
                } else {
                    comment = false;
                }
                boolean isresponse = false;
                int responseOption = arrEvaluationModel.get(i).getResponseOption();
                // A value of -1 means no option was chosen. Otherwise it is an index into the
                // question's answer list.
                if (responseOption != -1) {
                    responseObj.put("response", ((EvaluationAnswerModel) arrEvaluationModel.get(i).getEval_ans_arr().get(responseOption)).getAnswertext());
                    responseObj.put("responseItemGuid", ((EvaluationAnswerModel) arrEvaluationModel.get(i).getEval_ans_arr().get(responseOption)).getAnswerguid());
                    isresponse = true;
                    if (((EvaluationAnswerModel) arrEvaluationModel.get(i).getEval_ans_arr().get(responseOption)).getAnswertext().equalsIgnoreCase("Strongly Agree")) {
                        strong++;
                    }
                    if (((EvaluationAnswerModel) arrEvaluationModel.get(i).getEval_ans_arr().get(responseOption)).getAnswertext().equalsIgnoreCase("Excellent")) {
                        exce++;
                    }

                }

                // Questions with neither a chosen option nor a comment are left out of
                // "responses".
                if (isresponse || comment) {
                    commentsArray.put(responseObj);

                }
                if (arrEvaluationModel.get(i).isQuestionIsCommentText()) {
                    // When several questions allow comment text, the last one's checkbox sets
                    // "allow".
                    allResponses.put("allow", arrEvaluationModel.get(i).isQuestionIsCommentTextAllowChecked());
                }


            }


            allResponses.put("contentId", contentId);
            allResponses.put("responses", commentsArray);
            // Example: 4 "Strongly Agree" and 1 "Excellent" turn the rating text on, while 3 and 5
            // do not. It is only ever set to true here, never cleared.
            if (strong>=4 && exce>=1){
                displayRatingText=true;
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
        return allResponses;


    }

    /**
     * Builds the five steps in a fixed order. A step is complete when a saved response exists for
     * this lecture under the key "obj", "pretest", "sum", "posttest" or "evaluation".
     */
    private ArrayList<Course> getCourses() {
        ArrayList<Course> c_list = new ArrayList<Course>();
        Course c1 = new Course();
        c1.setCourse("Step 1. Objectives and disclosures");
        String obj = db.getSaveResponseByLecidAndType(getLectureId(), "obj");
        if (obj != null) {
            c1.setComplete(true);
        } else {
            c1.setComplete(false);
        }
        c_list.add(c1);
        Course c2 = new Course();
        c2.setCourse("Step 2. Pretest");
        if (db.getSaveResponseByLecidAndType(getLectureId(), "pretest") != null) {
            c2.setComplete(true);
        } else {
            c2.setComplete(false);
        }
        c_list.add(c2);
        Course c3 = new Course();
        c3.setCourse("Step 3. Summary and readings");
        if (db.getSaveResponseByLecidAndType(getLectureId(), "sum") != null) {
            c3.setComplete(true);
        } else {
            c3.setComplete(false);
        }
        c_list.add(c3);
        Course c4 = new Course();
        c4.setCourse("Step 4. Posttest");
        if (db.getSaveResponseByLecidAndType(getLectureId(), "posttest") != null) {
            c4.setComplete(true);
        } else {
            c4.setComplete(false);
        }
        c_list.add(c4);
        Course c5 = new Course();
        c5.setCourse("Step 5. Evaluation");
        if (db.getSaveResponseByLecidAndType(getLectureId(), "evaluation") != null) {
            c5.setComplete(true);
        } else {
            c5.setComplete(false);
        }

        c_list.add(c5);
        return c_list;

    }
}
