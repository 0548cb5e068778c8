/*
 * Downloads server data into the local database as a chain of network calls, where each step's
 * response handler starts the next one. The chain first posts any stored offline requests, then
 * fetches playlists, then pages through the lecture library. After that it fetches speakers,
 * topics, institutions, specialties and qualifies, and the qualifies step ends the chain. navigate
 * routes each response by the origin string it was requested with. All steps share static state
 * that doSync sets, so doSync must run before any other entry point. A missing session, or an
 * authorization-denied message in a reply, sends the user to login instead.
 */
package sync;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import commonutil.Constants;

import database.DBHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import models.LectureModel;
import models.OfflineRequest;
import models.PlaylistModel;
import models.QualifiesModel;
import models.TopicModel;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.norradex.membership.activities.MyApplication;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.UtilityFile;

/**
 * All state lives in static fields, so one sync chain is in flight at a time. Calling doSync again
 * replaces the context, database handle and mode flag that any running chain's callbacks will
 * read.
 */
public class BackgroundSync {

    /**
     * Set by doSync and read by every step. AttemptHttpOfflinePost copies it into its own field
     * when the task is constructed.
     */
    private static DBHelper db;
    /**
     * Created only for a foreground sync. Because it is static, a dialog from an earlier run is
     * still reachable when the next foreground sync starts.
     */
    private static ProgressDialog syncProgressDialog;
    /**
     * The context the get* helpers and offline posts are built with. It is replaced on each doSync
     * call.
     */
    private static Context context;
    /**
     * One-based library page number. It is reset to 1 only in navigate's final-page branch, so it
     * holds the paging position between library requests.
     */
    private static int pgno = 1;
    /**
     * Page size sent with each library request. Together with Total it decides how many pages are
     * fetched: a Total of 120 takes three pages of 50, 50 and 20.
     */
    private static int pagesize = 50;
    /**
     * Total lecture count from the first library page. Zero means it has not been read yet, which
     * is why navigate reads Total only while this is 0.
     */
    private static int totalCount = 0;
    /**
     * Running sum of lectures processed across library pages. Paging stops once it reaches
     * totalCount.
     */
    private static int totalLectures = 0;
    /**
     * Counts lectures from the library pages that were already in the database. It is reset
     * together with the other paging counters.
     */
    private static int count = 0;
    /**
     * A boxed Boolean that handlers test with '!', which unboxes it. It must therefore be set by
     * doSync before any response handler runs.
     */
    private static Boolean is24hrsService;
    /**
     * These five strings act both as the origin tag that navigate matches case-insensitively and
     * as the category type that CategoryInsert stores. Changing a text changes both the routing
     * and the stored type.
     */
    private static final String QUALIFIIES = "Qualifies for";
    private static final String SPEAKER = "Speaker";
    private static final String TOPIC = "Topic";
    private static final String INSTITUTION = "Institution";
    private static final String SPECIALITY = "Specialty";

    /**
     * Entry point of a sync run. It records the mode and context and then starts the
     * offline-record step, which leads to every later step.
     */
    public static void doSync(Context mcontext, Boolean is24hrsServiceRun) {

        // The dialog is shown only for a foreground sync. It is dismissed after the qualifies step
        // or a failed request, under the same condition, or here when the next foreground sync starts.
        if (!is24hrsServiceRun) {
            if (syncProgressDialog != null && syncProgressDialog.isShowing()) {
                syncProgressDialog.dismiss();
            }
            syncProgressDialog = ProgressDialog.show(mcontext, "", "Syncing...", true);
        }

        // These assignments must come before syncOfflineRecords, which reads db and context
        // straight away.
        db = DBHelper.getInstance(mcontext);
        context = mcontext;
        is24hrsService = is24hrsServiceRun;
        Log.e(BackgroundSync.class.getSimpleName(), "Sync Start");
        syncOfflineRecords();

    }

