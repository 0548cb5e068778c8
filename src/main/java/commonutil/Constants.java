/*
 * Holds the client's shared constants and process-wide state: service URLs built by appending
 * paths to BASE_URL, action strings, playback state codes, key names, and mutable static fields
 * that any code can read and write to share lecture lists, playlists, filters and flags. The
 * filter helpers pick one of three filter/sort map pairs from FRAGMENT_TAG and SEARCH_POSITION.
 * The four SP helpers read and write the single preferences file named by PREFERENCES_NAME. Static
 * fields are lost when the process ends, unlike values written through those helpers.
 */
package commonutil;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;

import java.util.ArrayList;
import java.util.HashMap;

import models.CDTestCustomerIssuesModel;
import models.IssueModel;
import models.LectureModel;
import models.PlaylistModel;

public class Constants {

    /**
     * Ends with a slash, so each endpoint below appends its path directly; GET_LIBRARY becomes the
     * services root plus "library/all?".
     */
    public static final String BASE_URL = "https://www.lecture-portal.example/services/";

    /**
     * The trailing "?" lets callers append a query string as it is. PRE_TEST, GetEvaluationAnswers
     * and the other "?"-ended URLs work the same way.
     */
    public static final String GET_LIBRARY = BASE_URL + "library/all?";
    /**
     * Name of the ASP.NET forms-authentication cookie.
     */
    public static final String ASPNET_COOKIE_NAME = ".ASPXAUTH";


    public static final String TAG = "Constants";


    /************** service url*************/

    public static final String BOOKMARK = BASE_URL+"library/bookmark";
    public static final String ARCHIVE = BASE_URL+"library/archive";
    public static final String POST_EVALUATION = BASE_URL+"evaluations/evaluationv2";
    /**
     * Site root without the "services/" segment that BASE_URL adds.
     */
    public static final String IMAGE_BASE_URL = "https://www.lecture-portal.example/";
    /**
     * Ends in "?id=", so an id value is appended straight after it. POST_POST_TEST, EVALUATION,
     * SINGELE_LIBRARY and the other "="-ended URLs follow the same pattern.
     */
    public static final String AUDIO_URL = BASE_URL+"library/media/?id=";
    /**
     * Same value as BASE_URL, so callers have to add the whole path themselves.
     */
    public static final String FILTER_CATEGORY = BASE_URL;
    public static final String PRODUCTS_URL=BASE_URL+"account/myproducts";
    public static final String PROFILE_URL= BASE_URL+"account/profile";
    /**
     * Same string as PROFILE_URL, so either constant yields the same URL.
     */
    public static final String ACCOUNT_PROFILE = BASE_URL+"account/profile";
    public static final String LOGIN_URL = BASE_URL+"account/login";
    public static final String LOGOUT = BASE_URL+"account/logout";



    public static final String FORGOT_PASSWORD_URL =BASE_URL+"account/requestpasswordreset";
    /**
     * Unlike the BASE_URL-derived entries, these two are bare host names with no scheme or path.
     */
    public static final String ACCEl_FORGOT_PASSWORD = "auth.stage.cardio-partner.example";
    public static final String CONTINNUM_FORGOT_PASSWORD = "www.neuro-partner.example";
    public static final String PRE_TEST = BASE_URL+"accreditationtests/?";
    public static final String POST_PRE_TEST = BASE_URL+"attempts";
    public static final String GetEvaluationAnswers = BASE_URL+"evaluations/?";
    public static final String GetPreviousAnswers = BASE_URL+"attempts/?";
    public static final String CHECK_FREETRAIL_USER = BASE_URL+"accreditationtests/IsFreeTrialUserEligibleForPostTest?";


    public static final String GET_SPECIALITY_ALL = BASE_URL+"specialty/GetAll";
    public static final String GET_ARCHIVE_LECTURES = BASE_URL+"library/?";


    public static final String SEARCH_LECTURE = BASE_URL+"lecture/search";
    /**
     * The page number is fixed at 0 inside the constant, so any other page needs a different URL.
     */
    public static final String PLAYLIST_GROUP = BASE_URL+"playlist/?pageNumber=0";
    public static final String PLAYLIST_CONTENT = BASE_URL+"playlist";
    /**
     * Same string as PLAYLIST_CONTENT; only the call site tells the two apart.
     */
    public static final String CREATE_PLAYLIST = BASE_URL+"playlist";


