/*
 * Shows the user's library of lectures in a RecyclerView and acts on taps in each row: selecting
 * or deleting a lecture, showing its objectives, downloading its audio and opening it in the
 * player. Row data comes from the skills list of LectureModel objects. Deletes and audio URL
 * requests go out through Retrofit, and their replies reach deleteresult() and result().
 * deleteresult() removes the row, and result() hands the returned PrivateUrl to DownloadFileAsync,
 * which writes an mp3 to external storage and records its path in DBHelper.
 * AttemptHttpGetPagenation fetches more lectures, stores the new ones in the database, appends
 * them and re-sorts, while Volley and AsyncTask helper classes send the same kinds of GET and
 * DELETE through other clients. Replies are tied back to rows through the shared fields
 * selected_lecid and deletedposition, and global Constants fields carry the delete or select mode,
 * the sort choice and the player's lecture list.
 */
package Adapters;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.squareup.picasso.Picasso;

import commonutil.Constants;

import database.DBHelper;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import models.LectureModel;

import mvp.views.AdaptertoActivity;
import mvp.views.AdaptertoActivityNew;
import mvp.views.PostResultInterface;

import okhttp3.Cookie;
import okhttp3.ResponseBody;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.norradex.continuum.R;
import org.norradex.membership.activities.MainActivity;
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
 * Adapter for the library rows; as an AdaptertoActivity its navigate() just shows a toast. Rows
 * share the adapter's single skills list, which network replies, sort() and filterList() change,
 * so an index held by a listener may point at another lecture after such a change.
 */
public class SearchMyLibraryAdapter extends RecyclerView.Adapter<SearchMyLibraryAdapter.ViewHolder> implements AdaptertoActivity {

    private Activity activity;
    /**
     * Lectures shown, one per row. The constructor keeps the caller's list reference, so sort()
     * and deletes reorder and shrink that same list, while filterList() and addLectureSToLibrery()
     * swap in a different list.
     */
    private ArrayList<LectureModel> skills;
    Fragment fragment;
    /**
     * Told "MyLibrery" with "POS" just before the activity is asked to open the player.
     */
    AdaptertoActivity fragmentCallback;
    /**
     * Asked to navigate to "audioplayer" with the lecture id when a row's title or course button
     * is tapped.
     */
    AdaptertoActivity activityCallback;
    DBHelper db;
    /**
     * Lecture id that result() uses to name the downloaded mp3; set on a download tap and again
     * when the audio URL reply arrives.
     */
    String selected_lecid;
    private MainActivity parentActiity;
    /**
     * Whether rows show the listitem_select radio button.
     */
    boolean showSelect;
    /**
     * Row index removed by deleteresult() and AttemptHttpDelete after a 200 reply; deleteLecture
     * sets it to -1 when the lecture is no longer in the list.
     */
    int deletedposition;
    /**
     * total holds the "Total" count from the last pagination reply.
     */
    int pgno = 2, total;
    int pagesize = 50;
    /**
     * Cleared by addLectureSToLibrery() when a fetched page adds no new lectures.
     */
    boolean doPagination = true;

    /**
     * Both callbacks come from casts, so the fragment and the activity must implement
     * AdaptertoActivity, and the activity must also be a MainActivity, or construction throws
     * ClassCastException.
     */
    public SearchMyLibraryAdapter(Activity activity, Fragment fragment, ArrayList<LectureModel> skills, boolean showSelect) {
        this.skills = skills;
        this.activity = activity;
        this.fragment = fragment;
        this.fragmentCallback = (AdaptertoActivity) fragment;
        this.showSelect = showSelect;
        this.activityCallback = (AdaptertoActivity) activity;
        this.parentActiity = (MainActivity) activity;

        // Shared database helper used for downloaded paths, library deletes and the session
        // cookies read by the network helpers.
        db = DBHelper.getInstance(activity);

        // Stable ids are the row positions returned by getItemId(), so an id follows the index,
        // not the lecture.
        this.setHasStableIds(true);
    }

    /**
     * Replaces the list reference with the filtered one, without copying, and rebinds every row;
     * later sorts and deletes act on the filtered list.
     */
    public void filterList(ArrayList<LectureModel> filterdNames) {
        this.skills = filterdNames;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses mylibrary_item_layout; viewType is the position, as getItemViewType()
        // returns it.
        View v = activity.getLayoutInflater().inflate(R.layout.mylibrary_item_layout, parent, false);
        return new ViewHolder(v, viewType);
    }

