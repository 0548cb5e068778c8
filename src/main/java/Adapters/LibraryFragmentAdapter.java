/*
 * Lists plain strings, one per row, each shown as the title in the library item layout; binding
 * only sets that text. The activity passed to the constructor must be a MainActivity, because it
 * is cast on construction and a mismatch throws there.
 */
package Adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.norradex.continuum.R;
import org.norradex.membership.activities.MainActivity;

public class LibraryFragmentAdapter extends RecyclerView.Adapter<LibraryFragmentAdapter.ViewHolder>
{
    private ArrayList<String>skills;
    private  Activity activity;
    private MainActivity parentActiity;
    Fragment fragment;
    public LibraryFragmentAdapter(Activity activity, Fragment fragment, ArrayList<String>skills)
    {

        this.skills=skills;
        this.activity=activity;
        this.fragment=fragment;
        parentActiity = (MainActivity) activity;
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View view=activity.getLayoutInflater().inflate(R.layout.mylibrary_item_layout,parent,false);
        return new ViewHolder(view,viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position)
{


        // Concatenation turns a null entry into the text null instead of throwing.
        holder.worktitle.setText(""+skills.get(position));

    }

    @Override
    public int getItemCount()
    {
        // A null list gives zero rows rather than an exception.
        return skills!=null?skills.size():0;
    }

    protected class ViewHolder extends  RecyclerView.ViewHolder
    {
        View mview;
        TextView worktitle;
        public ViewHolder(View mview, final int viewType)
        {
            super(mview);
            this.mview=mview;
            // Marked non-recyclable, so RecyclerView does not return this holder to its pool for
            // reuse by another row.
            setIsRecyclable(false);
             worktitle=(TextView)mview.findViewById(R.id.viewtitle);

        }

    }



}
