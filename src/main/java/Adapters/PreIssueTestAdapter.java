/*
 * Renders a list of multiple-choice pretest questions, each with up to five radio-button answers,
 * and records the user's picks. Binding fills the question text and options from a PretestModel.
 * Each option's click handler writes the chosen answer and question ids into a JSON object and
 * stores it in the parent fragment's questionsOptionsList under the row position; it also saves
 * the choice number on the model. Because selection state lives on the models rather than the
 * views, the end of onBindViewHolder reads it back to re-check the chosen option, and
 * updateOptionAnswer tints it by its correctness state.
 */
package Adapters;

import Fragments.IssuePretestFragment;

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

public class PreIssueTestAdapter extends RecyclerView.Adapter<PreIssueTestAdapter.ViewHolder> {
    /**
     * Question models, one per row; they also carry each row's selected option and correctness
     * state, which outlive any single binding of a view.
     */
    private ArrayList<PretestModel> skills;
    private Activity activity;
    private IssuePretestFragment parentFragment;
    private JSONArray answerRequestArray;

    /**
     * The fragment argument is cast to IssuePretestFragment, so passing any other Fragment type
     * throws ClassCastException; the cast gives the click handlers access to its
     * questionsOptionsList.
     */
    public PreIssueTestAdapter(Activity activity, ArrayList<PretestModel> pretestItems, Fragment fragment) {
        this.skills = pretestItems;
        this.activity = activity;

        parentFragment = (IssuePretestFragment) fragment;
    }

    public ArrayList<PretestModel> getPretestModel() {
        return skills;
    }