    /**
     * Listeners below capture position, so they read skills at the index the row had when it was
     * bound. deleteresult() calls notifyItemRangeChanged, so shifted rows are bound again and get
     * their new index.
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // Selection radio is shown in select mode and removed from the layout otherwise.
        if (showSelect) {
            holder.listitem_select.setVisibility(View.VISIBLE);
        } else {
            holder.listitem_select.setVisibility(View.GONE);
        }

        holder.listitem_select.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // In "delete" mode, in any letter case, a tap sends the removal request; in any
                // other mode the tapped lecture id is added to MainActivity.lectures_selected.
                if(Constants.library_clickedon.equalsIgnoreCase("delete")) {
                    JSONObject data = new JSONObject();
                    try {
                        // Position of the tapped row, used by the other delete helpers;
                        // deleteLecture's reply finds its row again by lecture id.
                        deletedposition = position;
                        // The lecture id must be a numeric string; Integer.parseInt throws
                        // NumberFormatException otherwise, which the JSONException handler here
                        // does not catch.
                        int lid = Integer.parseInt(skills.get(position).getLectureid());
                        data.put("Lecture", lid);
                        String deleteUrl = "https://www.lectures.example/services/library/removelecture?id=" + lid;

                        // The token for the Retrofit call is read from UtilityFile, not built from
                        // the session cookies as the other helpers do.
                        String token = UtilityFile.getToken(activity);

                        // Sends the delete asynchronously; the row is removed only when
                        // deleteresult() gets a 200.
                        deleteLecture(lid, token);

                    } catch (JSONException e) {
                    }
                } else {
                    // Select mode keeps the id in its string form.
                    String lid = skills.get(position).getLectureid();
                    parentActiity.lectures_selected.add(lid);
                }
            }
        });

        holder.info_icon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Toggles the objectives panel and the info icon state. Both branches set the same
                // text: the HTML is parsed and then turned into plain text by the string
                // concatenation, so tags are stripped and styling is lost.
                if(holder.infolayout.getVisibility() == View.VISIBLE) {
                    holder.infolayout.setVisibility(View.GONE);
                    holder.info_icon.setCompoundDrawablesWithIntrinsicBounds(R.drawable.info_icon_off, 0, 0, 0);
                    holder.infotext.setText("" + Html.fromHtml(skills.get(position).getEducation_objectives()), TextView.BufferType.SPANNABLE);
                } else {
                    holder.infolayout.setVisibility(View.VISIBLE);
                    holder.info_icon.setCompoundDrawablesWithIntrinsicBounds(R.drawable.info_icon_on, 0, 0, 0);
                    holder.infotext.setText("" + Html.fromHtml(skills.get(position).getEducation_objectives()), TextView.BufferType.SPANNABLE);
                }
            }
        });

        holder.download_icon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(holder.infolayout.getVisibility() == View.VISIBLE) {
                    holder.infolayout.setVisibility(View.GONE);
                    holder.download_icon.setCompoundDrawablesWithIntrinsicBounds(R.drawable.download_icon_off, 0, 0, 0);
                    holder.infotext.setText("YOUR COURSE WILL START DOWNLOADING", TextView.BufferType.SPANNABLE);
                } else {
                    holder.infolayout.setVisibility(View.VISIBLE);
                    holder.download_icon.setCompoundDrawablesWithIntrinsicBounds(R.drawable.download_icon_on, 0, 0, 0);
                    holder.infotext.setText("YOUR COURSE WILL START DOWNLOADING", TextView.BufferType.SPANNABLE);
                }
            }
        });

        // Closing the panel resets the info icon but leaves the download icon as it is.
        holder.info_close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                holder.infolayout.setVisibility(View.GONE);
                holder.info_icon.setCompoundDrawablesWithIntrinsicBounds(R.drawable.info_icon_off, 0, 0, 0);
            }
        });

        // Fields are read from the LectureModel at this position on every bind.
        holder.worktitle.setText("" + skills.get(position).getSpecialityname());
        holder.main_title.setText(Html.fromHtml("" + skills.get(position).getName()));
        // Only the exact string "0.0" is shown as "0 Credits" in red; "0" or "0.00" fall to the
        // else branch and show as "0 Credits" or "0.00 Credits" in the layout's color.
        if (skills.get(position).getCredits().equalsIgnoreCase("0.0")) {
            holder.credit.setText("0 Credits");
            holder.credit.setTextColor(Color.parseColor("#DC143C"));
        } else {
            holder.credit.setText(skills.get(position).getCredits() + " Credits");
        }
        // Status text is shown as given, except "Complete", which becomes "Completed"; the three
        // known values get their own colors and any other value keeps the layout default.
        holder.status.setText("" + skills.get(position).getStatusfriendly());
        if(skills.get(position).getStatusfriendly().equals("Complete")) {
            holder.status.setText("Completed");
            holder.status.setTextColor(Color.parseColor("#EA8F00"));
        } else if(skills.get(position).getStatusfriendly().equals("Not started")) {
            holder.status.setTextColor(Color.parseColor("#40B2A1"));
        } else if(skills.get(position).getStatusfriendly().equals("In Progress")) {
            holder.status.setTextColor(Color.parseColor("#6060A5"));
        }

        holder.publishdate.setText("" + skills.get(position).getPublishdate());
        // A null publish date (set when "PublicationDate" fails to parse in pagination) shows
        // as an empty date.
        SimpleDateFormat sdf = new SimpleDateFormat("MMM dd yyyy");
        // Formatted with the default locale as abbreviated month, two-digit day and four-digit
        // year; this text replaces the raw Date string set just above.
        Date publishDate = skills.get(position).getPublishdate();
        String strDate = publishDate == null ? "" : sdf.format(publishDate);
        holder.publishdate.setText("" + strDate);

        int bookmark = 0;

        // A null bookmark stays 0 and shows as "00:00 "; otherwise the string must parse as an
        // int, so "125000" gives 2 minutes 5 seconds, "02:05 ".
        if (skills.get(position).getBookmark() != null) {
            bookmark =  Integer.parseInt(skills.get(position).getBookmark());
        }

        // Bookmark is in milliseconds; shown as mm:ss
        String dashboard_time_elapsed = String.format("%02d:%02d ", TimeUnit.MILLISECONDS.toMinutes(bookmark),
                TimeUnit.MILLISECONDS.toSeconds(bookmark) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(bookmark))
        );

        // Length is in seconds; shown as total minutes and seconds: 3725 s gives "62:05".
        int milliseconds = Integer.parseInt(skills.get(position).getLength());
        String lecture_time = String.format("%02d:%02d", TimeUnit.SECONDS.toMinutes(milliseconds), milliseconds % 60);

        holder.lecture_time.setText(lecture_time + " Minutes");

        // Length is scaled to milliseconds so max and progress share a unit: length "600" with
        // bookmark 300000 gives max 600000 and a half-filled bar. With a null bookmark the bar
        // keeps the layout's values.
        if (skills.get(position).getBookmark() != null) {
            holder.progressBar.setMax(milliseconds * 1000);
            holder.progressBar.setProgress(bookmark);
        }

        // Shown as elapsed/total, so the numbers above give "02:05 /10:00".
        holder.duration_elapsed.setText(dashboard_time_elapsed + "/" + lecture_time);

        holder.speakername.setText("" + skills.get(position).getSpeakername());
        // Rating must parse as a float; an empty string from a missing "Rating" field throws
        // NumberFormatException here.
        holder.rating.setRating(Float.parseFloat(skills.get(position).getRating()));

        // Co-branded rows swap the specialty title for the brand logo, which Picasso loads from
        // the site path with the app logo as the error image; other rows leave both views as the
        // layout sets them.
        if (skills.get(position).isIs_cobrand().equalsIgnoreCase("1")) {
            holder.worktitle.setVisibility(View.GONE);
            holder.cobrand_img.setVisibility(View.VISIBLE);
            Picasso.with(activity)
                    .load("https://www.lectures.example/" + skills.get(position).getBrand_logo())
                    .error(R.drawable.logo)
                    .into(holder.cobrand_img);
        }

        holder.download_icon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String MediaPath = "https://www.lectures.example/services/library/media/?id=" + skills.get(position).getLectureid();
                // A null stored path means the lecture has not been downloaded, so the audio URL
                // is requested; otherwise the tap toggles an "already downloaded" note.
                if(db.getDownloadedUrl(skills.get(position).getLectureid()) == null) {
                    // result() saves the file under this id; getAudioUrl's reply sets it again
                    // to the lecture it asked for.
                    selected_lecid = "" + skills.get(position).getLectureid();
                    int lects_id = Integer.parseInt(skills.get(position).getLectureid());
                    String token = UtilityFile.getToken(activity);

                    // Starts the chain getAudioUrl, result, DownloadFileAsync; the file is saved
                    // and recorded in the database only after that chain completes.
                    getAudioUrl(lects_id, token,
                            "audiourl", 0);

                    // The icon turns on as soon as the request is sent, before any download
                    // succeeds.
                    holder.download_icon.setCompoundDrawablesWithIntrinsicBounds(R.drawable.download_icon_on, 0, 0, 0);
                } else {
                    // Hiding the note leaves the icon in its on state.
                    if(holder.infolayout.getVisibility() == View.VISIBLE) {
                        holder.infolayout.setVisibility(View.GONE);
                    } else {
                        holder.infolayout.setVisibility(View.VISIBLE);
                        holder.download_icon.setCompoundDrawablesWithIntrinsicBounds(R.drawable.download_icon_on, 0, 0, 0);
                        holder.infotext.setText("Lecture already downloaded", TextView.BufferType.SPANNABLE);
                    }
                }
            }
        });

        holder.courseflowbtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Lectures with access status 1 do nothing on tap; others hand this adapter's list
                // and the tapped index to the player through Constants.
                if (skills.get(position).getAccessstatus() != 1) {

                    Constants.search_lecture_model = new ArrayList<>();
                    Constants.audio_lecture_model = Constants.arr_lecture_model;
                    Constants.SELECTED_LECTURE_POSITION = position;
                    // The index is also saved in shared preferences under "lectureposition" as a
                    // string, before navigation starts.
                    Constants.setStringToSP(activity.getApplicationContext(), "lectureposition", String.valueOf(Constants.SELECTED_LECTURE_POSITION));
                    // Constants.audio_lecture_model ends up referring to this adapter's current
                    // list object, not a copy.
                    Constants.audio_lecture_model = skills;
                    Constants.search_lecture_model = new ArrayList<>();
                    // The fragment is notified before the activity opens the player for this
                    // lecture id.
                    fragmentCallback.navigate("MyLibrery", "POS");
                    activityCallback.navigate("audioplayer", skills.get(position).getLectureid());
                }
            }
        });

        holder.main_title.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Same steps as the course button above, for a tap on the title.
                if (skills.get(position).getAccessstatus() != 1) {

                    Constants.search_lecture_model = new ArrayList<>();
                    Constants.audio_lecture_model = Constants.arr_lecture_model;
                    Constants.SELECTED_LECTURE_POSITION = position;
                    Constants.setStringToSP(activity.getApplicationContext(), "lectureposition", String.valueOf(Constants.SELECTED_LECTURE_POSITION));
                    Constants.audio_lecture_model = skills;
                    fragmentCallback.navigate("MyLibrery", "POS");
                    activityCallback.navigate("audioplayer", skills.get(position).getLectureid());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        if (skills != null) {
            return skills.size();
        }
        return 0;
    }

    @Override
    public void navigate(String s, String t) {
        // Shows a short toast with "Mylibrary Adapter" followed by s.
        Toast.makeText(activity, "Mylibrary Adapter" + s, Toast.LENGTH_SHORT).show();
    }

    protected class ViewHolder extends RecyclerView.ViewHolder {
        View mview;
        TextView worktitle, main_title, duration_elapsed, infotext;
        TextView info_icon;
        TextView download_icon, info_close;
        TextView lecture_time, credit, status, publishdate;
        TextView speakername;
        RatingBar rating;
        ImageView cobrand_img;
        ImageView courseflowbtn;
        RadioButton listitem_select;

        LinearLayout infolayout;
        ProgressBar progressBar;

        public ViewHolder(View mview, int viewtyp) {
            super(mview);
            // Holders are kept out of the recycle pool, so a holder whose colors and visibility
            // were set for one row's lecture, such as a red credit text or a shown logo, is not
            // handed to a row at another position.
            this.setIsRecyclable(false);
            this.mview = mview;
            progressBar = mview.findViewById(R.id.progressBar);

            duration_elapsed = (TextView) mview.findViewById(R.id.duration_elapsed);
            worktitle = (TextView) mview.findViewById(R.id.viewtitle);
            main_title = (TextView) mview.findViewById(R.id.main_title);
            infotext = (TextView) mview.findViewById(R.id.infotext);
            info_close = (TextView) mview.findViewById(R.id.info_close);
            infolayout = (LinearLayout) mview.findViewById(R.id.infolayout);
            info_icon = (TextView) mview.findViewById(R.id.info_icon);
            download_icon = (TextView) mview.findViewById(R.id.download_icon);
            lecture_time = (TextView) mview.findViewById(R.id.lecture_time);
            credit = (TextView) mview.findViewById(R.id.credit);
            status = (TextView) mview.findViewById(R.id.status);
            publishdate = (TextView) mview.findViewById(R.id.publishdate);
            speakername = (TextView) mview.findViewById(R.id.speakername);
            rating = (RatingBar) mview.findViewById(R.id.rating);
            courseflowbtn = (ImageView) mview.findViewById(R.id.courseflowbtn);
            cobrand_img = (ImageView) mview.findViewById(R.id.cobrand_img);
            listitem_select = (RadioButton) mview.findViewById(R.id.listitem_select);

            duration_elapsed = (TextView) mview.findViewById(R.id.duration_elapsed);
            lecture_time = (TextView) mview.findViewById(R.id.lecture_time);
        }
    }

    /**
     * Copies the current rows and the new page into a fresh list, so the list passed to the
     * constructor keeps its old contents; 50 rows plus a page of 10 new lectures gives 60 rows. An
     * empty page turns pagination off.
     */
    private void addLectureSToLibrery(ArrayList<LectureModel> arr_search_object_model) {

        if(arr_search_object_model.size() == 0) {
            this.doPagination = false;
        }

        ArrayList<LectureModel> new_models = skills;
        this.skills = new ArrayList<>();
        this.skills.addAll(new_models);
        this.skills.addAll(arr_search_object_model);

        notifyDataSetChanged();
    }