    /**
     * Public, but it relies on db and context already having been set by doSync.
     */
    public static void syncOfflineRecords() {

        ArrayList<OfflineRequest> offlineList = db.GetOfflineRequests();

        // Stored records are replayed only when there are some and the network is up. Otherwise
        // the chain goes straight to the playlist step.
        if (offlineList.size() > 0 && UtilityFile.isNetworkAvailable(context)) {
            Log.e(BackgroundSync.class.getSimpleName(), "Offline Records Sync Start");
            // Each record gets its own task. With AsyncTask's default serial executor these tasks
            // run one after another, so the last task created finishes last and starts the
            // playlist step.
            AttemptHttpOfflinePost lastTask = null;
            for (int i = 0; i < offlineList.size(); i++) {
                OfflineRequest obj = offlineList.get(i);
                // Evaluation records go to the evaluation endpoint with the ApiVersion flag set.
                // Every other request type goes to the attempts endpoint with that flag clear. The
                // type match ignores case.
                if (obj.getRequesttype().equalsIgnoreCase("evaluation")) {

                    try {
                        // The stored request text must parse as a JSON object. A record that fails
                        // is logged and gets no task, so it never posts and never triggers the
                        // next step.
                        JSONObject objEvaluation = new JSONObject(obj.getOfflinerequest());
                        lastTask = new AttemptHttpOfflinePost(context, true, true, true,
                                "https://www.lecture-service.example/services/evaluations/evaluationv2", "offlinepost",
                                objEvaluation, obj, i, offlineList.size());
                        lastTask.execute();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {

                    try {
                        JSONObject objEvaluation = new JSONObject(obj.getOfflinerequest());
                        lastTask = new AttemptHttpOfflinePost(context, true, true, false,
                                "https://www.lecture-service.example/services/attempts", "offlinepost", objEvaluation,
                                obj, i, offlineList.size());
                        lastTask.execute();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }

            // Null means every record failed to parse, so no task will start the playlist step and
            // it is started here instead.
            if (lastTask == null) {
                new VolleyGetPlaylist(context, "");
            } else {
                // Worked example: with 3 records where the third fails to parse, the last task
                // built has index 1 and size 3. Setting size to 2 makes index + 1 == size hold for
                // that task, so it starts the playlist step.
                lastTask.size = lastTask.index + 1;
            }
        } else {

            Log.e(BackgroundSync.class.getSimpleName(), "Offline Records empty");
            Log.e(BackgroundSync.class.getSimpleName(), "Playlist sync started");

            // Reached when there are no stored records or no network. The playlist step runs
            // directly and the rest of the chain follows from its handler.
            new VolleyGetPlaylist(context, "");
        }
    }


    /**
     * Dispatches a response by origin. The order is libraries (repeated per page), then speakers,
     * topics, institutions, specialties and finally qualifies. Each branch stores what it parsed
     * and then calls the helper for the next step, so reordering steps means changing which helper
     * each branch calls.
     */
    public static void navigate(String result, String origin) {


        if (origin.equalsIgnoreCase("more-libraries")) {

            ArrayList<LectureModel> arrlectures = new ArrayList<>();

            try {
                JSONObject jsonObjmore = new JSONObject(result);
                // Total is taken only from the first page, while totalCount is still 0. Later
                // pages therefore cannot change the target mid-run.
                if (jsonObjmore.has("Total") && totalCount == 0) {
                    totalCount = Integer.parseInt(jsonObjmore.getString("Total"));
                }
                JSONArray jsonArr = jsonObjmore.getJSONArray("Lectures");

                // The page's raw Lectures array is stored, wrapped under the uniqueArrays key,
                // before any per-lecture parsing. Every page makes this call.
                JSONObject userList = new JSONObject();
                userList.put("uniqueArrays", jsonObjmore.getJSONArray("Lectures"));

                String userListStr = userList.toString();


                db.insertUser_list(userListStr);

                // An empty Lectures array goes to the else branch, which sets totalLectures to
                // totalCount and ends paging.
                if (jsonArr != null && jsonArr.length() > 0) {
                    for (int i = 0; i < jsonArr.length(); i++) {

                        JSONObject jsonObjlecModel = jsonArr.getJSONObject(i);
                        LectureModel lecModel = new LectureModel();

                        lecModel.setCustomerid((jsonObjlecModel.optString("CustomerID")));
                        lecModel.setLectureid((jsonObjlecModel.optString("LectureID")));

                        // A missing or JSON-null Bookmark becomes an empty string, and then 0
                        // below.
                        String bookmark = jsonObjlecModel.isNull("Bookmark") ? "" : jsonObjlecModel.optString("Bookmark");
                        long b = 0;
                        if (!bookmark.isEmpty()) {
                            b = Long.parseLong(bookmark);
                        }

                        // The stored bookmark is the server value times 1000. For example a
                        // Bookmark of 75 is stored as "75000", and a missing one as "0".
                        lecModel.setBookmark("" + (b * 1000));
                        lecModel.setIsArchived(jsonObjlecModel.optString("IsArchived"));
                        lecModel.setCanDelete((jsonObjlecModel.optString("CanDelete")));
                        lecModel.setStatusfriendly(jsonObjlecModel.optString("StatusFriendly"));
                        lecModel.setAccessstatus(jsonObjlecModel.optInt("AccessStatus"));
                        lecModel.setRating((jsonObjlecModel.optString("Rating")));
                        lecModel.setName((jsonObjlecModel.getJSONObject("Lecture").optString("Name")));
                        lecModel.setDisclaimers((jsonObjlecModel.getJSONObject("Lecture").optString("Disclaimers")));
                        lecModel.setSummary((jsonObjlecModel.getJSONObject("Lecture").optString("Summary")));
                        lecModel.setEducation_objectives((jsonObjlecModel.getJSONObject("Lecture").optString("Education_Objectives")));
                        lecModel.setAcknowledgement((jsonObjlecModel.getJSONObject("Lecture").optString("Acknowledgement")));
                        lecModel.setSuggested_reading((jsonObjlecModel.getJSONObject("Lecture").optString("Suggested_Reading")));

                        // Only a leading year-month-day value is parsed. On a ParseException the
                        // publish date stays null and the lecture is still saved.
                        SimpleDateFormat curFormater = new SimpleDateFormat("yyyy-MM-dd");
                        Date dateObj = null;
                        try {
                            dateObj = curFormater.parse((jsonObjlecModel.getJSONObject("Lecture").optString("PublicationDate")));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        lecModel.setLength((jsonObjlecModel.getJSONObject("Lecture").optString("Length")));
                        lecModel.setPartOfBoardReview((jsonObjlecModel.getJSONObject("Lecture").optBoolean("IsPartOfBoardReview")));
                        lecModel.setMediaPath((jsonObjlecModel.getJSONObject("Lecture").optString("MediaPath")));
                        lecModel.setPublishdate(dateObj);
                        // Only the first speaker is kept. With an empty speakers array both name
                        // and guid are set to empty strings.
                        if ((jsonObjlecModel.getJSONObject("Lecture").getJSONArray("speakers")).length() > 0) {
                            lecModel.setSpeakername(jsonObjlecModel.getJSONObject("Lecture").getJSONArray("speakers").getJSONObject(0).optString("SpeakerName"));
                            lecModel.setSpeakerguid(jsonObjlecModel.getJSONObject("Lecture").getJSONArray("speakers").getJSONObject(0).optString("Guid"));
                        } else {
                            lecModel.setSpeakername("");
                            lecModel.setSpeakerguid("");
                        }
                        lecModel.setCredits((jsonObjlecModel.getJSONObject("Lecture").optString("Credits")));
                        lecModel.setLength((jsonObjlecModel.getJSONObject("Lecture").optString("Length")));
                        lecModel.setPartOfBoardReview((jsonObjlecModel.getJSONObject("Lecture").optBoolean("IsPartOfBoardReview")));

                        lecModel.setMediaPath((jsonObjlecModel.getJSONObject("Lecture").optString("MediaPath")));

                        // getJSONObject throws if Specialty is missing. That JSONException ends
                        // the whole page's loop and is caught below, so later lectures on the page
                        // are not processed.
                        lecModel.setSpecialityname(jsonObjlecModel.getJSONObject("Lecture").getJSONObject("Specialty").optString("Name"));
                        lecModel.setSpecialityguid(jsonObjlecModel.getJSONObject("Lecture").getJSONObject("Specialty").optString("Guid"));

                        // Every entry of Topics and Qualifies is copied as a name and guid pair.
                        // Either array missing also throws and ends the page.
                        JSONArray arrTopics = (jsonObjlecModel.getJSONObject("Lecture").getJSONArray("Topics"));
                        ArrayList<TopicModel> arrTopicModel = new ArrayList<>();

                        for (int j = 0; j < arrTopics.length(); j++) {
                            TopicModel topicModel = new TopicModel();
                            topicModel.setTopicname((jsonObjlecModel.getJSONObject("Lecture").getJSONArray("Topics").getJSONObject(j).optString("Name")));
                            topicModel.setTopicguid((jsonObjlecModel.getJSONObject("Lecture").getJSONArray("Topics").getJSONObject(j).optString("Guid")));
                            arrTopicModel.add(topicModel);
                        }
                        lecModel.setArrtopicmodels(arrTopicModel);

                        JSONArray arrQualify = (jsonObjlecModel.getJSONObject("Lecture").getJSONArray("Qualifies"));
                        ArrayList<QualifiesModel> arrQualifyModel = new ArrayList<>();

                        for (int k = 0; k < arrQualify.length(); k++) {
                            QualifiesModel qualModel = new QualifiesModel();
                            qualModel.setQualifiesname((jsonObjlecModel.getJSONObject("Lecture").getJSONArray
                                    ("Qualifies").getJSONObject(k).optString("Name")));
                            qualModel.setQualifiesguid((jsonObjlecModel.getJSONObject("Lecture").getJSONArray("Qualifies").getJSONObject(k).optString
                                    ("Guid")));
                            arrQualifyModel.add(qualModel);
                        }
                        lecModel.setArrqualifymodels(arrQualifyModel);

                        // The flag is stored as the string "1" only when IsCoBranded is true. A
                        // false or missing value gives "0".
                        if (jsonObjlecModel.getJSONObject("Lecture").getJSONObject("Specialty").optBoolean("IsCoBranded")) {
                            lecModel.setIs_cobrand("1");
                        } else {
                            lecModel.setIs_cobrand("0");
                        }

                        lecModel.setBrand_logo((jsonObjlecModel.getJSONObject("Lecture").getJSONObject("Specialty").optString("BrandLogo")));
                        lecModel.setAssociation_logo((jsonObjlecModel.getJSONObject("Lecture").getJSONObject("Specialty").optString("AssociationLogo")));

                        // A lecture already in the database gets only its bookmark and status
                        // rewritten, so its other fields keep their earlier values. A new lecture
                        // is inserted in full, with the current time.
                        if (db.columnExists(lecModel.getLectureid())) {
                            count++;
                            db.updateBookMark(lecModel.getLectureid(), lecModel.getBookmark(), lecModel.getStatusfriendly());
                            Log.e("exisit", lecModel.getName() + " exisit");
                        } else {
                            Log.e("INSERT", "insert new lecture " + lecModel.getName());
                            db.insertUser(lecModel, new Date(), true);
                        }
                        arrlectures.add(lecModel);

                    }
                    // Added only after the loop completes, using the number of lectures built on
                    // this page.
                    totalLectures += arrlectures.size();
                } else {
                    // Forcing the totals equal makes the test below fail, which stops paging when
                    // the server returns an empty page.
                    totalLectures = totalCount;
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            Log.e("totalLectures ", "" + totalLectures);
            Log.e("totalCount ", "" + totalCount);
            // Worked example with Total 120. Page 1 brings the sum to 50 and page 2 is requested.
            // Page 2 brings it to 100 and page 3 is requested. Page 3 brings it to 120, so paging
            // ends.
            if (totalLectures < totalCount) {

                pgno = pgno + 1;
                Log.e("Page ", pgno + "," + pagesize + " And service again");
                Log.e("totalLectures ", totalLectures + "," + totalCount + " And service again");
                String newUrl = "https://www.lecture-service.example/services/library/all?pageNumber=" + pgno
                        + "&pageSize=" + pagesize;
                new VolleyGet(context, true, true, false, newUrl, "more-libraries");
            } else {
                // Resetting here means the next sync starts at page 1 and reads a fresh Total.
                totalCount = 0;
                totalLectures = 0;
                count = 0;
                pgno = 1;

                Log.e(BackgroundSync.class.getSimpleName(), "Libreries sync ended");
                //libraries done
                //Speakers
                Log.e(BackgroundSync.class.getSimpleName(), "Speakers sync started");
                getSpeakers();
            }

        } else if (origin.equalsIgnoreCase(QUALIFIIES)) {
            //Qualifies
            try {
                // Qualifies is a flat array of Name/Guid objects stored under the qualifies
                // category type. A parse error is swallowed, and the branch still finishes the
                // chain.
                JSONArray jsonArray = new JSONArray(result);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String name = jsonObject.optString("Name");
                    String Guid = jsonObject.optString("Guid");
                    db.CategoryInsert(name, Guid, "", "", "", origin);
                }
            } catch (JSONException e) {

            }
            Log.e(BackgroundSync.class.getSimpleName(), "Qulifies sync ended");
            Log.e(BackgroundSync.class.getSimpleName(), "sync ended");

            // This closes the foreground dialog at the end of the chain. A request error other
            // than 401 earlier in the chain closes it in its error handler.
            if (!is24hrsService) {
                // No request follows the qualifies step, so the foreground dialog is closed here.
                syncProgressDialog.dismiss();
            }


        } else if (origin.equalsIgnoreCase(SPEAKER)) {
            //Speaker
            try {
                // Speakers carry their name under SpeakerName, unlike the other categories, which
                // use Name.
                JSONArray jsonArray = new JSONArray(result);
                if (jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String name = jsonObject.optString("SpeakerName");
                        String Guid = jsonObject.optString("Guid");
                        db.CategoryInsert(name, Guid, "", "", "", origin);
                    }
                }

                Log.e(BackgroundSync.class.getSimpleName(), "Speakers sync ended");
                Log.e(BackgroundSync.class.getSimpleName(), "Topics sync started");

                getTopics();

            } catch (JSONException e) {

                Log.e(BackgroundSync.class.getSimpleName(), "Topics sync started");
                getTopics();
            }
        } else if (origin.equalsIgnoreCase(TOPIC)) {
            //Topic
            try {
                // Topics are stored as name/guid pairs, and institutions come next whether or not
                // parsing succeeds.
                JSONArray jsonArray = new JSONArray(result);
                if (jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String name = jsonObject.optString("Name");
                        String Guid = jsonObject.optString("Guid");
                        db.CategoryInsert(name, Guid, "", "", "", origin);
                    }
                }

                Log.e(BackgroundSync.class.getSimpleName(), "Topics sync ended");
                Log.e(BackgroundSync.class.getSimpleName(), "Institutions sync started");

                getInstitutions();
            } catch (JSONException e) {

                Log.e(BackgroundSync.class.getSimpleName(), "Topics sync ended");
                Log.e(BackgroundSync.class.getSimpleName(), "Institutions sync started");
                getInstitutions();
            }
        } else if (origin.equalsIgnoreCase(INSTITUTION)) {
            //Institution
            try {
                // Institutions are stored the same way. Specialties are requested next on success
                // and on a parse failure alike.
                JSONArray jsonArray = new JSONArray(result);
                if (jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String name = jsonObject.optString("Name");
                        String Guid = jsonObject.optString("Guid");
                        db.CategoryInsert(name, Guid, "", "", "", origin);
                    }
                }

                Log.e(BackgroundSync.class.getSimpleName(), "Institutions sync ended");
                Log.e(BackgroundSync.class.getSimpleName(), "Specialities sync started");
                getSpecialities();
            } catch (JSONException e) {
                Log.e(BackgroundSync.class.getSimpleName(), "Institutions sync ended");
                Log.e(BackgroundSync.class.getSimpleName(), "Specialities sync started");
                getSpecialities();
            }

        } else if (origin.equalsIgnoreCase(SPECIALITY)) {
            //Specialities
            try {
                // Specialties carry the extra Acronym, Color and IsCoBranded values, each read
                // with optString as text and stored alongside the name and guid.
                JSONArray jsonArray = new JSONArray(result);
                if (jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String name = jsonObject.optString("Name");
                        String Acronym = jsonObject.optString("Acronym");
                        String Guid = jsonObject.optString("Guid");
                        String IsCoBranded = jsonObject.optString("IsCoBranded");
                        String colorCode = jsonObject.optString("Color");
                        db.CategoryInsert(name, Guid, Acronym, colorCode, IsCoBranded, origin);
                    }
                }

                Log.e(BackgroundSync.class.getSimpleName(), "Specialities sync ended");
                Log.e(BackgroundSync.class.getSimpleName(), "Qualifies sync started");
                // Qualifies is the last request of the chain.
                getQualifies();
            } catch (JSONException e) {
                Log.e(BackgroundSync.class.getSimpleName(), "Specialities sync ended");
                Log.e(BackgroundSync.class.getSimpleName(), "Qualifies sync started");

                getQualifies();
            }
        }
    }


    /**
     * Requests the page in pgno, which is 1 when it is called from the playlist handlers after a
     * completed run.
     */
    private static void getLibraries() {
        String newUrl = "https://www.lecture-service.example/services/library/all?pageNumber=" + pgno + "&pageSize="
                + pagesize;
        new VolleyGet(context, true, true, false, newUrl, "more-libraries");
    }

    /**
     * This helper and the four below each send a single request. Their navigate branches never
     * page, so only the items in that one response are stored.
     */
    private static void getQualifies() {
        new VolleyGet(context, true, true, false, "https://www.lecture-service.example/services/qualifies/getall",
                QUALIFIIES);
    }

    private static void getSpecialities() {
        new VolleyGet(context, true, true, false, "https://www.lecture-service.example/services/Specialty/getall",
                SPECIALITY);
    }

    /**
     * Fetches the first page of up to 50 institutions, without details.
     */
    private static void getInstitutions() {
        new VolleyGet(context, true, true, false,
                "https://www.lecture-service.example/services/institution/GetAll/?numberofitems=50&page=1&excludedetails=true",
                INSTITUTION);
    }

    /**
     * Fetches the first page of up to 500 topics.
     */
    private static void getTopics() {
        new VolleyGet(context, true, true, false,
                "https://www.lecture-service.example/services/topic/GetAll?page=1&numberofitems=500", TOPIC);
    }

    /**
     * Fetches the first page of up to 100 speakers.
     */
    private static void getSpeakers() {
        new VolleyGet(context, true, true, false,
                "https://www.lecture-service.example/services/speaker?page=1&numberofitems=100", SPEAKER);
    }

    /**
     * Performs the same GET-and-route work as VolleyGet, but with Apache HttpClient inside an
     * AsyncTask. doInBackground fetches the body off the main thread, and onPostExecute passes it
     * to navigate.
     */
    public static class AttemptHttpGet extends AsyncTask<Void, Void, String> {
        Context conActivity;
        String url;
        boolean sendContentType, sendCookie, sendApiVersion;
        HttpParams httpParameters;
        int status_code;
        InputStream is = null;
        String jsons = "";
        String origin;


        public AttemptHttpGet(Context conActivity, boolean sendContentType, boolean sendCookie, boolean sendApiVersion, String url, String origin) {
            this.conActivity = conActivity;
            this.url = url;
            this.sendContentType = sendContentType;
            this.sendCookie = sendCookie;
            this.sendApiVersion = sendApiVersion;
            this.origin = origin;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(Void... params) {
            // Both the connect timeout and the socket read timeout are 30000 ms.
            httpParameters = new BasicHttpParams();
            int timeoutConnection = 30000;
            HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
            int timeoutSocket = 30000;
            HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

            String token = null;
            // With no stored session no request is sent. The "Logout" sentinel string makes
            // onPostExecute open login instead of routing.
            HashMap<String, String> sessionValues = db.getSessionValues();
            if (sessionValues == null) {

                return "Logout";
            }
            // The Cookie header joins three name=value pairs with ';'. For example, pairs n1/v1,
            // n2/v2 and n3/v3 give "n1=v1;n2=v2;n3=v3".
            token = sessionValues.get("LDI_SESSION_NAME") + "=" + sessionValues.get("LDI_SESSION_ID") + ";" + sessionValues.get(
                    "ANALYTICS_LDI_GLOBAL_COOKIE_NAME") + "=" + sessionValues.get("ANALYTICS_LDI_GLOBAL_COOKIE") + ";" + sessionValues.get(
                    "AUTH_LDI_PROD_ID_NAME") + "=" + sessionValues.get("AUTH_LDI_PROD_ID");

            try {
                {
                    EasyHttpClient httpClient = new EasyHttpClient();
                    HttpGet httpGet = new HttpGet(url);
                    httpGet.setParams(httpParameters);
                    if (sendContentType) {
                        httpGet.setHeader("Content-Type", "application/json;charset=utf-8");
                    }
                    if (sendCookie) {
                        httpGet.addHeader("Cookie", token);
                    }
                    if (sendApiVersion) {
                        httpGet.addHeader("ApiVersion", "v1.3");
                    }

                    HttpResponse httpResponse = httpClient.execute(httpGet);
                    status_code = httpResponse.getStatusLine().getStatusCode();
                    HttpEntity httpEntity = httpResponse.getEntity();
                    is = httpEntity.getContent();
                }
                // Reads the body line by line and adds "\n" after each line, so the text always
                // ends with a newline. The reader buffer is 8 chars.
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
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

            // This compares against the sentinel from doInBackground, ignoring case.
            if (result.equalsIgnoreCase("Logout")) {
                UtilityFile.callLoginFromSync(conActivity);
            } else {
                try {
                    JSONObject jsonObj = new JSONObject(result);
                    // A denial message opens login, but the result is still passed to navigate
                    // afterwards.
                    if (jsonObj.has("Message")) {
                        String msgStatus = jsonObj.getString("Message");
                        if (msgStatus.equalsIgnoreCase("Authorization has been denied for this request.")) {
                            UtilityFile.callLoginFromSync(conActivity);
                        }
                    }
                } catch (Exception e) {

                }

                navigate(result, origin);
            }
        }
    }


    /**
     * Creating an instance sends the request; there is no separate start call. The response
     * reaches navigate with the origin given here.
     */
    public static class VolleyGet {

        Context conActivity;
        String url;
        int status_code;
        String token;
        boolean sendContentType, sendCookie, sendApiVersion;
        String origin;


        public VolleyGet(Context conActivity, boolean sendContentType, boolean sendCookie, boolean sendApiVersion, String url, String origin) {
            this.conActivity = conActivity;
            this.url = url;
            this.sendContentType = sendContentType;
            this.sendCookie = sendCookie;
            this.sendApiVersion = sendApiVersion;
            this.origin = origin;

            // A missing session skips the network entirely and goes to result with the "Logout"
            // sentinel, which opens login and ends the chain.
            HashMap<String, String> sessionValues = db.getSessionValues();
            if (sessionValues == null) {
                String result = "Logout";
                result(result, status_code);
            } else {
                token = sessionValues.get("LDI_SESSION_NAME") + "=" + sessionValues.get("LDI_SESSION_ID") + ";" + sessionValues.get
                        ("ANALYTICS_LDI_GLOBAL_COOKIE_NAME") + "=" + sessionValues.get("ANALYTICS_LDI_GLOBAL_COOKIE") + ";" + sessionValues.get
                        ("AUTH_LDI_PROD_ID_NAME") + "=" + sessionValues.get("AUTH_LDI_PROD_ID");

                call();
            }
        }

        private void call() {

            StringRequest strReq = new StringRequest(Request.Method.GET,
                    url, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    // Volley delivers this callback on the main thread, and the result is
                    // processed before the response is logged.
                    result(response, status_code);

                    if (!(response.equals(null))) {
                        Log.e("Your Array Response", response);

                    } else {
                        Log.e("Your Array Response", "Data Null");
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {

                    Log.e("error is ", "" + error);

                    // Stays 0 when the error carries no network response, as with a timeout or no
                    // connection. Such an error falls to the dismiss branch.
                    int statusCode = 0;
                    NetworkResponse networkResponse = error.networkResponse;
                    if (networkResponse != null) {
                        statusCode = networkResponse.statusCode;
                    }
                    Log.e("Status code", statusCode + "");
                    // Only a 401 leads to login. Any other error, or a failure with no network
                    // response, calls neither result nor navigate, so the chain stops and the
                    // foreground dialog is closed.
                    if (statusCode == 401) {
                        result("Logout", status_code);
                    } else if (!is24hrsService && syncProgressDialog != null && syncProgressDialog.isShowing()) {
                        syncProgressDialog.dismiss();
                    }

                }
            }) {

                /**
                 * Passing some request headers
                 */
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("Accept", "application/json");
                    headers.put("Cookie", token);
                    headers.put("ApiVersion", "v1.3");
                    return headers;
                }

                @Override
                protected Response<String> parseNetworkResponse(NetworkResponse response) {
                    // Runs on Volley's network thread before delivery, so status_code holds the
                    // HTTP status by the time onResponse calls result.
                    VolleyGet.this.status_code = response.statusCode;
                    return super.parseNetworkResponse(response);
                }

            };
            int socketTimeout = 30000;
            // Uses the application-wide request queue, so sync requests share it with any other
            // requests made through it.
            RequestQueue requestQueue = MyApplication.getInstance().getRequestQueue();

            // Here 30 s is passed as the initial timeout. There is one retry, and with a
            // backoff multiplier of 1 the retry waits 60 s.
            strReq.setRetryPolicy(new DefaultRetryPolicy(socketTimeout, 1, 1f));
            // Adding request to request queue
            requestQueue.add(strReq);
        }

        /**
         * Handles the "Logout" sentinel from the constructor or a 401, and a denied-authorization
         * message. Otherwise it routes the text to navigate. On the Logout path navigate is not
         * called and the chain goes no further.
         */
        private void result(String result, int status_code) {
            if (result.equalsIgnoreCase("Logout")) {
                UtilityFile.callLoginFromSync(conActivity);
            } else {

                try {
                    JSONObject jsonObj = new JSONObject(result);
                    if (jsonObj.has("Message")) {
                        String msgStatus = jsonObj.getString("Message");
                        if (msgStatus.equalsIgnoreCase("Authorization has been denied for this request.")) {
                            UtilityFile.callLoginFromSync(conActivity);
                        }
                    }
                } catch (Exception e) {

                }
                navigate(result, origin);

            }
        }
    }


    /**
     * AsyncTask form of the playlist step. It fetches with Apache HttpClient and parses and stores
     * exactly as VolleyGetPlaylist.result does, then moves on to the library step.
     */
    public static class AttemptPlaylist extends AsyncTask<Void, Void, String> {

        Context conActivity;
        HttpParams httpParameters;
        InputStream is = null;
        String jsons = "";
        String nonse;

        public AttemptPlaylist(Context conActivity, String nonse) {
            this.conActivity = conActivity;
            this.nonse = nonse;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(Void... params) {
            httpParameters = new BasicHttpParams();
            int timeoutConnection = 30000;
            HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
            int timeoutSocket = 30000;
            HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

            String token = null;
            HashMap<String, String> sessionValues = db.getSessionValues();
            if (sessionValues == null) {

                return "Logout";
            }
            token = sessionValues.get("LDI_SESSION_NAME") + "=" + sessionValues.get(
                    "LDI_SESSION_ID") + ";" + sessionValues.get(
                    "ANALYTICS_LDI_GLOBAL_COOKIE_NAME") + "=" + sessionValues.get(
                    "ANALYTICS_LDI_GLOBAL_COOKIE") + ";" + sessionValues.get(
                    "AUTH_LDI_PROD_ID_NAME") + "=" + sessionValues.get(
                    "AUTH_LDI_PROD_ID");

            try {
                {
                    EasyHttpClient httpClient = new EasyHttpClient();
                    HttpGet httpGet = new HttpGet(
                            "https://www.lecture-service.example/services/playlist/?pageNumber=0");
                    httpGet.setParams(httpParameters);
                    // Unlike the Volley request, this one also sends DeviceType "0" and a JSON
                    // Content-Type header.
                    httpGet.addHeader("ApiVersion", "v1.3");
                    httpGet.addHeader("Cookie", token);
                    httpGet.addHeader("DeviceType", "0");
                    httpGet.setHeader("Content-Type", "application/json;charset=utf-8");
                    HttpResponse httpResponse = httpClient.execute(httpGet);
                    HttpEntity httpEntity = httpResponse.getEntity();
                    is = httpEntity.getContent();
                }
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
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
            if (result.equalsIgnoreCase("Logout")) {
                UtilityFile.callLoginFromSync(conActivity);
            } else {
                try {
                    JSONObject jsonObj = new JSONObject(result);
                    if (jsonObj.has("Message")) {
                        String msgStatus = jsonObj.getString("Message");
                        if (msgStatus.equalsIgnoreCase("Authorization has been denied for this request.")) {
                            UtilityFile.callLoginFromSync(conActivity);
                        }
                    }
                } catch (Exception e) {

                }

                // The playlist parsing below mirrors VolleyGetPlaylist.result: any failure still
                // leads to getLibraries.
                ArrayList<PlaylistModel> arr_playlist_model = new ArrayList<>();
                try {
                    JSONArray c = new JSONArray(result);
                    JSONObject playerList = new JSONObject();
                    playerList.put("uniqueArraysPlayer", c);
                    String playerlistStr = playerList.toString();
                    if (db.getplayerlist() != null) {
                        db.updatePlaylistString(playerlistStr);
                    } else {
                        db.player_list(playerlistStr);
                    }
                    for (int i = 0; i < c.length(); i++) {
                        PlaylistModel playModel = new PlaylistModel();
                        JSONObject cars = c.getJSONObject(i);

                        String CreatedDate = cars.optString("CreatedDate");

                        SimpleDateFormat curFormater = new SimpleDateFormat("yyyy-MM-dd");
                        Date dateObj = null;
                        try {
                            dateObj = curFormater.parse(cars.optString("CreatedDate"));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        playModel.setCreateddate(dateObj);
                        playModel.setPlaylist_name((cars.optString("Name")));
                        playModel.setPlaylist_total(cars.optString("Total"));
                        playModel.setType(cars.optInt("Type"));
                        int id = cars.optInt("ID");
                        playModel.setId(id);
                        playModel.setFirstLectureId(cars.optString("FirstLectureId"));
                        playModel.setCreatedby(cars.optInt("CreatedBy"));

                        String s = cars.optString("Autoplay");
                        playModel.setAutoplay(s);
                        if (s.equalsIgnoreCase("true")) {
                            db.plaListAutoInsert((id + ""), "1");
                        } else {
                            db.plaListAutoInsert((id + ""), "0");
                        }
                        playModel.setNotstartedcount(cars.optInt("NotStartedCount"));
                        playModel.setInProgressCount(cars.optInt("InProgressCount"));
                        playModel.setListenedCount(cars.optInt("ListenedCount"));
                        playModel.setCompletedCount(cars.optInt("CompletedCount"));
                        arr_playlist_model.add(playModel);
                    }
                    Collections.sort(arr_playlist_model, Collections.reverseOrder());

                    Collections.sort(arr_playlist_model, Collections.reverseOrder());
                    Constants.arr_playlist_model = arr_playlist_model;

                    Log.e(BackgroundSync.class.getSimpleName(), "Playlist sync ended");
                    Log.e(BackgroundSync.class.getSimpleName(), "Libreries sync started");
                    getLibraries();

                } catch (JSONException e) {
                    getLibraries();
                } catch (RuntimeException e) {
                    getLibraries();
                } catch (Exception e) {
                    getLibraries();
                }
            }
        }
    }

    /**
     * The playlist step of the chain. Creating an instance sends the request, and a successful
     * result ends by starting the library paging.
     */
    public static class VolleyGetPlaylist {

        Context conActivity;
        String nonse;
        int status_code;
        String token;

        public VolleyGetPlaylist(Context conActivity, String nonse) {
            this.conActivity = conActivity;
            this.nonse = nonse;

            // With no session the request is skipped and result opens login, so the library step
            // never starts.
            HashMap<String, String> sessionValues = db.getSessionValues();
            if (sessionValues == null) {
                String result = "Logout";
                result(result, status_code);
            } else {
                token = sessionValues.get("LDI_SESSION_NAME") + "=" + sessionValues.get("LDI_SESSION_ID") + ";" + sessionValues.get
                        ("ANALYTICS_LDI_GLOBAL_COOKIE_NAME") + "=" + sessionValues.get("ANALYTICS_LDI_GLOBAL_COOKIE") + ";" + sessionValues.get
                        ("AUTH_LDI_PROD_ID_NAME") + "=" + sessionValues.get("AUTH_LDI_PROD_ID");

                call();
            }
        }

        private void call() {

            RequestQueue requestQueue = MyApplication.getInstance().getRequestQueue();

            // Only page 0 of the playlist endpoint is requested.
            StringRequest strReq = new StringRequest(Request.Method.GET,
                    "https://www.lecture-service.example/services/playlist/?pageNumber=0", new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    result(response, status_code);

                    if (!(response.equals(null))) {
                        Log.e("Your Array Response", response);

                    } else {
                        Log.e("Your Array Response", "Data Null");
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {

                    Log.e("error is ", "" + error);

                    int statusCode = 0;
                    NetworkResponse networkResponse = error.networkResponse;
                    if (networkResponse != null) {
                        statusCode = networkResponse.statusCode;
                    }
                    Log.e("Status code", statusCode + "");
                    // Handles errors the same way as VolleyGet. A 401 leads to login, and any
                    // other error closes the foreground dialog without starting the library step.
                    if (statusCode == 401) {
                        result("Logout", status_code);
                    } else if (!is24hrsService && syncProgressDialog != null && syncProgressDialog.isShowing()) {
                        syncProgressDialog.dismiss();
                    }

                }
            }) {

                /**
                 * Passing some request headers
                 */
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("Accept", "application/json");
                    headers.put("Cookie", token);
                    headers.put("ApiVersion", "v1.3");
                    return headers;
                }

                @Override
                protected Response<String> parseNetworkResponse(NetworkResponse response) {
                    VolleyGetPlaylist.this.status_code = response.statusCode;
                    return super.parseNetworkResponse(response);
                }

            };
            int socketTimeout = 30000;
            // Uses the same timeout and single-retry policy as VolleyGet.
            strReq.setRetryPolicy(new DefaultRetryPolicy(socketTimeout, 1, 1f));
            // Adding request to request queue
            requestQueue.add(strReq);
        }

        /**
         * After the login checks, stores the raw playlist array, rebuilds the in-memory playlist
         * models, and then starts the library step.
         */
        private void result(String result, int status_code) {
            if (result.equalsIgnoreCase("Logout")) {
                UtilityFile.callLoginFromSync(conActivity);
            } else {
                try {
                    JSONObject jsonObj = new JSONObject(result);
                    if (jsonObj.has("Message")) {
                        String msgStatus = jsonObj.getString("Message");
                        if (msgStatus.equalsIgnoreCase("Authorization has been denied for this request.")) {
                            UtilityFile.callLoginFromSync(conActivity);
                        }
                    }
                } catch (Exception e) {

                }

                ArrayList<PlaylistModel> arr_playlist_model = new ArrayList<>();
                try {
                    // The response must be a JSON array. A JSON object, such as a denial message,
                    // throws here and jumps straight to getLibraries.
                    JSONArray c = new JSONArray(result);
                    // The whole array is stored under the uniqueArraysPlayer key. The stored row
                    // is updated when one exists and inserted otherwise.
                    JSONObject playerList = new JSONObject();
                    playerList.put("uniqueArraysPlayer", c);
                    String playerlistStr = playerList.toString();
                    if (db.getplayerlist() != null) {
                        db.updatePlaylistString(playerlistStr);
                    } else {
                        db.player_list(playerlistStr);
                    }
                    for (int i = 0; i < c.length(); i++) {
                        PlaylistModel playModel = new PlaylistModel();
                        JSONObject cars = c.getJSONObject(i);

                        String CreatedDate = cars.optString("CreatedDate");

                        SimpleDateFormat curFormater = new SimpleDateFormat("yyyy-MM-dd");
                        Date dateObj = null;
                        try {
                            // Only a leading year-month-day value is parsed. On failure the
                            // created date stays null and the playlist is still added.
                            dateObj = curFormater.parse(cars.optString("CreatedDate"));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        playModel.setCreateddate(dateObj);
                        playModel.setPlaylist_name((cars.optString("Name")));
                        playModel.setPlaylist_total(cars.optString("Total"));
                        playModel.setType(cars.optInt("Type"));
                        int id = cars.optInt("ID");
                        playModel.setId(id);
                        playModel.setFirstLectureId(cars.optString("FirstLectureId"));
                        playModel.setCreatedby(cars.optInt("CreatedBy"));

                        String s = cars.optString("Autoplay");
                        playModel.setAutoplay(s);
                        // Autoplay is stored per playlist id as "1" only for a case-insensitive
                        // "true". A missing or other value stores "0".
                        if (s.equalsIgnoreCase("true")) {
                            db.plaListAutoInsert((id + ""), "1");
                        } else {
                            db.plaListAutoInsert((id + ""), "0");
                        }
                        playModel.setNotstartedcount(cars.optInt("NotStartedCount"));
                        playModel.setInProgressCount(cars.optInt("InProgressCount"));
                        playModel.setListenedCount(cars.optInt("ListenedCount"));
                        playModel.setCompletedCount(cars.optInt("CompletedCount"));
                        arr_playlist_model.add(playModel);
                    }
                    // Sorting uses PlaylistModel's natural order reversed. It throws if
                    // PlaylistModel is not Comparable, a case that is caught below and still leads
                    // to getLibraries.
                    Collections.sort(arr_playlist_model, Collections.reverseOrder());

                    Collections.sort(arr_playlist_model, Collections.reverseOrder());
                    // Publishes the list through a global field, replacing the previous list only
                    // when parsing got this far.
                    Constants.arr_playlist_model = arr_playlist_model;

                    Log.e(BackgroundSync.class.getSimpleName(), "Playlist sync ended");
                    Log.e(BackgroundSync.class.getSimpleName(), "Libreries sync started");
                    getLibraries();

                } catch (JSONException e) {
                    // Every parsing failure still starts the library step. Only the Logout path
                    // above ends the chain.
                    getLibraries();
                } catch (RuntimeException e) {
                    getLibraries();
                } catch (Exception e) {
                    getLibraries();
                }
            }
        }
    }


    /**
     * Posts one stored offline request and saves the server reply against it. The last task
     * created for the batch starts the playlist step.
     */
    public static class AttemptHttpOfflinePost extends AsyncTask<Void, Void, String> {


        Context conActivity;
        String url;
        /**
         * Captured from the static field when the task is built. A null here makes doInBackground
         * return "Logout".
         */
        DBHelper db;
        OfflineRequest request;
        boolean sendContentType, sendCookie, sendApiVersion;
        HttpParams httpParameters;
        int status_code;
        JSONObject inputobj;
        String responseText;
        String origin;
        /**
         * Position of this record in the batch. It is compared with size in onPostExecute to
         * decide whether to start the playlist step.
         */
        int index;
        int size;


        public AttemptHttpOfflinePost(Context conActivity, boolean sendContentType, boolean sendCookie, boolean sendApiVersion, String url, String
                origin, JSONObject inputObj, OfflineRequest request, int i, int size) {
            this.conActivity = conActivity;
            this.inputobj = inputObj;
            this.sendContentType = sendContentType;
            this.sendCookie = sendCookie;
            this.sendApiVersion = sendApiVersion;
            this.url = url;
            this.origin = origin;
            this.request = request;
            this.index = i;
            this.size = size;
            this.db = BackgroundSync.db;
        }


        @Override
        protected String doInBackground(Void... params) {

            httpParameters = new BasicHttpParams();
            int timeoutConnection = 30000;
            HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
            int timeoutSocket = 30000;
            HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

            String token = null;

            try {
                // The stored request JSON is sent unchanged as the UTF-8 POST body.
                StringEntity strEntity = new StringEntity((inputobj.toString()), "UTF-8");
                EasyHttpClient httpClient = new EasyHttpClient();
                HttpPost httpPost = new HttpPost(this.url);
                httpPost.setParams(httpParameters);
                HashMap<String, String> sessionValues = null;
                if (db != null) {
                    sessionValues = db.getSessionValues();
                }
                if (sessionValues == null) {
                    String result = "Logout";
                    return result;
                }
                token = sessionValues.get("LDI_SESSION_NAME") + "=" + sessionValues.get("LDI_SESSION_ID") + ";" + sessionValues.get
                        ("ANALYTICS_LDI_GLOBAL_COOKIE_NAME") + "=" + sessionValues.get("ANALYTICS_LDI_GLOBAL_COOKIE") + ";" + sessionValues.get
                        ("AUTH_LDI_PROD_ID_NAME") + "=" + sessionValues.get("AUTH_LDI_PROD_ID");
                if (sendContentType) {
                    httpPost.setHeader("Content-Type", "application/json;charset=utf-8");
                }
                if (sendCookie) {
                    httpPost.addHeader("Cookie", token);
                }
                httpPost.setEntity(strEntity);
                HttpResponse httpResponse = httpClient.execute(httpPost);
                status_code = httpResponse.getStatusLine().getStatusCode();
                HttpEntity httpEntity = httpResponse.getEntity();
                // Reads the whole response body as text, and that text becomes the value stored
                // for this request.
                responseText = EntityUtils.toString(httpEntity);

            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (IOException e) {
                // An IOException yields this fixed text, which onPostExecute then stores as the
                // response. Other exceptions leave responseText null, so nothing is stored.
                responseText = "please check network";
            } catch (Exception e) {

            }

            return responseText;
        }


        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // Both the Logout sentinel and a denied-authorization message return early. No reply
            // is stored and, even for the last task, the playlist step is not started.
            if ("Logout".equalsIgnoreCase(result)) {
                UtilityFile.callLoginFromSync(conActivity);
                return;
            } else {
                try {
                    JSONObject jsonObj = new JSONObject(result);
                    if (jsonObj.has("Message")) {
                        String msgStatus = jsonObj.getString("Message");
                        if (msgStatus.equalsIgnoreCase("Authorization has been denied for this request.")) {
                            UtilityFile.callLoginFromSync(conActivity);
                            return;
                        }
                    }

                } catch (Exception e) {

                }
            }

            // The reply is saved against the request's unique value. A saved-response marker is
            // inserted only when none exists yet for this lecture id and request type pair.
            if (db != null && result != null) {
                db.updateOffineRequest(request.getUniqueValue(), result);
                if (db.getSaveResponseByLecidAndType(request.getLect_Id(), request.getRequesttype()) == null) {
                    db.saveResponseInsert(request.getLect_Id(), request.getRequesttype());
                }
            }
            // size is set so that only the last task created for the batch starts the playlist
            // sync.
            if (index + 1 == size) {
                Log.e(BackgroundSync.class.getSimpleName(), "Playlist sync started");
                new VolleyGetPlaylist(conActivity, "");
            }
        }
    }
}