    public static final String DEL_CANCEL_PURCHASE = BASE_URL+"purchase/cancellatest";
    /**
     * Ends with a slash so a further path segment can be appended.
     */
    public static final String POST_START_PURCHASE = BASE_URL+"purchase/";
    public static final String POST_POST_TEST = BASE_URL+"attempts/existIssuePosttestAttemptForLecture?lectureId=";
    public static final String EVALUATION = BASE_URL+"evaluations/lecture?lectureid=";

    public static final String LIBRERY_WITH_FILTER = BASE_URL+"library/librarieswithfilter?";

    public static final String ADD_LECTURE_LIBRARY = BASE_URL+"library/addlectures";
    public static final String COMPLETED_LECTURE_STATUS = BASE_URL+"library/changestatus";

    // get playlist url
    public static final String ADD_TO_PLAYLIST = BASE_URL+"playlist/addlecturestoplaylists";

    public static final String FIREBASE_DEVICE_REGITRATION = BASE_URL+"UserDevice/RegisterDevice";
    public static final String POST_FEEDBACK = BASE_URL+"feedback";

    public static final String GET_PENDING_TRANSACTIONS = BASE_URL+"purchase/pending";
    public static final String INTRO_SCREENS = BASE_URL+"help/getmobileintroitems";
    public static final String ISSUE_LIST_CDTESTING= BASE_URL+ "issues/issuesvolume";
    public static final String LIBRARY_DELETE_LECTURE= BASE_URL+"library/removelecture";

    public static final String SINGELE_LIBRARY= BASE_URL+"library/?id=";




    public static final String CREDIT_TRACKER =  BASE_URL+"requirement/counters";
    public static final String CREDIT_TRACKER_ALL =  BASE_URL+"requirement/all";
    public static final String NON_CME = BASE_URL+"Account/GetNonCmeDetails";
    public static final String GET_TRANSCRIPT = BASE_URL+"Transcript/GetTranscript?";

    public static final String PUT_COMPLETE_PURCHASE = BASE_URL+"purchase/complete";
    public static final String GET_ISSUE_PRETEST = BASE_URL+"accreditationtests/issue?";
    public static final String GET_ISSUE_EVALUATION = BASE_URL+"evaluations/issue?issueId=";

    public static final String GET_ISSUE_LECTURES = BASE_URL+"lecture/getissueslectures?issueid=";
    public static final String POST_UPDATE_PASSWORD = BASE_URL+"account/ChangePassword";
    public static final String Config_URL = BASE_URL+"AppConfig/android";


    public static final String MISC_COMPONENTS = BASE_URL+"Misc/components";

    public static final String ISSUE_REVIEWFLAG = BASE_URL+"issues/putreviewattest?issueid=";

    public static final String ARCHIVE_LECTURE = BASE_URL+"library/archivemany";

    public static final String PLAY_ALL = BASE_URL+"playlist/setAutoplay";
    public static final String PARTIAL_POSTTEST = BASE_URL+"attempts?id=";


    public static final String PLAYLIST_GROUP_NEW = BASE_URL+"playlistgroup/";
    public static final String SELECTED_PLAYLIST_INFO = BASE_URL+"playlist/";

    /**
     * These actions are compared as plain text, so a sender and a receiver must both use the same
     * constant.
     */
    public static class ACTION {
        public static final String MAIN_ACTION = "music.action.main";
        public static final String PLAY_ACTION = "music.action.play";
        public static final String STOP_ACTION = "music.action.stop";
        public static final String PAUSE_ACTION = "music.action.pause";
        public static final String START_ACTION  = "music.action.start";
    }

    /**
     * The codes are spaced by 10 and NOT_INIT is 0, so an int field left at its default reads as
     * not initialised.
     */
    public static class STATE_SERVICE {
        public static final int NOT_INIT = 0;
        public static final int PAUSE = 10;
        public static final int PLAY = 20;
        public static final int PREPARE = 30;
    }

