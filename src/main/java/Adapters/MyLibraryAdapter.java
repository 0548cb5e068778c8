/*
 * Shows a user's library of lectures in a RecyclerView, one row per LectureModel in skills, and
 * loads further pages from the server when the last row is bound. Page replies, whether plain,
 * filtered through sortNew, or read back from the local database, are parsed into LectureModel
 * items, written to DBHelper when new, merged into skills without duplicates, and counted against
 * the server's Total so that pgno and doPagination decide whether another page is requested. Row
 * controls start sampling, downloading, archiving, deleting, selecting for bulk actions and
 * opening the player, and report back through the activity and fragment, which the constructor
 * casts to callback interfaces. Nested Volley and AsyncTask request classes build the same session
 * cookie and feed their replies into the same handlers and shared fields. deletedposition and
 * selected_lecid carry the row of a delete or download from the tap to the reply, so their meaning
 * holds only while one such request is pending at a time.
 */
package Adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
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
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.google.firebase.analytics.FirebaseAnalytics;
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
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import models.LectureModel;
import models.QualifiesModel;
import models.TopicModel;

import mvp.views.AdaptertoActivity;
import mvp.views.AdaptertoActivityNew;
import mvp.views.AudioPlayerInterface;
import mvp.views.PostResultInterface;

import okhttp3.Cookie;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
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

import util.PreferencesManager;
import util.UtilityFile;

/**
 * Keeps the list and the paging state in its own fields. Reply handlers that Retrofit, Volley and
 * AsyncTask run on the main thread update these fields, and AttemptHttpGetPagenation also sets
 * offset, limit and both totals from its background step. As an AdaptertoActivity it does nothing
 * but show a toast when navigate is called on it.
 */
public class MyLibraryAdapter extends RecyclerView.Adapter<MyLibraryAdapter.ViewHolder> implements AdaptertoActivity {
    /**
     * Log tag used when the download folder cannot be created.
     */
    private static final String TAG = MyLibraryAdapter.class.getSimpleName();
    /**
     * pgno is the page number the next request asks for, starting at 1. The reply handlers raise
     * it only while fewer lectures have arrived than the server's Total, and refresh puts it back
     * to 1. pagesize is sent as the page length with both the plain and the filtered request.
     */
    int pgno = 1, pagesize = 30;
    /**
     * doPagination gates loading. The bind of the last row clears it before sending, and a reply
     * or a failure sets it again, so binding starts at most one page request at a time. sort is
     * set when the filtered path is taken. sample_audio holds whether the sample dialog's player
     * is meant to be playing, and radiocheck follows the last selection tap.
     */
    boolean doPagination = true, sort = false, sample_audio = false, radiocheck = true;
    /**
     * Lecture name shown as the sample dialog's title. It is set by the sample tap just before
     * AttemptSample runs and is read in that task's onPostExecute, so a second sample tap before
     * the first reply arrives changes the title shown.
     */
    private String title;
    private ProgressDialog progressDialog;
    /**
     * totalCount is the server's Total for the current query and totalLectures the running count
     * of lectures received, so when the two are equal every page is in. offset and limit give the
     * slice of locally stored lectures that the fetchFromDatabase reply reads.
     */
    private int totalCount = 0, totalLectures = 0, offset = 0, limit = 0;
    /**
     * Backing list for the rows. addLectureSToLibrery and filterList put a new list object in this
     * field, so a reference taken earlier, such as the one getLectures returns or the one handed
     * to the player, stops following later pages.
     */
    private ArrayList<LectureModel> skills;
    private Activity activity;
    Fragment fragment;
    /**
     * The fragment seen as an AdaptertoActivity; a play tap calls navigate on it before calling
     * navigate on the activity.
     */
    AdaptertoActivity fragmentCallback;
    /**
     * Fragment callback that is given the server Total and the current row count after a filtered
     * or sorted page arrives.
     */
    UpdateCount updateCallback;
    /**
     * When true, bound rows show their selection button; filterList can change it.
     */
    boolean showCheckboxes;
    AdaptertoActivity activityCallback;
    /**
     * The host activity as MainActivity; its lectures_selected collects the ids of rows picked for
     * a bulk action.
     */
    private MainActivity parentActiity;
    DBHelper db;
    /**
     * Activity used to pause the lecture that is playing before a sample starts.
     */
    private AudioPlayerInterface audioPlayerCallback;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * deletedposition is the row index of the lecture being deleted. The delete reply removes that
     * index from skills, so the list must not shift between the tap and the reply. total mirrors
     * the server's Total as read with optInt.
     */
    int total, deletedposition;
    /**
     * Lecture id from the latest download tap. audioResult reads it when the media URL arrives and
     * uses it to name the downloaded file and its database entry.
     */
    private String selected_lecid;
    /**
     * The fragment as PostResultInterface; archive and delete replies are passed on to its replace
     * method together with an origin tag.
     */
    PostResultInterface postResultCallback;

    /**
     * The casts run here, so the fragment must implement AdaptertoActivity, UpdateCount and
     * PostResultInterface, and the activity must be a MainActivity that implements
     * AdaptertoActivity and AudioPlayerInterface, or construction fails with ClassCastException.
     * The given list becomes the backing list as it is, not a copy.
     */
    public MyLibraryAdapter(Activity activity, Fragment fragment, ArrayList<LectureModel> skillAL, boolean showCheckboxes) {
        this.skills = skillAL;
        this.activity = activity;
        this.fragment = fragment;
        fragmentCallback = (AdaptertoActivity) fragment;
        updateCallback = (UpdateCount) fragment;
        this.showCheckboxes = showCheckboxes;
        activityCallback = (AdaptertoActivity) activity;
        parentActiity = (MainActivity) activity;
        db = DBHelper.getInstance(activity);
        audioPlayerCallback = (AudioPlayerInterface) activity;
        postResultCallback = (PostResultInterface) fragment;

    }

    /**
     * Resets paging so that the next bind of the last row asks for page 1 again with doPagination
     * rearmed. skills is left as it is, and clear is the method that empties it.
     */
    public void refresh() {
        totalCount = 0;
        totalLectures = 0;
        pgno = 1;
        doPagination = true;
    }

    /**
     * Loads one unfiltered page, using the session cookie string as token. A successful reply with
     * a body goes to result together with its HTTP code. An error status or a transport failure
     * rearms doPagination so that a later bind of the last row retries the same page, and a 401
     * opens the login screen instead of showing the generic toast.
     */
    private void getLibraryAll(String token, String origin) {
        if (UtilityFile.isNetworkAvailable(activity)) {
            try {
                // The spinner shown here is dismissed in each reply and failure callback below.
                UtilityFile.showProgressBar(activity);
                // This request asks for page pgno with pagesize items.
                Call<ResponseBody> responseBodyCall = RetrofitInstance.getInstance().apiInterface.getLibrariesAll(pgno, pagesize, token);
                responseBodyCall.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // Only a 2xx reply with a body is parsed. The spinner is closed first, so
                        // parsing happens with it already gone.
                        if (response.isSuccessful() && response.body() != null) {
                            UtilityFile.disMissProgressBar();
                            try {
                                String value = response.body().string();
                                result(value, response.code());
                            } catch (IOException e) {
                                // If the body cannot be read, result is not called and
                                // doPagination stays cleared, so no further page loads until
                                // refresh or another reply rearms it.
                                e.printStackTrace();
                            }
                        } else {
                            UtilityFile.disMissProgressBar();
                            doPagination = true;
                            // A 401 means the session cookie was refused, so the login screen is
                            // opened.
                            if (response.code() == 401) {
                                UtilityFile.callLogin(activity);
                            } else {
                                Toast.makeText(activity, "Something went wrong", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        UtilityFile.disMissProgressBar();
                        doPagination = true;
                    }
                });
            } catch (Exception ignored) {
            }
        } else {
            // When offline nothing is sent, and doPagination, which the bind cleared, stays false
            // until refresh or another reply sets it.
            UtilityFile.showOfflineToastMessage(activity);
        }
    }

    /**
     * Builds the Cookie value from three name and value pairs in the stored session, joined as
     * name=value;name=value;name=value. With no stored session it returns an empty string. A
     * missing key ends up as the text null inside the value, because Java string joining writes a
     * null reference that way.
     */
    private String getToken() {
        HashMap<String, String> hashMap = db.getSessionValues();
        if (hashMap == null) {
            return "";
        } else {
            String token = hashMap.get("LDI_SESSION_NAME") + "=" + hashMap.get("LDI_SESSION_ID") + ";" + hashMap.get("ANALYTICS_LDI_GLOBAL_COOKIE_NAME") + "=" + hashMap.get("ANALYTICS_LDI_GLOBAL_COOKIE") + ";" + hashMap.get("AUTH_LDI_PROD_ID_NAME") + "=" + hashMap.get("AUTH_LDI_PROD_ID");
            return token;
        }
    }

    /**
     * Returns the live list, not a copy; changes made to it appear in the rows after the next
     * notify.
     */
    public ArrayList<LectureModel> getLectures() {
        return skills;
    }