    /**
     * Handles a delete reply. "Logout" opens login and stops; a JSON body whose Message is the
     * authorization-denied text also opens login but still reaches the status check; a body that
     * isn't JSON skips the check.
     */
    private void deleteresult(String s, int http_code) {
        if(s.equalsIgnoreCase("Logout")) {
            UtilityFile.callLogin(activity);
            return;
        } else {
            try {
                JSONObject jobj = new JSONObject(s);
                if(jobj.has("Message") && jobj.getString("Message").equalsIgnoreCase("Authorization has been denied for this request.")) {
                    UtilityFile.callLogin(activity);
                }
            } catch(Exception j) {}
        }

        // Only a 200 reply removes the row, both from the local library table and from the list,
        // using the position of the lecture the reply is for.
        if(http_code == 200 && deletedposition >= 0) {
            // The lecture's row in the local library table is deleted by id before the list entry
            // goes; notifyItemRangeChanged rebinds the shifted rows so their listeners capture
            // their new indexes.
            int lecid = Integer.parseInt(skills.get(deletedposition).getLectureid());
            db.deleteMylib(lecid);
            skills.remove(deletedposition);
            notifyItemRemoved(deletedposition);
            notifyItemRangeChanged(deletedposition, skills.size());
        }
        // The toast shows the body followed directly by the code, so a body X with code 200 reads
        // "X200".
        Toast.makeText(activity, s + http_code, Toast.LENGTH_SHORT).show();
    }