    /**
     * This is a non-static inner class, but its fields are compile-time constants. They are read
     * as Constants.Preferences.X without any instance.
     */
    public class Preferences {
        public static final String PLAYBACK_SPEED_KEY = "PLAYBACK_SPEED_KEY";
        public static final String LAST_USER_LOGGED_KEY = "LAST_USER_LOGGED_KEY";
        public static final String LAST_VERSION_NAME = "LAST_VERSION_NAME";
    }

    /**
     * From here on, most non-final statics are mutable globals shared by every screen in the
     * process, and nothing here synchronises access to them.
     */
    public static boolean ARCHIVE_LECTURES_VISIBLE = false;
    public static String toast_msg;
    public static String current_lecture_maxlength;

    public static final String AUTHTOKEN_TYPE_FULL_ACCESS = "org.norradex";
    ///////////////////////////////////////////////
    public static final String ADF_CUSTOMER_ID   = "ADF_CUSTOMER_ID";
    public static final String THINK_CUSTOMER_ID   = "THINK_CUSTOMER_ID";
    public static final String MEMBERSHIP = "MEMBER_SHIP";
    public static final String LIBRARY_DATA = "MY_LIBRARY_DATA";


    public static String mylibrary_forLitter_data;
    public static String IsCredittracker_NonCME_text;
    public static String IsTranscript_NonCME_text;
    public static String IsPostTest_NonCME_text;




    /**********Session************/


    public static final String SESSION_NAME = "LDI_SESSION_NAME";
    public static final String SESSION_ID = "LDI_SESSION_ID";
    public static final String PRODUCTION_ID	=	"AUTH_LDI_PROD_ID";
    public static final String PRODUCTION_ID_NAME  =	"AUTH_LDI_PROD_ID_NAME";
    public static final String ANALYTICS_GLOBAL_COOKIE	=	"ANALYTICS_LDI_GLOBAL_COOKIE";
    public static final String ANALYTICS_GLOBAL_COOKIE_NAME  =	"ANALYTICS_LDI_GLOBAL_COOKIE_NAME";
    /**********Session************/





    ////////////////////////////////////////////////
    // IMP selected playlist id data

    public static final String SELECTED_PLAYLIST_NAME = "SELECTED_PLAYLIST_NAME";
    public static final String SELECTED_PLAYLIST_TOTAL = "SELECTED_PLAYLIST_TOTAL";
    public static final String SELECTED_PLAYLIST_COUNT = "SELECTED_PLAYLIST_COUNT";

    public static final String SELECTED_INDIVIDUAL_PLAYLIST_ID = "SELECTED_INDIVIDUAL_PLAYLIST_ID";
    public static final String SELECTED_INDIVIDUAL_PLAYLIST_NAME = "SELECTED_INDIVIDUAL_PLAYLIST_NAME";

    public static String FRAGMENT_TAG;
    public static String filtertype;


    // user data
    public static final String SALUTATION   = "SALUTATION";
    public static final String FIRSTNAME = "FIRST_NAME";
    public static final String LASTNAME = "LAST_NAME";
    public static final String LOGGEDEMAIL  = "LOGGED_EMAIL";

    ///////////////////////////////////////////////

    public static final String EMAIL_KEY = "email_sharePref_Key";
    public static final String PASSWORD_KEY = "password_key";
    public static String reset_clicked;


    public static final String ISLOGOUT ="ISLOGOUT";
    /**
     * Starts true each time the class is loaded in a new process.
     */
    public static boolean FreshLogin = true;
    public static boolean Disable = false;
    public static boolean create_myplaylist = false;

    /*************** Declaration***********************/

    public  static final String SAVED_LIST = "SAVED_LECTURES";
    public static final String ANDROID_CHANNEL_ID = "org.norradex.membership.ANDROID";
    public  static final String ANDROID_CHANNEL_NAME = "MEMBERSHIP CHANNEL";
    public static final String ANDROID_FCM_TOKEN = "NORRADEX_FCM_TOKEN";

    public static final int NOTIFICATION_ID_FOREGROUND_SERVICE = 8466503;
    public final static String CURRENT_AUDIO_URL = "CURRENT_AUDIO_URL";

