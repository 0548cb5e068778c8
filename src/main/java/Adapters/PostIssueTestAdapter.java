/*
 * Renders post-test questions as rows with a title, up to five answer radio buttons labelled A to
 * E, and a peer-response line and rationale that appear only after the question is submitted. A
 * tap on an option builds a JSON object with AnswerID and QuestionId. That object goes into the
 * parent IssuePosttestFragment's questionsOptionsList, keyed by the row position as a string, and
 * the option number (1 to 5) and a state of 0 are recorded on the PretestModel. Each bind reads
 * this back from the model, writes the map entry again and checks and colours the chosen button.
 */
package Adapters;

import Fragments.IssuePosttestFragment;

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

public class PostIssueTestAdapter extends RecyclerView.Adapter<PostIssueTestAdapter.ViewHolder> {

    /**
     * Question models. The adapter changes their selectedOption and isCorrectAnswer in place, so
     * whoever holds the same list sees the selections.
     */
    private ArrayList<PretestModel> skills;
    private Activity activity;
    private JSONArray answerRequestArray;
    private IssuePosttestFragment parentFragment;

    public PostIssueTestAdapter(Activity activity, ArrayList<PretestModel> skills, Fragment frag) {
        this.skills = skills;
        this.activity = activity;
        // The cast requires the fragment to be an IssuePosttestFragment, whose
        // questionsOptionsList collects the chosen answers.
        this.parentFragment = (IssuePosttestFragment) frag;
    }

    public ArrayList<PretestModel> getPretestModel(){
        return this.skills;
    }