    /**
     * Removing shifts every later row up by one, and the click listeners bound in onBindViewHolder
     * captured their old index, so the rows from position to the end are told to rebind and pick
     * up their new index.
     */
    public void remove(int position) {
        skills.remove(position);
        notifyDataSetChanged();
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, getItemCount());
    }

    /**
     * Empties the current list object in place and redraws; the paging counters are not touched.
     */
    public void clear() {
        skills.clear();
        notifyDataSetChanged();
    }

    /**
     * Replaces the backing list with lec and sets the selection mode and the global archive flag.
     * The old list object is cleared first, so lec must be a different object, and any other
     * holder of the old list, such as Constants.audio_lecture_model after a play tap, sees it
     * empty.
     */
    public void filterList(ArrayList<LectureModel> lec, boolean showCheckedboxes1, boolean archived_visible) {
        skills.clear();
        skills = lec;
        showCheckboxes = showCheckedboxes1;
        if (archived_visible) {
            Constants.ARCHIVE_LECTURES_VISIBLE = true;
        } else {
            Constants.ARCHIVE_LECTURES_VISIBLE = false;
        }
        notifyDataSetChanged();
    }

    /**
     * viewType is the row position, as getItemViewType returns it, so each row gets a holder
     * inflated for it alone.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = activity.getLayoutInflater().inflate(R.layout.mylibrary_item_layout, parent, false);
        ViewHolder viewHolder = new ViewHolder(convertView, viewType);
        return viewHolder;
    }

    /**
     * Binds row i and, for the last row, may start the next page load. The listeners set below
     * capture i and call skills.get(i) when tapped, so after the list changes the rows must be
     * rebound for the listeners to point at the right lecture.
     */
    @Override
    public void onBindViewHolder(ViewHolder viewholder, int i) {
        // Binding the last row is what loads the next page. doPagination is cleared before any
        // request goes out, so binding that row again while a page is in flight sends nothing
        // more. Only the request's reply or its failure sets it back to true.
        if (i == getItemCount() - 1) {
            // Every page is in once the received count equals the server Total, for example a
            // Total of 45 after pages of 30 and 15. This check does not stop paging while either
            // count is 0.
            if (totalCount > 0 && totalLectures > 0 && totalCount == totalLectures) {
                doPagination = false;
            }
            // With the Recently Played sort, or with the downloads filter set to 1, no more pages
            // are requested, so the list stays at what is already loaded.
            if (Constants.getSort().get("sort") != null && Constants.getSort().get("sort").equalsIgnoreCase("Recently Played")) {
                doPagination = false;
            }
            if (Constants.getFilter().get("downloads") != null) {
                if (Constants.getFilter().get("downloads").equalsIgnoreCase("1")) {
                    doPagination = false;
                }
            }
            if (doPagination) {
                // Any filter or sort entry sends the filtered request that sortNew builds;
                // otherwise the plain page request goes out. doPagination is cleared on both
                // branches before sending.
                if ((Constants.getFilter().size() > 0) || (Constants.getSort().size() > 0)) {
                    sort = true;
                    doPagination = false;
                    sortNew();
                } else {
                    doPagination = false;
                    String pageUrl = "https://www.lecture-host.example/services/library/all?pageNumber=" + pgno + "&pageSize=" + pagesize;
                    // This path takes its cookie from getToken, while the filtered, archive,
                    // delete and media requests take theirs from UtilityFile.getToken.
                    getLibraryAll(getToken(), "mylib_adapter");
                }
            }
        } else {
            Log.e("Bind", "step3");
        }
        // Rows show their selection button only in the bulk selection mode passed to the
        // constructor or to filterList.
        if (showCheckboxes) {
            viewholder.listitem_select.setVisibility(View.VISIBLE);
        } else {
            viewholder.listitem_select.setVisibility(View.GONE);
        }
        // A recycled row that an archived lecture hid is shown again, at full size, first.
        if (viewholder.itemView.getVisibility() == View.GONE) {
            viewholder.itemView.setVisibility(View.VISIBLE);
            viewholder.itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        }
        // Unless the downloads filter is 1, a lecture whose IsArchived text is anything but false
        // is collapsed, and only the archive filter set to 1 shows it. For example IsArchived true
        // with no filters hides the row, and an absent IsArchived, which optString reads as an
        // empty string, hides it too.
        if (Constants.getFilter().get("downloads") == null || !Constants.getFilter().get("downloads").equalsIgnoreCase("1")) {
            if (!skills.get(i).getIsArchived().equalsIgnoreCase("false") && (Constants.getFilter().get("archive") == null || !Constants.getFilter().get("archive").equalsIgnoreCase("1"))) {
                viewholder.itemView.setVisibility(View.GONE);
                // Zero size layout params are set as well as GONE, so the hidden row takes no
                // space in the list.
                viewholder.itemView.setLayoutParams(new RecyclerView.LayoutParams(0, 0));
            }
        }

        // Rows with access status 1 get the sample and buy controls instead of the progress area,
        // and their download icon is hidden and disabled; the play button and the title taps below
        // also do nothing for these rows.
        if (skills.get(i).getAccessstatus() == 1) {
            viewholder.play_progress_layout.setVisibility(View.GONE);
            viewholder.sampleLayout.setVisibility(View.VISIBLE);
            viewholder.buylayout.setVisibility(View.VISIBLE);
            viewholder.download_icon.setVisibility(View.INVISIBLE);
            viewholder.download_icon.setEnabled(false);
        } else {
            viewholder.play_progress_layout.setVisibility(View.VISIBLE);
            viewholder.sampleLayout.setVisibility(View.GONE);
            viewholder.buylayout.setVisibility(View.GONE);
        }

        // The download icon is lit when a stored file path exists for the lecture id and dark when
        // the lookup returns null.
        String downloadedUrl = db.getDownloadedUrl(skills.get(i).getLectureid());
        if (downloadedUrl == null) {
            viewholder.download_icon.setCompoundDrawablesWithIntrinsicBounds(R.drawable.download_icon_off, 0, 0, 0);
        } else {
            viewholder.download_icon.setCompoundDrawablesWithIntrinsicBounds(R.drawable.download_icon_on, 0, 0, 0);
        }
        // The button mirrors the model's checked flag, so a selection survives a rebind.
        if (skills.get(i).isChecked()) {
            viewholder.listitem_select.setChecked(true);
        } else {
            viewholder.listitem_select.setChecked(false);
        }
        // Plays a server sample. The lecture name is kept for the dialog title, and AttemptSample
        // fetches the media entry for this lecture id with the Content-Type and Cookie headers but
        // without the ApiVersion header. Offline, only a toast is shown.
        viewholder.sampleicon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UtilityFile.isNetworkAvailable(activity)) {
                    title = skills.get(i).getName();
                    String sampleQueue = "https://www.lecture-host.example/services/library/media/?id=" + skills.get(i).getLectureid();
                    new AttemptSample(true, true, false, sampleQueue, "audiourl").execute();
                } else {
                    Toast.makeText(activity, "Please check your network connection", Toast.LENGTH_SHORT).show();
                }

            }
        });

        // Only lectures whose IsArchived text is true get the restore, delete and cancel dialog,
        // but the long press is consumed on every row because true is returned either way.
        viewholder.mview.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (skills.get(i).getIsArchived().equalsIgnoreCase("true")) {
                    AlertDialog.Builder builder;
                    builder = new AlertDialog.Builder(activity);
                    View dialogLayout = activity.getLayoutInflater().inflate(R.layout.archive_delete_layout, null);
                    builder.setView(dialogLayout);
                    LinearLayout res_layout = dialogLayout.findViewById(R.id.restore);
                    LinearLayout delete_layout = dialogLayout.findViewById(R.id.delete);
                    LinearLayout cancel_layout = dialogLayout.findViewById(R.id.cancel);

                    final AlertDialog alertDialog2 = builder.create();
                    alertDialog2.setCanceledOnTouchOutside(false);
                    alertDialog2.show();
                    // Restore sends the lecture id with IsArchived false as JSON. The fragment
                    // receives the raw reply through replace with origin ARCHIVE_LECTURE, and the
                    // adapter itself does not change the list here.
                    res_layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialog2.dismiss();
                            try {
                                JSONObject request = new JSONObject();
                                request.put("Lecture", skills.get(i).getLectureid());
                                request.put("IsArchived", "false");
                                RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), request.toString());
                                archiveLecture(body, UtilityFile.getToken(activity), "ARCHIVE_LECTURE");
                            } catch (JSONException e) {
                            }
                        }

                    });
                    // Delete records this row in deletedposition before sending, because the
                    // delete reply removes that index. A lecture id that is not a whole number
                    // makes Integer.parseInt throw, which the outer catch absorbs, so nothing is
                    // sent.
                    delete_layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialog2.dismiss();
                            try {
                                JSONObject request = new JSONObject();
                                try {
                                    deletedposition = i;
                                    int lid = Integer.parseInt(skills.get(i).getLectureid());
                                    request.put("Lecture", lid);
                                    String RemoveLecture = "https://www.lecture-host.example/services/library/removelecture?id=" + lid;
                                    deleteLecture(lid, UtilityFile.getToken(activity), deletedposition, skills.get(i).getLectureid());
                                } catch (JSONException e) {
                                }
                            } catch (Exception e) {
                            }
                        }
                    });
                    cancel_layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialog2.dismiss();
                        }
                    });
                }
                return true;
            }
        });


        // Toggles selection from the model's checked flag rather than from the button's own state.
        // Selecting in delete mode either warns that the lecture is playing or asks for
        // confirmation. Outside delete mode, a lecture with access status 1 is refused with a
        // dialog in addtoplaylist mode, and any other selection adds the lecture id to the
        // activity's lectures_selected. Unselecting removes the id again.
        viewholder.listitem_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!skills.get(i).isChecked()) {
                    skills.get(i).setChecked(true);
                    viewholder.listitem_select.setChecked(true);
                    radiocheck = false;
                    skills.get(i).setChecked(true);
                    // library_clickedon names the bulk action the screen is in; in delete mode
                    // each single selection acts at once instead of being collected.
                    if (Constants.library_clickedon.equalsIgnoreCase("delete")) {
                        // The lecture now playing, matched by id, cannot be deleted, so the
                        // playing alert is shown instead.
                        if (Constants.PlayingLecture != null && Constants.PlayingLecture.getLectureid().equalsIgnoreCase(skills.get(i).getLectureid())) {
                            showLecturePlayingAlert();
                        } else {
                            AlertDialog deleteAlertDialog;
                            AlertDialog.Builder builder;
                            builder = new AlertDialog.Builder(activity);
                            View dialogLayout1 = activity.getLayoutInflater().inflate(R.layout.delete_dialog, null);
                            builder.setView(dialogLayout1);
                            builder.setCancelable(false);
                            deleteAlertDialog = builder.create();
                            // The confirm dialog cannot be cancelled, so it closes only through
                            // its two buttons, and each of them deals with the checked state.
                            deleteAlertDialog.setCancelable(false);
                            deleteAlertDialog.show();
                            TextView gotodelete = dialogLayout1.findViewById(R.id.gotodelete);
                            TextView delete_close = dialogLayout1.findViewById(R.id.delete_close);
                            delete_close.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Closing undoes the selection on both the model and the
                                    // button, then redraws every row.
                                    deleteAlertDialog.dismiss();
                                    skills.get(i).setChecked(false);
                                    viewholder.listitem_select.setChecked(false);
                                    radiocheck = true;
                                    notifyDataSetChanged();
                                }
                            });
                            gotodelete.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Confirming deletes exactly as the long-press delete does,
                                    // recording this row in deletedposition first.
                                    deleteAlertDialog.dismiss();
                                    JSONObject request = new JSONObject();
                                    try {
                                        deletedposition = i;
                                        int lid = Integer.parseInt(skills.get(i).getLectureid());
                                        request.put("Lecture", lid);
                                        String RemoveLecture = "https://www.lecture-host.example/services/library/removelecture?id=" + lid;
                                        deleteLecture(lid, UtilityFile.getToken(activity), deletedposition, skills.get(i).getLectureid());
                                    } catch (JSONException e) {
                                    }
                                }
                            });
                        }
                    } else {
                        // Lectures with access status 1 cannot be added to a playlist; the refusal
                        // dialog unchecks the button when its OK is tapped.
                        if (skills.get(i).getAccessstatus() == 1 && Constants.library_clickedon.equalsIgnoreCase("addtoplaylist")) {
                            AlertDialog.Builder builder;
                            builder = new AlertDialog.Builder(activity);
                            View dialogLayout = activity.getLayoutInflater().inflate(R.layout.invalid_lecture_add_layout, null);
                            builder.setView(dialogLayout);
                            final AlertDialog alertDialog2 = builder.create();
                            alertDialog2.setCanceledOnTouchOutside(true);
                            alertDialog2.show();
                            TextView ok = dialogLayout.findViewById(R.id.ok);
                            ok.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    viewholder.listitem_select.setChecked(false);
                                    alertDialog2.dismiss();
                                }
                            });
                        } else {
                            // Outside delete mode the selection is only collected in
                            // lectures_selected; nothing is sent from here.
                            String lid = skills.get(i).getLectureid();
                            parentActiity.lectures_selected.add(lid);
                        }

                    }

                } else {
                    Log.d("LECTURE SELECTED: ", "UnSELECTED below else loop");
                    int pos = viewholder.getAdapterPosition();
                    String lid = skills.get(pos).getLectureid();
                    parentActiity.lectures_selected.remove(lid);
                    Log.d("LECTURE SELECTED LIST: ", "LECTURE SELECTED LIST:" + Arrays.asList(parentActiity.lectures_selected).toString());
                    skills.get(i).setChecked(false);
                    radiocheck = true;
                    viewholder.listitem_select.setChecked(false);
                }
            }
        });
        //info click
        viewholder.info_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the details panel and its icon. The text is the education objectives
                // rendered from HTML, and joining the rendered result with an empty string turns
                // it into plain text without styling.
                if (viewholder.infolayout.getVisibility() == View.VISIBLE) {
                    viewholder.infolayout.setVisibility(View.GONE);
                    viewholder.info_icon.setCompoundDrawablesWithIntrinsicBounds(R.drawable.info_icon_off, 0, 0, 0);
                    viewholder.infotext.setText("" + Html.fromHtml(skills.get(i).getEducation_objectives()), TextView.BufferType.SPANNABLE);
                } else {
                    viewholder.infolayout.setVisibility(View.VISIBLE);
                    viewholder.info_icon.setCompoundDrawablesWithIntrinsicBounds(R.drawable.info_icon_on, 0, 0, 0);
                    viewholder.infotext.setText("" + Html.fromHtml(skills.get(i).getEducation_objectives()), TextView.BufferType.SPANNABLE);
                }

            }
        });

        //download icon click
        viewholder.download_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewholder.infolayout.getVisibility() == View.VISIBLE) {
                    viewholder.infolayout.setVisibility(View.GONE);
                    viewholder.download_icon.setCompoundDrawablesWithIntrinsicBounds(R.drawable.download_icon_off, 0, 0, 0);
                    viewholder.infotext.setText("YOUR COURSE WILL START DOWNLOADING", TextView.BufferType.SPANNABLE);
                } else {
                    viewholder.infolayout.setVisibility(View.VISIBLE);
                    viewholder.download_icon.setCompoundDrawablesWithIntrinsicBounds(R.drawable.download_icon_on, 0, 0, 0);
                    viewholder.infotext.setText("YOUR COURSE WILL START DOWNLOADING", TextView.BufferType.SPANNABLE);
                }
            }
        });

        //close icon click
        viewholder.info_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the panel also resets the info icon to its off image.
                viewholder.infolayout.setVisibility(View.GONE);
                viewholder.info_icon.setCompoundDrawablesWithIntrinsicBounds(R.drawable.info_icon_off, 0, 0, 0);
            }
        });

        //setting other data inside
        viewholder.worktitle.setText("" + skills.get(i).getSpecialityname());

        // The title is rendered through Html.fromHtml, so markup in the name shows as styling
        // rather than as tags.
        viewholder.main_title.setText(Html.fromHtml("" + skills.get(i).getName()));

        // Only the exact text 0.0 is shown as 0 Credits in red; any other value is shown as given,
        // for example 1.5 becomes 1.5 Credits.
        if (skills.get(i).getCredits().equalsIgnoreCase("0.0")) {
            viewholder.credit.setText("0 Credits");
            viewholder.credit.setTextColor(Color.parseColor("#DC143C"));
        } else {
            viewholder.credit.setText(skills.get(i).getCredits() + " Credits");
        }
        viewholder.status.setText("" + skills.get(i).getStatusfriendly());

        // The status comparisons are exact and case sensitive. Complete is relabelled Completed,
        // Complete, Not started and In Progress each get their own colour, and any other text
        // keeps the layout's default colour.
        if (skills.get(i).getStatusfriendly().equals("Complete")) {
            viewholder.status.setText("Completed");
            viewholder.status.setTextColor(Color.parseColor("#EA8F00"));
        } else if (skills.get(i).getStatusfriendly().equals("Not started")) {
            viewholder.status.setTextColor(Color.parseColor("#40B2A1"));
        } else if (skills.get(i).getStatusfriendly().equals("In Progress")) {
            viewholder.status.setTextColor(Color.parseColor("#6060A5"));
        }
        viewholder.publishdate.setText("" + skills.get(i).getPublishdate());
        // A null publish date is shown as an empty string.
        SimpleDateFormat sdf = new SimpleDateFormat("MMM dd yyyy");//format of the date
        String date1 = skills.get(i).getPublishdate() != null ? sdf.format(skills.get(i).getPublishdate()) : "";
        viewholder.publishdate.setText("" + date1);
        // The bookmark is held in milliseconds, and a null bookmark counts as 0. Integer.parseInt
        // needs the value to fit an int, which allows up to 2,147,483,647 ms.
        int Currenttime = 0;
        if (skills.get(i).getBookmark() != null) {
            Currenttime = Integer.parseInt(skills.get(i).getBookmark());
        }

        // Elapsed time as minutes and seconds computed from milliseconds, with minutes not wrapped
        // at 60. For 125,000 ms the minutes are 2 and the seconds 125 minus 120, giving 02:05
        // followed by a space.
        String currentTimeinText = String.format("%02d:%02d ", TimeUnit.MILLISECONDS.toMinutes(Currenttime),
                TimeUnit.MILLISECONDS.toSeconds(Currenttime) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(Currenttime)));

        // Length is a whole number of seconds; empty or non-numeric text makes Integer.parseInt
        // throw during binding.
        int FullDuration = Integer.parseInt(skills.get(i).getLength());

        // Shown as total minutes and seconds, keeping the hours: 3,725 s gives "62:05".
        String formatted1 = String.format("%02d:%02d", FullDuration / 60, FullDuration % 60);

        viewholder.lecture_time.setText(formatted1 + " Minutes");

        // The bar's maximum is the length converted to milliseconds so that it matches the
        // bookmark. A length of 600 s gives a maximum of 600,000, and a bookmark of 150,000 fills
        // a quarter. Without a bookmark the bar keeps its layout defaults.
        if (skills.get(i).getBookmark() != null) {
            viewholder.progressBar.setMax(FullDuration * 1000);
            viewholder.progressBar.setProgress(Currenttime);
        }
        // Shown as elapsed over total, for example 02:05 /10:00.
        viewholder.duration_elapsed.setText("" + currentTimeinText + "/" + formatted1);
        viewholder.speakername.setText("" + skills.get(i).getSpeakername());

        // Rating must be numeric text, because Float.parseFloat throws on anything else, including
        // an empty string.
        viewholder.rating.setRating(Float.parseFloat(skills.get(i).getRating()));

        // Co-branded lectures, and lectures of one named specialty, replace the specialty text
        // with the brand logo, loaded from a path relative to the service host, with the app logo
        // as the fallback on error. Holders are never reused across rows, so other rows need no
        // branch that restores the text.
        if (skills.get(i).isIs_cobrand().equalsIgnoreCase("1")) {
            viewholder.worktitle.setVisibility(View.GONE);
            viewholder.cobrand_img.setVisibility(View.VISIBLE);
            Picasso.with(activity).load("https://www.lecture-host.example/" + skills.get(i).getBrand_logo()).error(R.drawable.logo).into(viewholder.cobrand_img);
        } else if (skills.get(i).getSpecialityname().equalsIgnoreCase("DiabetesInsight")) {
            viewholder.worktitle.setVisibility(View.GONE);
            viewholder.cobrand_img.setVisibility(View.VISIBLE);
            Picasso.with(activity).load("https://www.lecture-host.example/" + skills.get(i).getBrand_logo()).error(R.drawable.logo).into(viewholder.cobrand_img);
        }


        // Without a stored file and with a network, the lecture id is kept in selected_lecid and
        // the media URL is requested; its reply starts DownloadFileAsync. The icon is lit at once,
        // before any bytes arrive. With a stored file, the tap only toggles a note saying the
        // lecture is already downloaded. Offline, the online-only dialog is shown.
        viewholder.download_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String AuidoUrl = "https://www.lecture-host.example/services/library/media/?id=" + skills.get(i).getLectureid();
                String filePath = db.getDownloadedUrl(skills.get(i).getLectureid());
                if (filePath == null) {
                    if (UtilityFile.isNetworkAvailable(activity)) {
                        selected_lecid = skills.get(i).getLectureid();
                        // Integer.parseInt requires the lecture id to be a whole number.
                        getAudioUrl(Integer.parseInt(skills.get(i).getLectureid()), UtilityFile.getToken(activity), "audiourl", 0);
                        viewholder.download_icon.setCompoundDrawablesWithIntrinsicBounds(R.drawable.download_icon_on, 0, 0, 0);
                    } else {
                        no_internet_alert();

                    }
                } else {
                    if (viewholder.infolayout.getVisibility() == View.VISIBLE) {
                        viewholder.infolayout.setVisibility(View.GONE);
                    } else {
                        viewholder.infolayout.setVisibility(View.VISIBLE);
                        viewholder.download_icon.setCompoundDrawablesWithIntrinsicBounds(R.drawable.download_icon_on, 0, 0, 0);
                        viewholder.infotext.setText("Lecture already downloaded", TextView.BufferType.SPANNABLE);
                    }
                }
            }
        });
        // Opens the player for lectures whose access status is not 1. The position is saved in
        // Constants and in shared preferences, the whole list object is handed over as
        // Constants.audio_lecture_model, the fragment and then the activity are told to navigate,
        // and an analytics event is logged with the lecture id and the user id, both read from
        // shared preferences.
        viewholder.courseflowbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (skills.get(i).getAccessstatus() != 1) {
                    Constants.search_lecture_model = new ArrayList<LectureModel>();
                    Constants.SELECTED_LECTURE_POSITION = i;
                    Constants.setStringToSP(activity.getApplicationContext(), "lectureposition", String.valueOf(Constants.SELECTED_LECTURE_POSITION));
                    Constants.audio_lecture_model = skills;
                    Constants.search_lecture_model = new ArrayList<LectureModel>();
                    fragmentCallback.navigate("MyLibrery","POS");
                    activityCallback.navigate("audioplayer", skills.get(i).getLectureid());
                    mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity.getApplicationContext());
                    Bundle bundle = new Bundle();
                    bundle.putString("lecture_Id", Constants.getStringFromSP(activity.getApplicationContext(), "lecture_id"));
                    bundle.putString("userid", Constants.getStringFromSP(activity.getApplicationContext(), "ADF_CUSTOMER_ID"));
                    mFirebaseAnalytics.logEvent("lecture_from_MyLibrary", bundle);
                }
            }
        });
        // A title tap does the same navigation as the play button, without the analytics event.
        viewholder.main_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (skills.get(i).getAccessstatus() != 1) {
                    Constants.search_lecture_model = new ArrayList<LectureModel>();
                    Constants.SELECTED_LECTURE_POSITION = i;
                    Constants.setStringToSP(activity.getApplicationContext(), "lectureposition", String.valueOf(Constants.SELECTED_LECTURE_POSITION));
                    Constants.audio_lecture_model = skills;
                    fragmentCallback.navigate("MyLibrery","POS");
                    activityCallback.navigate("audioplayer", skills.get(i).getLectureid());
                }
            }
        });
    }

    /**
     * Reuses the zero-credits dialog layout, replacing its message and button text.
     */
    private void no_internet_alert() {
        AlertDialog alertDialog2;
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(activity);
        View dialogLayout = activity.getLayoutInflater().inflate(R.layout.zerocredits, null);
        builder.setView(dialogLayout);
        alertDialog2 = builder.create();
        alertDialog2.setCanceledOnTouchOutside(true);
        alertDialog2.show();
        TextView dismiss = dialogLayout.findViewById(R.id.tv_dismiss);
        TextView message = dialogLayout.findViewById(R.id.tv_alert_message);
        message.setText("This functionality is available online only. Please connect to the Internet.");
        dismiss.setText("OK");
        dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog2.dismiss();
            }
        });
    }

    /**
     * Reuses the delete dialog layout as a plain alert. The confirm button is hidden and the
     * cancel button becomes Ok, and since the dialog cannot be cancelled, that button is the only
     * way to close it.
     */
    private void showLecturePlayingAlert() {
        AlertDialog alertDialog2;
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(activity);
        View dialogLayout = activity.getLayoutInflater().inflate(R.layout.delete_dialog, null);
        builder.setView(dialogLayout);
        builder.setCancelable(false);
        alertDialog2 = builder.create();
        alertDialog2.setCancelable(false);
        alertDialog2.show();
        TextView delete_text = dialogLayout.findViewById(R.id.deleteText);
        TextView delete_lecture_header = dialogLayout.findViewById(R.id.delete_lecture_header);
        TextView goto_delete = dialogLayout.findViewById(R.id.gotodelete);
        TextView delete_cancel = dialogLayout.findViewById(R.id.delete_close);
        delete_cancel.setText("Ok");
        delete_text.setText("You are trying to delete a lecture that is currently playing. Please correct this and try again.");
        delete_lecture_header.setText("ALERT");
        goto_delete.setVisibility(View.GONE);
        delete_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog2.dismiss();
            }
        });
    }

    /**
     * Returns zero when no list is held, so a null list from the constructor shows an empty
     * screen.
     */
    @Override
    public int getItemCount() {
        return (skills != null) ? skills.size() : 0;
    }


    /**
     * Calls into the adapter as an AdaptertoActivity only show a toast naming str.
     */
    @Override
    public void navigate(String str, String flag) {
        Toast.makeText(activity, "Mylibrary Adapter" + str, Toast.LENGTH_SHORT).show();
    }


    /**
     * Looks up the row's views once per holder. Holders are marked not recyclable and each
     * position has its own view type, so the bind code can change visibility one way without
     * undoing it for another lecture.
     */
    protected class ViewHolder extends RecyclerView.ViewHolder {
        View mview;
        ProgressBar progressBar;
        TextView worktitle;
        TextView main_title;
        TextView info_icon;
        LinearLayout infolayout;
        TextView download_icon;
        TextView info_close;
        TextView infotext;
        TextView credit;
        TextView lecture_time;
        TextView status;
        TextView publishdate;
        TextView speakername;
        RatingBar rating;
        ImageView courseflowbtn;
        RadioButton listitem_select;
        TextView duration_elapsed;
        ImageView cobrand_img;
        LinearLayout sampleLayout, play_progress_layout, buylayout;
        ImageView sampleicon;

        /**
         * i is the view type, which equals the row position.
         */
        public ViewHolder(View view, int i) {
            super(view);
            setIsRecyclable(false);  //making recycle false
            mview = view;
            progressBar = view.findViewById(R.id.progressBar);
            duration_elapsed = view.findViewById(R.id.duration_elapsed);
            worktitle = view.findViewById(R.id.viewtitle);
            main_title = view.findViewById(R.id.main_title);
            infotext = view.findViewById(R.id.infotext);
            info_close = view.findViewById(R.id.info_close);
            infolayout = view.findViewById(R.id.infolayout);
            info_icon = view.findViewById(R.id.info_icon);
            download_icon = view.findViewById(R.id.download_icon);
            lecture_time = view.findViewById(R.id.lecture_time);
            credit = view.findViewById(R.id.credit);
            status = view.findViewById(R.id.status);
            publishdate = view.findViewById(R.id.publishdate);
            speakername = view.findViewById(R.id.speakername);
            rating = view.findViewById(R.id.rating);
            courseflowbtn = view.findViewById(R.id.courseflowbtn);
            cobrand_img = view.findViewById(R.id.cobrand_img);
            listitem_select = view.findViewById(R.id.listitem_select);
            duration_elapsed = view.findViewById(R.id.duration_elapsed);
            lecture_time = view.findViewById(R.id.lecture_time);
            sampleLayout = view.findViewById(R.id.samplelayout);
            sampleicon = view.findViewById(R.id.sampleicon);
            play_progress_layout = view.findViewById(R.id.play_progress_layout);
            buylayout = view.findViewById(R.id.buylayout);
        }
    }

    //sorts lectures by publication date, newest first
    private void _sort(ArrayList<LectureModel> skills) {
        // Undated lectures sort after dated ones, because a null on the right returns -1 and a
        // null on the left returns 1.
        Collections.sort(skills, new Comparator<LectureModel>() {
            @Override
            public int compare(LectureModel lhs, LectureModel rhs) {
                if (rhs.getPublishdate() == null) {
                    return -1;
                }
                if (lhs.getPublishdate() == null) {
                    return 1;
                }
                return rhs.getPublishdate().compareTo(lhs.getPublishdate());
            }
        });
    }


    /**
     * Handles a page reply. The fetchFromDatabase marker appends the offset and limit slice from
     * the local database, advances pgno and rearms paging, and the Logout marker opens login. A
     * 200 reply is parsed into lectures, a 500 rearms paging so the same page is retried on the
     * next bind, and any other status leaves doPagination as it was.
     */
    private void result(String result, int status_code) {


        if (result.equalsIgnoreCase("fetchFromDatabase")) {
            ArrayList<LectureModel> lectures = db.getLectures(offset, limit);
            for (int i = 0; i < lectures.size(); i++) {

            }
            addLectureSToLibrery(lectures);
            pgno++;
            doPagination = true;
            return;
        } else if (result.equalsIgnoreCase("Logout")) {
            UtilityFile.callLogin(activity);
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(result);
            // A body whose Message is the authorization-denied text opens login, but parsing below
            // still goes ahead when the status is 200.
            if (jsonObject.has("Message")) {
                String Message = jsonObject.getString("Message");
                if (Message.equalsIgnoreCase("Authorization has been denied for this request.")) {
                    UtilityFile.callLogin(activity);
                }
            }
        } catch (JSONException e) {
        }

        if (status_code == 200) {
            if (!TextUtils.isEmpty(result)) {
                try {
                    JSONObject object = new JSONObject(result);
                    // optInt and parseInt read the same Total, so 45 sets both total and
                    // totalCount to 45; without a Total, totalCount keeps its previous value.
                    this.total = object.optInt("Total");
                    if (object.has("Total")) {
                        this.totalCount = Integer.parseInt(object.getString("Total"));
                    }
                    // A missing Lectures array, or a lecture without a Lecture object, a Specialty
                    // object or a speakers array, throws JSONException. The catch then stops
                    // paging, and the lectures already parsed from this page are not added.
                    JSONArray array = object.getJSONArray("Lectures");
                    ArrayList<LectureModel> arrmylibraryModels;
                    if (array.length() > 0) {
                        arrmylibraryModels = new ArrayList<LectureModel>();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = array.getJSONObject(i);
                            LectureModel mylibraryModel = new LectureModel();
                            mylibraryModel.setCustomerid(obj.optString("CustomerID"));
                            mylibraryModel.setLectureid(obj.optString("LectureID"));
                            // A null or absent bookmark counts as 0. The value arrives in seconds
                            // and is stored as milliseconds text, so 75 becomes 75000.
                            String savedBookmark = obj.isNull("Bookmark") ? "" : obj.optString("Bookmark");
                            long pos = 0;
                            if (!savedBookmark.isEmpty()) {
                                pos = Long.parseLong(savedBookmark);
                            }
                            mylibraryModel.setBookmark("" + pos * 1000);
                            mylibraryModel.setIsArchived(obj.optString("IsArchived"));
                            mylibraryModel.setCanDelete(obj.optString("CanDelete"));
                            mylibraryModel.setStatusfriendly(obj.optString("StatusFriendly"));
                            mylibraryModel.setAccessstatus(obj.optInt("AccessStatus"));
                            mylibraryModel.setRating(obj.optString("Rating"));
                            mylibraryModel.setName(obj.getJSONObject("Lecture").optString("Name"));
                            mylibraryModel.setDisclaimers(obj.getJSONObject("Lecture").optString("Disclaimers"));
                            mylibraryModel.setSummary(obj.getJSONObject("Lecture").optString("Summary"));
                            mylibraryModel.setEducation_objectives(obj.getJSONObject("Lecture").optString("Education_Objectives"));
                            mylibraryModel.setAcknowledgement(obj.getJSONObject("Lecture").optString("Acknowledgement"));
                            mylibraryModel.setSuggested_reading(obj.getJSONObject("Lecture").optString("Suggested_Reading"));
                            // Dates are read as year-month-day from the start of the text, so a
                            // trailing time part is ignored, and text that does not start with a
                            // date leaves the publish date null.
                            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                            Date mDate = null;
                            try {
                                mDate = format.parse(obj.getJSONObject("Lecture").optString("PublicationDate"));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            mylibraryModel.setPublishdate(mDate);
                            if (obj.getJSONObject("Lecture").getJSONArray("speakers").length() > 0) {
                                mylibraryModel.setSpeakername(obj.getJSONObject("Lecture").getJSONArray("speakers").getJSONObject(0).optString("SpeakerName"));
                            } else {
                                mylibraryModel.setSpeakername("");
                            }
                            mylibraryModel.setCredits(obj.getJSONObject("Lecture").optString("Credits"));
                            mylibraryModel.setLength(obj.getJSONObject("Lecture").optString("Length"));
                            mylibraryModel.setPartOfBoardReview(obj.getJSONObject("Lecture").optBoolean("IsPartOfBoardReview"));
                            mylibraryModel.setMediaPath(obj.getJSONObject("Lecture").optString("MediaPath"));
                            mylibraryModel.setSpecialityname(obj.getJSONObject("Lecture").getJSONObject("Specialty").optString("Name"));
                            // The co-brand flag is stored as the text 1 or 0, which the bind
                            // compares with 1.
                            if (obj.getJSONObject("Lecture").getJSONObject("Specialty").optBoolean("IsCoBranded")) {
                                mylibraryModel.setIs_cobrand("1");
                            } else {
                                mylibraryModel.setIs_cobrand("0");
                            }
                            mylibraryModel.setBrand_logo(obj.getJSONObject("Lecture").getJSONObject("Specialty").optString("BrandLogo"));
                            mylibraryModel.setAssociation_logo(obj.getJSONObject("Lecture").getJSONObject("Specialty").optString("AssociationLogo"));
                            arrmylibraryModels.add(mylibraryModel);
                            // A lecture is written to the local database only when the existence
                            // check reports its id as absent; lectures already stored are not
                            // rewritten from this reply.
                            boolean flag = db.columnExists(mylibraryModel.getLectureid());
                            if (!flag) {
                                db.insertUser(mylibraryModel, new Date(), true);
                            }
                        }
                        // The count callback fires only when a filter or sort is set, so the
                        // fragment can show how many of the Total are listed.
                        addLectureSToLibrery(arrmylibraryModels);
                        if (Constants.getFilter().size() > 0 || Constants.getSort().size() > 0) {
                            updateCallback.update(totalCount, skills.size());
                        }
                        // An empty page marks the query complete by setting the received count
                        // equal to the Total.
                        totalLectures = totalLectures + arrmylibraryModels.size();
                    } else {
                        totalLectures = totalCount;
                    }
                    // pgno advances only while lectures remain. With a Total of 45, the first 30
                    // move pgno to 2; after the next 15 the count is 45, pgno stays at 2, and the
                    // equality check in onBindViewHolder stops further requests.
                    if (totalLectures < totalCount) {
                        pgno = pgno + 1;
                    }
                    doPagination = true;
                } catch (JSONException e) {
                    doPagination = false;
                    e.printStackTrace();
                }
            } else {
                doPagination = false;
            }
        } else if (status_code == 500) {
            doPagination = true;
        }

    }

    /**
     * Rebuilds skills as a new list holding the old rows followed by the incoming lectures not
     * already present, as decided by List.contains and therefore by LectureModel.equals. The
     * archive flag follows whether an archive filter is set.
     */
    private void addLectureSToLibrery(ArrayList<LectureModel> libery_lecures) {
        ArrayList<LectureModel> addedLectures = skills;
        skills = new ArrayList<>();
        skills.addAll(addedLectures);
        for (int i = 0; i < libery_lecures.size(); i++) {
            if (skills.contains(libery_lecures.get(i))) {
                continue;
            }
            skills.add(libery_lecures.get(i));
        }
        if (Constants.getFilter().get("archive") != null) {
            Constants.ARCHIVE_LECTURES_VISIBLE = true;
        } else {
            Constants.ARCHIVE_LECTURES_VISIBLE = false;
        }
        // The redraw is posted 500 ms later on a Handler tied to the calling thread's looper, so
        // the rows catch up with the new list only after that delay.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                notifyDataSetChanged();
            }
        }, 500);
    }

    /**
     * Handles the delete reply. Logout, or the authorization-denied message, opens login. On 200
     * the playlist refresh flag is set in preferences, the stored file of the lecture at
     * deletedposition is removed, its local records are deleted and marked, the row is dropped,
     * and the fragment gets the reply with origin archive_delete. Any other status shows the
     * server's Message as a toast.
     */
    private void result(String result, int status_code, String lectureId) {
        if (result.equalsIgnoreCase("Logout")) {
            UtilityFile.callLogin(activity);
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.has("Message")) {
                String Message = jsonObject.getString("Message");
                if (Message.equalsIgnoreCase("Authorization has been denied for this request.")) {
                    UtilityFile.callLogin(activity);
                }
            }
        } catch (Exception e) {
        }
        if (status_code == 200) {
            PreferencesManager.getInstance(activity).setBooleanToSP("PLAYLIST_CREATE", true);

            // The lecture cleaned up is the one at deletedposition, not one looked up by
            // lectureId, so the list must still have that lecture at the recorded index.
            int lid = Integer.parseInt(skills.get(deletedposition).getLectureid());
            String selectedfile = db.getDownloadedUrl("" + lid);
            if (selectedfile != null) {
                try {
                    deleteFiles(selectedfile);
                    Log.e("DeleteFile", lid + " deleted false");
                } catch (NullPointerException e) {
                }
            }
            db.deleteMylib(lid);
            db.updateDelete(lectureId, "true");
            skills.remove(deletedposition);
            notifyDataSetChanged();
            postResultCallback.replace(result, "archive_delete");

        } else {
            JSONObject object = null;
            try {
                object = new JSONObject(result);
                String message = object.optString("Message");
                Toast.makeText(activity, "" + message, Toast.LENGTH_SHORT).show();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Downloads a lecture's audio to external storage, into a file named after the lecture id with
     * an .mp3 ending, while a horizontal progress dialog shows the percentage. The path is
     * returned only after every byte is written, and onPostExecute records it for the lecture so
     * that later binds light the download icon.
     */
    class DownloadFileAsync extends AsyncTask<String, String, String> {
        public static final int DIALOG_DOWNLOAD_PROGRESS = 0;
        private ProgressDialog mProgressDialog;
        String lectId;

        /**
         * The constructor argument is the lecture id, used for the file name, the database entry
         * and the analytics event.
         */
        public DownloadFileAsync(String result) {
            this.lectId = result;
        }

        /**
         * Builds the dialog for the one id it knows; the user cannot cancel it while the download
         * runs.
         */
        private void onCreateDialog(int id) {
            if (id == DIALOG_DOWNLOAD_PROGRESS) {
                mProgressDialog = new ProgressDialog(activity);
                mProgressDialog.setMessage("Downloading file..");
                mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                mProgressDialog.setCancelable(false);
                mProgressDialog.show();
            }
        }

        protected void onPreExecute() {
            super.onPreExecute();
            onCreateDialog(DIALOG_DOWNLOAD_PROGRESS);
        }

        @Override
        protected String doInBackground(String... params) {
            int count;
            File file = null;
            OutputStream output = null;
            InputStream input = null;
            boolean completed = false;
            try {
                // params[0] is the private media URL taken from the media reply.
                URL url = new URL(params[0]);
                URLConnection connection = url.openConnection();
                connection.connect();
                // this will be useful so that you can show a tipical 0-100% progress bar
                int lenghtOfFile = connection.getContentLength();

                // download the file
                input = new BufferedInputStream(connection.getInputStream());
                // Two pairs of package names each get their own folder under download on external
                // storage, and every other package uses a third folder.
                File root = Environment.getExternalStorageDirectory();
                File directory = new File(root.getAbsolutePath() + "/download/ca/");
                File myDir = null;
                String packageName = activity.getApplicationContext().getPackageName();

                if (packageName.equalsIgnoreCase("org.norradex.continuum") || packageName.equalsIgnoreCase("org.norradex.continuum.qa")) {
                    myDir = new File(root.getAbsolutePath() + "/download/ca/");
                } else if (packageName.equalsIgnoreCase("org.norradex.membership") || packageName.equalsIgnoreCase("org.norradex.membership.qa")) {
                    myDir = new File(root.getAbsolutePath() + "/download/norradex/");
                } else {
                    myDir = new File(root.getAbsolutePath() + "/download/accel/");
                }

                // mkdir creates only the last folder, so the download folder above it must already
                // exist. If creation fails, the error is logged, opening the output file then
                // throws, and the result is null.
                if (!myDir.exists() && !myDir.mkdir()) {
                    Log.e(TAG, "Directory creation failed.");
                }
                // The file name is the lecture id plus .mp3, so each lecture has exactly one file
                // in the folder.
                file = new File(myDir, "" + lectId + ".mp3");

                // Opening the stream overwrites any earlier file of the same name, so downloading
                // the same lecture again replaces its file.
                output = new FileOutputStream(file.getPath());

                byte data[] = new byte[1024];
                long total = 0;
                // Reads up to 1024 bytes per pass until end of stream, counting the bytes so far
                // and writing each chunk after its progress is published.
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    if (lenghtOfFile != 0) {
                        // The product is computed as a long before narrowing, so large files do
                        // not overflow: 500,000 bytes of 2,000,000 gives 50,000,000 divided by
                        // 2,000,000, which is 25.
                        int progress = (int) ((total * 100) / lenghtOfFile);
                        publishProgress("" + progress);
                    }
                    // writing data to file
                    output.write(data, 0, count);
                }

                // flushing output
                output.flush();

                // closing streams
                output.close();
                input.close();
                // Set only after both streams close normally, so any exception above leaves it
                // false.
                completed = true;

            } catch (IOException e) {
                e.printStackTrace();
            } catch (RuntimeException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // A second close after the normal one has no effect; this pass closes the streams
                // when an exception skipped the normal close.
                try {
                    if (output != null) {
                        output.close();
                    }
                } catch (IOException e) {
                }
                UtilityFile.closeQuietly(input);
            }
            // Returns the written path only on success; a partly written file stays on disk but is
            // not recorded.
            return completed && file != null ? file.getPath() : null;
        }

        /**
         * Progress arrives as percentage text from doInBackground.
         */
        protected void onProgressUpdate(String... args) {
            mProgressDialog.setProgress(Integer.parseInt(args[0]));
        }

        /**
         * The analytics event is logged after each attempt, whether or not a path came back.
         */
        protected void onPostExecute(String fileURL) {
            UtilityFile.dismissWithCheck(mProgressDialog);
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity.getApplicationContext());
            Bundle bundle = new Bundle();
            bundle.putString("lecture_Id", lectId);
            bundle.putString("Playlist_Id", Constants.getStringFromSP(activity.getApplicationContext(), "SELECTED_INDIVIDUAL_PLAYLIST_ID"));
            bundle.putString("userid", Constants.getStringFromSP(activity.getApplicationContext(), "ADF_CUSTOMER_ID"));
            mFirebaseAnalytics.logEvent("Lecture_Downloaded", bundle);
            // A path is stored only when the whole file was written, so failed downloads record
            // nothing.
            if (fileURL != null) {
                db.downloadInsert(lectId, fileURL);
            }
        }

    }

    /**
     * Starts an rm -r process for the path when it exists. Runtime.exec returns without waiting
     * for the process to end, and a failure to start it is ignored, so the file may still be
     * present when this method returns.
     */
    public void deleteFiles(String file_path) {
        File file = new File(file_path);
        if (file.exists()) {
            String[] deleteCmd = new String[]{"rm", "-r", file_path};
            Runtime runtime = Runtime.getRuntime();
            try {
                runtime.exec(deleteCmd);
            } catch (IOException e) {
            }
        }
    }

    /**
     * Sorts the on-screen list from the chosen sort label. The two credit modes compare the values
     * as numbers, so "2.0" sorts before "10.0". The date and name modes sort the adapter's
     * list too. An unknown label changes no order but still redraws.
     */
    public void sort() {
        // Each label is matched case-insensitively against Constants.mylibrary_sort_data, and the
        // credit comparators need numeric credit text, because Double.parseDouble throws on
        // anything else.
        if (Constants.mylibrary_sort_data.equalsIgnoreCase("Credits (Lower)")) {
            Collections.sort(skills, new Comparator<LectureModel>() {
                @Override
                public int compare(LectureModel model1, LectureModel model2) {
                    return Double.compare(Double.parseDouble(model1.getCredits()), Double.parseDouble(model2.getCredits()));
                }
            });
        } else if (Constants.mylibrary_sort_data.equalsIgnoreCase("Credits (Highest)")) {
            Collections.sort(skills, new Comparator<LectureModel>() {
                @Override
                public int compare(LectureModel model1, LectureModel model2) {
                    return Double.compare(Double.parseDouble(model2.getCredits()), Double.parseDouble(model1.getCredits()));
                }
            });
        } else if (Constants.mylibrary_sort_data.equalsIgnoreCase("Oldest (Publication Date)")) {
            // In both date orders a lecture without a date goes to the end, since a null on the
            // right returns -1 and a null on the left returns 1.
            Collections.sort(skills, new Comparator<LectureModel>() {
                @Override
                public int compare(LectureModel lhs, LectureModel rhs) {
                    if (rhs.getPublishdate() == null) {
                        return -1;
                    }
                    if (lhs.getPublishdate() == null) {
                        return 1;
                    }
                    return lhs.getPublishdate().compareTo(rhs.getPublishdate());
                }
            });
        } else if (Constants.mylibrary_sort_data.equalsIgnoreCase("Newest (Publication Date)")) {
            Collections.sort(skills, new Comparator<LectureModel>() {
                @Override
                public int compare(LectureModel lhs, LectureModel rhs) {
                    if (rhs.getPublishdate() == null) {
                        return -1;
                    }
                    if (lhs.getPublishdate() == null) {
                        return 1;
                    }
                    return rhs.getPublishdate().compareTo(lhs.getPublishdate());
                }
            });
        } else if (Constants.mylibrary_sort_data.equalsIgnoreCase("Course Name (Alphabetical)")) {
            Collections.sort(skills, new Comparator<LectureModel>() {
                @Override
                public int compare(LectureModel model1, LectureModel model2) {
                    return model1.getName().compareToIgnoreCase(model2.getName());
                }
            });
        }
        notifyDataSetChanged();
    }

    /**
     * Handles the media URL reply for a download. Logout, or the authorization-denied message,
     * opens login; otherwise PrivateUrl is handed to DownloadFileAsync under selected_lecid. That
     * field is read when this reply arrives, so it holds the id of the latest download tap.
     */
    private void audioResult(String result, int statusCode) {
        if (result.equalsIgnoreCase("Logout")) {
            UtilityFile.callLogin(activity);
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.has("Message")) {
                String Message = jsonObject.getString("Message");
                if (Message.equalsIgnoreCase("Authorization has been denied for this request.")) {
                    UtilityFile.callLogin(activity);
                }
            }
        } catch (Exception e) {
        }
        try {
            JSONObject object = new JSONObject(result);
            // getString throws when PrivateUrl is missing, and the catch only logs it, so no
            // download starts.
            String url = object.getString("PrivateUrl");
            new DownloadFileAsync("" + selected_lecid).execute(url);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Filters and sorts a list locally from the filter and sort maps in Constants. Each category
     * that is set appends every match to one shared result list, so categories combine as an OR,
     * and a lecture matching two values or two categories appears twice. With no category set, the
     * input list passes through, and then the credits filter and the sort apply.
     */
    public ArrayList<LectureModel> sort(ArrayList<LectureModel> arrLecMod) {
        ArrayList<LectureModel> arrLecMod1 = new ArrayList<LectureModel>();
        boolean flag = false;
        if (Constants.getFilter().get("Specialty") != null) {
            for (int j = 0; j < arrLecMod.size(); j++) {
                // Values in a filter entry are separated by asterisks, so A*B gives the two values
                // A and B.
                List<String> items = Arrays.asList(Constants.getFilter().get("Specialty").split("\\*"));
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).equalsIgnoreCase(arrLecMod.get(j).getSpecialityname())) {
                        arrLecMod1.add(arrLecMod.get(j));
                    }
                }
            }
            flag = true;
        }
        if (Constants.getFilter().get("Status") != null) {
            for (int j = 0; j < arrLecMod.size(); j++) {
                List<String> items = Arrays.asList(Constants.getFilter().get("Status").split("\\*"));
                for (int i = 0; i < items.size(); i++) {
                    // A status matches when the filter value contains the lecture's status,
                    // ignoring case. In Progress matches a lecture with in progress, and an empty
                    // status matches any value, because every string contains the empty string.
                    if (items.get(i).toUpperCase().contains(arrLecMod.get(j).getStatusfriendly().toUpperCase())) {
                        arrLecMod1.add(arrLecMod.get(j));
                    }
                }
            }
            flag = true;
        }

        if (Constants.getFilter().get("Speaker") != null) {
            for (int j = 0; j < arrLecMod.size(); j++) {
                List<String> items = Arrays.asList(Constants.getFilter().get("Speaker").split("\\*"));
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).equalsIgnoreCase(arrLecMod.get(j).getSpeakername())) {
                        arrLecMod1.add(arrLecMod.get(j));
                    }
                }
            }
            flag = true;
        }
        // Topics come from the lecture's topic list, and a lecture without one is skipped.
        if (Constants.getFilter().get("Topic") != null) {
            for (int j = 0; j < arrLecMod.size(); j++) {
                ArrayList<TopicModel> arrTopicModel = arrLecMod.get(j).getArrtopicmodels();
                if (arrTopicModel != null) {
                    for (int k = 0; k < arrTopicModel.size(); k++) {
                        List<String> items = Arrays.asList(Constants.getFilter().get("Topic").split("\\*"));

                        for (int i = 0; i < items.size(); i++) {
                            if (items.get(i).equalsIgnoreCase(arrTopicModel.get(k).getTopicname())) {
                                arrLecMod1.add(arrLecMod.get(j));
                            }
                        }
                    }
                }
            }
            flag = true;
        }
        if (Constants.getFilter().get("Qualifies for") != null) {
            for (int j = 0; j < arrLecMod.size(); j++) {
                // A lecture without a qualifies list is treated as having none.
                ArrayList<QualifiesModel> arrQualifyModel = new ArrayList<QualifiesModel>();
                if (arrLecMod.get(j).getArrqualifymodels() != null) {
                    arrQualifyModel = arrLecMod.get(j).getArrqualifymodels();
                }

                for (int k = 0; k < arrQualifyModel.size(); k++) {
                    List<String> items = Arrays.asList(Constants.getFilter().get("Qualifies for").split("\\*"));
                    for (int i = 0; i < items.size(); i++) {
                        if (items.get(i).equalsIgnoreCase(arrQualifyModel.get(k).getQualifiesname())) {
                            arrLecMod1.add(arrLecMod.get(j));
                        }
                    }

                }
            }
            flag = true;
        }
        // Days are counted as whole days since the epoch, once for now and once for the publish
        // date, and then subtracted. A lecture published 10 days ago gives 10, which passes the
        // 30, 60 and 365 windows. Every lecture needs a publish date here, since a null one
        // throws.
        if (Constants.getFilter().get("Publication Date Range") != null && Constants.getFilter().get("Publication Date Range").equalsIgnoreCase("Past 30 Days")) {
            for (int i = 0; i < arrLecMod.size(); i++) {
                // 1000 * 60 * 60 * 24 is 86,400,000 ms per day, which fits in an int, so the
                // divisor does not overflow.
                int week = (int) (new Date().getTime() / (1000 * 60 * 60 * 24) - (arrLecMod.get(i).getPublishdate().getTime() / (1000 * 60 * 60 * 24)));
                if (week <= 30) {
                    arrLecMod1.add(arrLecMod.get(i));
                }
            }
            flag = true;
        }

        if (Constants.getFilter().get("Publication Date Range") != null && Constants.getFilter().get("Publication Date Range").equalsIgnoreCase("Past 60 Days")) {
            for (int i = 0; i < arrLecMod.size(); i++) {
                int week = (int) (new Date().getTime() / (1000 * 60 * 60 * 24) - (arrLecMod.get(i).getPublishdate().getTime() / (1000 * 60 * 60 * 24)));
                if (week <= 60) {
                    arrLecMod1.add(arrLecMod.get(i));
                }
            }
            flag = true;
        }
        if (Constants.getFilter().get("Publication Date Range") != null && Constants.getFilter().get("Publication Date Range").equalsIgnoreCase("Past 365 Days")) {
            for (int i = 0; i < arrLecMod.size(); i++) {
                int week = (int) (new Date().getTime() / (1000 * 60 * 60 * 24) - (arrLecMod.get(i).getPublishdate().getTime() / (1000 * 60 * 60 * 24)));
                if (week <= 365) {
                    arrLecMod1.add(arrLecMod.get(i));
                }
            }
            flag = true;
        }

        if (Constants.getFilter().get("Institution") != null) {
            for (int j = 0; j < arrLecMod.size(); j++) {
                List<String> items = Arrays.asList(Constants.getFilter().get("Institution").split("\\*"));
                for (int i = 0; i < items.size(); i++) {

                }
            }
            flag = true;
        }

        // The category results replace the input only when at least one category was set.
        if (flag) {
            arrLecMod = arrLecMod1;
        }

        // The credits filter set to 1 keeps only lectures whose credits text is not exactly 0.0.
        if (Constants.getFilter().get("credits") != null && Constants.getFilter().get("credits").equalsIgnoreCase("1")) {
            if (arrLecMod.size() > 0) {
                ArrayList<LectureModel> arrLecModTemp = new ArrayList<LectureModel>();
                for (int i = 0; i < arrLecMod.size(); i++) {
                    if (!arrLecMod.get(i).getCredits().equalsIgnoreCase("0.0")) {
                        arrLecModTemp.add(arrLecMod.get(i));
                    }
                }
                arrLecMod = new ArrayList<LectureModel>();
                arrLecMod.addAll(arrLecModTemp);
            }
        }

        // The labels are the same as in the other sort method, but these date orders need a
        // publish date on every lecture, since comparing with null throws.
        if (Constants.getSort().get("sort") != null && Constants.getSort().get("sort").equalsIgnoreCase("Credits (Lower)")) {
            Collections.sort(arrLecMod, new Comparator<LectureModel>() {
                @Override
                public int compare(LectureModel model1, LectureModel model2) {
                    Double credit1 = Double.parseDouble(model1.getCredits());
                    Double credit2 = Double.parseDouble(model2.getCredits());
                    return credit1.compareTo(credit2);
                }
            });
        } else if (Constants.getSort().get("sort") != null && Constants.getSort().get("sort").equalsIgnoreCase("Credits (Highest)")) {
            Collections.sort(arrLecMod, new Comparator<LectureModel>() {
                @Override
                public int compare(LectureModel model1, LectureModel model2) {
                    Double credit1 = Double.parseDouble(model1.getCredits());
                    Double credit2 = Double.parseDouble(model2.getCredits());
                    return credit2.compareTo(credit1);
                }
            });
        } else if (Constants.getSort().get("sort") != null && Constants.getSort().get("sort").equalsIgnoreCase("Oldest (Publication Date)")) {
            Collections.sort(arrLecMod, new Comparator<LectureModel>() {
                @Override
                public int compare(LectureModel model1, LectureModel model2) {
                    return model1.getPublishdate().compareTo(model2.getPublishdate());
                }
            });
        } else if (Constants.getSort().get("sort") != null && Constants.getSort().get("sort").equalsIgnoreCase("Newest (Publication Date)")) {
            Collections.sort(arrLecMod, new Comparator<LectureModel>() {
                @Override
                public int compare(LectureModel model1, LectureModel model2) {
                    return model2.getPublishdate().compareTo(model1.getPublishdate());
                }
            });
        } else if (Constants.getSort().get("sort") != null && Constants.getSort().get("sort").equalsIgnoreCase("Course Name (Alphabetical)")) {
            Collections.sort(arrLecMod, new Comparator<LectureModel>() {
                @Override
                public int compare(LectureModel model1, LectureModel model2) {
                    return model1.getName().compareToIgnoreCase(model2.getName());
                }
            });
        }
        // When no category filter and no credits filter apply, this is the caller's own list,
        // sorted in place.
        return arrLecMod;
    }

    /**
     * Builds the filtered page request body and sends it with UtilityFile.getToken. Multi-value
     * categories add one entry per asterisk-separated value with that category's FilterType code,
     * while status, credits, archive, the publication dates and the sort label add their own
     * fields. PageNumber and PageSize come from pgno and pagesize, so filtered paging shares the
     * counters of the plain path.
     */
    public void sortNew() {
        JSONArray filters = new JSONArray();
        JSONObject reqObj = new JSONObject();
        try {
            if (Constants.getFilter().get("Specialty") != null) {
                String specialty = Constants.getFilter().get("Specialty");
                if (specialty != null) {
                    List<String> items = Arrays.asList(specialty.split("\\*"));
                    for (int i = 0; i < items.size(); i++) {
                        JSONObject object = new JSONObject();
                        // Specialty values go under code 1, speakers under 4, topics under 2,
                        // qualifies under 6 and institutions under 3, one object per value.
                        object.put("FilterType", "1");
                        object.put("Value", items.get(i));
                        filters.put(object);
                    }
                }

            }
            if (Constants.getFilter().get("Speaker") != null) {
                String speaker = Constants.getFilter().get("Speaker");

                if (speaker != null) {
                    List<String> items = Arrays.asList(speaker.split("\\*"));
                    for (int i = 0; i < items.size(); i++) {
                        JSONObject object = new JSONObject();
                        object.put("FilterType", "4");
                        object.put("Value", items.get(i));
                        filters.put(object);
                    }
                }
            }
            if (Constants.getFilter().get("Topic") != null) {
                String topic = Constants.getFilter().get("Topic");
                if (topic != null) {
                    List<String> items = Arrays.asList(topic.split("\\*"));
                    for (int i = 0; i < items.size(); i++) {
                        JSONObject object = new JSONObject();
                        object.put("FilterType", "2");
                        object.put("Value", items.get(i));
                        filters.put(object);
                    }
                }
            }
            if (Constants.getFilter().get("Qualifies for") != null) {
                String qualifies = Constants.getFilter().get("Qualifies for");
                if (qualifies != null) {
                    List<String> items = Arrays.asList(qualifies.split("\\*"));
                    for (int i = 0; i < items.size(); i++) {
                        JSONObject object = new JSONObject();
                        object.put("FilterType", "6");
                        object.put("Value", items.get(i));
                        filters.put(object);
                    }
                }
            }
            // Status is sent as a single entry holding a number, so In Progress gives 1. A label
            // outside the four known ones, including several values joined by asterisks, gives 0,
            // the same as Not Started.
            if (Constants.getFilter().get("Status") != null) {
                String status = Constants.getFilter().get("Status");
                if (status != null) {
                    int stat = 0;
                    JSONObject object = new JSONObject();
                    object.put("FilterType", "18");
                    if (status.equalsIgnoreCase("Not Started")) {
                        stat = 0;
                    } else if (status.equalsIgnoreCase("In Progress")) {
                        stat = 1;
                    } else if (status.equalsIgnoreCase("Listened")) {
                        stat = 2;
                    } else if (status.equalsIgnoreCase("Completed")) {
                        stat = 3;
                    }
                    object.put("Value", stat);
                    filters.put(object);
                }
            }

            // For a date window other than ALL, the start is today minus the window and the end is
            // now, so Past 30 Days gives a start 30 days back. Any other label sends today as both
            // bounds.
            if (Constants.getFilter().get("Publication Date Range") != null && !Constants.getFilter().get("Publication Date Range").equalsIgnoreCase("ALL")) {
                SimpleDateFormat sdFormat = new SimpleDateFormat("MM/dd/yyyy");
                Date startDate = new Date();
                Date endDate = new Date();
                if (Constants.getFilter().get("Publication Date Range").equalsIgnoreCase("Past 30 Days")) {
                    startDate = getPublicationDate(startDate, 30);
                } else if (Constants.getFilter().get("Publication Date Range").equalsIgnoreCase("Past 60 Days")) {
                    startDate = getPublicationDate(startDate, 60);
                } else if (Constants.getFilter().get("Publication Date Range").equalsIgnoreCase("Past 365 Days")) {
                    startDate = getPublicationDate(startDate, 365);
                }
                // Both bounds are written as two-digit month and day followed by a four-digit
                // year.
                String strStartDate = sdFormat.format(startDate);
                reqObj.put("PublicationStartDate", strStartDate);
                String strEndDate = sdFormat.format(endDate);
                reqObj.put("PublicationEndDate", strEndDate);
            }
            if (Constants.getFilter().get("Institution") != null) {
                String institution = Constants.getFilter().get("Institution");
                if (institution != null) {
                    List<String> items = Arrays.asList(institution.split("\\*"));
                    for (int i = 0; i < items.size(); i++) {
                        JSONObject object = new JSONObject();
                        object.put("FilterType", "3");
                        object.put("Value", items.get(i));
                        filters.put(object);
                    }
                }
            }

            // The archive filter asks for archived lectures and sets the global flag so that the
            // bind shows them.
            if (Constants.getFilter().get("archive") != null && Constants.getFilter().get("archive").equalsIgnoreCase("1")) {
                reqObj.put("IsArchived", true);
                Constants.ARCHIVE_LECTURES_VISIBLE = true;
            }

            // The credits filter adds an entry with the value false under its code.
            if (Constants.getFilter().get("credits") != null && Constants.getFilter().get("credits").equalsIgnoreCase("1")) {
                JSONObject object = new JSONObject();
                object.put("FilterType", "17");
                object.put("Value", false);
                filters.put(object);
            }

            // Sorting
            if (Constants.getSort().get("sort") != null && Constants.getSort().get("sort").equalsIgnoreCase("Credits (Lower)")) {
                // Lower, Oldest and Course Name send direction 0, while Highest and Newest send 1.
                // With no sort label, no sort fields are sent.
                reqObj.put("SortField", "credits");
                reqObj.put("SortDirection", 0);
            } else if (Constants.getSort().get("sort") != null && Constants.getSort().get("sort").equalsIgnoreCase("Credits (Highest)")) {
                reqObj.put("SortField", "credits");
                reqObj.put("SortDirection", 1);
            } else if (Constants.getSort().get("sort") != null && Constants.getSort().get("sort").equalsIgnoreCase("Oldest (Publication Date)")) {
                reqObj.put("SortField", "publicationdate");
                reqObj.put("SortDirection", 0);
            } else if (Constants.getSort().get("sort") != null && Constants.getSort().get("sort").equalsIgnoreCase("Newest (Publication Date)")) {
                reqObj.put("SortField", "publicationdate");
                reqObj.put("SortDirection", 1);
            } else if (Constants.getSort().get("sort") != null && Constants.getSort().get("sort").equalsIgnoreCase("Course Name (Alphabetical)")) {
                reqObj.put("SortField", "name");
                reqObj.put("SortDirection", 0);
            }
            // Filters go in as an array even when empty, and the page fields use the current pgno.
            reqObj.put("Filters", filters);
            reqObj.put("PageNumber", pgno);
            reqObj.put("PageSize", pagesize);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), reqObj.toString());
        lectureWithFilter(body, UtilityFile.getToken(activity), "librery_filter");
    }

    /**
     * Handles a filtered page reply like result does, but with no database marker and no special
     * case for 500. An empty Lectures array clears the whole list, so a filter without matches
     * shows nothing, and the count callback is not called from here.
     */
    private void Filterresult(String result, int status_code) {
        if (result.equalsIgnoreCase("Logout")) {
            UtilityFile.callLogin(activity);
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.has("Message")) {
                String Message = jsonObject.getString("Message");
                if (Message.equalsIgnoreCase("Authorization has been denied for this request.")) {
                    UtilityFile.callLogin(activity);
                }
            }
        } catch (Exception e) {
        }
        if (status_code == 200) {
            if (!TextUtils.isEmpty(result)) {
                try {
                    JSONObject object = new JSONObject(result);
                    this.total = object.optInt("Total");
                    if (object.has("Total")) {
                        this.totalCount = Integer.parseInt(object.getString("Total"));
                    }
                    JSONArray array = object.getJSONArray("Lectures");
                    if (array.length() > 0) {
                        ArrayList<LectureModel> arrmylibraryModels = new ArrayList<LectureModel>();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = array.getJSONObject(i);
                            LectureModel mylibraryModel = new LectureModel();
                            mylibraryModel.setCustomerid(obj.optString("CustomerID"));
                            mylibraryModel.setLectureid(obj.optString("LectureID"));
                            String savedBookmark = obj.isNull("Bookmark") ? "" : obj.optString("Bookmark");
                            long pos = 0;
                            if (!savedBookmark.isEmpty()) {
                                pos = Long.parseLong(savedBookmark);
                            }
                            mylibraryModel.setBookmark("" + pos * 1000);
                            mylibraryModel.setIsArchived(obj.optString("IsArchived"));
                            mylibraryModel.setCanDelete(obj.optString("CanDelete"));
                            mylibraryModel.setStatusfriendly(obj.optString("StatusFriendly"));
                            mylibraryModel.setAccessstatus(obj.optInt("AccessStatus"));
                            mylibraryModel.setRating(obj.optString("Rating"));
                            mylibraryModel.setName(obj.getJSONObject("Lecture").optString("Name"));
                            mylibraryModel.setDisclaimers(obj.getJSONObject("Lecture").optString("Disclaimers"));
                            mylibraryModel.setSummary(obj.getJSONObject("Lecture").optString("Summary"));
                            mylibraryModel.setEducation_objectives(obj.getJSONObject("Lecture").optString("Education_Objectives"));
                            mylibraryModel.setAcknowledgement(obj.getJSONObject("Lecture").optString("Acknowledgement"));
                            mylibraryModel.setSuggested_reading(obj.getJSONObject("Lecture").optString("Suggested_Reading"));
                            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                            Date mDate = null;
                            try {
                                mDate = format.parse(obj.getJSONObject("Lecture").optString("PublicationDate"));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            mylibraryModel.setPublishdate(mDate);
                            // Only the first speaker is taken. With no speakers the speaker name
                            // becomes an empty string.
                            if (obj.getJSONObject("Lecture").getJSONArray("speakers").length() > 0) {
                                mylibraryModel.setSpeakername(obj.getJSONObject("Lecture").getJSONArray("speakers").getJSONObject(0).optString("SpeakerName"));
                            } else {
                                mylibraryModel.setSpeakername("");
                            }
                            mylibraryModel.setCredits(obj.getJSONObject("Lecture").optString("Credits"));
                            mylibraryModel.setLength(obj.getJSONObject("Lecture").optString("Length"));
                            mylibraryModel.setPartOfBoardReview(obj.getJSONObject("Lecture").optBoolean("IsPartOfBoardReview"));
                            mylibraryModel.setMediaPath(obj.getJSONObject("Lecture").optString("MediaPath"));
                            mylibraryModel.setSpecialityname(obj.getJSONObject("Lecture").getJSONObject("Specialty").optString("Name"));
                            if (obj.getJSONObject("Lecture").getJSONObject("Specialty").optBoolean("IsCoBranded")) {
                                mylibraryModel.setIs_cobrand("1");
                            } else {
                                mylibraryModel.setIs_cobrand("0");
                            }
                            mylibraryModel.setBrand_logo(obj.getJSONObject("Lecture").getJSONObject("Specialty").optString("BrandLogo"));
                            mylibraryModel.setAssociation_logo(obj.getJSONObject("Lecture").getJSONObject("Specialty").optString("AssociationLogo"));
                            arrmylibraryModels.add(mylibraryModel);
                            boolean flag = db.columnExists(mylibraryModel.getLectureid());
                            if (!flag) {
                                db.insertUser(mylibraryModel, new Date(), true);
                            }
                        }
                        addLectureSToLibrery(arrmylibraryModels);
                        totalLectures = totalLectures + arrmylibraryModels.size();
                    } else {
                        totalLectures = totalCount;
                        skills.clear();
                        notifyDataSetChanged();
                    }
                    if (totalLectures < totalCount) {
                        pgno = pgno + 1;
                    }
                    doPagination = true;
                } catch (JSONException e) {
                    doPagination = false;
                    e.printStackTrace();
                }
            } else {
                doPagination = false;
            }
        }
    }

    /**
     * Narrows arrLecMod by the Status filter, using the same contains rule as the local sort,
     * appends the result, and reports the Total and the new row count to the fragment.
     */
    private void ifStatusIsSelected(ArrayList<LectureModel> arrLecMod) {
        ArrayList<LectureModel> arrLecMod1 = new ArrayList<LectureModel>();
        if (Constants.getFilter().get("Status") != null) {
            for (int j = 0; j < arrLecMod.size(); j++) {
                List<String> items = Arrays.asList(Constants.getFilter().get("Status").split("\\*"));
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).toUpperCase().contains(arrLecMod.get(j).getStatusfriendly().toUpperCase())) {
                        arrLecMod1.add(arrLecMod.get(j));
                    }
                }
            }
            arrLecMod = arrLecMod1;
        }
        addLectureSToLibrery(arrLecMod);
        updateCallback.update(totalCount, skills.size());
    }


    /**
     * Steps back the given number of days through Calendar, which carries across month and year
     * ends.
     */
    private Date getPublicationDate(Date date, int numberOfDays) {
        Calendar cal = new GregorianCalendar();
        cal.setTime(date);
        cal.add(Calendar.DAY_OF_MONTH, -numberOfDays);
        return cal.getTime();
    }


    /**
     * Sends a filtered page request. A 2xx reply with a body goes to Filterresult with the raw
     * HTTP code, and the spinner closes after parsing. An error status or a failure rearms
     * doPagination, and a 401 opens login.
     */
    private void lectureWithFilter(RequestBody body, String token, String origin) {
        if (UtilityFile.isNetworkAvailable(activity)) {
            try {
                UtilityFile.showProgressBar(activity);
                Call<ResponseBody> responseBodyCall = RetrofitInstance.getInstance().apiInterface.libararyWithFilter(body, token);
                responseBodyCall.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            try {
                                String value = response.body().string();
                                Filterresult(value, response.raw().code());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            UtilityFile.disMissProgressBar();
                        } else {
                            UtilityFile.disMissProgressBar();
                            doPagination = true;
                            if (response.code() == 401) {
                                UtilityFile.callLogin(activity);
                            } else {
                                Toast.makeText(activity, "Something went wrong", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        Log.d("responceerror", "" + t.getMessage());
                        UtilityFile.disMissProgressBar();
                        doPagination = true;
                    }
                });
            } catch (Exception ignored) {
                Log.d("error", Objects.requireNonNull(ignored.getMessage()));
            }
        } else {
            UtilityFile.showOfflineToastMessage(activity);
        }

    }

    /**
     * Sends an archive change. A 2xx reply's raw body goes to the fragment's replace with the
     * given origin, and an archive analytics event is logged; the adapter's own list is not
     * changed here. Errors close the spinner and open login for a 401 or show a generic toast
     * otherwise.
     */
    private void archiveLecture(RequestBody body, String token, String origin) {
        if (UtilityFile.isNetworkAvailable(activity)) {
            try {
                UtilityFile.showProgressBar(activity);
                Call<ResponseBody> responseBodyCall = RetrofitInstance.getInstance().apiInterface.archiveLecture(body, token);
                responseBodyCall.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            UtilityFile.disMissProgressBar();
                            try {

                                String value = response.body().string();
                                postResultCallback.replace(value, origin);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
                            Bundle bundle = new Bundle();
                            bundle.putString("userid", Constants.getStringFromSP(activity, "ADF_CUSTOMER_ID"));
                            mFirebaseAnalytics.logEvent("lib_manage_archive", bundle);
                        } else {
                            UtilityFile.disMissProgressBar();
                            if (response.code() == 401) {
                                UtilityFile.callLogin(activity);
                            } else {
                                Toast.makeText(activity, "Something went wrong", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        Log.d("responceerror", String.valueOf(t.getMessage()));
                        UtilityFile.disMissProgressBar();
                    }
                });
            } catch (Exception ignored) {
                Log.d("error", Objects.requireNonNull(ignored.getMessage()));
            }
        } else {
            UtilityFile.showOfflineToastMessage(activity);
        }

    }

    /**
     * Sends a delete for lecture id lid. A 2xx reply goes to the three-argument result with
     * lectureId, which removes the row at deletedposition, and a delete analytics event is logged.
     * A 401 opens login, and other error bodies are shown through UtilityFile.showRetrofitError.
     */
    private void deleteLecture(int lid, String token, int pos, String lectureId) {
        if (UtilityFile.isNetworkAvailable(activity)) {
            try {
                UtilityFile.showProgressBar(activity);
                Call<ResponseBody> responseBodyCall = RetrofitInstance.getInstance().apiInterface.deleteLecture(lid, token);
                responseBodyCall.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            try {
                                String value = response.body().string();
                                result(value, response.raw().code(), lectureId);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            UtilityFile.disMissProgressBar();
                            mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
                            Bundle bundle = new Bundle();
                            bundle.putString("lecture_Id", lectureId);
                            bundle.putString("userid", Constants.getStringFromSP(activity, "ADF_CUSTOMER_ID"));
                            mFirebaseAnalytics.logEvent("lib_manage_delete", bundle);
                        } else {
                            UtilityFile.disMissProgressBar();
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
                        Log.d("responceerror", String.valueOf(t.getMessage()));
                        UtilityFile.disMissProgressBar();
                    }
                });
            } catch (Exception ignored) {
                Log.d("error", Objects.requireNonNull(ignored.getMessage()));
            }
        } else {
            UtilityFile.showOfflineToastMessage(activity);
        }
    }

    /**
     * Asks for a lecture's media URL. Only a reply whose raw status is 200 reaches audioResult,
     * which starts the download; every other outcome just closes the spinner.
     */
    private void getAudioUrl(int lid, String token, String origin, int pos) {
        if (UtilityFile.isNetworkAvailable(activity)) {
            try {
                UtilityFile.showProgressBar(activity);
                Call<ResponseBody> responseBodyCall = RetrofitInstance.getInstance().apiInterface.audiourlGet(lid, token);
                responseBodyCall.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            UtilityFile.disMissProgressBar();
                            try {
                                if (response.raw().code() == 200) {
                                    String responseBodyString = response.body().string();
                                    MyLibraryAdapter.this.audioResult(responseBodyString, 200);
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } else {
                            UtilityFile.disMissProgressBar();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        UtilityFile.disMissProgressBar();
                    }
                });
            } catch (Exception ignored) {
                UtilityFile.disMissProgressBar();
            }
        } else {
            UtilityFile.showOfflineToastMessage(activity);
        }
    }

    /**
     * Item ids are the positions themselves, so an id belongs to a place in the list, not to a
     * lecture.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returning the position gives every row its own view type, so RecyclerView never binds a row
     * into a holder made for another position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Posts inputobj as JSON through the app's shared Volley queue, where the three flags add the
     * Accept, Cookie and ApiVersion headers. The request starts from the constructor. Replies go
     * to the adapter's page handler result, together with the status code captured from the
     * network response.
     */
    public class VolleyPost {
        /**
         * Set from the network response before the listener runs; it is 0 until then, and still 0
         * when the constructor reports Logout.
         */
        int status_code;
        Context conActivity;
        boolean header1, header2, header3;
        String url1, origin, token, param;
        DBHelper db;
        JSONObject inputobj;
        PostResultInterface pri;
        List<Cookie> cookies;
        ProgressDialog progressDialog;

        /**
         * The fragment is cast to PostResultInterface, so it must implement it. With no stored
         * session, result receives Logout, which opens login, and nothing is sent.
         */
        public VolleyPost(Activity conActivity, Fragment ata, boolean header1, boolean header2, boolean header3, String url1, String origin, JSONObject inputobj) {
            this.conActivity = conActivity;
            this.inputobj = inputobj;
            this.header1 = header1;
            this.header2 = header2;
            this.header3 = header3;
            this.url1 = url1;
            this.origin = origin;
            db = DBHelper.getInstance(conActivity);
            pri = (PostResultInterface) ata;
            HashMap<String, String> hashMap = db.getSessionValues();
            if (hashMap == null) {
                // VolleyPost declares no result method of its own, so this call reaches the
                // adapter's page handler.
                result("Logout", status_code);
            } else {
                this.token = hashMap.get("LDI_SESSION_NAME") + "=" + hashMap.get("LDI_SESSION_ID") + ";" + hashMap.get("ANALYTICS_LDI_GLOBAL_COOKIE_NAME") + "=" + hashMap.get("ANALYTICS_LDI_GLOBAL_COOKIE") + ";" + hashMap.get("AUTH_LDI_PROD_ID_NAME") + "=" + hashMap.get("AUTH_LDI_PROD_ID");
                call();
            }
        }

        /**
         * Same as the fragment variant, except that the activity itself must implement
         * PostResultInterface.
         */
        public VolleyPost(Activity conActivity, boolean header1, boolean header2, boolean header3, String url1, String origin, JSONObject inputobj) {
            this.conActivity = conActivity;
            this.inputobj = inputobj;
            this.header1 = header1;
            this.header2 = header2;
            this.header3 = header3;
            this.url1 = url1;
            this.origin = origin;
            db = DBHelper.getInstance(conActivity);
            pri = (PostResultInterface) conActivity;
            HashMap<String, String> hashMap = db.getSessionValues();
            if (hashMap == null) {
                result("Logout", status_code);
            } else {
                this.token = hashMap.get("LDI_SESSION_NAME") + "=" + hashMap.get("LDI_SESSION_ID") + ";" + hashMap.get("ANALYTICS_LDI_GLOBAL_COOKIE_NAME") + "=" + hashMap.get("ANALYTICS_LDI_GLOBAL_COOKIE") + ";" + hashMap.get("AUTH_LDI_PROD_ID_NAME") + "=" + hashMap.get("AUTH_LDI_PROD_ID");
                call();
            }
        }

        public VolleyPost(Activity conActivity, boolean header1, boolean header2, boolean header3, String url1, String origin, JSONObject inputobj, String param) {
            this.param = param;
            this.conActivity = conActivity;
            this.inputobj = inputobj;
            this.header1 = header1;
            this.header2 = header2;
            this.header3 = header3;
            this.url1 = url1;
            this.origin = origin;
            db = DBHelper.getInstance(conActivity);
            pri = (PostResultInterface) conActivity;
            HashMap<String, String> hashMap = db.getSessionValues();
            if (hashMap == null) {
                result("Logout", status_code);
            } else {
                this.token = hashMap.get("LDI_SESSION_NAME") + "=" + hashMap.get("LDI_SESSION_ID") + ";" + hashMap.get("ANALYTICS_LDI_GLOBAL_COOKIE_NAME") + "=" + hashMap.get("ANALYTICS_LDI_GLOBAL_COOKIE") + ";" + hashMap.get("AUTH_LDI_PROD_ID_NAME") + "=" + hashMap.get("AUTH_LDI_PROD_ID");
                call();
            }

        }
        private void call() {
            RequestQueue queue = MyApplication.getInstance().getRequestQueue();
            // The parsed JSON is turned back into text and passed to result with the captured
            // status code.
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, url1, inputobj, new com.android.volley.Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject result) {
                    String responseString = result.toString();
                    result(responseString, status_code);
                    if (!result.equals(null)) {
                        Log.e("Your Array Response", responseString);
                    } else {
                        Log.e("Your Array Response", "Data Null");
                    }
                }
            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On error, only a 401 is acted on, as a logout; other errors are only logged.
                    Log.e("error is ", "" + error);
                    int statusCode = 0;
                    if (error.networkResponse != null) {
                        statusCode = error.networkResponse.statusCode;
                    }
                    Log.e("Status code", "" + statusCode);
                    if (statusCode == 401) {
                        result("Logout", status_code);
                    }
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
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
                protected com.android.volley.Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                    // parseNetworkResponse runs before the listener, so status_code holds this
                    // reply's code by the time onResponse reads it.
                    status_code = response.statusCode;
                    return super.parseNetworkResponse(response);
                }
            };
            // 30 s timeout with one retry; with a backoff multiplier of 1.0, Volley lengthens the
            // retry's timeout to 60 s.
            jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
            queue.add(jsonObjReq);
        }
    }

    /**
     * Posts inputobj with the Apache client on a background thread and parses the reply as a
     * lecture page on the main thread. Unlike result, an empty page clears the whole list, and
     * every lecture must list at least one speaker.
     */
    public class AttemptHttpPost extends AsyncTask<String, Void, String> {

        HttpParams httpParameters, httptimeout;
        List<Cookie> cookies;
        int status_code;
        Context conActivity;
        boolean header1, header2, header3;
        String url1, responseBody, origin, param;
        HttpEntity httpEntity = null;
        HttpResponse httpResponse = null;
        ProgressDialog progressDialog;
        JSONObject inputobj;
        DBHelper db;
        PostResultInterface pri;

        public AttemptHttpPost(Activity conActivity, Fragment ata, boolean header1, boolean header2, boolean header3, String url1, String origin, JSONObject inputobj) {
            this.conActivity = conActivity;
            this.inputobj = inputobj;
            this.header1 = header1;
            this.header2 = header2;
            this.header3 = header3;
            this.url1 = url1;
            this.origin = origin;
            db = DBHelper.getInstance(conActivity);
            pri = (PostResultInterface) ata;
        }

        public AttemptHttpPost(Activity conActivity, boolean header1, boolean header2, boolean header3, String url1, String origin, JSONObject inputobj) {
            this.conActivity = conActivity;
            this.inputobj = inputobj;
            this.header1 = header1;
            this.header2 = header2;
            this.header3 = header3;
            this.url1 = url1;
            this.origin = origin;
            db = DBHelper.getInstance(conActivity);
            pri = (PostResultInterface) conActivity;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Requests with origin catsearch run without a loading dialog.
            if (!origin.equalsIgnoreCase("catsearch")) {
                progressDialog = ProgressDialog.show(conActivity, "", "Loading...", true);
            }
        }

        @Override
        protected String doInBackground(String... param) {
            // The first execute argument is kept in param; the request itself uses url1 and
            // inputobj.
            this.param = param[0];
            httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, 30000);
            HttpConnectionParams.setSoTimeout(httpParameters, 30000);
            try {
                StringEntity postingString = new StringEntity(inputobj.toString(), "UTF-8");
                EasyHttpClient postClient = new EasyHttpClient();
                HttpPost post = new HttpPost(url1);
                post.setParams(httpParameters);
                HashMap<String, String> hashMap = db.getSessionValues();
                // With no session the Logout marker is returned, and onPostExecute turns it into
                // the login screen.
                if (hashMap == null) {
                    return "Logout";
                } else {
                    String cookie = hashMap.get("LDI_SESSION_NAME") + "=" + hashMap.get("LDI_SESSION_ID") + ";" + hashMap.get("ANALYTICS_LDI_GLOBAL_COOKIE_NAME") + "=" + hashMap.get("ANALYTICS_LDI_GLOBAL_COOKIE") + ";" + hashMap.get("AUTH_LDI_PROD_ID_NAME") + "=" + hashMap.get("AUTH_LDI_PROD_ID");
                    if (header1) {
                        post.setHeader("Content-Type", "application/json;charset=utf-8");
                    }
                    if (header2) {
                        post.addHeader("Cookie", cookie);
                    }
                    if (header3) {
                        post.addHeader("ApiVersion", "v1.3");
                    }
                    post.setEntity(postingString);
                    HttpResponse response = postClient.execute(post);
                    status_code = response.getStatusLine().getStatusCode();
                    HttpEntity entity = response.getEntity();
                    responseBody = EntityUtils.toString(entity);
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (IOException e) {
                // A network error returns this plain text, which is not JSON, and status_code
                // stays 0, so onPostExecute shows nothing.
                responseBody = "please check network";
            } catch (Exception e) {
            }

            // A null body becomes an empty string, so equalsIgnoreCase in onPostExecute always has
            // a string to work on.
            return responseBody == null ? "" : responseBody;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
            if (result.equalsIgnoreCase("Logout")) {
                // conActivity is cast back to Activity for the login call; both constructors take
                // an Activity, so the cast holds.
                UtilityFile.callLogin((Activity) conActivity);
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.has("Message")) {
                    String Message = jsonObject.getString("Message");
                    if (Message.equalsIgnoreCase("Authorization has been denied for this request.")) {
                        try {
                            if (progressDialog != null) {
                                if (progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                            }
                        } finally {
                            UtilityFile.callLogin((Activity) conActivity);
                        }
                    }
                }
            } catch (Exception e) {
            }
            if (status_code == 200) {
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject object = new JSONObject(result);
                        MyLibraryAdapter.this.total = object.optInt("Total");
                        if (object.has("Total")) {
                            String val = object.getString("Total");
                            MyLibraryAdapter.this.totalCount = Integer.parseInt(val);
                        }
                        JSONArray array = object.getJSONArray("Lectures");
                        ArrayList<LectureModel> arrmylibraryModels;
                        if (array.length() > 0) {
                            arrmylibraryModels = new ArrayList<LectureModel>();
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject obj = array.getJSONObject(i);
                                LectureModel mylibraryModel = new LectureModel();
                                mylibraryModel.setCustomerid(obj.optString("CustomerID"));
                                mylibraryModel.setLectureid(obj.optString("LectureID"));
                                String savedBookmark = obj.isNull("Bookmark") ? "" : obj.optString("Bookmark");
                                long pos = 0;
                                if (!savedBookmark.isEmpty()) {
                                    pos = Long.parseLong(savedBookmark);
                                }
                                mylibraryModel.setBookmark("" + pos * 1000);
                                mylibraryModel.setIsArchived(obj.optString("IsArchived"));
                                mylibraryModel.setCanDelete(obj.optString("CanDelete"));
                                mylibraryModel.setStatusfriendly(obj.optString("StatusFriendly"));
                                mylibraryModel.setAccessstatus(obj.optInt("AccessStatus"));
                                mylibraryModel.setRating(obj.optString("Rating"));
                                mylibraryModel.setName(obj.getJSONObject("Lecture").optString("Name"));
                                mylibraryModel.setDisclaimers(obj.getJSONObject("Lecture").optString("Disclaimers"));
                                mylibraryModel.setSummary(obj.getJSONObject("Lecture").optString("Summary"));
                                mylibraryModel.setEducation_objectives(obj.getJSONObject("Lecture").optString("Education_Objectives"));
                                mylibraryModel.setAcknowledgement(obj.getJSONObject("Lecture").optString("Acknowledgement"));
                                mylibraryModel.setSuggested_reading(obj.getJSONObject("Lecture").optString("Suggested_Reading"));
                                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                                Date mDate = null;
                                try {
                                    mDate = format.parse(obj.getJSONObject("Lecture").optString("PublicationDate"));
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                mylibraryModel.setPublishdate(mDate);
                                // The first speaker is taken directly, so an empty speakers array
                                // throws, and the catch stops paging without adding the page.
                                mylibraryModel.setSpeakername(obj.getJSONObject("Lecture").getJSONArray("speakers").getJSONObject(0).optString("SpeakerName"));
                                mylibraryModel.setCredits(obj.getJSONObject("Lecture").optString("Credits"));
                                mylibraryModel.setLength(obj.getJSONObject("Lecture").optString("Length"));
                                mylibraryModel.setPartOfBoardReview(obj.getJSONObject("Lecture").optBoolean("IsPartOfBoardReview"));
                                mylibraryModel.setMediaPath(obj.getJSONObject("Lecture").optString("MediaPath"));
                                mylibraryModel.setSpecialityname(obj.getJSONObject("Lecture").getJSONObject("Specialty").optString("Name"));
                                if (obj.getJSONObject("Lecture").getJSONObject("Specialty").optBoolean("IsCoBranded")) {
                                    mylibraryModel.setIs_cobrand("1");
                                } else {
                                    mylibraryModel.setIs_cobrand("0");
                                }
                                mylibraryModel.setBrand_logo(obj.getJSONObject("Lecture").getJSONObject("Specialty").optString("BrandLogo"));
                                mylibraryModel.setAssociation_logo(obj.getJSONObject("Lecture").getJSONObject("Specialty").optString("AssociationLogo"));
                                arrmylibraryModels.add(mylibraryModel);

                                boolean flag = db.columnExists(mylibraryModel.getLectureid());
                                if (!flag) {
                                    db.insertUser(mylibraryModel, new Date(), true);
                                }
                            }
                            addLectureSToLibrery(arrmylibraryModels);
                            totalLectures = totalLectures + arrmylibraryModels.size();
                        } else {
                            totalLectures = totalCount;
                            skills.clear();
                            notifyDataSetChanged();
                        }
                        if (totalLectures < totalCount) {
                            pgno = pgno + 1;
                        }
                        doPagination = true;
                    } catch (JSONException e) {
                        doPagination = false;
                        e.printStackTrace();
                    }
                } else {
                    doPagination = false;
                }
            }

        }
    }

    /**
     * Sends a DELETE to url1 through the shared Volley queue. Successful replies go to the
     * adapter's two-argument result, the page handler, and error replies that carry a body show
     * that body's Message.
     */
    public class VolleyDelete {
        int status_code;
        Context conActivity;
        boolean header1, header2, header3;
        String url1, origin, token, _lectureId;
        JSONObject inputobj;
        PostResultInterface pri;

        /**
         * Uses the adapter's db and fragment, so the fragment must implement PostResultInterface;
         * the request starts from here unless there is no session.
         */
        public VolleyDelete(Context conActivity, boolean header1, boolean header2, boolean header3, String url1, String origin, String _lectureId) {
            this._lectureId = _lectureId;
            this.conActivity = conActivity;
            this.header1 = header1;
            this.header2 = header2;
            this.header3 = header3;
            this.url1 = url1;
            this.origin = origin;
            pri = (PostResultInterface) fragment;
            HashMap<String, String> hashMap = db.getSessionValues();
            if (hashMap == null) {
                result("Logout", status_code);
            } else {
                this.token = hashMap.get("LDI_SESSION_NAME") + "=" + hashMap.get("LDI_SESSION_ID") + ";" + hashMap.get("ANALYTICS_LDI_GLOBAL_COOKIE_NAME") + "=" + hashMap.get("ANALYTICS_LDI_GLOBAL_COOKIE") + ";" + hashMap.get("AUTH_LDI_PROD_ID_NAME") + "=" + hashMap.get("AUTH_LDI_PROD_ID");
                call();
            }
        }

        private void call() {
            RequestQueue queue = MyApplication.getInstance().getRequestQueue();
            StringRequest jsonObjReq = new StringRequest(Request.Method.DELETE, url1, new com.android.volley.Response.Listener<String>() {
                @Override
                public void onResponse(String result) {
                    MyLibraryAdapter.this.result(result, status_code);
                    if (!result.equals(null)) {
                        Log.e("Your Array Response", result);
                    } else {
                        Log.e("Your Array Response", "Data Null");
                    }
                }
            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (error.networkResponse != null) {
                        parseVolleyError(error);
                    }
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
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
            jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
            queue.add(jsonObjReq);
        }

        /**
         * The error body is read as UTF-8 JSON; a body without Message, or one that is not JSON,
         * shows nothing.
         */
        private void parseVolleyError(VolleyError error) {
            try {
                if (error.networkResponse != null) {
                    String responseBody = new String(error.networkResponse.data, "utf-8");
                    JSONObject data = new JSONObject(responseBody);
                    String errorValue = data.getString("Message");
                    Toast.makeText(conActivity, errorValue, Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
            } catch (UnsupportedEncodingException errorr) {

            }
        }

    }

    /**
     * Sends a DELETE with the Apache client, taking the lecture id from the first execute
     * argument. On 200 it clears the same local state as the delete reply handler, removing the
     * row at deletedposition; other statuses show the server's Message as a toast.
     */
    public class AttemptHttpDelete extends AsyncTask<String, Void, String> {

        HttpParams httpParameters, httptimeout;
        List<Cookie> cookies;
        int status_code;
        Context conActivity;
        boolean header1, header2, header3;
        String url1, responseBody, origin, _lectureId;
        HttpEntity httpEntity = null;
        HttpResponse httpResponse = null;
        ProgressDialog progressDialog;
        JSONObject inputobj;
        PostResultInterface pri;

        public AttemptHttpDelete(Context conActivity, boolean header1, boolean header2, boolean header3, String url1, String origin) {
            this.conActivity = conActivity;
            this.header1 = header1;
            this.header2 = header2;
            this.header3 = header3;
            this.url1 = url1;
            this.origin = origin;
            pri = (PostResultInterface) fragment;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(conActivity, "", "Loading...", true);
        }

        @Override
        protected String doInBackground(String... param) {
            // The lecture id passed to execute is used to mark the local record as deleted after a
            // 200.
            this._lectureId = param[0];
            httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, 30000);
            HttpConnectionParams.setSoTimeout(httpParameters, 30000);
            try {
                EasyHttpClient postClient = new EasyHttpClient();
                HttpDelete DeleteClient = new HttpDelete(url1);
                DeleteClient.setParams(httpParameters);
                HashMap<String, String> hashMap = db.getSessionValues();
                if (hashMap == null) {
                    return "Logout";
                } else {
                    String cookie = hashMap.get("LDI_SESSION_NAME") + "=" + hashMap.get("LDI_SESSION_ID") + ";" + hashMap.get("ANALYTICS_LDI_GLOBAL_COOKIE_NAME") + "=" + hashMap.get("ANALYTICS_LDI_GLOBAL_COOKIE") + ";" + hashMap.get("AUTH_LDI_PROD_ID_NAME") + "=" + hashMap.get("AUTH_LDI_PROD_ID");
                    if (header1) {
                        DeleteClient.setHeader("Content-Type", "application/json;charset=utf-8");
                    }
                    if (header2) {
                        DeleteClient.addHeader("Cookie", cookie);
                    }
                    if (header3) {
                        DeleteClient.addHeader("ApiVersion", "v1.3");
                    }
                    HttpResponse response = postClient.execute(DeleteClient);
                    status_code = response.getStatusLine().getStatusCode();
                    HttpEntity entity = response.getEntity();
                    responseBody = EntityUtils.toString(entity);
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (IOException e) {
                responseBody = "please check network";
            } catch (Exception e) {
            }

            return responseBody == null ? "" : responseBody;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
            if (result.equalsIgnoreCase("Logout")) {
                UtilityFile.callLogin(activity);
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.has("Message")) {
                    String Message = jsonObject.getString("Message");
                    if (Message.equalsIgnoreCase("Authorization has been denied for this request.")) {
                        try {
                            if (progressDialog != null) {
                                if (progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                            }
                        } finally {
                            UtilityFile.callLogin(activity);
                        }
                    }
                }
            } catch (Exception e) {
            }
            if (status_code == 200) {
                PreferencesManager.getInstance(conActivity).setBooleanToSP("PLAYLIST_CREATE", true);

                // deletedposition must still index the deleted lecture when this reply arrives.
                int lid = Integer.parseInt(skills.get(deletedposition).getLectureid());
                String selectedfile = db.getDownloadedUrl("" + lid);
                if (selectedfile != null) {
                    try {
                        deleteFiles(selectedfile);
                        Log.e("DeleteFile", lid + " deleted false");
                    } catch (NullPointerException e) {
                    }
                }
                db.deleteMylib(lid);
                db.updateDelete(_lectureId, "true");
                skills.remove(deletedposition);
                notifyDataSetChanged();
                pri.replace(result, "archive_delete");

            } else {
                try {
                    inputobj = new JSONObject(result);
                    String message = inputobj.optString("Message");

                    Toast.makeText(conActivity, "" + message, Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Fetches a lecture's media entry and plays it as a sample in a dialog. The lecture now
     * playing is paused first, the sample loops, a button toggles pause and play, and after 60
     * seconds the sample stops and the dialog closes. Closing the dialog in any way cancels the
     * timer and releases the player.
     */
    public class AttemptSample extends AsyncTask<Void, Void, String> {
        HttpParams httpParameters, httptimeout;
        List<Cookie> cookies;
        int status_code;
        /**
         * Taken from the adapter when the task is created.
         */
        Context conActivity = activity;
        boolean header1, header2, header3;
        String url;
        HttpEntity httpEntity = null;
        HttpResponse httpResponse = null;
        InputStream is = null;
        JSONObject jObj = null;
        String origin, jsons = "";
        ProgressDialog progressDialog;
        AdaptertoActivity ata;
        AdaptertoActivityNew ataNew;
        Fragment frag1;


        public AttemptSample(boolean header1, boolean header2, boolean header3, String url, String origin) {
            this.url = url;
            this.header1 = header1;
            this.header2 = header2;
            this.header3 = header3;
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
            HashMap<String, String> hashMap = db.getSessionValues();
            if (hashMap == null) {
                return "Logout";
            } else {
                String cookie = hashMap.get("LDI_SESSION_NAME") + "=" + hashMap.get("LDI_SESSION_ID") + ";" + hashMap.get("ANALYTICS_LDI_GLOBAL_COOKIE_NAME") + "=" + hashMap.get("ANALYTICS_LDI_GLOBAL_COOKIE") + ";" + hashMap.get("AUTH_LDI_PROD_ID_NAME") + "=" + hashMap.get("AUTH_LDI_PROD_ID");
                try {
                    EasyHttpClient getClient = new EasyHttpClient();
                    HttpGet getOperation = new HttpGet(url);
                    getOperation.setParams(httpParameters);
                    if (header1) {
                        getOperation.setHeader("Content-Type", "application/json;charset=utf-8");
                    }
                    if (header2) {
                        getOperation.addHeader("Cookie", cookie);
                    }
                    if (header3) {
                        getOperation.addHeader("ApiVersion", "v1.3");
                    }
                    HttpResponse response = getClient.execute(getOperation);
                    status_code = response.getStatusLine().getStatusCode();
                    HttpEntity entity = response.getEntity();
                    is = entity.getContent();
                    // Reads the whole body as UTF-8 lines and puts a newline after each one.
                    BufferedReader reader = new BufferedReader(
                            new InputStreamReader(is, "UTF-8"), 8);
                    StringBuilder sb = new StringBuilder();
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line + "\n");
                    }
                    is.close();
                    jsons = sb.toString();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                } finally {
                    UtilityFile.closeQuietly(is);
                }

                return jsons;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
            if (result.equalsIgnoreCase("Logout")) {
                UtilityFile.callLogin(activity);
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.has("Message")) {
                    String Message = jsonObject.getString("Message");
                    if (Message.equalsIgnoreCase("Authorization has been denied for this request.")) {
                        try {
                            if (progressDialog != null) {
                                if (progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                            }
                        } finally {
                            UtilityFile.callLogin(activity);
                        }
                    }
                }
            } catch (Exception e) {
            }

            try {
                JSONObject object = new JSONObject(result);
                // Without PrivateUrl the dialog never opens, and the catch only logs the
                // exception.
                String url = object.getString("PrivateUrl");
                // The sample URL is also kept in a shared constant.
                Constants.CURRENT_AUDIO_URL_STR = url;
                final Uri myUri = Uri.parse(url);

                AlertDialog.Builder builder;
                builder = new AlertDialog.Builder(activity);
                View dialogLayout = activity.getLayoutInflater().inflate(R.layout.sample_audio, null);
                builder.setView(dialogLayout);
                final AlertDialog alertDialog4 = builder.create();
                alertDialog4.setCanceledOnTouchOutside(false);
                alertDialog4.show();
                TextView dismiss;
                TextView tv_sample_title;
                final ImageView play_pause;
                dismiss = (TextView) dialogLayout.findViewById(R.id.tv_dismiss);
                tv_sample_title = (TextView) dialogLayout.findViewById(R.id.tv_sample_title);
                play_pause = (ImageView) dialogLayout.findViewById(R.id.iv_sample_play_pause);
                tv_sample_title.setText(title);
                if (Constants.PlayingLecture != null) {
                    audioPlayerCallback.audiostate("pause", Constants.PlayingLecture);
                }
                // samplePlayer returns null, with the dialog closed, if the stream cannot be prepared.
                final MediaPlayer mediaPlayer = UtilityFile.samplePlayer(activity, myUri, alertDialog4);
                if (mediaPlayer == null) {
                    return;
                }
                mediaPlayer.start(); // starting mediaPlayer
                // Looping keeps the sample going until the timer or the dismiss button stops it.
                mediaPlayer.setLooping(true);
                sample_audio = true;

                dismiss.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dismissing triggers the dismiss listener, which releases the player.
                        mediaPlayer.pause();
                        alertDialog4.dismiss();
                    }
                });
                play_pause.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // sample_audio is true right after the sample starts, so the first tap
                        // pauses and shows the play image, and the next tap resumes.
                        mediaPlayer.pause();
                        if (sample_audio) {
                            mediaPlayer.pause();
                            play_pause.setImageResource(R.drawable.courseflowbutton);
                            sample_audio = false;
                        } else if (!sample_audio) {
                            mediaPlayer.start();
                            play_pause.setImageResource(R.drawable.courseflowpause);
                            sample_audio = true;
                        }
                    }
                });
                final Handler handler = new Handler();
                // 60,000 ms is one minute of sample before playback stops and the dialog closes.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mediaPlayer.isPlaying()) {
                            mediaPlayer.stop();
                        }
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (alertDialog4 != null) {
                                    if (alertDialog4.isShowing()) {
                                        alertDialog4.dismiss();
                                    }
                                }
                            }
                        });

                    }
                }, 60000);
                // The pending timer is cancelled on dismiss so that it cannot touch the player
                // after release.
                alertDialog4.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        handler.removeCallbacksAndMessages(null);
                        mediaPlayer.release();
                    }
                });

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Gets url through the shared Volley queue with the Accept, Cookie and ApiVersion headers
     * always set, whatever the flags say, and passes the text reply and the status code to the
     * page handler result. The constructor starts the request; with no session it sends Logout to
     * result instead.
     */
    public class VolleyGet1 {
        int status_code;
        Context conActivity;
        boolean header1, header2, header3;
        String url, origin, token;
        AdaptertoActivity ata;
        AdaptertoActivityNew ataNew;
        Fragment frag1;
        private DBHelper db;
        ProgressDialog progressDialog;

        public VolleyGet1(boolean header1, boolean header2, boolean header3, String url, String origin) {
            this.conActivity = activity;
            this.url = url;
            this.header1 = header1;
            this.header2 = header2;
            this.header3 = header3;
            this.origin = origin;
            try {
                db = DBHelper.getInstance(conActivity);
            } catch (NullPointerException e) {

            }
            HashMap<String, String> hashMap = db.getSessionValues();
            if (hashMap == null) {
                result("Logout", status_code);
            } else {
                this.token = hashMap.get("LDI_SESSION_NAME") + "=" + hashMap.get("LDI_SESSION_ID") + ";" + hashMap.get("ANALYTICS_LDI_GLOBAL_COOKIE_NAME") + "=" + hashMap.get("ANALYTICS_LDI_GLOBAL_COOKIE") + ";" + hashMap.get("AUTH_LDI_PROD_ID_NAME") + "=" + hashMap.get("AUTH_LDI_PROD_ID");
                call();
            }
        }

        private void call() {
            RequestQueue queue = MyApplication.getInstance().getRequestQueue();
            StringRequest jsonObjReq = new StringRequest(Request.Method.GET, url, new com.android.volley.Response.Listener<String>() {
                @Override
                public void onResponse(String result) {
                    MyLibraryAdapter.this.result(result, status_code);
                    if (!result.equals(null)) {
                        Log.e("Your Array Response", result);
                    } else {
                        Log.e("Your Array Response", "Data Null");
                    }
                }
            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    Log.e("error is ", "" + error);
                    int statusCode = 0;
                    if (error.networkResponse != null) {
                        statusCode = error.networkResponse.statusCode;
                    }
                    Log.e("Status code", "" + statusCode);
                    if (statusCode == 401) {
                        result("Logout", status_code);
                    }
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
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
            jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
            queue.add(jsonObjReq);
        }
    }

    /**
     * Gets a lecture's media entry with the Apache client while a Downloading dialog shows, then
     * hands its PrivateUrl to DownloadFileAsync under the lecture id passed as the first execute
     * argument.
     */
    public class AttemptHttpGet1 extends AsyncTask<String, Void, String> {
        HttpParams httpParameters, httptimeout;
        List<Cookie> cookies;
        int status_code;
        Context conActivity = activity;
        boolean header1, header2, header3;
        String url;
        HttpEntity httpEntity = null;
        HttpResponse httpResponse = null;
        InputStream is = null;
        JSONObject jObj = null;
        String origin, jsons = "", letId;
        ProgressDialog progressDialog;
        AdaptertoActivity ata;
        AdaptertoActivityNew ataNew;
        Fragment frag1;


        public AttemptHttpGet1(boolean header1, boolean header2, boolean header3, String url, String origin) {
            this.url = url;
            this.header1 = header1;
            this.header2 = header2;
            this.header3 = header3;
            this.origin = origin;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(conActivity, "", "Downloading...", true);
        }

        @Override
        protected String doInBackground(String... param) {
            // The lecture id is read here, before the request, and used in onPostExecute to name
            // the download.
            this.letId = param[0];
            httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, 30000);
            HttpConnectionParams.setSoTimeout(httpParameters, 30000);
            HashMap<String, String> hashMap = db.getSessionValues();
            if (hashMap == null) {
                return "Logout";
            } else {
                String cookie = hashMap.get("LDI_SESSION_NAME") + "=" + hashMap.get("LDI_SESSION_ID") + ";" + hashMap.get("ANALYTICS_LDI_GLOBAL_COOKIE_NAME") + "=" + hashMap.get("ANALYTICS_LDI_GLOBAL_COOKIE") + ";" + hashMap.get("AUTH_LDI_PROD_ID_NAME") + "=" + hashMap.get("AUTH_LDI_PROD_ID");
                try {
                    EasyHttpClient getClient = new EasyHttpClient();
                    HttpGet getOperation = new HttpGet(url);
                    getOperation.setParams(httpParameters);
                    if (header1) {
                        getOperation.setHeader("Content-Type", "application/json;charset=utf-8");
                    }
                    if (header2) {
                        getOperation.addHeader("Cookie", cookie);
                    }
                    if (header3) {
                        getOperation.addHeader("ApiVersion", "v1.3");
                    }
                    HttpResponse response = getClient.execute(getOperation);
                    status_code = response.getStatusLine().getStatusCode();
                    HttpEntity entity = response.getEntity();
                    is = entity.getContent();
                    BufferedReader reader = new BufferedReader(
                            new InputStreamReader(is, "UTF-8"), 8);
                    StringBuilder sb = new StringBuilder();
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line + "\n");
                    }
                    is.close();
                    jsons = sb.toString();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                } finally {
                    UtilityFile.closeQuietly(is);
                }

                return jsons;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
            if (result.equalsIgnoreCase("Logout")) {
                UtilityFile.callLogin(activity);
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.has("Message")) {
                    String Message = jsonObject.getString("Message");
                    if (Message.equalsIgnoreCase("Authorization has been denied for this request.")) {
                        try {
                            if (progressDialog != null) {
                                if (progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                            }
                        } finally {
                            UtilityFile.callLogin(activity);
                        }
                    }
                }
            } catch (Exception e) {
            }
            try {
                JSONObject object = new JSONObject(result);
                String url = object.getString("PrivateUrl");

                // A reply without PrivateUrl throws in getString and is only logged, so no
                // download starts.
                new DownloadFileAsync("" + letId).execute(url);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads the next page, preferring the local database. If the database holds more lectures than
     * the list shows, it returns the fetchFromDatabase marker with offset and limit set for the
     * next slice of up to 30. Only when the list already holds every stored lecture does it get
     * url from the server.
     */
    public class AttemptHttpGetPagenation extends AsyncTask<Void, Void, String> {
        HttpParams httpParameters, httptimeout;
        List<Cookie> cookies;
        int status_code;
        Context conActivity;
        boolean header1, header2, header3;
        String url;
        HttpEntity httpEntity = null;
        HttpResponse httpResponse = null;
        InputStream is = null;
        JSONObject jObj = null;
        String origin, jsons = "";
        ProgressDialog progressDialog;
        AdaptertoActivity ata;

        public AttemptHttpGetPagenation(Context conActivity, boolean header1, boolean header2, boolean header3, String url, String origin) {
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
            progressDialog = ProgressDialog.show(conActivity, "", "Loading...", true);
        }

        @Override
        protected String doInBackground(Void... params) {
            httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, 30000);
            HttpConnectionParams.setSoTimeout(httpParameters, 30000);
            HashMap<String, String> hashMap = db.getSessionValues();
            if (hashMap == null) {
                return "Logout";
            }
            // The stored lectures are counted on the background thread, before any network work.
            long totalRows = db.getLecturesCount();
            if (skills.size() < totalRows) {
                // With 75 stored and 60 shown, 15 remain, so offset is 60 and limit is 15; with 20
                // shown, offset is 20 and limit is 30. Both totals are set to the stored count,
                // 75.
                int remaining = (int) (totalRows - skills.size());
                if (remaining >= 30) {
                    limit = 30;
                } else {
                    limit = remaining;
                }
                offset = skills.size();
                totalCount = total = (int) totalRows;
                return "fetchFromDatabase";
            }
            String cookie = hashMap.get("LDI_SESSION_NAME") + "=" + hashMap.get("LDI_SESSION_ID") + ";" + hashMap.get("ANALYTICS_LDI_GLOBAL_COOKIE_NAME") + "=" + hashMap.get("ANALYTICS_LDI_GLOBAL_COOKIE") + ";" + hashMap.get("AUTH_LDI_PROD_ID_NAME") + "=" + hashMap.get("AUTH_LDI_PROD_ID");
            try {
                EasyHttpClient getClient = new EasyHttpClient();
                HttpGet getOperation = new HttpGet(url);
                getOperation.setParams(httpParameters);
                if (header1) {
                    getOperation.setHeader("Content-Type", "application/json;charset=utf-8");
                }
                if (header2) {
                    getOperation.addHeader("Cookie", cookie);
                }
                if (header3) {
                    getOperation.addHeader("ApiVersion", "v1.3");
                }
                HttpResponse response = getClient.execute(getOperation);
                status_code = response.getStatusLine().getStatusCode();
                HttpEntity entity = response.getEntity();
                is = entity.getContent();
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(is, "UTF-8"), 8);
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                }
                is.close();
                jsons = sb.toString();
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Exception e) {
            } finally {
                UtilityFile.closeQuietly(is);
            }
            return jsons;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
            // The slice is read on the main thread and appended, and pgno moves on as if a server
            // page had arrived.
            if (result.equalsIgnoreCase("fetchFromDatabase")) {
                ArrayList<LectureModel> lectures = db.getLectures(offset, limit);
                addLectureSToLibrery(lectures);
                pgno++;
                doPagination = true;
                return;
            } else if (result.equalsIgnoreCase("Logout")) {
                UtilityFile.callLogin(activity);
                return;
            }

            try {
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.has("Message")) {
                    String Message = jsonObject.getString("Message");
                    if (Message.equalsIgnoreCase("Authorization has been denied for this request.")) {
                        try {
                            if (progressDialog != null) {
                                if (progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                } else {
                                    Log.e("toperror", "toperror");
                                }
                            } else {
                                Log.e("error", "error");
                            }
                        } catch (NullPointerException e) {
                        }
                        UtilityFile.callLogin(activity);
                    }
                }
            } catch (JSONException e) {
            }
            // A 200 page is parsed exactly as result parses it, including the count callback when
            // a filter or sort is set, and a 500 rearms paging.
            if (status_code == 200) {
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject object = new JSONObject(result);
                        MyLibraryAdapter.this.total = object.optInt("Total");
                        if (object.has("Total")) {
                            String val = object.getString("Total");
                            MyLibraryAdapter.this.totalCount = Integer.parseInt(val);
                        }
                        JSONArray array = object.getJSONArray("Lectures");
                        ArrayList<LectureModel> arrmylibraryModels;
                        if (array.length() > 0) {
                            arrmylibraryModels = new ArrayList<LectureModel>();
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject obj = array.getJSONObject(i);
                                LectureModel mylibraryModel = new LectureModel();
                                mylibraryModel.setCustomerid(obj.optString("CustomerID"));
                                mylibraryModel.setLectureid(obj.optString("LectureID"));
                                String savedBookmark = obj.isNull("Bookmark") ? "" : obj.optString("Bookmark");
                                long pos = 0;
                                if (!savedBookmark.isEmpty()) {
                                    pos = Long.parseLong(savedBookmark);
                                }
                                mylibraryModel.setBookmark("" + pos * 1000);
                                mylibraryModel.setIsArchived(obj.optString("IsArchived"));
                                mylibraryModel.setCanDelete(obj.optString("CanDelete"));
                                mylibraryModel.setStatusfriendly(obj.optString("StatusFriendly"));
                                mylibraryModel.setAccessstatus(obj.optInt("AccessStatus"));
                                mylibraryModel.setRating(obj.optString("Rating"));
                                mylibraryModel.setName(obj.getJSONObject("Lecture").optString("Name"));
                                mylibraryModel.setDisclaimers(obj.getJSONObject("Lecture").optString("Disclaimers"));
                                mylibraryModel.setSummary(obj.getJSONObject("Lecture").optString("Summary"));
                                mylibraryModel.setEducation_objectives(obj.getJSONObject("Lecture").optString("Education_Objectives"));
                                mylibraryModel.setAcknowledgement(obj.getJSONObject("Lecture").optString("Acknowledgement"));
                                mylibraryModel.setSuggested_reading(obj.getJSONObject("Lecture").optString("Suggested_Reading"));
                                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                                Date mDate = null;
                                try {
                                    mDate = format.parse(obj.getJSONObject("Lecture").optString("PublicationDate"));
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                mylibraryModel.setPublishdate(mDate);
                                if (obj.getJSONObject("Lecture").getJSONArray("speakers").length() > 0) {
                                    mylibraryModel.setSpeakername(obj.getJSONObject("Lecture").getJSONArray("speakers").getJSONObject(0).optString("SpeakerName"));
                                } else {
                                    mylibraryModel.setSpeakername("");
                                }
                                mylibraryModel.setCredits(obj.getJSONObject("Lecture").optString("Credits"));
                                mylibraryModel.setLength(obj.getJSONObject("Lecture").optString("Length"));
                                mylibraryModel.setPartOfBoardReview(obj.getJSONObject("Lecture").optBoolean("IsPartOfBoardReview"));
                                mylibraryModel.setMediaPath(obj.getJSONObject("Lecture").optString("MediaPath"));
                                mylibraryModel.setSpecialityname(obj.getJSONObject("Lecture").getJSONObject("Specialty").optString("Name"));
                                if (obj.getJSONObject("Lecture").getJSONObject("Specialty").optBoolean("IsCoBranded")) {
                                    mylibraryModel.setIs_cobrand("1");
                                } else {
                                    mylibraryModel.setIs_cobrand("0");
                                }
                                mylibraryModel.setBrand_logo(obj.getJSONObject("Lecture").getJSONObject("Specialty").optString("BrandLogo"));
                                mylibraryModel.setAssociation_logo(obj.getJSONObject("Lecture").getJSONObject("Specialty").optString("AssociationLogo"));
                                arrmylibraryModels.add(mylibraryModel);

                                boolean flag = db.columnExists(mylibraryModel.getLectureid());
                                if (!flag) {
                                    db.insertUser(mylibraryModel, new Date(), true);
                                }
                            }
                            addLectureSToLibrery(arrmylibraryModels);
                            if (Constants.getFilter().size() > 0 || Constants.getSort().size() > 0) {
                                updateCallback.update(totalCount, skills.size());
                            }
                            totalLectures = totalLectures + arrmylibraryModels.size();
                        } else {
                            totalLectures = totalCount;
                        }
                        if (totalLectures < totalCount) {
                            pgno = pgno + 1;
                        }
                        doPagination = true;
                    } catch (JSONException e) {
                        doPagination = false;
                        e.printStackTrace();
                    }
                } else {
                    doPagination = false;
                }
            } else if (status_code == 500) {
                doPagination = true;
            }
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
        }
    }

}
