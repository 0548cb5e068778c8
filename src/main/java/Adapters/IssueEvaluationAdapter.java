/*
 * Renders evaluation questions, each with a numbered text, optional extra text, an optional
 * comment box and up to five radio options. Answers are written straight back into the
 * EvaluationModel objects in the list. A question may offer multiple options, use a single option
 * labelled with its additional text as a comment-style check, or show no options at all. Clicks
 * and text edits find their model through the holder's current adapter position, so the list is
 * both the display source and the answer store.
 */
package Adapters;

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
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import models.EvaluationAnswerModel;
import models.EvaluationModel;

import org.norradex.continuum.R;

//adapter use to show evaluation page question,radio button ,comment box
public class IssueEvaluationAdapter extends RecyclerView.Adapter<IssueEvaluationAdapter.ViewHolder>
{
    /**
     * Questions in display order. The answer setters below mutate these objects, so this list
     * holds the user's responses as they are given.
     */
    private ArrayList<EvaluationModel>skills;
    private  Activity activity;

    public IssueEvaluationAdapter(Activity a, ArrayList<EvaluationModel>skills, Fragment fragment)
    {

        this.skills=skills;
        this.activity=a;

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View view=activity.getLayoutInflater().inflate(R.layout.evaluationitem_layout,parent,false);
        return new ViewHolder(view,viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position)
    {

        // Prefixes the order number, so a question with order 3 starts with "3) ".
        holder.ques.setText(skills.get(position).getOrder()+") "+skills.get(position).getQuestiontext());
        // Additional text gets its own view only when it is non-empty and the question is not a
        // comment-text question. In the comment-text case that text becomes opt1's label instead.
        if(!TextUtils.isEmpty(skills.get(position).getAdditionaltext())&&!skills.get(position).isQuestionIsCommentText()){
            holder.additional_txt.setText(""+skills.get(position).getAdditionaltext());

        }else{
            holder.additional_txt.setVisibility(View.GONE);
        }
        if(skills.get(position).isShowcmntbox()){
            holder.comment.setVisibility(View.VISIBLE);
        }else{
            holder.comment.setVisibility(View.GONE);
        }
        // Labels as many options as the model has answers, up to five, and hides the rest. With
        // three answers, opt1 to opt3 show text and opt4 and opt5 are hidden; answers past the
        // fifth are not shown.
        if(skills.get(position).isIsmultipleoptions()){
            holder.rg.setVisibility(View.VISIBLE);

            if(skills.get(position).getEval_ans_arr().size()>0){
                holder.opt1.setText(""+skills.get(position).getEval_ans_arr().get(0).getAnswertext());

            }else{
                holder.opt1.setVisibility(View.GONE);
            }
            if(skills.get(position).getEval_ans_arr().size()>1){
                holder.opt2.setText(""+skills.get(position).getEval_ans_arr().get(1).getAnswertext());

            }else{
                holder.opt2.setVisibility(View.GONE);

            }
            if(skills.get(position).getEval_ans_arr().size()>2){
                holder.opt3.setText(""+skills.get(position).getEval_ans_arr().get(2).getAnswertext());

            }else{
                holder.opt3.setVisibility(View.GONE);

            }
            if(skills.get(position).getEval_ans_arr().size()>3){
                holder.opt4.setText(""+skills.get(position).getEval_ans_arr().get(3).getAnswertext());

            }else{
                holder.opt4.setVisibility(View.GONE);

            }
            if(skills.get(position).getEval_ans_arr().size()>4){
                holder.opt5.setText(""+skills.get(position).getEval_ans_arr().get(4).getAnswertext());

            }else{
                holder.opt5.setVisibility(View.GONE);

            }

        }else if(skills.get(position).isQuestionIsCommentText()){
            holder.rg.setVisibility(View.VISIBLE);

            holder.opt1.setText(skills.get(position).getAdditionaltext());
            holder.opt2.setVisibility(View.GONE);
            holder.opt3.setVisibility(View.GONE);
            holder.opt4.setVisibility(View.GONE);
            holder.opt5.setVisibility(View.GONE);


        }else{
            holder.rg.setVisibility(View.GONE);
        }

        // For a comment-text question, opt1 marks the model as allowed-checked instead of
        // recording response option 0.
        holder.opt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                if(skills.get(holder.getAdapterPosition()).isQuestionIsCommentText()){
                    skills.get(holder.getAdapterPosition()).setQuestionIsCommentTextAllowChecked(true);
                }else{
                    skills.get(holder.getAdapterPosition()).setResponseOption(0);

                }
            }
        });


        // Each remaining option records its zero-based index, so opt2 stores 1 and opt5 stores 4.
        holder.opt2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                skills.get(holder.getAdapterPosition()).setResponseOption(1);
            }
        });

        holder.opt3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                skills.get(holder.getAdapterPosition()).setResponseOption(2);

            }
        });

        holder.opt4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                skills.get(holder.getAdapterPosition()).setResponseOption(3);
            }
        });

        holder.opt5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                skills.get(holder.getAdapterPosition()).setResponseOption(4);
            }
        });


        // On every text change, the whole current text is copied into the model at the holder's
        // current position.
        holder.comment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {
                skills.get(holder.getAdapterPosition()).setCommentText(String.valueOf(charSequence));
            }

            @Override
            public void afterTextChanged(Editable editable)
            {

            }
        });
    }

    @Override
    public int getItemCount()
    {
        return skills!=null?skills.size():0;
    }

    protected class ViewHolder extends  RecyclerView.ViewHolder
    {
        View mview;
        TextView ques,additional_txt;
        RadioButton opt1,opt2,opt3,opt4,opt5;
        RadioGroup rg;
        EditText comment;
        public ViewHolder(View mview, final int viewType)
        {
            super(mview);
            this.mview=mview;
            ques=(TextView)mview.findViewById(R.id.question);
            opt1=(RadioButton)mview.findViewById(R.id.opt1);
            opt2=(RadioButton)mview.findViewById(R.id.opt2);
            opt3=(RadioButton)mview.findViewById(R.id.opt3);
            opt4=(RadioButton)mview.findViewById(R.id.opt4);
            opt5=(RadioButton)mview.findViewById(R.id.opt5);
            rg=(RadioGroup)mview.findViewById(R.id.radiogroup);
            comment=(EditText)mview.findViewById(R.id.comment);
            additional_txt=(TextView)mview.findViewById(R.id.additional_text);

        }

    }
    /**
     * Item ids are the positions themselves, so an id changes whenever rows shift.
     */
    @Override
    public long getItemId(int position)
    {
        return position;


    }

    /**
     * Returning the position gives every row its own view type. Because view reuse is keyed by
     * type, a holder made for one position is only rebound to that same position.
     */
    @Override
    public int getItemViewType(int position)
    {

        return position;
    }

}