    /**
     * Only replaces the reference; nothing here notifies RecyclerView, so the caller must call a
     * notify method before the rows show the new models.
     */
    public void setPreTestModel(ArrayList<PretestModel> newModel){
        this.skills = newModel;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every holder inflates the same layout; the view type only keeps the pools apart.
        View view = activity.getLayoutInflater().inflate(R.layout.posttest_listitem, parent, false);
        ViewHolder viewHolder = new ViewHolder(view, viewType);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // The title is the model's own position number, a parenthesis and the question text, for
        // example "3) " followed by the question.
        holder.worktitle.setText(skills.get(position).getPosition() + ") " + skills.get(position).getQuestion_text());

        // Peer response and rationale are hidden until the model is submitted. Their text is set
        // below in both cases, so it is ready when they become visible.
        if (!skills.get(position).isSubmitted()) {
            holder.peerresponse.setVisibility(View.GONE);
            holder.rationalstmt.setVisibility(View.GONE);
        } else {
            holder.peerresponse.setVisibility(View.VISIBLE);
            holder.rationalstmt.setVisibility(View.VISIBLE);
        }
        holder.peerresponse.setText(skills.get(position).getPeerresponse() + "  OF YOUR PEERS ANSWERED THIS CORRECTLY");
        // The rationale is parsed as HTML and appended after a fixed heading. The SPANNABLE buffer
        // type keeps the parsed formatting.
        holder.rationalstmt.setText(TextUtils.concat("RATIONALE STATEMENT \n", Html.fromHtml(skills.get(position).getRationalstatement())), TextView.BufferType.SPANNABLE);

        // One object per bind, shared by all five listeners and the restore code below. Each use
        // overwrites its two keys and puts this same object back under the row's key, so the map
        // entry always reflects the latest choice.
        JSONObject answer_request = new JSONObject();
        boolean isDisabled = skills.get(position).isDisable();

        // Option n is shown only when the answer list has at least n entries; for example, three
        // answers show A, B and C and hide D and E. A visible option's background is reset to
        // white to clear a colour from an earlier bind. setEnabled is only ever called with false
        // in this adapter, so a disabled option stays disabled.
        if (skills.get(position).getAns_arr().size() > 0) {
            holder.opt1.setBackgroundColor(Color.WHITE);
            holder.opt1.setText("A) " + skills.get(position).getAns_arr().get(0).getAnswer_text());
            if (isDisabled) {
                holder.opt1.setEnabled(false);
            }
        } else holder.opt1.setVisibility(View.GONE);

        if (skills.get(position).getAns_arr().size() > 1) {
            holder.opt2.setBackgroundColor(Color.WHITE);
            holder.opt2.setText("B) " + skills.get(position).getAns_arr().get(1).getAnswer_text());
            if (isDisabled) {
                holder.opt2.setEnabled(false);
            }
        } else holder.opt2.setVisibility(View.GONE);

        if (skills.get(position).getAns_arr().size() > 2) {
            holder.opt3.setBackgroundColor(Color.WHITE);
            holder.opt3.setText("C) " + skills.get(position).getAns_arr().get(2).getAnswer_text());
            if (isDisabled) {
                holder.opt3.setEnabled(false);
            }
        } else holder.opt3.setVisibility(View.GONE);

        if (skills.get(position).getAns_arr().size() > 3) {
            holder.opt4.setBackgroundColor(Color.WHITE);
            holder.opt4.setText("D) " + skills.get(position).getAns_arr().get(3).getAnswer_text());
            if (isDisabled) {
                holder.opt4.setEnabled(false);
            }
        } else holder.opt4.setVisibility(View.GONE);

        if (skills.get(position).getAns_arr().size() > 4) {
            holder.opt5.setBackgroundColor(Color.WHITE);
            holder.opt5.setText("E) " + skills.get(position).getAns_arr().get(4).getAnswer_text());
            if (isDisabled) {
                holder.opt5.setEnabled(false);
            }
        } else holder.opt5.setVisibility(View.GONE);


        // Each listener reads the position at click time and takes the matching answer, here index
        // 0. It stores that answer in the map, then marks the model with option 1 and state 0,
        // which updateOptionAnswer treats as a plain selection without colour.
        holder.opt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int answer_id_1 = skills.get(holder.getAdapterPosition()).getAns_arr().get(0).getAnswer_id();
                int answer_question_id_1 = skills.get(holder.getAdapterPosition()).getAns_arr().get(0).getAnswer_question_id();

                try {
                    answer_request.put("AnswerID", answer_id_1);
                    answer_request.put("QuestionId", answer_question_id_1);
                    parentFragment.questionsOptionsList.put(String.valueOf(holder.getAdapterPosition()), answer_request);
                    skills.get(holder.getAdapterPosition()).setSelectedOption(1);
                    skills.get(holder.getAdapterPosition()).setIsCorrectAnswer(0);
                } catch (JSONException e) {
                    // The model updates come after the puts inside the try block, so on a JSON
                    // error only the answer id is logged and the model stays unchanged.
                    Log.d("Answer Adapter ", "AnswerId " + answer_id_1);
                }
            }
        });
        // Options B, C and D repeat the same steps with answer indexes 1, 2 and 3 and option
        // numbers 2, 3 and 4.
        holder.opt2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int answer_id_1 = skills.get(holder.getAdapterPosition()).getAns_arr().get(1).getAnswer_id();
                int answer_question_id_1 = skills.get(holder.getAdapterPosition()).getAns_arr().get(1).getAnswer_question_id();

                try {
                    answer_request.put("AnswerID", answer_id_1);
                    answer_request.put("QuestionId", answer_question_id_1);
                    parentFragment.questionsOptionsList.put(String.valueOf(holder.getAdapterPosition()), answer_request);
                    skills.get(holder.getAdapterPosition()).setSelectedOption(2);
                    skills.get(holder.getAdapterPosition()).setIsCorrectAnswer(0);
                } catch (JSONException e) {
                    Log.d("Answer Adapter ", "AnswerId " + answer_id_1);
                }

            }
        });
        holder.opt3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int answer_id_1 = skills.get(holder.getAdapterPosition()).getAns_arr().get(2).getAnswer_id();
                int answer_question_id_1 = skills.get(holder.getAdapterPosition()).getAns_arr().get(2).getAnswer_question_id();
                try {
                    answer_request.put("AnswerID", answer_id_1);
                    answer_request.put("QuestionId", answer_question_id_1);
                    parentFragment.questionsOptionsList.put(String.valueOf(holder.getAdapterPosition()), answer_request);
                    skills.get(holder.getAdapterPosition()).setSelectedOption(3);
                    skills.get(holder.getAdapterPosition()).setIsCorrectAnswer(0);
                } catch (JSONException e) {
                    Log.d("Answer Adapter ", "AnswerId " + answer_id_1);
                }
            }
        });
        holder.opt4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int answer_id_1 = skills.get(holder.getAdapterPosition()).getAns_arr().get(3).getAnswer_id();
                int answer_question_id_1 = skills.get(holder.getAdapterPosition()).getAns_arr().get(3).getAnswer_question_id();

                try {
                    answer_request.put("AnswerID", answer_id_1);
                    answer_request.put("QuestionId", answer_question_id_1);
                    parentFragment.questionsOptionsList.put(String.valueOf(holder.getAdapterPosition()), answer_request);
                    skills.get(holder.getAdapterPosition()).setSelectedOption(4);
                    skills.get(holder.getAdapterPosition()).setIsCorrectAnswer(0);
                } catch (JSONException e) {
                    Log.d("Answer Adapter ", "AnswerId " + answer_id_1);
                }

            }
        });
        // Option E uses the fifth answer. It can only be tapped when visible, which needs at least
        // five answers.
        holder.opt5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int answer_id_1 = skills.get(holder.getAdapterPosition()).getAns_arr().get(4).getAnswer_id();
                int answer_question_id_1 = skills.get(holder.getAdapterPosition()).getAns_arr().get(4).getAnswer_question_id();

                try {
                    answer_request.put("AnswerID", answer_id_1);
                    answer_request.put("QuestionId", answer_question_id_1);
                    parentFragment.questionsOptionsList.put(String.valueOf(holder.getAdapterPosition()), answer_request);
                    skills.get(holder.getAdapterPosition()).setSelectedOption(5);
                    skills.get(holder.getAdapterPosition()).setIsCorrectAnswer(0);
                } catch (JSONException e) {
                    Log.d("Answer Adapter ", "AnswerId " + answer_id_1);
                }
            }
        });

        // selectedOption is 1 to 5 after a click and -1 when nothing is chosen. isCorrectAnswer
        // uses -1 for none, 0 for selected, 1 for wrong and 2 for correct, as read by
        // updateOptionAnswer.
        int userSelectedOption = skills.get(holder.getAdapterPosition()).getSelectedOption();
        int currentState =      skills.get(holder.getAdapterPosition()).getIsCorrectAnswer();

        // Either value being set enters the switch. For example, option -1 with state 2 reaches
        // the default branch and leaves the buttons as they are.
        if (userSelectedOption != -1 || currentState != -1) {

            Log.e("Selected ", userSelectedOption + " ," + currentState);

            switch (userSelectedOption) {

                case 1:
                    // With a state set, the map entry is rebuilt from the stored option so it is
                    // present after rebinding, and the button is then checked and coloured. With
                    // state -1, only this option is unchecked.
                    if (currentState != -1) {

                        int answer_id_1 = skills.get(holder.getAdapterPosition()).getAns_arr().get(0).getAnswer_id();
                        int answer_question_id_1 = skills.get(holder.getAdapterPosition()).getAns_arr().get(0).getAnswer_question_id();

                        try {
                            answer_request.put("AnswerID", answer_id_1);
                            answer_request.put("QuestionId", answer_question_id_1);
                            // This writes the current bind's new object, so later clicks on this
                            // row update the same object that the map now holds.
                            parentFragment.questionsOptionsList.put(String.valueOf(holder.getAdapterPosition()), answer_request);
                        } catch (JSONException e) {
                            Log.d("Answer Adapter ", "AnswerId " + answer_id_1);
                        }
                        updateOptionAnswer(holder.opt1, currentState);
                    } else {
                        // The option is stored but has no state, so only this button is unchecked
                        // and the other buttons keep whatever the holder had.
                        holder.opt1.setChecked(false);
                    }
                    break;

                case 2:
                    if (currentState != -1) {

                        int answer_id_2 = skills.get(holder.getAdapterPosition()).getAns_arr().get(1).getAnswer_id();
                        int answer_question_id_2 = skills.get(holder.getAdapterPosition()).getAns_arr().get(1).getAnswer_question_id();

                        try {
                            answer_request.put("AnswerID", answer_id_2);
                            answer_request.put("QuestionId", answer_question_id_2);
                            parentFragment.questionsOptionsList.put(String.valueOf(holder.getAdapterPosition()), answer_request);
                        } catch (JSONException e) {
                            Log.d("Answer Adapter ", "AnswerId " + answer_id_2);
                        }

                        updateOptionAnswer(holder.opt2, currentState);
                    } else {
                        holder.opt2.setChecked(false);
                    }
                    break;

                case 3:
                    if (currentState != -1) {

                        int answer_id_3 = skills.get(holder.getAdapterPosition()).getAns_arr().get(2).getAnswer_id();
                        int answer_question_id_3 = skills.get(holder.getAdapterPosition()).getAns_arr().get(2).getAnswer_question_id();
                        try {
                            answer_request.put("AnswerID", answer_id_3);
                            answer_request.put("QuestionId", answer_question_id_3);
                            parentFragment.questionsOptionsList.put(String.valueOf(holder.getAdapterPosition()), answer_request);
                        } catch (JSONException e) {
                            Log.d("Answer Adapter ", "AnswerId " + answer_id_3);
                        }

                        updateOptionAnswer(holder.opt3, currentState);
                    } else {
                        holder.opt3.setChecked(false);
                    }
                    break;

                case 4:
                    if (currentState != -1) {
                        int answer_id_4 = skills.get(holder.getAdapterPosition()).getAns_arr().get(3).getAnswer_id();
                        int answer_question_id_4 = skills.get(holder.getAdapterPosition()).getAns_arr().get(3).getAnswer_question_id();

                        try {
                            answer_request.put("AnswerID", answer_id_4);
                            answer_request.put("QuestionId", answer_question_id_4);
                            parentFragment.questionsOptionsList.put(String.valueOf(holder.getAdapterPosition()), answer_request);
                        } catch (JSONException e) {
                            Log.d("Answer Adapter ", "AnswerId " + answer_id_4);
                        }

                        updateOptionAnswer(holder.opt4, currentState);
                    } else {
                        holder.opt4.setChecked(false);

                    }
                    break;

                case 5:
                    if (currentState != -1) {
                        int answer_id_5 = skills.get(holder.getAdapterPosition()).getAns_arr().get(4).getAnswer_id();
                        int answer_question_id_5 = skills.get(holder.getAdapterPosition()).getAns_arr().get(4).getAnswer_question_id();

                        try {
                            answer_request.put("AnswerID", answer_id_5);
                            answer_request.put("QuestionId", answer_question_id_5);
                            parentFragment.questionsOptionsList.put(String.valueOf(holder.getAdapterPosition()), answer_request);
                        } catch (JSONException e) {
                            Log.d("Answer Adapter ", "AnswerId " + answer_id_5);
                        }

                        updateOptionAnswer(holder.opt5, currentState);
                    } else {
                        holder.opt5.setChecked(false);

                    }
                    break;

                // An option outside 1 to 5, such as -1 with a state set, changes neither the map
                // nor the buttons.
                default:
                    Log.d("LOG TAG", "Selected Option is invalid");
                    break;
            }
        } else {
            // Nothing is stored, so every visible option is unchecked and the row shows no choice.
            // Hidden options are left untouched.
            if (holder.opt1.getVisibility() == View.VISIBLE) {
                holder.opt1.setChecked(false);
            }
            if (holder.opt2.getVisibility() == View.VISIBLE) {
                holder.opt2.setChecked(false);
            }
            if (holder.opt3.getVisibility() == View.VISIBLE) {
                holder.opt3.setChecked(false);
            }
            if (holder.opt4.getVisibility() == View.VISIBLE) {
                holder.opt4.setChecked(false);
            }
            if (holder.opt5.getVisibility() == View.VISIBLE) {
                holder.opt5.setChecked(false);
            }
        }
    }

    /**
     * Checks the button and then colours it by state: 1 gets the wrong-answer colour and 2 the
     * correct-answer colour. State 0 and any other value keep the white background set during
     * binding.
     */
    private void updateOptionAnswer(RadioButton selectedOptionView, int currentState) {

        selectedOptionView.setChecked(true);
        switch (currentState) {
            case 0:
                Log.d("LOG_TAG", "Normal Mode");
                break;
            case 1:
                Log.d("LOG TAG", "Wrong Answer");
                selectedOptionView.setBackgroundColor(Color.parseColor("#F5B7B1"));
                break;
            case 2:
                Log.d("LOG TAG", "Correct Answer");
                selectedOptionView.setBackgroundColor(Color.parseColor("#ABEBC6"));
                break;
            default:
                break;
        }
    }

    /**
     * Looks up the title, the five options and the two feedback texts once per holder, so binding
     * only sets content and state.
     */
    protected class ViewHolder extends RecyclerView.ViewHolder {
        View mview;
        TextView worktitle, peerresponse, rationalstmt;
        RadioButton opt1, opt2, opt3, opt4, opt5;

        public ViewHolder(View mview, int viewType) {
            super(mview);
            this.mview = mview;
            worktitle = mview.findViewById(R.id.worktitle);
            opt1 = mview.findViewById(R.id.opt1);
            opt2 = mview.findViewById(R.id.opt2);
            opt3 = mview.findViewById(R.id.opt3);
            opt4 = mview.findViewById(R.id.opt4);
            opt5 = mview.findViewById(R.id.opt5);
            peerresponse = mview.findViewById(R.id.peerresponse);
            rationalstmt = mview.findViewById(R.id.rationalstmt);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return skills != null ? skills.size() : 0;
    }

}