    public static String  CURRENT_AUDIO_URL_STR;
    /**
     * volatile makes a newly assigned player visible to other threads at once. It does not order
     * or guard the calls made on the player.
     */
    public static volatile MediaPlayer mediaPlayer;
    public static String library_clickedon;

    //// Device STATIC values
    public static final int DEVICE_TYPE_ANDROID = 1;

    /************endDeclaration**********************/

    /**
     * Storing all declaration in array list model
     **/
    public static ArrayList<LectureModel> arr_lecture_model = new ArrayList<LectureModel>();
    public static ArrayList<LectureModel> audio_lecture_model = new ArrayList<LectureModel>();
    public static ArrayList<LectureModel> search_lecture_model = new ArrayList<LectureModel>();
    public static ArrayList<PlaylistModel> arr_playlist_model = new ArrayList<PlaylistModel>();
    public static ArrayList<LectureModel> arr_mylibrary_lecture_model = new ArrayList<LectureModel>();
    /**
     * Unlike the lists above, these three start out null until something assigns them.
     */
    public static ArrayList<PlaylistModel> adf_arr_playlist_model;
    public static ArrayList<PlaylistModel> user_arr_playlist_model;
    public static ArrayList<PlaylistModel> boardreview_arr_playlist_model;

    /**
     * prefrences based value
     **/
    public static boolean recentplay = false;
    /**
     * There are three filter/sort pairs. filter and sort serve FRAGMENT_TAG "mylibraryfrag",
     * sLibreryfilter and sLibrerysort serve SEARCH_POSITION 1, and catfilter and catsort serve
     * SEARCH_POSITION 0. getFilter and getSort choose between them.
     */
    public static HashMap<String, String> filter = new HashMap<String, String>();
    public static HashMap<String, String> sort = new HashMap<String, String>();
    public static HashMap<String, String> catfilter = new HashMap<String, String>();
    public static HashMap<String, String> catsort = new HashMap<String, String>();
    public static HashMap<String, String> sLibreryfilter = new HashMap<String, String>();
    public static HashMap<String, String> sLibrerysort = new HashMap<String, String>();
    public static boolean libreryApply = false;
    public static boolean sLibreryApply = false;
    public static boolean catApply = false;
    public static boolean topFilter=false;
    public static boolean librery_filte_sort = false;
    public static boolean Search_Librery_filter_sort = false;

    // Declation of value
    public static ArrayList<PlaylistModel> Selected_PlayList_Courses = new ArrayList<PlaylistModel>();

    /**
     * Created eagerly so readers get a non-null object before any issue has been chosen.
     */
    public static IssueModel issue = new IssueModel();               /*Initialised Issues*/
    public static CDTestCustomerIssuesModel customerIssue = new CDTestCustomerIssuesModel(); /*Initialised Issues*/
    public static int Search_Total_Count = 0;

    public static boolean bottomplay = false;
    public static boolean SearchLibraryAdd = false;
    public static boolean LibreryAdd = false;
    public static boolean CatAdd = false;
    public static boolean CatLiberyAdd = false;

    public static String TotalCount = "totalCount";

    public  static int Backed_Total_Count = 0;
    public  static String storeKeyword = "";

    /**
     * Preference store string value
     **/
    public static final String PREFERENCES_NAME = "WK_LDI";
    public static int SELECTED_LECTURE_POSITION = 0;
    public static String isRemeember = "REMEMBER_PREF_KEY";
    public static int playduration = 0;

    public static boolean AudioFragment = false;
    public static String versionName = "versionName";
    public static String versionCode = "versionCode";

    public static ArrayList<LectureModel> catBackedData = new ArrayList<LectureModel>();
    public static ArrayList<LectureModel> arr_searchmodel = new ArrayList<LectureModel>();
    public static boolean filterSort = false;
    public static String category_name = "";

    public static String search_keywork  = "";

    public static boolean SearchMyLibrery = false;

    public static String syncLectureId = "";
    public static String DOSYNC = "dosync";
    public static LectureModel PlayingLecture = null;
    public static boolean doPagination = true;
    public static String current_user = "";

