/*
 * Lists notifications in a RecyclerView, showing each NotificationModel's message as the title and
 * its body underneath. A tap on a row or on its body text looks up the model at the holder's
 * current position and passes its message and id to startActivity. startActivity first calls the
 * DBHelper's updatenotification with that id, then starts MainActivity with extras chosen by the
 * message. The adapter keeps the caller's ArrayList by reference, so both sides work on the same
 * list.
 */
package Adapters;

import Fragments.PlaylistFragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import database.DBHelper;

import java.util.ArrayList;

import models.NotificationModel;

import org.norradex.continuum.R;
import org.norradex.membership.activities.MainActivity;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.ViewHolder> {

    ArrayList<NotificationModel> ar_str;
    Activity activity;
    DBHelper db;

    public NotificationAdapter(Activity activity, ArrayList<NotificationModel> ar_str) {
        this.activity = activity;
        this.ar_str = ar_str;
        // getInstance is static, so Java calls it through the still-null field without reading the
        // field; the activity is passed in as the context.
        db=db.getInstance(activity);
    }
    /**
     * Empties the shared list itself, so the caller's ArrayList is cleared too, and then every row
     * is redrawn.
     */
    public void clear() {
        ar_str.clear();
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = activity.getLayoutInflater().inflate(R.layout.notification_item_layout, parent, false);
        ViewHolder viewHolder = new ViewHolder(view, viewType);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.title_noti.setText(ar_str.get(position).getMessage());
        holder.desc_noti.setText(ar_str.get(position).getBody());
    }

    protected class ViewHolder extends RecyclerView.ViewHolder {
        View mview;
        TextView title_noti, desc_noti;
        LinearLayout notification_item;

        public ViewHolder(View mview, int viewType) {
            super(mview);
            this.mview = mview;
            title_noti = mview.findViewById(R.id.title_noti);
            notification_item = mview.findViewById(R.id.notification_item);
            desc_noti = mview.findViewById(R.id.desc_noti);
            // The row and the body text get the same handler. These listeners are set once in the
            // constructor, so the position has to be read from the holder at click time rather
            // than captured at bind time.
            notification_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.e("notify","clicked");
                    NotificationModel list =ar_str.get(getAdapterPosition());
                    startActivity(list.getMessage(), list.getId());
                }
            });
            desc_noti.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.e("notify","clicked");
                    NotificationModel list =ar_str.get(getAdapterPosition());
                    startActivity(list.getMessage(), list.getId());
                }
            });
        }
    }
    private void startActivity(String message,String id){
        // The database update runs before the message check, so it happens for both branches and
        // before either launch.
        db.updatenotification(id);

        // Only this exact text, in any letter case, leads to the playlist target, and any other
        // message opens MainActivity as it is. The playlist target is MainActivity's launch form
        // "notificationType", where any type but "0" and "MonthlyCredits" opens Playlists.
        if(message.equalsIgnoreCase("New lecture add")){
            Intent intent = new Intent(activity, MainActivity.class);
            Bundle extras = new Bundle();
            extras.putString("notification", "notificationType");
            extras.putString("notificationType", "5");
            extras.putString("title", message);
            extras.putString("action", "refresh");
            intent.putExtras(extras);
            activity.startActivity(intent);
        }else {
            // Any other message launches MainActivity with the plain "notification" value and no
            // notificationType key. It still carries the title and the "refresh" action, as the
            // playlist branch does.
            Intent intent = new Intent(activity, MainActivity.class);
            Bundle extras = new Bundle();
            extras.putString("notification", "notification");
            extras.putString("title", message);
            extras.putString("action", "refresh");
            intent.putExtras(extras);
            activity.startActivity(intent);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the view shows no rows instead of failing.
        return ar_str != null ? ar_str.size() : 0;
    }
}
