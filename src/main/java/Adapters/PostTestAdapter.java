/*
 * Shows a scrollable list of multiple-choice questions, each with up to five radio-button answers,
 * and records the chosen answer of each row in the host fragment's questionsOptionsList, keyed by
 * the row position as a string. onBindViewHolder fills a row from its PretestModel, restores a
 * previous response by matching answer ids or by the stored 1-based selected option, and attaches
 * click listeners that write the tapped answer. updateOptionAnswer checks the restored button and,
 * when a grading state is present, colours it and may reveal the peer-response and rationale
 * texts. Each stored entry is a JSON object holding AnswerID and QuestionId.
 */
package Adapters;

import Fragments.AudioPlayerFragment;

import android.app.Activity;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import models.AnswerModel;
import models.PretestModel;

import org.norradex.continuum.R;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Binds each PretestModel in the list to one row; the list, the activity and the host fragment are
 * held for the adapter's whole life and read on every bind and click.
 */
public class PostTestAdapter extends RecyclerView.Adapter<PostTestAdapter.ViewHolder> {

    private JSONArray answerRequestArray;
    /**
     * Row data; one entry per question, and its ans_arr supplies up to five answers shown as
     * options A to E.
     */
    private ArrayList<PretestModel> skills = null;
    private Activity activity = null;
    /**
     * Receives every answer selection through its questionsOptionsList; the adapter writes into it
     * from both binding and clicks.
     */
    private AudioPlayerFragment parentFragment = null;

    /**
     * The fragment is cast to AudioPlayerFragment here, so passing any other Fragment type throws
     * ClassCastException at construction.
     */
    public PostTestAdapter(Activity activity, ArrayList<PretestModel> skills, Fragment fragment) {

        this.skills = skills;
        this.activity = activity;
        this.parentFragment = (AudioPlayerFragment) fragment;
    }

    /**
     * Returns the adapter's own list reference, so changes made by the caller are seen by later
     * binds.
     */
    public ArrayList<PretestModel> getPretestModel() {
        return skills;
    }

    /**
     * Only swaps the list reference; the RecyclerView redraws rows only after the caller notifies
     * the adapter.
     */
    public void setPreTestModel(ArrayList<PretestModel> skills) {
        this.skills = skills;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflates against the parent without attaching, as RecyclerView attaches the row itself.
        View mview = activity.getLayoutInflater().inflate(R.layout.posttest_listitem, parent, false);
        return new ViewHolder(mview, viewType);
    }