    /**
     * Replaces the chosen pair with new empty maps instead of clearing them, so a caller still
     * holding an old map keeps its entries. If the tag does not match and SEARCH_POSITION is
     * neither 0 nor 1, nothing is reset.
     */
    public static void setFilterSortEmpty() {
        // The tag is checked first, so the my-library pair wins whatever SEARCH_POSITION holds.
        if (FRAGMENT_TAG == "mylibraryfrag") {
            filter = new HashMap<String, String>();
            sort = new HashMap<String, String>();
        } else if (SEARCH_POSITION == 1) {
             sLibreryfilter = new HashMap<String, String>();
             sLibrerysort = new HashMap<String, String>();
        }else if (SEARCH_POSITION == 0) {
            catfilter = new HashMap<String, String>();
            catsort = new HashMap<String, String>();

        }
    }

    /**
     * Encodes the chosen pair as text: "0" for the my-library pair, "1" for SEARCH_POSITION 1, "2"
     * for SEARCH_POSITION 0, and "-1" when no branch applies. The codes do not equal
     * SEARCH_POSITION; for example, FRAGMENT_TAG null with SEARCH_POSITION 0 gives "2".
     */
    public static String filterType() {
        if (FRAGMENT_TAG == "mylibraryfrag") {
           return "0";
        } else if (SEARCH_POSITION == 1) {
            return "1";

        }else if (SEARCH_POSITION == 0) {
            return "2";

        }
        return "-1";
    }


    /**
     * Returns the shared map itself, so a caller's writes change the live filter. Returns null
     * when no branch applies, for example SEARCH_POSITION 3 with a tag that does not match.
     */
    public static HashMap<String, String> getFilter() {
        if (FRAGMENT_TAG == "mylibraryfrag") {
            return filter;
        } else if (SEARCH_POSITION == 1) {
            return sLibreryfilter;

        }else if (SEARCH_POSITION == 0) {
            return catfilter;

        }
        return null;
    }

    /**
     * Uses the same branches as getFilter, so a filter and its sort always come from the same
     * pair.
     */
    public static HashMap<String, String> getSort() {
        if (FRAGMENT_TAG == "mylibraryfrag") {
            return sort;
        } else if (SEARCH_POSITION == 1) {
            return sLibrerysort;

        }else if (SEARCH_POSITION == 0) {
            return catsort;

        }
        return null;
    }

    /**
     * The default is 0, and FRAGMENT_TAG starts null, so until these fields are set the helpers
     * above choose the category pair.
     */
    public static int SEARCH_POSITION = 0;
    public static boolean IsCreditandTranscript = false;
    public static boolean IsPostTest_NonCME = false;
    public static final String SELECTED_LECTURE_ID = "lecture_id";
    public static boolean enable_tick = false;
    public static boolean mylibrary_forLitter = true;
    public static boolean mylibrary_tabPosition = true;
    public static String current_lecture = "false";

    public static int SELECTED_ITEM_POST_TEST = 10000;

    public static String buyLectureId = "";
    public static String mylibrary_sort_data = "";
    public static boolean mylibrary_sort = true;

    public static boolean recentPlayIsclick = false;

    public static boolean archive = false;
    public static boolean credits = false;
    public static boolean download = false;
    public static String currentpkgname;

    // issue correct issue id click
    public static String  issueid;
    public static String selected_guid_specality;
    public static String selected_guid;

    public static String  starttransaction;


    /**
     * A missing key reads as false, so a flag never written looks the same as one written false.
     */
    public static boolean getBooleanFromSP(Context context, String key) {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        return settings.getBoolean(key, false);
    }

    /**
     * commit writes synchronously and blocks the calling thread until the file is saved. Its
     * boolean result is ignored here.
     */
    public static void setBooleanToSP(Context context, String key, boolean value) {
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * A missing key reads as "" rather than null, so unset and empty values look the same.
     */
    public static String getStringFromSP(Context context, String key) {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        return settings.getString(key, "");
    }

    /**
     * Unlike the other three helpers, this one catches and only prints any exception. A failed
     * write, such as one with a null context, is therefore silent to the caller.
     */
    public static void setStringToSP(Context context, String key, String value) {
        try{
            SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString(key, value);
            editor.commit();
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }

}