    /**
     * Reorders skills in place by Constants.mylibrary_sort_data, matched ignoring case; an unknown
     * value leaves the order but still rebinds. Collections.sort is stable, so rows that compare
     * equal keep their current order.
     */
    public void sort() {
        if(Constants.mylibrary_sort_data.equalsIgnoreCase("Credits (Lower)")) {
            // Credits compare as numbers.
            Collections.sort(skills, new Comparator<LectureModel>() {
                @Override
                public int compare(LectureModel s1, LectureModel s2) {
                    // Ascending: credits "0.75", "1.5" and "abc" sort as 0, 0.75, 1.5, so the
                    // unparsable one comes first.
                    return Double.compare(creditsValue(s1), creditsValue(s2));
                }
            });
        } else if(Constants.mylibrary_sort_data.equalsIgnoreCase("Credits (Highest)")) {
            Collections.sort(skills, new Comparator<LectureModel>() {
                @Override
                public int compare(LectureModel s1, LectureModel s2) {
                    // Arguments are swapped for descending order: "3", "1.5" and "abc" give 3,
                    // 1.5, 0.
                    return Double.compare(creditsValue(s2), creditsValue(s1));
                }
            });
        } else if(Constants.mylibrary_sort_data.equalsIgnoreCase("Oldest (Publication Date)")) {
            // This branch and the two below sort the adapter's own list.
            Collections.sort(skills, new Comparator<LectureModel>() {
                @Override
                public int compare(LectureModel s1, LectureModel s2) {
                    return s1.getPublishdate().compareTo(s2.getPublishdate());
                }
            });
        } else if(Constants.mylibrary_sort_data.equalsIgnoreCase("Newest (Publication Date)")) {
            Collections.sort(skills, new Comparator<LectureModel>() {
                @Override
                public int compare(LectureModel s1, LectureModel s2) {
                    return s2.getPublishdate().compareTo(s1.getPublishdate());
                }
            });
        } else if(Constants.mylibrary_sort_data.equalsIgnoreCase("Course Name (Alphabetical)")) {
            Collections.sort(skills, new Comparator<LectureModel>() {
                @Override
                public int compare(LectureModel s1, LectureModel s2) {
                    // Raw name strings are compared ignoring case, before any HTML in them is
                    // parsed, so "apple" and "Apple" are equal and keep their order.
                    return s1.getName().compareToIgnoreCase(s2.getName());
                }
            });
        }
        notifyDataSetChanged();
    }