    /**
     * Records a restored answer: builds a fresh JSON object with the given answer id and the
     * question id of the answer at answerPosition, and stores it under the row key, replacing any
     * earlier entry for that row.
     */
    private void setAnswerId(int position, int answerPosition, int answrId) {

        // The question id is read from the answer entry, not from the PretestModel itself.
        int questionId = skills.get(position).getAns_arr().get(answerPosition).getAnswer_question_id();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("AnswerID", answrId);
            jsonObject.put("QuestionId", questionId);
            // The key is the row position as text, e.g. row 3 is stored under "3", so each row
            // holds at most one answer.
            parentFragment.questionsOptionsList.put(String.valueOf(position), jsonObject);
        } catch (JSONException json) {
            Log.d("Answer Adapter ", "AnswerId " + answrId);
        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // Question label is the model's own position value, not the adapter index, followed by ")
        // " and the question text.
        holder.worktitle.setText(skills.get(position).getPosition() + ") " + skills.get(position).getQuestion_text());

        // When true, every visible option is disabled, so the answers shown can be read but not
        // changed.
        boolean isDisable=skills.get(position).isDisable();
        // One object per bind, shared by all five click listeners and the restore branch below;
        // each write overwrites AnswerID and QuestionId in this same instance, which is what the
        // row key then points to.
        final JSONObject answer_request = new JSONObject();
        // Grading state of the row: -1 means none, 0 normal, 1 wrong and 2 correct, as interpreted
        // by updateOptionAnswer.
        int selectedOption = skills.get(holder.getAdapterPosition()).getIsCorrectAnswer();


        // Each of the five blocks shows option k only when ans_arr has more than k entries, resets
        // its background to white and otherwise hides it with GONE, so a question with 3 answers
        // shows A to C.
        if (skills.get(position).getAns_arr().size() > 0) {
            holder.opt1.setVisibility(View.VISIBLE);
            holder.opt1.setBackgroundColor(Color.parseColor("#ffffff"));
            holder.opt1.setText("A) " + skills.get(position).getAns_arr().get(0).getAnswer_text());

            // Restore by id: the answer id is compared with the recorded response id of every
            // question in the list, not only this row's, and the first match checks this option
            // and stores it through setAnswerId.
            int currentAnswerID = skills.get(position).getAns_arr().get(0).getAnswer_id();

            for (int i = 0; i < skills.size(); i++) {

                if (skills.get(i).getIsResponseAnswerID() == currentAnswerID) {
                    updateOptionAnswer(holder.opt1, selectedOption, holder, position);
                    setAnswerId(holder.getAdapterPosition(), 0, currentAnswerID);
                    break;
                }
            }

            // Enabled state is set on every bind so a reused row does not keep the previous
            // enabled state.
            holder.opt1.setEnabled(!isDisable);
        } else {

            holder.opt1.setVisibility(View.GONE);
        }
        if (skills.get(position).getAns_arr().size() > 1) {
            holder.opt2.setVisibility(View.VISIBLE);
            holder.opt2.setBackgroundColor(Color.parseColor("#ffffff"));
            holder.opt2.setText("B) " + skills.get(position).getAns_arr().get(1).getAnswer_text());

            int currentAnswerID = skills.get(position).getAns_arr().get(1).getAnswer_id();

            for (int i = 0; i < skills.size(); i++) {

                if (skills.get(i).getIsResponseAnswerID() == currentAnswerID) {
                    updateOptionAnswer(holder.opt2, selectedOption, holder, position);
                    setAnswerId(holder.getAdapterPosition(), 1, currentAnswerID);
                    break;
                }
            }
            holder.opt2.setEnabled(!isDisable);
        } else {

            holder.opt2.setVisibility(View.GONE);
        }
        if (skills.get(position).getAns_arr().size() > 2) {
            holder.opt3.setVisibility(View.VISIBLE);
            holder.opt3.setBackgroundColor(Color.parseColor("#ffffff"));
            holder.opt3.setText("C) " + skills.get(position).getAns_arr().get(2).getAnswer_text());
            int currentAnswerID = skills.get(position).getAns_arr().get(2).getAnswer_id();

            for (int i = 0; i < skills.size(); i++) {

                if (skills.get(i).getIsResponseAnswerID() == currentAnswerID) {
                    updateOptionAnswer(holder.opt3, selectedOption, holder, position);
                    setAnswerId(holder.getAdapterPosition(), 2, currentAnswerID);
                    break;
                }
            }

            holder.opt3.setEnabled(!isDisable);
        } else {

            holder.opt3.setVisibility(View.GONE);
        }


        if (skills.get(position).getAns_arr().size() > 3) {
            holder.opt4.setVisibility(View.VISIBLE);
            holder.opt4.setBackgroundColor(Color.parseColor("#ffffff"));
            holder.opt4.setText("D) " + skills.get(position).getAns_arr().get(3).getAnswer_text());
            int currentAnswerID = skills.get(position).getAns_arr().get(3).getAnswer_id();

            for (int i = 0; i < skills.size(); i++) {

                if (skills.get(i).getIsResponseAnswerID() == currentAnswerID) {
                    updateOptionAnswer(holder.opt4, selectedOption, holder, position);
                    setAnswerId(holder.getAdapterPosition(), 3, currentAnswerID);
                    break;
                }
            }
            holder.opt4.setEnabled(!isDisable);
        } else {

            holder.opt4.setVisibility(View.GONE);
        }


        if (skills.get(position).getAns_arr().size() > 4) {
            holder.opt5.setVisibility(View.VISIBLE);
            holder.opt5.setBackgroundColor(Color.parseColor("#ffffff"));
            holder.opt5.setText("E) " + skills.get(position).getAns_arr().get(4).getAnswer_text());
            int currentAnswerID = skills.get(position).getAns_arr().get(4).getAnswer_id();
            for (int i = 0; i < skills.size(); i++) {

                if (skills.get(i).getIsResponseAnswerID() == currentAnswerID) {
                    updateOptionAnswer(holder.opt5, selectedOption, holder, position);
                    setAnswerId(holder.getAdapterPosition(), 4, currentAnswerID);
                    break;
                }
            }
            holder.opt5.setEnabled(!isDisable);
        } else {

            holder.opt5.setVisibility(View.GONE);
        }


        // Click listeners read the adapter position at click time rather than the bound position,
        // so the stored key follows the row if items have moved since binding.
        holder.opt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int answer_id = skills.get(holder.getAdapterPosition()).getAns_arr().get(0).getAnswer_id();
                int answer_question_id = skills.get(holder.getAdapterPosition()).getAns_arr().get(0).getAnswer_question_id();
                try {
                    answer_request.put("AnswerID", answer_id);
                    answer_request.put("QuestionId", answer_question_id);
                    // Stores the shared answer_request object; a later tap on another option in
                    // the same row mutates this same stored object.
                    parentFragment.questionsOptionsList.put(String.valueOf(holder.getAdapterPosition()), answer_request);
                } catch (JSONException json) {
                    Log.d("Answer Adapter ", "AnswerId " + answer_id);
                }
            }
        });

        holder.opt2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int answer_id = skills.get(holder.getAdapterPosition()).getAns_arr().get(1).getAnswer_id();
                int answer_question_id = skills.get(holder.getAdapterPosition()).getAns_arr().get(1).getAnswer_question_id();
                try {
                    answer_request.put("AnswerID", answer_id);
                    answer_request.put("QuestionId", answer_question_id);
                    parentFragment.questionsOptionsList.put(String.valueOf(holder.getAdapterPosition()), answer_request);
                } catch (JSONException json) {
                    Log.d("Answer Adapter ", "AnswerId " + answer_id);
                }
            }
        });
        holder.opt3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int answer_id = skills.get(holder.getAdapterPosition()).getAns_arr().get(2).getAnswer_id();
                int answer_question_id = skills.get(holder.getAdapterPosition()).getAns_arr().get(2).getAnswer_question_id();
                try {
                    answer_request.put("AnswerID", answer_id);
                    answer_request.put("QuestionId", answer_question_id);
                    parentFragment.questionsOptionsList.put(String.valueOf(holder.getAdapterPosition()), answer_request);
                } catch (JSONException json) {
                    Log.d("Answer Adapter ", "AnswerId " + answer_id);
                }
            }
        });

        holder.opt4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int answer_id = skills.get(holder.getAdapterPosition()).getAns_arr().get(3).getAnswer_id();
                int answer_question_id = skills.get(holder.getAdapterPosition()).getAns_arr().get(3).getAnswer_question_id();
                try {
                    answer_request.put("AnswerID", answer_id);
                    answer_request.put("QuestionId", answer_question_id);
                    parentFragment.questionsOptionsList.put(String.valueOf(holder.getAdapterPosition()), answer_request);
                } catch (JSONException json) {
                    Log.d("Answer Adapter ", "AnswerId " + answer_id);
                }
            }
        });
        holder.opt5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int answer_id = skills.get(holder.getAdapterPosition()).getAns_arr().get(4).getAnswer_id();
                int answer_question_id = skills.get(holder.getAdapterPosition()).getAns_arr().get(4).getAnswer_question_id();
                try {
                    answer_request.put("AnswerID", answer_id);
                    answer_request.put("QuestionId", answer_question_id);
                    parentFragment.questionsOptionsList.put(String.valueOf(holder.getAdapterPosition()), answer_request);
                } catch (JSONException json) {
                    Log.d("Answer Adapter ", "AnswerId " + answer_id);
                }


            }
        });

        // Second restore path: the stored selected option is 1-based, so 1 maps to opt1 and answer
        // index 0, up to 5 mapping to opt5 and index 4.
        int userOption = skills.get(holder.getAdapterPosition()).getSelectedOption();

        // Runs if either a selection or a grading state exists; with both at -1 the else branch
        // clears every visible option instead.
        if (userOption != -1 || selectedOption != -1) {

            Log.e("Selected ", userOption + " ," + selectedOption);

            // An option is re-recorded and drawn only when a grading state exists; e.g. userOption
            // 3 with selectedOption 2 stores answer index 2 and shows opt3 checked with the
            // correct-answer colour.
            if (userOption == 1) {
                if (selectedOption != -1) {

                    int answer_id = skills.get(holder.getAdapterPosition()).getAns_arr().get(0).getAnswer_id();
                    int answer_question_id = skills.get(holder.getAdapterPosition()).getAns_arr().get(0).getAnswer_question_id();
                    try {
                        answer_request.put("AnswerID", answer_id);
                        answer_request.put("QuestionId", answer_question_id);
                        parentFragment.questionsOptionsList.put(String.valueOf(holder.getAdapterPosition()), answer_request);
                    } catch (JSONException json) {
                        Log.d("Answer Adapter ", "AnswerId " + answer_id);
                    }
                    updateOptionAnswer(holder.opt1, selectedOption, holder, position);
                } else {
                    // Without a grading state the chosen option is only unchecked, leaving any
                    // id-based restore above as the stored answer.
                    holder.opt1.setChecked(false);
                }
            } else if (userOption == 2) {
                if (selectedOption != -1) {


                    int answer_id = skills.get(holder.getAdapterPosition()).getAns_arr().get(1).getAnswer_id();
                    int answer_question_id = skills.get(holder.getAdapterPosition()).getAns_arr().get(1).getAnswer_question_id();
                    try {
                        answer_request.put("AnswerID", answer_id);
                        answer_request.put("QuestionId", answer_question_id);
                        parentFragment.questionsOptionsList.put(String.valueOf(holder.getAdapterPosition()), answer_request);
                    } catch (JSONException json) {
                        Log.d("Answer Adapter ", "AnswerId " + answer_id);
                    }
                    updateOptionAnswer(holder.opt2, selectedOption, holder, position);
                } else {
                    holder.opt2.setChecked(false);
                }
            } else if (userOption == 3) {
                if (selectedOption != -1) {


                    int answer_id = skills.get(holder.getAdapterPosition()).getAns_arr().get(2).getAnswer_id();
                    int answer_question_id = skills.get(holder.getAdapterPosition()).getAns_arr().get(2).getAnswer_question_id();
                    try {
                        answer_request.put("AnswerID", answer_id);
                        answer_request.put("QuestionId", answer_question_id);
                        parentFragment.questionsOptionsList.put(String.valueOf(holder.getAdapterPosition()), answer_request);
                    } catch (JSONException json) {
                        Log.d("Answer Adapter ", "AnswerId " + answer_id);
                    }
                    updateOptionAnswer(holder.opt3, selectedOption, holder, position);

                } else {
                    holder.opt3.setChecked(false);
                }
            } else if (userOption == 4) {
                if (selectedOption != -1) {


                    int answer_id = skills.get(holder.getAdapterPosition()).getAns_arr().get(3).getAnswer_id();
                    int answer_question_id = skills.get(holder.getAdapterPosition()).getAns_arr().get(3).getAnswer_question_id();
                    try {
                        answer_request.put("AnswerID", answer_id);
                        answer_request.put("QuestionId", answer_question_id);
                        parentFragment.questionsOptionsList.put(String.valueOf(holder.getAdapterPosition()), answer_request);
                    } catch (JSONException json) {
                        Log.d("Answer Adapter ", "AnswerId " + answer_id);
                    }
                    updateOptionAnswer(holder.opt4, selectedOption, holder, position);
                } else {
                    holder.opt4.setChecked(false);
                }
            } else if (userOption == 5) {
                if (selectedOption != -1) {


                    int answer_id = skills.get(holder.getAdapterPosition()).getAns_arr().get(4).getAnswer_id();
                    int answer_question_id = skills.get(holder.getAdapterPosition()).getAns_arr().get(4).getAnswer_question_id();
                    try {
                        answer_request.put("AnswerID", answer_id);
                        answer_request.put("QuestionId", answer_question_id);
                        parentFragment.questionsOptionsList.put(String.valueOf(holder.getAdapterPosition()), answer_request);
                    } catch (JSONException json) {
                        Log.d("Answer Adapter ", "AnswerId " + answer_id);
                    }
                    updateOptionAnswer(holder.opt5, selectedOption, holder, position);
                } else {
                    holder.opt5.setChecked(false);
                }
            } else {
                // Reached when a grading state exists but the selected option is -1 or outside 1
                // to 5; nothing is restored through this path.
                Log.d("LOG TAG", "Selected Option is invalid");
            }

        } else {
            // Clears only visible options, since hidden ones have no answer behind them for this
            // question.
            if (holder.opt1.getVisibility() == View.VISIBLE)
                holder.opt1.setChecked(false);

            if (holder.opt2.getVisibility() == View.VISIBLE)
                holder.opt2.setChecked(false);

            if (holder.opt3.getVisibility() == View.VISIBLE)
                holder.opt3.setChecked(false);

            if (holder.opt4.getVisibility() == View.VISIBLE)
                holder.opt4.setChecked(false);

            if (holder.opt5.getVisibility() == View.VISIBLE)
                holder.opt5.setChecked(false);
        }
    }


    /**
     * Update the option
     *
     * @param optionView
     * @param selectedOption
     */
    private void updateOptionAnswer(RadioButton optionView, int selectedOption, ViewHolder holder, int position) {
        // Always checks the given option; the colour and the extra texts depend only on
        // selectedOption, and values other than 0, 1 or 2 leave just the check mark.
        optionView.setChecked(true);
        // Normal mode only logs, so the white background set during binding stays.
        if (selectedOption == 0) {
            Log.d("LOG_TAG", "Normal Mode");
        } else if (selectedOption == 1) {

            Log.d("LOG TAG", "Wrong Answer");
            optionView.setBackgroundColor(Color.parseColor("#F5B7B1"));

            // For a wrong answer the explanations appear only if the first question in the list is
            // marked passed, not this row's question.
            if (skills.get(0).isPassed()) {
                holder.peerresponse.setVisibility(View.VISIBLE);
                holder.rationalstmt.setVisibility(View.VISIBLE);
                holder.peerresponse.setText(skills.get(position).getPeerresponse() + "  OF YOUR PEERS ANSWERED THIS CORRECTLY");
                // The rationale is parsed as HTML and prefixed with a heading line, stored as
                // spannable text so the HTML styling is kept.
                holder.rationalstmt.setText(TextUtils.concat("RATIONALE STATEMENT \n", Html.fromHtml(skills.get(position).getRationalstatement())), TextView.BufferType.SPANNABLE);

            } else {
                holder.peerresponse.setVisibility(View.GONE);
                holder.rationalstmt.setVisibility(View.GONE);
            }
        } else if (selectedOption == 2) {

            Log.d("LOG TAG", "Correct Answer");
            optionView.setBackgroundColor(Color.parseColor("#ABEBC6"));


            // A correct answer always reveals the peer count and the rationale, with no passed
            // check.
            holder.peerresponse.setVisibility(View.VISIBLE);
            holder.rationalstmt.setVisibility(View.VISIBLE);
            holder.peerresponse.setText(skills.get(position).getPeerresponse() + "  OF YOUR PEERS ANSWERED THIS CORRECTLY");

            holder.rationalstmt.setText(TextUtils.concat("RATIONALE STATEMENT \n", Html.fromHtml(skills.get(position).getRationalstatement())), TextView.BufferType.SPANNABLE);
        }

    }

    /**
     * Uses the position as the stable id, so ids follow order rather than content.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returning the position makes each row its own view type, so a holder is only ever reused for
     * the same position.
     */
    @Override
    public int getItemViewType(int position) {

        return position;
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, so the adapter can exist before data is set.
        int itemCount = 0;
        if (skills != null) {

            itemCount = skills.size();
        }
        return itemCount;
    }

    /**
     * Caches the row's title, five option buttons and two explanation texts so binding does not
     * look them up again.
     */
    protected class ViewHolder extends RecyclerView.ViewHolder {
        View mview;
        TextView worktitle;

        RadioButton opt1, opt2, opt3, opt4, opt5;

        TextView peerresponse;
        TextView rationalstmt;

        /**
         * Looks up every child view once by id from posttest_listitem; each lookup must match a
         * view of the expected type or the cast fails.
         */
        public ViewHolder(View itemView, int viewType) {

            super(itemView);
            mview = itemView;
            worktitle = (TextView) itemView.findViewById(R.id.worktitle);
            opt1 = (RadioButton) itemView.findViewById(R.id.opt1);
            opt2 = (RadioButton) itemView.findViewById(R.id.opt2);
            opt3 = (RadioButton) itemView.findViewById(R.id.opt3);
            opt4 = (RadioButton) itemView.findViewById(R.id.opt4);
            opt5 = (RadioButton) itemView.findViewById(R.id.opt5);

            peerresponse = (TextView) itemView.findViewById(R.id.peerresponse);
            rationalstmt = (TextView) itemView.findViewById(R.id.rationalstmt);
        }
    }


}
