/*
 * Shows an evaluation form in which each row is a numbered question with optional extra text, up
 * to five radio options and an optional comment box. Answers are written straight into the row's
 * EvaluationModel on each click or keystroke. The caller reads the chosen option, the comment-text
 * allow flag and the comment back from the list it passed in. Binding restores all three from the
 * model, so a recycled row shows its own question's answers.
 */
package Adapters;

import Fragments.AudioPlayerFragment;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import models.EvaluationModel;

import org.norradex.continuum.R;

public class EvaluationAdapter extends RecyclerView.Adapter<EvaluationAdapter.ViewHolder> {
    private ArrayList<EvaluationModel> skills;
    private Activity activity;
    private AudioPlayerFragment parentFragment;


    public EvaluationAdapter(Activity activity, ArrayList<EvaluationModel> skills,AudioPlayerFragment parentFragment) {
        this.skills = skills;
        this.activity = activity;
        this.parentFragment = parentFragment;
    }

    @Override
    public EvaluationAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = activity. getLayoutInflater()
                .inflate(R.layout.evaluationitem_layout, parent, false);

        return new EvaluationAdapter.ViewHolder(view, viewType);
    }


    @Override
    public void onBindViewHolder(@NonNull EvaluationAdapter.ViewHolder holder, int position) {
        // Shows the order number, a parenthesis, then the question text; order 3 puts "3) " before
        // the question.
        holder.ques.setText(""+skills.get(position).getOrder()+") "+skills.get(position).getQuestiontext());

        // Extra text appears under the question only for ordinary questions. On a comment-text
        // question the same text becomes opt1's label instead.
        if (!TextUtils.isEmpty(skills.get(position).getAdditionaltext()) && !skills.get(position).isQuestionIsCommentText()) {
            holder.additional_txt.setText("" + skills.get(position).getAdditionaltext());
            holder.additional_txt.setVisibility(View.VISIBLE);
        }
        else{
            holder.additional_txt.setVisibility( View.GONE);
        }
        // The comment box is shown or hidden by the model flag alone. Its text is still bound from
        // the model below either way.
        if(skills.get(position).isShowcmntbox())
            holder.comment.setVisibility(View.VISIBLE);
        else
            holder.comment.setVisibility(View.GONE);
        // Only the first five entries of getEval_ans_arr are shown, one per button in order.
        // Buttons without an answer are hidden, so a list of three hides opt4 and opt5.
        if(skills.get(position).isIsmultipleoptions()){

            holder.rg.setVisibility(View.VISIBLE);
            if(skills.get(position).getEval_ans_arr().size()>0) {

                holder.opt1.setText(""+skills.get(position).getEval_ans_arr().get(0).getAnswertext());
                holder.opt1.setVisibility(View.VISIBLE);
            }
            else
                holder.opt1.setVisibility(View.GONE);
            if(skills.get(position).getEval_ans_arr().size()>1) {
                holder.opt2.setText(""+skills.get(position).getEval_ans_arr().get(1).getAnswertext());
                holder.opt2.setVisibility(View.VISIBLE);
            }
            else
                holder.opt2.setVisibility(View.GONE);

            if(skills.get(position).getEval_ans_arr().size()>2) {
                holder.opt3.setText(""+skills.get(position).getEval_ans_arr().get(2).getAnswertext());
                holder.opt3.setVisibility(View.VISIBLE);
            }
            else
                holder.opt3.setVisibility(View.GONE);

            if(skills.get(position).getEval_ans_arr().size()>3) {
                holder.opt4.setText(""+skills.get(position).getEval_ans_arr().get(3).getAnswertext());
                holder.opt4.setVisibility(View.VISIBLE);
            }
            else
                holder.opt4.setVisibility(View.GONE);

            if(skills.get(position).getEval_ans_arr().size()>4) {
                holder.opt5.setText(""+skills.get(position).getEval_ans_arr().get(4).getAnswertext());
                holder.opt5.setVisibility(View.VISIBLE);
            }
            else
                holder.opt5.setVisibility(View.GONE);
        }
        else {
            // A comment-text question without multiple options shows the group with a single
            // button, labelled with the additional text. Any other question hides the group.
            if (skills.get(position).isQuestionIsCommentText()) {
                holder.rg.setVisibility(View.VISIBLE);
                holder.opt1.setText(skills.get(position).getAdditionaltext());
                holder.opt1.setVisibility(View.VISIBLE);
                holder.opt2.setVisibility(View.GONE);
                holder.opt3.setVisibility(View.GONE);
                holder.opt4.setVisibility(View.GONE);
                holder.opt5.setVisibility(View.GONE);
            }
            else{
                holder.rg.setVisibility(View.GONE);
            }
        }
        // A bound row shows its own question's answer: the option chosen in the model is checked,
        // or none. On a comment-text question that is opt1, when its allow flag is set.
        holder.rg.clearCheck();
        // The array index matches the value the click listeners below store: 0 for opt1 through 4
        // for opt5. A stored response of 2 checks opt3 and -1 checks nothing. The stored value
        // must lie between -1 and 4, or indexing throws.
        RadioButton[] options = {holder.opt1, holder.opt2, holder.opt3, holder.opt4, holder.opt5};
        int chosen = skills.get(position).isQuestionIsCommentText()
                ? (skills.get(position).isQuestionIsCommentTextAllowChecked() ? 0 : -1)
                : skills.get(position).getResponseOption();
        if (chosen != -1) {
            options[chosen].setChecked(true);
        }
        // Each listener finds the model by the holder's current adapter position, not the bound
        // one, so the answer lands on this row's question even after items move. On a comment-text
        // question, opt1 only sets the allow flag, and nothing here clears it.
        holder.opt1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                      if(skills.get(holder.getAdapterPosition()).isQuestionIsCommentText()){
                          skills.get(holder.getAdapterPosition()).setQuestionIsCommentTextAllowChecked(true);
                      }
                      else {
                          skills.get(holder.getAdapterPosition()).setResponseOption(0);
                      }
                    }
                });

        // Each option stores its zero-based index. The RadioGroup unchecks the other buttons on
        // screen, and the model keeps only the last index clicked.
        holder.opt2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        skills.get(holder.getAdapterPosition()).setResponseOption(1);
                    }
                });

        holder.opt3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        skills.get(holder.getAdapterPosition()).setResponseOption(2);
                    }
                });

        holder.opt4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        skills.get(holder.getAdapterPosition()).setResponseOption(3);
                    }
                });

        holder.opt5.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        skills.get(holder.getAdapterPosition()).setResponseOption(4);
                    }
                });

        // The row shows its own comment; the watcher of the row bound before is removed first, so
        // each text change stores the whole comment in the current row's model once.
        holder.comment.removeTextChangedListener(holder.commentWatcher);
        // The text is set while no watcher is attached, so filling the box from the model does not
        // write back into any model.
        holder.comment.setText(skills.get(position).getCommentText());
        holder.commentWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Stores the full current text on every change, so the model holds the latest
                // comment, including an empty string once the box is cleared.
                skills.get(holder.getAdapterPosition()).setCommentText(charSequence + "");
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };
        holder.comment.addTextChangedListener(holder.commentWatcher);
    }


    @Override
    public int getItemCount() {
        return(null!=skills?skills.size():0);
    }


    protected class ViewHolder extends RecyclerView.ViewHolder {
        View mview;
         TextView ques,additional_txt;
        RadioButton opt1,opt2,opt3,opt4,opt5;
        EditText comment;
        /**
         * The watcher attached by the latest bind, kept so the next bind can remove it before
         * attaching its own.
         */
        TextWatcher commentWatcher;
        RadioGroup rg;

        public ViewHolder(View v, int viewType) {
            super(v);
            mview = v;
            ques = mview.findViewById(R.id.question);
            opt1=mview.findViewById(R.id.opt1);
            opt2=mview.findViewById(R.id.opt2);
            opt3=mview.findViewById(R.id.opt3);
            opt4=mview.findViewById(R.id.opt4);
            opt5=mview.findViewById(R.id.opt5);
            rg=mview.findViewById(R.id.radiogroup);
            comment=mview.findViewById(R.id.comment);
           additional_txt = mview.findViewById(R.id.additional_text);
        }
    }
}