    /**
     * Replaces the list reference only; this method does not notify RecyclerView, so rows already
     * shown keep their old content until the adapter is refreshed.
     */
    public void setPreTestModel(ArrayList<PretestModel> pretestItems) {
        this.skills = pretestItems;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every question uses the same row layout with five option buttons; the options a question
        // does not need are hidden during binding.
        View view = activity.getLayoutInflater().inflate(R.layout.posttest_listitem, parent, false);
        return new ViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // The title is the model's position number, then ") ", then the question text, for example
        // "3) " followed by the question.
        holder.worktitle.setText(skills.get(position).getPosition() + ") " + skills.get(position).getQuestion_text());
        if (!skills.get(position).isSubmitted()) {
            holder.peerresponse.setVisibility(View.GONE);
            holder.rationalstmt.setVisibility(View.GONE);
        } else {
            holder.peerresponse.setVisibility(View.GONE);
            holder.rationalstmt.setVisibility(View.GONE);
        }

        holder.peerresponse.setText(skills.get(position).getPeerresponse() + "  OF YOUR PEERS ANSWERED THIS CORRECTLY");
        // The rationale HTML is converted with Html.fromHtml and joined after a plain heading
        // line; it is stored as spannable so the HTML styling is kept.
        holder.rationalstmt.setText(TextUtils.concat("RATIONALE STATEMENT \n", Html.fromHtml(skills.get(position).getRationalstatement())), TextView.BufferType.SPANNABLE);

        // When this flag is set, every option that is shown is disabled, so its text stays visible
        // but the answer cannot be changed.
        boolean disableOption = skills.get(position).isDisable();
        // One JSON object is created per bind and shared by all five click handlers and the
        // restore code below. Whichever option is picked last overwrites AnswerID and QuestionId
        // in this same object.
        final JSONObject answer_request = new JSONObject();
        // Option slot N is shown only if the answer list has more than N-1 entries, so a question
        // with 3 answers shows A to C and hides D and E. Resetting the background to white clears
        // a tint left by an earlier bind.
        if (skills.get(position).getAns_arr().size() > 0) {
            holder.opt1.setBackgroundColor(Color.WHITE);
            holder.opt1.setText("A) " + skills.get(position).getAns_arr().get(0).getAnswer_text());
            if (disableOption) holder.opt1.setEnabled(false);
        } else {
            holder.opt1.setVisibility(View.GONE);
        }

        if (skills.get(position).getAns_arr().size() > 1) {
            holder.opt2.setBackgroundColor(Color.WHITE);
            holder.opt2.setText("B) " + skills.get(position).getAns_arr().get(1).getAnswer_text());
            if (disableOption) holder.opt2.setEnabled(false);
        } else {
            holder.opt2.setVisibility(View.GONE);
        }

        if (skills.get(position).getAns_arr().size() > 2) {
            holder.opt3.setBackgroundColor(Color.WHITE);
            holder.opt3.setText("C) " + skills.get(position).getAns_arr().get(2).getAnswer_text());
            if (disableOption) holder.opt3.setEnabled(false);
        } else {
            holder.opt3.setVisibility(View.GONE);
        }

        if (skills.get(position).getAns_arr().size() > 3) {
            holder.opt4.setBackgroundColor(Color.WHITE);
            holder.opt4.setText("D) " + skills.get(position).getAns_arr().get(3).getAnswer_text());
            if (disableOption) holder.opt4.setEnabled(false);
        } else {
            holder.opt4.setVisibility(View.GONE);
        }

        if (skills.get(position).getAns_arr().size() > 4) {
            holder.opt5.setBackgroundColor(Color.WHITE);
            holder.opt5.setText("E) " + skills.get(position).getAns_arr().get(4).getAnswer_text());
            if (disableOption) holder.opt5.setEnabled(false);
        } else {
            holder.opt5.setVisibility(View.GONE);
        }

        // The handlers read holder.getAdapterPosition() at click time rather than the bound
        // position, so they act on the row the holder currently shows. For example, tapping A on
        // row 2 stores the ids of answer index 0 under key "2", sets selectedOption to 1 and
        // resets the correctness state to 0.
        holder.opt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final JSONObject request = answer_request;

                int ansid = skills.get(holder.getAdapterPosition()).getAns_arr().get(0).getAnswer_id();
                int questionid = skills.get(holder.getAdapterPosition()).getAns_arr().get(0).getAnswer_question_id();
                try {
                    request.put("AnswerID", ansid);
                    request.put("QuestionId", questionid);
                    parentFragment.questionsOptionsList.put(String.valueOf(holder.getAdapterPosition()), request);
                    skills.get(holder.getAdapterPosition()).setSelectedOption(1);
                    // A state of 0 marks an answer that is picked but not judged;
                    // updateOptionAnswer shows it checked with no tint.
                    skills.get(holder.getAdapterPosition()).setIsCorrectAnswer(0);
                } catch (JSONException e) {
                    // A JSONException is only logged with the answer id; the steps after the
                    // failing put, including storing the request and setting the selected option,
                    // do not run.
                    Log.d("Answer Adapter ", "AnswerId " + ansid);
                }

            }
        });

        // Same steps as option A, using answer index 1 and selectedOption 2. The handlers for C to
        // E follow the same pattern with indices 2 to 4 and values 3 to 5.
        holder.opt2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final JSONObject request = answer_request;
                int ansid = skills.get(holder.getAdapterPosition()).getAns_arr().get(1).getAnswer_id();
                int questionid = skills.get(holder.getAdapterPosition()).getAns_arr().get(1).getAnswer_question_id();
                try {
                    request.put("AnswerID", ansid);
                    request.put("QuestionId", questionid);
                    parentFragment.questionsOptionsList.put(String.valueOf(holder.getAdapterPosition()), request);
                    skills.get(holder.getAdapterPosition()).setSelectedOption(2);
                    skills.get(holder.getAdapterPosition()).setIsCorrectAnswer(0);
                } catch (JSONException e) {
                    Log.d("Answer Adapter ", "AnswerId " + ansid);
                }
            }
        });

        holder.opt3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final JSONObject request = answer_request;
                int ansid = skills.get(holder.getAdapterPosition()).getAns_arr().get(2).getAnswer_id();
                int questionid = skills.get(holder.getAdapterPosition()).getAns_arr().get(2).getAnswer_question_id();
                try {
                    request.put("AnswerID", ansid);
                    request.put("QuestionId", questionid);
                    parentFragment.questionsOptionsList.put(String.valueOf(holder.getAdapterPosition()), request);
                    skills.get(holder.getAdapterPosition()).setSelectedOption(3);
                    skills.get(holder.getAdapterPosition()).setIsCorrectAnswer(0);
                } catch (JSONException e) {
                    Log.d("Answer Adapter ", "AnswerId " + ansid);
                }
            }
        });

        holder.opt4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final JSONObject request = answer_request;
                int ansid = skills.get(holder.getAdapterPosition()).getAns_arr().get(3).getAnswer_id();
                int questionid = skills.get(holder.getAdapterPosition()).getAns_arr().get(3).getAnswer_question_id();
                try {
                    request.put("AnswerID", ansid);
                    request.put("QuestionId", questionid);
                    parentFragment.questionsOptionsList.put(String.valueOf(holder.getAdapterPosition()), request);
                    skills.get(holder.getAdapterPosition()).setSelectedOption(4);
                    skills.get(holder.getAdapterPosition()).setIsCorrectAnswer(0);
                } catch (JSONException e) {
                    Log.d("Answer Adapter ", "AnswerId " + ansid);
                }
            }
        });

        holder.opt5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final JSONObject request = answer_request;
                int ansid = skills.get(holder.getAdapterPosition()).getAns_arr().get(4).getAnswer_id();
                int questionid = skills.get(holder.getAdapterPosition()).getAns_arr().get(4).getAnswer_question_id();
                try {
                    request.put("AnswerID", ansid);
                    request.put("QuestionId", questionid);
                    parentFragment.questionsOptionsList.put(String.valueOf(holder.getAdapterPosition()), request);
                    skills.get(holder.getAdapterPosition()).setSelectedOption(5);
                    skills.get(holder.getAdapterPosition()).setIsCorrectAnswer(0);
                } catch (JSONException e) {
                    Log.d("Answer Adapter ", "AnswerId " + ansid);
                }
            }
        });

        // Restore the saved selection and mark it according to the answer state
        int selectedOption = skills.get(holder.getAdapterPosition()).getSelectedOption();
        // A value of -1 in both fields means the question was never answered. Any other
        // correctness value is passed on to updateOptionAnswer.
        int wrongOption = skills.get(holder.getAdapterPosition()).getIsCorrectAnswer();

        // For an unanswered row, every visible option is unchecked before returning, so no checked
        // state carries over from an earlier bind of the holder; hidden options are skipped.
        if(selectedOption==-1 && wrongOption==-1){
            if(holder.opt1.getVisibility()==View.VISIBLE)
                holder.opt1.setChecked(false);
            if(holder.opt2.getVisibility()==View.VISIBLE)
                holder.opt2.setChecked(false);
            if(holder.opt3.getVisibility()==View.VISIBLE)
                holder.opt3.setChecked(false);
            if(holder.opt4.getVisibility()==View.VISIBLE)
                holder.opt4.setChecked(false);
            if(holder.opt5.getVisibility()==View.VISIBLE)
                holder.opt5.setChecked(false);
            return;
        }
        Log.e("Selected ", selectedOption +" ," + wrongOption);
        // selectedOption 1 to 5 maps to options A to E and answer indices 0 to 4. When a
        // correctness state exists, the answer is stored again in questionsOptionsList so the
        // fragment's record matches the model after rebinding; when the state is -1, the option is
        // left unchecked. For example, selectedOption 3 with state 1 stores answer index 2 under
        // the row key and checks C with the wrong-answer tint.
        switch(selectedOption){
            case 1:
                if(wrongOption!=-1){
                    int ansid = skills.get(holder.getAdapterPosition()).getAns_arr().get(0).getAnswer_id();
                    int questionid = skills.get(holder.getAdapterPosition()).getAns_arr().get(0).getAnswer_question_id();
                    final JSONObject request = answer_request;
                    try {
                        request.put("AnswerID", ansid);
                        request.put("QuestionId", questionid);
                        parentFragment.questionsOptionsList.put(String.valueOf(holder.getAdapterPosition()), request);
                    } catch (JSONException e) {
                        Log.d("Answer Adapter ", "AnswerId " + ansid);
                    }
                    updateOptionAnswer(holder.opt1, wrongOption);
                }
                else {
                    holder.opt1.setChecked(false);
                }

                break;
            case 2:
                //Answer 2 is checked
                if(wrongOption!=-1){
                    int ansid = skills.get(holder.getAdapterPosition()).getAns_arr().get(1).getAnswer_id();
                    int questionid = skills.get(holder.getAdapterPosition()).getAns_arr().get(1).getAnswer_question_id();
                    final JSONObject request = answer_request;
                    try {
                        request.put("AnswerID", ansid);
                        request.put("QuestionId", questionid);
                        parentFragment.questionsOptionsList.put(String.valueOf(holder.getAdapterPosition()), request);
                    } catch (JSONException e) {
                        Log.d("Answer Adapter ", "AnswerId " + ansid);
                    }
                    updateOptionAnswer(holder.opt2, wrongOption);
                }
                else {
                    holder.opt2.setChecked(false);
                }
                break;
            case 3:
                //Answer 3 is checked
                if(wrongOption!=-1){
                    int ansid = skills.get(holder.getAdapterPosition()).getAns_arr().get(2).getAnswer_id();
                    int questionid = skills.get(holder.getAdapterPosition()).getAns_arr().get(2).getAnswer_question_id();
                    final JSONObject request = answer_request;
                    try {
                        request.put("AnswerID", ansid);
                        request.put("QuestionId", questionid);
                        parentFragment.questionsOptionsList.put(String.valueOf(holder.getAdapterPosition()), request);
                    } catch (JSONException e) {
                        Log.d("Answer Adapter ", "AnswerId " + ansid);
                    }
                    updateOptionAnswer(holder.opt3, wrongOption);
                }
                else {
                    holder.opt3.setChecked(false);
                }
                break;
            case 4:
                //Answer 4 is checked
                if(wrongOption!=-1){
                    int ansid = skills.get(holder.getAdapterPosition()).getAns_arr().get(3).getAnswer_id();
                    int questionid = skills.get(holder.getAdapterPosition()).getAns_arr().get(3).getAnswer_question_id();
                    final JSONObject request = answer_request;
                    try {
                        request.put("AnswerID", ansid);
                        request.put("QuestionId", questionid);
                        parentFragment.questionsOptionsList.put(String.valueOf(holder.getAdapterPosition()), request);
                    } catch (JSONException e) {
                        Log.d("Answer Adapter ", "AnswerId " + ansid);
                    }
                    updateOptionAnswer(holder.opt4, wrongOption);
                }
                else {
                    holder.opt4.setChecked(false);
                }
                break;
            case 5:
                //Answer 5 is checked
                if(wrongOption!=-1){
                    int ansid = skills.get(holder.getAdapterPosition()).getAns_arr().get(4).getAnswer_id();
                    int questionid = skills.get(holder.getAdapterPosition()).getAns_arr().get(4).getAnswer_question_id();
                    final JSONObject request = answer_request;
                    try {
                        request.put("AnswerID", ansid);
                        request.put("QuestionId", questionid);
                        parentFragment.questionsOptionsList.put(String.valueOf(holder.getAdapterPosition()), request);
                    } catch (JSONException e) {
                        Log.d("Answer Adapter ", "AnswerId " + ansid);
                    }
                    updateOptionAnswer(holder.opt5, wrongOption);
                }
                else {
                    holder.opt5.setChecked(false);
                }
                break;
            // Any other value, such as 0 or 6, leaves the options as they are and only logs a
            // message.
            default:
                Log.d("LOG TAG","Selected Option is invalid");
                break;
        }
    }

    /**
     * Always checks the option. State 0 keeps the white background set during binding, state 1
     * applies the tint logged as "Wrong Answer", state 2 applies the tint logged as "Correct
     * Answer", and any other value only checks the option.
     */
    private void updateOptionAnswer(RadioButton option, int wrongAnswerChecked){
        option.setChecked(true);
        if(wrongAnswerChecked==0){
            Log.d("LOG_TAG","Normal Mode");
        }
        else if(wrongAnswerChecked==1){
            Log.d("LOG TAG","Wrong Answer");
            option.setBackgroundColor(Color.parseColor("#F5B7B1"));
        }
        else if(wrongAnswerChecked==2){
            Log.d("LOG TAG","Correct Answer");
            option.setBackgroundColor(Color.parseColor("#ABEBC6"));
        }
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty and shows no rows.
        return skills != null ? skills.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // The item id is simply the row position.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes each row its own view type, so RecyclerView only reuses a
        // holder for the same position. The option visibility set during binding relies on this,
        // because hidden options are never made visible again; in return, no holder is shared
        // between rows.
        return position;
    }

    /**
     * Holds the title, five option buttons, peer-response and rationale views, each looked up once
     * from the row layout.
     */
    protected class ViewHolder extends RecyclerView.ViewHolder {
        View mview;
        TextView worktitle, peerresponse;
        RadioButton opt1, opt2, opt3, opt4, opt5;
        TextView rationalstmt;

        public ViewHolder(View mView, int viewtype) {
            super(mView);
            mview = mView;

            worktitle = mView.findViewById(R.id.worktitle);
            opt1 = mview.findViewById(R.id.opt1);
            opt2 = mview.findViewById(R.id.opt2);
            opt3 = mview.findViewById(R.id.opt3);
            opt4 = mview.findViewById(R.id.opt4);
            opt5 = mview.findViewById(R.id.opt5);
            peerresponse = mview.findViewById(R.id.peerresponse);
            rationalstmt = mview.findViewById(R.id.rationalstmt);

        }
    }
}