    /**
     * Parses credits as a double for the two credit sorts; a string that isn't a number, such as
     * "" or "n/a", counts as 0.
     */
    private static double creditsValue(LectureModel m) {
        try {
            return Double.parseDouble(m.getCredits());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Linear scan for the first row whose id string equals the decimal form of lectureId; 42
     * matches "42" but not "042". Returns -1 when no row matches.
     */
    private int indexOfLecture(int lectureId) {
        String id = String.valueOf(lectureId);
        for (int i = 0; i < skills.size(); i++) {
            if (id.equals(skills.get(i).getLectureid())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The position doubles as the stable id, so ids move with rows when the list is sorted or
     * shrinks.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Each position is its own view type, so RecyclerView does not hand a holder made for one
     * position to another.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Sends a Volley GET as soon as it is constructed and passes the reply body to result(), which
     * starts a download from its PrivateUrl.
     */
    public class VolleyGet1 {
        boolean header1, header2, header3;
        String url, token, origin;
        private DBHelper db;
        int status_code;
        /**
         * Set from the adapter's activity when the object is created.
         */
        Context conActivity = activity;

        Fragment fragment;
        AdaptertoActivity activityCallback;
        AdaptertoActivityNew activityCallbackNew;
        ProgressDialog progressDialog;

        public VolleyGet1(boolean header1, boolean header2,
                          boolean header3, String url, String origin) {
            this.url = url;
            this.header1 = header1;
            this.header2 = header2;
            this.header3 = header3;
            this.origin = origin;

            try {
                // Gets its own reference to the shared DBHelper for the session cookies.
                db = DBHelper.getInstance(conActivity);
            } catch (NullPointerException n) {
            }

            try {
                HashMap<String, String> cookie_map = db.getSessionValues();
                // No stored session sends "Logout" to result(), which opens the login screen; no
                // request is made.
                if (cookie_map == null) {
                    result("Logout", status_code);
                } else {
                    // The Cookie header is the three stored name=value pairs joined by ';'.
                    token = cookie_map.get("LDI_SESSION_NAME") + "=" + cookie_map.get("LDI_SESSION_ID") + ";"
                            + cookie_map.get("ANALYTICS_LDI_GLOBAL_COOKIE_NAME") + "=" + cookie_map.get("ANALYTICS_LDI_GLOBAL_COOKIE")
                            + ";" + cookie_map.get("AUTH_LDI_PROD_ID_NAME") + "=" + cookie_map.get("AUTH_LDI_PROD_ID");
                    // The request goes out from inside the constructor, so building the object is
                    // enough to send it.
                    call();
                }
            } catch (NullPointerException n) {
            }
        }

        private void call() {
            RequestQueue queue = MyApplication.getInstance().getRequestQueue();
            StringRequest strReq = new StringRequest(Request.Method.GET, url, new com.android.volley.Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // status_code was captured in parseNetworkResponse, which Volley runs before
                    // delivering the response.
                    result(response, status_code);
                    if (!response.equals(null)) {
                        Log.e("Your Array Response", response);
                    } else {
                        Log.e("Your Array Response", "Data Null");
                    }
                }
            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("error is ", "" + error);
                    // An error without a network response counts as status 0; only 401 leads to
                    // the login screen, and other errors are just logged.
                    int statusCode = error.networkResponse != null ? error.networkResponse.statusCode : 0;
                    Log.e("Status code", "" + statusCode);
                    if (statusCode == 401) {
                        result("Logout", status_code);
                    }
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // Every request from this class sends these three headers.
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("Accept", "application/json");
                    params.put("Cookie", token);
                    params.put("ApiVersion", "v1.3");
                    return params;
                }

                @Override
                protected com.android.volley.Response<String> parseNetworkResponse(NetworkResponse response) {
                    status_code = response.statusCode;
                    return super.parseNetworkResponse(response);
                }
            };
            // 60-second timeout, Volley's default retry count and backoff multiplier 1, so each
            // retry waits the same 60 seconds.
            strReq.setRetryPolicy(new DefaultRetryPolicy(60 * 1000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1f));
            // Adding request to request queue
            queue.add(strReq);
        }
    }

    /**
     * AsyncTask form of the audio URL request: execute() is given the lecture id, the GET runs in
     * the background, and the reply's PrivateUrl is downloaded under that id.
     */
    public class AttemptHttpGet1 extends AsyncTask<String, Void, String> {
        ProgressDialog progressDialog;
        List<Cookie> cookies;
        HttpEntity httpEntity = null;
        HttpResponse httpResponse = null;
        HttpParams httptimeout;
        HttpParams httpParameters;
        InputStream inputStream = null;
        JSONObject jsonObj = null;
        String jsons = "";
        Context conActivity = activity;
        String url, origin;
        boolean header1, header2, header3;
        int status_code;
        String letId;
        AdaptertoActivity activityCallback;
        AdaptertoActivityNew activityCallbackNew;
        Fragment fragment;

        public AttemptHttpGet1(boolean header1, boolean header2,
                               boolean header3, String url, String origin) {
            this.url = url;
            this.header1 = header1;
            this.header2 = header2;
            this.header3 = header3;
            this.origin = origin;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // An indeterminate "Downloading..." dialog covers the request; onPostExecute dismisses
            // it.
            progressDialog = ProgressDialog.show(conActivity, "", "Downloading...", true);
        }

        @Override
        protected String doInBackground(String... params) {
            // params[0] must be the lecture id; it names the downloaded file.
            letId = params[0];
            httpParameters = new BasicHttpParams();
            // 30-second connect and read timeouts.
            HttpConnectionParams.setConnectionTimeout(httpParameters, 30000);
            HttpConnectionParams.setSoTimeout(httpParameters, 30000);
            // Uses the adapter's db; with no stored session the task returns "Logout" without
            // sending anything.
            HashMap<String, String> cookie_map = db.getSessionValues();
            if (cookie_map == null) {
                return "Logout";
            }
            String token = cookie_map.get("LDI_SESSION_NAME") + "=" + cookie_map.get("LDI_SESSION_ID") + ";"
                    + cookie_map.get("ANALYTICS_LDI_GLOBAL_COOKIE_NAME") + "=" + cookie_map.get("ANALYTICS_LDI_GLOBAL_COOKIE")
                    + ";" + cookie_map.get("AUTH_LDI_PROD_ID_NAME") + "=" + cookie_map.get("AUTH_LDI_PROD_ID");
            try {
                EasyHttpClient client = new EasyHttpClient();
                HttpGet get = new HttpGet(url);
                get.setParams(httpParameters);
                // Each flag adds one header: header1 the JSON content type, header2 the cookie,
                // header3 the API version.
                if (header1) {
                    get.setHeader("Content-Type", "application/json;charset=utf-8");
                }
                if (header2) {
                    get.addHeader("Cookie", token);
                }
                if (header3) {
                    get.addHeader("ApiVersion", "v1.3");
                }
                httpResponse = client.execute(get);
                status_code = httpResponse.getStatusLine().getStatusCode();
                httpEntity = httpResponse.getEntity();
                inputStream = httpEntity.getContent();
                // The body is read line by line and each line gets "\n" appended, so the text ends
                // with a newline.
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"), 8);
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                }
                inputStream.close();
                jsons = sb.toString();
            } catch (NullPointerException n) {
                n.printStackTrace();
            } catch (Exception e) {
            } finally {
                UtilityFile.closeQuietly(inputStream);
            }
            return jsons;
        }


        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if(progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // Same login checks as result(): "Logout" stops here, while an authorization-denied
            // Message opens login and goes on.
            if(s.equalsIgnoreCase("Logout")) {
                UtilityFile.callLogin(activity);
                return;
            } else {
                try {
                    JSONObject jobj = new JSONObject(s);
                    if(jobj.has("Message") && jobj.getString("Message").equalsIgnoreCase("Authorization has been denied for this request.")) {
                        if(progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        UtilityFile.callLogin(activity);
                    }
                } catch(Exception j) {}
            }


            try {
                JSONObject object = new JSONObject(s);
                // A reply without PrivateUrl throws JSONException, which is logged; nothing is
                // downloaded.
                String url = object.getString("PrivateUrl");
                new DownloadFileAsync("" + letId).execute(url);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Handles an audio URL reply: the login checks come first, then the PrivateUrl from the JSON
     * is downloaded as selected_lecid.mp3.
     */
    private void result(String s, int http_code) {
        if(s.equalsIgnoreCase("Logout")) {
            UtilityFile.callLogin(activity);
            return;
        } else {
            try {
                JSONObject jobj = new JSONObject(s);
                if(jobj.has("Message") && jobj.getString("Message").equalsIgnoreCase("Authorization has been denied for this request.")) {
                    UtilityFile.callLogin(activity);
                }
            } catch(Exception j) {}
        }


        try {
            JSONObject object = new JSONObject(s);
            String url = object.getString("PrivateUrl");
            // The file name comes from the shared selected_lecid field, so it must hold the
            // requested lecture's id when this runs.
            new DownloadFileAsync("" + selected_lecid).execute(url);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the audio URL through Retrofit when the network is up, otherwise shows the offline
     * toast. The progress bar is shown before the call and dismissed on every outcome, including
     * failures and exceptions while enqueuing.
     */
    private void getAudioUrl(int lectureId, String token, String origin, int attempt) {
        if (UtilityFile.isNetworkAvailable(activity)) {
            try {
                UtilityFile.showProgressBar(activity);
                RetrofitInstance.getInstance().apiInterface.audiourlGet(lectureId, token).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // Only a successful reply with a body and raw code 200 reaches result();
                        // other replies just close the progress bar.
                        if (response.isSuccessful() && response.body() != null) {
                            try {
                                if (response.raw().code() == 200) {
                                    // string() consumes the body, so it is read once and passed
                                    // on.
                                    String body = response.body().string();
                                    selected_lecid = "" + lectureId;
                                    result(body, 200);
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            UtilityFile.disMissProgressBar();
                        } else {
                            UtilityFile.disMissProgressBar();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        UtilityFile.disMissProgressBar();
                    }
                });
            } catch (Exception e) {
                UtilityFile.disMissProgressBar();
            }
        } else {
            UtilityFile.showOfflineToastMessage(activity);
        }
    }

    /**
     * Sends the delete through Retrofit when online, otherwise shows the offline toast.
     */
    private void deleteLecture(int lectureId, String token) {
        if (UtilityFile.isNetworkAvailable(activity)) {
            try {
                UtilityFile.showProgressBar(activity);
                RetrofitInstance.getInstance().apiInterface.deleteLecture(lectureId, token).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            try {
                                String body = response.body().string();
                                // The reply may come after the list was sorted, paged or filtered;
                                // if the lecture is gone, -1 makes deleteresult() skip the
                                // removal.
                                deletedposition = indexOfLecture(lectureId);
                                deleteresult(body, response.raw().code());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            UtilityFile.disMissProgressBar();
                        } else {
                            UtilityFile.disMissProgressBar();
                            // A 401 opens the login screen; other failed replies have their error
                            // body shown through showRetrofitError.
                            if (response.code() == 401) {
                                UtilityFile.callLogin(activity);
                            } else {
                                try {
                                    UtilityFile.showRetrofitError(response.errorBody().string(), activity);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // Network failures are logged and close the progress bar; the row stays.
                        Log.d("responceerror", String.valueOf(t.getMessage()));
                        UtilityFile.disMissProgressBar();
                    }
                });
            } catch (Exception e) {
                Log.d("error", Objects.requireNonNull(e.getMessage()));
            }
        } else {
            UtilityFile.showOfflineToastMessage(activity);
        }
    }

    /**
     * Copies the file at the given URL to external storage as <lectId>.mp3 in the background, with
     * a horizontal progress dialog, and records the saved path in the database when the copy
     * finishes.
     */
    class DownloadFileAsync extends AsyncTask<String, String, String> {
        String lectId;
        private ProgressDialog mProgressDialog;
        public static final int DIALOG_DOWNLOAD_PROGRESS = 0;

        public DownloadFileAsync(String lectId) {
            this.lectId = lectId;
        }

        /**
         * Builds the dialog for DIALOG_DOWNLOAD_PROGRESS, the only id it handles; the user cannot
         * cancel it.
         */
        private void onCreateDialog(int id) {
            switch (id) {
                case DIALOG_DOWNLOAD_PROGRESS:
                    mProgressDialog = new ProgressDialog(activity);
                    mProgressDialog.setMessage("Downloading file..");
                    mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    mProgressDialog.setCancelable(false);
                    mProgressDialog.show();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog exists before doInBackground can publish progress to it.
            onCreateDialog(DIALOG_DOWNLOAD_PROGRESS);
        }

        @Override
        protected String doInBackground(String... aurl) {
            int count;
            OutputStream output = null;
            InputStream input = null;
            File file = null;
            URLConnection connection = null;
            boolean done = false;
            try {
                URL url = new URL(aurl[0]);
                connection = url.openConnection();
                connection.connect();
                // The length comes from this first connection; the bytes are read through
                // url.openStream().
                int lenghtOfFile = connection.getContentLength();

                input = new BufferedInputStream(url.openStream());

                File exPath3 = Environment.getExternalStorageDirectory();
                // mkdir creates only the last directory, so "download" must already exist under
                // external storage; a failure is only logged, and opening the file below then
                // throws and ends the copy.
                File dir = new File(exPath3.getAbsolutePath() + "/download/ca/");
                if(!dir.exists()){
                    if(!dir.mkdir()) {
                        Log.e("Test", "Directory creation failed.");
                    }

                }
                // Named by lecture id, so downloading the same lecture again writes over the same
                // file.
                file = new File(dir, lectId + ".mp3");
                output = new FileOutputStream(file.getPath());

                // Copied in 1024-byte chunks.
                byte data[] = new byte[1024];

                long total = 0;

                while ((count = input.read(data)) != -1) {
                    total += count;
                    if(lenghtOfFile != 0) {
                        // total is a long, so total * 100 does not overflow: 256000 of 512000
                        // bytes gives "50". No progress is published when the length is 0.
                        publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                    }
                    output.write(data, 0, count);
                }

                output.flush();

                output.close();
                input.close();
                // done is set only after the whole stream was written and both streams closed.
                done = true;


            } catch (IOException e) {
                e.printStackTrace();
            } catch (RuntimeException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Streams are closed and an HTTP connection disconnected whether or not the copy
                // finished.
                if (output != null) { try { output.close(); } catch (IOException ignored) {}
                }
                UtilityFile.closeQuietly(input);
                if (connection instanceof HttpURLConnection) {
                    ((HttpURLConnection) connection).disconnect();
                }
            }
            // A non-null path means the copy finished.
            return !done || file == null? null:file.getPath();
        }

        @Override
        protected void onProgressUpdate(String... values) {
            // Values are the percent strings published during the copy.
            mProgressDialog.setProgress(Integer.parseInt(values[0]));
        }

        @Override
        protected void onPostExecute(String unused) {
            mProgressDialog.dismiss();
            // A null result records nothing, so getDownloadedUrl stays null and the next tap
            // requests the audio again.
            if(unused != null){
                db.downloadInsert(lectId, unused);
            }
        }
    }

    /**
     * AsyncTask that sends an HTTP DELETE to url1 and, on a 200, removes the row at
     * deletedposition.
     */
    public class AttemptHttpDelete extends AsyncTask<Void, Void, String> {
        ProgressDialog progressDialog;
        List<Cookie> cookies;
        HttpEntity httpEntity = null;
        HttpResponse httpResponse = null;
        HttpParams httptimeout;
        HttpParams httpParameters;
        JSONObject inputobj;
        boolean header1, header2, header3;
        String url1, origin;
        Context conActivity;
        int status_code;
        PostResultInterface postResultInterface;
        String responseText;

        public AttemptHttpDelete(Context conActivity,boolean header1, boolean header2,
                                 boolean header3, String url1, String origin) {
            this.conActivity = conActivity;
            this.header1 = header1;
            this.header2 = header2;
            this.header3 = header3;
            this.url1 = url1;
            this.origin = origin;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(conActivity, "", "Loading...", true);
        }

        @Override
        protected String doInBackground(Void... params) {
            httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, 30000);
            HttpConnectionParams.setSoTimeout(httpParameters, 30000);
            try {
                EasyHttpClient httpClient = new EasyHttpClient();
                HttpDelete delet = new HttpDelete(url1);
                delet.setParams(httpParameters);

                // The session is read inside the try; no session returns "Logout" without sending
                // anything.
                HashMap<String, String> cookie_map = db.getSessionValues();
                if (cookie_map == null) {
                    return "Logout";
                }
                String token = cookie_map.get("LDI_SESSION_NAME") + "=" + cookie_map.get("LDI_SESSION_ID") + ";"
                        + cookie_map.get("ANALYTICS_LDI_GLOBAL_COOKIE_NAME") + "=" + cookie_map.get("ANALYTICS_LDI_GLOBAL_COOKIE")
                        + ";" + cookie_map.get("AUTH_LDI_PROD_ID_NAME") + "=" + cookie_map.get("AUTH_LDI_PROD_ID");

                if (header1) {
                    delet.setHeader("Content-Type", "application/json;charset=utf-8");
                }
                if (header2) {
                    delet.addHeader("Cookie", token);
                }
                if (header3) {
                    delet.addHeader("ApiVersion", "v1.3");
                }

                HttpResponse response = httpClient.execute(delet);
                status_code = response.getStatusLine().getStatusCode();

                HttpEntity entity = response.getEntity();
                // The whole body is read as the reply text.
                responseText = EntityUtils.toString(entity);
            } catch (NullPointerException n) {
                n.printStackTrace();

            } catch (IOException e1) {
                // An IOException yields "please check network" while status_code stays 0, so the
                // row is kept.
                responseText = "please check network";
            } catch (Exception e2) {

            }

            // A null body becomes "" so onPostExecute can call string methods on it.
            return responseText == null ? "" : responseText;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if(progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            if(s.equalsIgnoreCase("Logout")) {
                UtilityFile.callLogin(activity);
                return;
            } else {
                try {
                    JSONObject jobj = new JSONObject(s);
                    if(jobj.has("Message") && jobj.getString("Message").equalsIgnoreCase("Authorization has been denied for this request.")) {
                        if(progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        UtilityFile.callLogin(activity);
                    }
                } catch(Exception j) {}
            }

            // Removes the row at deletedposition as it was set on the tap, without looking the
            // lecture up again.
            if(status_code == 200) {
                int lecid = Integer.parseInt(skills.get(deletedposition).getLectureid());
                db.deleteMylib(lecid);
                skills.remove(deletedposition);
                notifyItemRemoved(deletedposition);
                notifyItemRangeChanged(deletedposition, skills.size());
            }
            // The toast shows the reply text followed directly by the code.
            Toast.makeText(conActivity, s + status_code, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends the DELETE as soon as it is constructed. Replies go to deleteresult(), the same handler
     * used for the other delete responses.
     */
    public class VolleyHttpDelete {
        boolean header1, header2, header3;
        String url1, token, origin;
        int status_code;
        Context conActivity;
        PostResultInterface postResultInterface;
        ProgressDialog progressDialog;
        JSONObject inputobj;

        /**
         * Reads the session at construction; with none, result() gets "Logout" and opens login,
         * and no request is made.
         */
        public VolleyHttpDelete(Context conActivity, boolean header1, boolean header2,
                                boolean header3, String url1, String origin) {
            this.conActivity = conActivity;
            this.header1 = header1;
            this.header2 = header2;
            this.header3 = header3;
            this.url1 = url1;
            this.origin = origin;

            // Uses the adapter's db, not one of its own.
            HashMap<String, String> cookie_map = db.getSessionValues();
            if (cookie_map == null) {
                result("Logout", status_code);
            } else {
                token = cookie_map.get("LDI_SESSION_NAME") + "=" + cookie_map.get("LDI_SESSION_ID") + ";"
                        + cookie_map.get("ANALYTICS_LDI_GLOBAL_COOKIE_NAME") + "=" + cookie_map.get("ANALYTICS_LDI_GLOBAL_COOKIE")
                        + ";" + cookie_map.get("AUTH_LDI_PROD_ID_NAME") + "=" + cookie_map.get("AUTH_LDI_PROD_ID");
                call();
            }

        }

        private void call() {

            RequestQueue queue = MyApplication.getInstance().getRequestQueue();

            StringRequest strReq = new StringRequest(Request.Method.DELETE, url1, new com.android.volley.Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // status_code comes from parseNetworkResponse below, which runs before this
                    // listener.
                    deleteresult(response, status_code);
                    if (!response.equals(null)) {
                        Log.e("Your Array Response", response);
                    } else {
                        Log.e("Your Array Response", "Data Null");
                    }
                }
            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("error is ", "" + error);
                    int statusCode = error.networkResponse != null ? error.networkResponse.statusCode : 0;
                    Log.e("Status code", "" + statusCode);
                    // A 401 goes to result("Logout"), which opens the login screen; the row stays.
                    if (statusCode == 401) {
                        result("Logout", status_code);
                    }
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    // Here header1 adds Accept, not Content-Type as in the Apache helpers.
                    if (header1) {
                        params.put("Accept", "application/json");
                    }
                    if (header2) {

                        params.put("Cookie", token);
                    }
                    if (header3) {
                        params.put("ApiVersion", "v1.3");
                    }
                    return params;
                }

                @Override
                protected com.android.volley.Response<String> parseNetworkResponse(NetworkResponse response) {
                    status_code = response.statusCode;
                    return super.parseNetworkResponse(response);
                }
            };
            // Same 60-second timeout and retry settings as VolleyGet1.
            strReq.setRetryPolicy(new DefaultRetryPolicy(60 * 1000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1f));
            // Adding request to request queue
            queue.add(strReq);

        }
    }

    /**
     * Fetches a further page of library lectures, turns each into a LectureModel, stores the ones
     * not yet in the database, appends them and re-sorts.
     */
    public class AttemptHttpGetPagenation extends AsyncTask<Void, Void, String> {
        ProgressDialog progressDialog;
        List<Cookie> cookies;
        HttpEntity httpEntity = null;
        HttpResponse httpResponse = null;
        HttpParams httptimeout;
        HttpParams httpParameters;
        InputStream inputStream = null;
        JSONObject jsonObj = null;
        String jsons = "";
        Context conActivity;
        String url, origin;
        boolean header1, header2, header3;
        int status_code;
        AdaptertoActivity activityCallback;

        public AttemptHttpGetPagenation(Context conActivity, boolean header1, boolean header2,
                                        boolean header3, String url, String origin) {
            this.conActivity = conActivity;
            this.url = url;
            this.header1 = header1;
            this.header2 = header2;
            this.header3 = header3;
            this.origin = origin;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A "Loading..." dialog stays up until the reply is processed.
            progressDialog = ProgressDialog.show(conActivity, "", "Loading...", true);
        }

        @Override
        protected String doInBackground(Void... params) {
            httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, 30000);
            HttpConnectionParams.setSoTimeout(httpParameters, 30000);
            // No stored session returns "Logout", which onPostExecute handles like any non-200
            // reply, since status_code stays 0.
            HashMap<String, String> cookie_map = db.getSessionValues();
            if (cookie_map == null) {
                return "Logout";
            }
            String token = cookie_map.get("LDI_SESSION_NAME") + "=" + cookie_map.get("LDI_SESSION_ID") + ";"
                    + cookie_map.get("ANALYTICS_LDI_GLOBAL_COOKIE_NAME") + "=" + cookie_map.get("ANALYTICS_LDI_GLOBAL_COOKIE")
                    + ";" + cookie_map.get("AUTH_LDI_PROD_ID_NAME") + "=" + cookie_map.get("AUTH_LDI_PROD_ID");
            try {
                EasyHttpClient client = new EasyHttpClient();
                HttpGet get = new HttpGet(url);
                get.setParams(httpParameters);
                if (header1) {
                    get.setHeader("Content-Type", "application/json;charset=utf-8");
                }
                if (header2) {
                    get.addHeader("Cookie", token);
                }
                if (header3) {
                    get.addHeader("ApiVersion", "v1.3");
                }
                httpResponse = client.execute(get);
                status_code = httpResponse.getStatusLine().getStatusCode();
                httpEntity = httpResponse.getEntity();
                inputStream = httpEntity.getContent();
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"), 8);
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                }
                inputStream.close();
                jsons = sb.toString();
            } catch (NullPointerException n) {
                n.printStackTrace();
            } catch (Exception e) {
            } finally {
                UtilityFile.closeQuietly(inputStream);
            }
            return jsons;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // Only a 200 reply is parsed; anything else just closes the dialog.
            if(status_code == 200) {
                if(!TextUtils.isEmpty(s)) {
                        ArrayList<LectureModel> arr_search_object_model = new ArrayList<>();
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            // optInt gives 0 when "Total" is absent.
                            total = jsonObject.optInt("Total");
                            JSONArray jsonArray = jsonObject.getJSONArray("Lectures");
                            // An empty Lectures array adds nothing and leaves doPagination as it
                            // is.
                            if(jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject insideobj, insideobj1;
                                    // Any JSONException from a required field below ends the loop,
                                    // so this page's lectures are not appended; ones already
                                    // inserted into the database earlier in the loop stay there.
                                    insideobj = jsonArray.getJSONObject(i);
                                    LectureModel my_object_model = new LectureModel();
                                    my_object_model.setCustomerid(insideobj.optString("CustomerID"));
                                    my_object_model.setLectureid(insideobj.optString("LectureID"));
                                    long bookmark = 0;
                                    // A null or empty Bookmark counts as 0; any other value must
                                    // be a whole number for Long.parseLong, so 125 becomes
                                    // "125000".
                                    String bkmark = insideobj.isNull("Bookmark") ? "" : insideobj.optString("Bookmark");
                                    if (!bkmark.isEmpty()) {
                                        bookmark = Long.parseLong(bkmark);
                                    }
                                    // Bookmark arrives in seconds; stored in milliseconds
                                    my_object_model.setBookmark("" + bookmark * 1000);
                                    my_object_model.setIsArchived(insideobj.optString("IsArchived"));
                                    my_object_model.setCanDelete(insideobj.optString("CanDelete"));
                                    my_object_model.setStatusfriendly(insideobj.optString("StatusFriendly"));
                                    // A missing AccessStatus reads as 0, so the row can be opened.
                                    my_object_model.setAccessstatus(insideobj.optInt("AccessStatus"));
                                    my_object_model.setRating(insideobj.optString("Rating"));

                                    insideobj1 = insideobj.getJSONObject("Lecture");
                                    my_object_model.setName(insideobj1.optString("Name"));
                                    my_object_model.setDisclaimers(insideobj1.optString("Disclaimers"));
                                    my_object_model.setSummary(insideobj1.optString("Summary"));
                                    my_object_model.setEducation_objectives(insideobj1.optString("Education_Objectives"));
                                    my_object_model.setAcknowledgement(insideobj1.optString("Acknowledgement"));
                                    my_object_model.setSuggested_reading(insideobj1.optString("Suggested_Reading"));
                                    // Dates must be yyyy-MM-dd. A parse failure leaves the date
                                    // null; binding shows it empty, and date sorting needs it non-null.
                                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                                    Date convertedDate = null;
                                    try {
                                        // A missing field gives "", which does not parse, leaving
                                        // the date null.
                                        convertedDate = dateFormat.parse(insideobj1.optString("PublicationDate"));
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                    my_object_model.setPublishdate(convertedDate);
                                    // Only the first speaker's name is kept; an empty array stores
                                    // "".
                                    JSONArray speaker = insideobj1.getJSONArray("speakers");
                                    if (speaker.length() > 0) {
                                        my_object_model.setSpeakername(insideobj1.getJSONArray("speakers").getJSONObject(0).optString("SpeakerName"));
                                    } else {
                                        my_object_model.setSpeakername("");
                                    }
                                    my_object_model.setCredits(insideobj1.optString("Credits"));
                                    my_object_model.setLength(insideobj1.optString("Length"));
                                    my_object_model.setPartOfBoardReview(insideobj1.optBoolean("IsPartOfBoardReview"));
                                    my_object_model.setMediaPath(insideobj1.optString("MediaPath"));
                                    // Specialty must be an object; it supplies the title, the
                                    // co-brand flag and the logos.
                                    my_object_model.setSpecialityname(insideobj1.getJSONObject("Specialty").optString("Name"));

                                    // The flag is stored as the string "1" or "0", the form
                                    // onBindViewHolder compares.
                                    if (insideobj1.getJSONObject("Specialty").optBoolean("IsCoBranded")) {
                                        my_object_model.setIs_cobrand("1");
                                    } else {
                                        my_object_model.setIs_cobrand("0");
                                    }

                                    my_object_model.setBrand_logo(insideobj1.getJSONObject("Specialty").optString("BrandLogo"));
                                    my_object_model.setAssociation_logo(insideobj1.getJSONObject("Specialty").optString("AssociationLogo"));
                                    // Lectures for which db.columnExists(id) is false are added to
                                    // this page and inserted with the current time; the rest are
                                    // skipped, so a page of already stored lectures adds nothing.
                                    if (!db.columnExists(my_object_model.getLectureid())) {
                                        arr_search_object_model.add(my_object_model);
                                        db.insertUser(my_object_model, new Date(), true);
                                    }
                                }

                                // When every lecture on a non-empty page was skipped, the list
                                // passed is empty and pagination stops.
                                addLectureSToLibrery(arr_search_object_model);
                                // The merged list is put back in the current sort order.
                                sort();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // An empty 200 body shows a "No Data" toast.
                        Toast.makeText(conActivity, "No Data", Toast.LENGTH_SHORT).show();
                    }
            }

            // The dialog closes after processing, whatever the status.
            if(progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

        }
    }
}
