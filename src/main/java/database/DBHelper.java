/*
 * Keeps the app's local SQLite data in one shared helper: getInstance hands every caller the same
 * DBHelper, onCreate builds 27 tables, and onUpgrade either rebuilds them or adds what older files
 * lack. Lecture rows live in two tables with the same columns, one for the library and one for
 * recent plays. Their topics and qualifications sit in side tables keyed by lecture id, so the
 * lecture insert and read methods also call topicInsert, qualifyInsert, GetTopics and
 * GetQualifies. Most other tables hold one text value per key, added by an insert method and read
 * back by a getter that returns the first match or a default. Writers commit only after
 * setTransactionSuccessful, and most methods catch exceptions and report failure as false, 0, null
 * or a shorter list.
 */
package database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import models.CategoryModel;
import models.LectureModel;
import models.NotificationModel;
import models.OfflineRequest;
import models.PlaylistModel;
import models.QualifiesModel;
import models.TopicModel;

import util.UtilityFile;

/**
 * As a SQLiteOpenHelper subclass, the database file is opened on the first getWritableDatabase or
 * getReadableDatabase call, and onCreate or onUpgrade run before that call returns. Table and
 * column names below are plain strings concatenated into SQL. Changing one changes the schema only
 * for newly created tables; an existing install keeps the old name unless onUpgrade adds a step
 * for it.
 */
public class DBHelper extends SQLiteOpenHelper {

    // Database Version
    private static final int DATABASE_VERSION = 37;

    // Database Name
    private static final String DATABASE_NAME = "CA.db";

    // Column Names
    private static final String COLUMN_ID = "id";
    /**
     * Lecture id column used by the library, recent-play, lecture sync, offline bookmark, topic
     * and qualify tables. Values are stored as text, which is why deleteMylib turns its int
     * argument into a string before matching.
     */
    private  static  String lectureid = "lectureid";
    /**
     * Lecture id column for the save-response, download, private URL, offline request and playlist
     * download tables. It is a different column name from lectureid, so queries on those tables
     * must use this constant.
     */
    private static String Lect_Id = "lect_id";
    private static String name = "name";
    private static String credits = "credits";
    private static String summary = "summary";
    private static String disclaimers = "disclaimers";
    private static String education_objectives = "education_objectives";
    private static String acknowledgement = "acknowledgement";
    private static String speakername = "speakername";

    /**
     * Stored as the text true or false through String.valueOf in insertUser and read back with
     * Boolean.parseBoolean, which turns any other text, null included, into false.
     */
    private static String IsPartOfBoardReview = "IsPartOfBoardReview";

    private static String customerid = "customerid";
    private static String statusfriendly = "statusfriendly";
    private static String rating = "rating";
    private static String Specialityname = "Specialityname";
    private static String publishdate = "publishdate";
    private static String suggested_reading = "suggestedreading";
    private static String is_cobrand = "is_cobrand";
    private static String MediaPath = "MediaPath";
    private static String IsArchived = "IsArchived";
    private static String CanDelete = "CanDelete";
    private static String elapsedtime = "elapsedtime";
    private static String length = "length";
    private static String playlist_id = "playlist_id";
    private static String listvalue = "list";
    private static String playlistvalue = "playlist";
    /**
     * The column text here equals Posttest_lecid, but it names the only data column of the
     * Statelicensure table, a separate table, so the shared text causes no clash.
     */
    private static String statelicensure = "posttest_lecid";
    private static String myLiblist = "mylibList";
    private static String Evaluation_lecid = "evaluation_lecid";
    private static String Evaluation_lecList = "evaluation_lecList";
    private static String Pretest_lecid = "pretest_lecid";
    private static String Pretest_lecList = "pretest_lecList";
    private static String Posttest_lecid = "posttest_lecid";
    private static String Posttest_lecList = "posttest_lecList";
    /**
     * Also the text posttest_lecid. insertMyaccountDetails and getMyAccountDetails both reach
     * MyAccounttable only through this constant, so they stay in step if it changes, though an
     * existing table keeps its old column.
     */
    private static String myaccountDetails = "posttest_lecid";
    /**
     * Column of MyProducts_table, used by insertMyProductList and getProductList; its text is the
     * same as Posttest_lecList but lives in a different table.
     */
    private static String myProductList = "posttest_lecList";
    /**
     * Column for the text stored per playlist id in play_list_individual, written by
     * inser_individual_list and read by getlist_individual.
     */
    private static String playlistvalue_list = "ind_play";
    /**
     * Holds System.currentTimeMillis in recentplaylist. insertRecentPlayList writes it as a string
     * and updatePlayList as a long, which the TEXT column stores as text, so both read back as the
     * same digits.
     */
    private String time = "time";
    private static String message = "message";
    private static String status = "status";
    /**
     * Key of an offline request row: OfflineRequestInsert updates an existing row by the unique
     * value that row already has, and updateOffineRequest finds rows by it.
     */
    private static String UniqueValue = "uniquevalue";
    private static String Offline_request = "offlinerequest";
    private static String Request_type = "requesttype";
    private static String accessStatus = "accessStatus";
    private static String Result = "result";
    private static String Name = "name";
    private static String Guid = "guid";
    /**
     * Holds the text 1 or 0 in the offline request table. GetOfflineRequests lists only rows with
     * 1, and updateOffineRequest writes 0, which takes a row out of those lists without deleting
     * it.
     */
    private static String Update_status = "update_status";
    private static String Color = "color";
    private static String Acronym = "acronym";
    private static String Iscobrand = "iscobrand";
    private static String PlayListId = "playListId";
    private String bookmark = "bookmark";
    private String brand_logo = "brand_logo";
   private String association_logo = "association_logo";

    /**
     * Generic text column whose meaning depends on the table: topic or qualify name, lecture sync
     * value, offline bookmark, notification body, autoplay value and playlist lecture value. A
     * reader must use the same column its writer filled.
     */
    private static String Temp1 = "temp1";

    /**
     * Second generic column: the guid in the topic and qualify tables and a copy of Temp1 in
     * addlecturesToPlayList. downloadInsert and playlistDownloadInsert write empty text into it.
     */
    private static String Temp2 = "temp2";
    private String playtime = "playtime";
    private static final String USER_TABLE_NAME = "lectures";
    /**
     * Table of full library lecture rows (Mylibtable). It is distinct from mylib_list_TABLE_NAME
     * (Mylib_table), which holds only one text column.
     */
    private static final String leecmodel_list_TABLE_NAME = "Mylibtable";
    private static final String List_TABLE_NAME = "lectureslist";
    private static final String PlayList_TABLE_NAME = "playlist";
    private static final String Playlist_induial_TABLE_NAME = "play_list_individual";
    private static final String recentplaylist_induial_TABLE_NAME = "recentplaylist";
    private static final String mylib_list_TABLE_NAME = "Mylib_table";
    /**
     * Recent-play table with the library's lecture columns plus playtime, so getUser can map rows
     * from either table with one loop.
     */
    private static final String recentplay_list_TABLE_NAME = "myplay";
    private static final String Pretest_induial_TABLE_NAME = "Pretest_table";
    private static final String lecturesync_induial_TABLE_NAME = "lecture_sync";
    private static final String offlinebookmark_induial_TABLE_NAME = "offline_bookmark";
    private static final String notification_induial_TABLE_NAME = "notification";
    private static final String playlist_autoplay_induial_TABLE_NAME = "playlistautoplay";
    private static final String Posttest_induial_TABLE_NAME = "Posttesttable";
    private static final String Topic_induial_TABLE_NAME = "Topic";
    private static final String Qualifies_induial_TABLE_NAME = "Qualify";
    private static final String statelicensure_induial_TABLE_NAME = "Statelicensure";
    private static final String Evaluation_induial_TABLE_NAME = "Evaluationtable";
    private static final String OfflineRequest_induial_TABLE_NAME = "offlinerequesttable";
    private static final String SaveResponse_induial_TABLE_NAME = "saveresponse";
    private static final String Download_induial_TABLE_NAME = "download";
    private static final String LectureUrl_induial_TABLE_NAME = "privateurl";
    private static final String Category_induial_TABLE_NAME = "category";
    private static final String Sessions_induial_TABLE_NAME = "sessions";
    private static final String AddLecturesToPlayList_induial_TABLE_NAME = "addlecturesToPlayList";
    private static final String AddLecturesToPlayList_induial_TABLE_NAME1 = "addlecturesToPlayList";
    /**
     * Playlist download table with the same columns as the download table. Only
     * playlistDownloadInsert fills it and only getPlayListDownloadedUrl reads it.
     */
    private static final String PlayList_Download = "playlist_download";
    private static final String myProducts_induial_TABLE_NAME = "MyProducts_table";
    private static final String myAccounts_induial_TABLE_NAME = "MyAccounttable";
    /**
     * One format for every stored date: four-digit year, a three-letter month name, then day and
     * time. insertUser and updateLib write with it and the getters parse with it. The month name
     * is why getLectures cannot sort the text directly. MMM follows the default locale, so month
     * names are written and read in the device's locale.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MMM-dd HH:mm:ss");
    /**
     * The single shared helper created by getInstance; all callers use it and so share one
     * database connection.
     */
    private static DBHelper sInstance;
    private static String DeviceId = "deviceId";
    private static String Type = "type";
    private static  boolean Temp3;

    // Table create statements
    private String CREATE_USER_TABLE = "CREATE TABLE IF NOT EXISTS "+leecmodel_list_TABLE_NAME + "(id INTEGER PRIMARY KEY AUTOINCREMENT,"+customerid+" INTEGER,"+lectureid+" TEXT,"+
                                          		statusfriendly+" TEXT,"+rating+" TEXT,"+name+" TEXT,"+credits+" TEXT,"+
                                          		Specialityname+" TEXT,"+publishdate+" TEXT,"+summary+" TEXT,"+
                                          		disclaimers+" TEXT,"+education_objectives+" TEXT,"+acknowledgement+" TEXT,"+
                                          		suggested_reading+" TEXT,"+speakername+" TEXT,"+is_cobrand+" TEXT,"+MediaPath+" TEXT,"+IsArchived+" TEXT,"+CanDelete+" TEXT,"+elapsedtime+
                                          		" TEXT,"+IsPartOfBoardReview+" TEXT,"+brand_logo+" TEXT,"+bookmark+" TEXT,"+
                                          		association_logo+" TEXT,"+accessStatus+" TEXT,"+DeviceId
                                          		+" TEXT,"+Type+" TEXT,"+length+" TEXT)";



    /**
     * Differs from CREATE_USER_TABLE only by the playtime column. The getters look columns up by
     * name, so the differing column order does not matter.
     */
    private String CREATE_RecentPlay_TABLE = "CREATE TABLE IF NOT EXISTS "+recentplay_list_TABLE_NAME + "(id INTEGER PRIMARY KEY AUTOINCREMENT,"+customerid+" INTEGER,"+lectureid+" TEXT,"+
                                               statusfriendly+" TEXT,"+rating+" TEXT,"+name+" TEXT,"+credits+" TEXT,"
                                              +Specialityname+" TEXT,"+publishdate+" TEXT,"+summary+" TEXT,"
                                              +disclaimers+" TEXT,"+education_objectives+" TEXT,"+acknowledgement+" TEXT,"
                                              +suggested_reading+" TEXT,"+speakername+" TEXT,"+is_cobrand+" TEXT,"+MediaPath+" TEXT,"+IsArchived+" TEXT,"
                                              +CanDelete+" TEXT,"+elapsedtime+" TEXT,"+IsPartOfBoardReview+" TEXT,"+brand_logo+" TEXT,"
                                              +bookmark+" TEXT,"+association_logo+" TEXT,"+playtime+" TEXT,"+accessStatus+" TEXT,"+DeviceId+" TEXT,"+Type+" TEXT,"+length+" TEXT)";




    /**
     * Several tables (lectureslist, playlist, Statelicensure, MyAccounttable, MyProducts_table,
     * Mylib_table) hold one text column beside the id. Their insert methods add a row per call,
     * and the getters that exist for them read only the first row.
     */
    private String let = "CREATE TABLE IF NOT EXISTS "+List_TABLE_NAME + "(id INTEGER PRIMARY KEY AUTOINCREMENT,"+listvalue+" TEXT)";

    /**
     * Holds the playlist text: player_list adds a row, updatePlaylistString rewrites the first row
     * and getplayerlist reads the first row.
     */
    private String player =  "CREATE TABLE IF NOT EXISTS "+PlayList_TABLE_NAME + "(id INTEGER PRIMARY KEY AUTOINCREMENT,"+playlistvalue+" TEXT)";

    /**
     * One row per inser_individual_list call, keyed by playlist_id text. getlist_individual reads
     * only the first matching row.
     */
    private String playerlist_individual = "CREATE TABLE IF NOT EXISTS "+Playlist_induial_TABLE_NAME + "(id INTEGER PRIMARY KEY AUTOINCREMENT,"+playlist_id+" TEXT,"+playlistvalue_list+" TEXT)";

    /**
     * Pretest text per lecture id, added by pretestInsert and read by getlist_pretest, which takes
     * the first matching row.
     */
    private String pretest_create = "CREATE TABLE IF NOT EXISTS "+Pretest_induial_TABLE_NAME + "(id INTEGER PRIMARY KEY AUTOINCREMENT,"+Pretest_lecid+" TEXT,"+Pretest_lecList+" TEXT)";
    /**
     * Lecture sync value per lecture id in Temp1. getlectureSync returns the text 0 when no row
     * exists.
     */
    private String lecturesync_create = "CREATE TABLE IF NOT EXISTS "+lecturesync_induial_TABLE_NAME + "(id INTEGER PRIMARY KEY AUTOINCREMENT,"+lectureid+" TEXT,"+Temp1+" TEXT)";
    /**
     * Offline bookmark per lecture id in Temp1. offlineBookmarkInsert adds rows,
     * updateOffineBookmark rewrites them and the two getters read them back.
     */
    private String offline_bookmark_create = "CREATE TABLE IF NOT EXISTS "+offlinebookmark_induial_TABLE_NAME + "(id INTEGER PRIMARY KEY AUTOINCREMENT,"+lectureid+" TEXT,"+Temp1+" TEXT)";

    /**
     * Notification rows: message text, body in Temp1, and status text that is 0 on insert and 1
     * after updatenotification. The id column is the handle callers pass back to
     * updatenotification.
     */
    private String notification_create = "CREATE TABLE IF NOT EXISTS "+notification_induial_TABLE_NAME + "(id INTEGER PRIMARY KEY AUTOINCREMENT,"
            +message+" TEXT,"+Temp1+" TEXT,"
            +status+" TEXT)";
    /**
     * Autoplay value per playlist id in Temp1, kept at one row per id by plaListAutoInsert's
     * insert-or-update.
     */
    private String playlist_autoplay_create = "CREATE TABLE IF NOT EXISTS "+playlist_autoplay_induial_TABLE_NAME + "(id INTEGER PRIMARY KEY AUTOINCREMENT,"+PlayListId+" TEXT,"+Temp1+" TEXT)";

    private String posttest_create = "CREATE TABLE IF NOT EXISTS "+Posttest_induial_TABLE_NAME + "(id INTEGER PRIMARY KEY AUTOINCREMENT,"+Posttest_lecid+" TEXT,"+Posttest_lecList+" TEXT)";

    /**
     * Topic rows per lecture: Temp1 is the topic name and Temp2 its guid. Qualify below uses the
     * same layout for qualifications.
     */
    private String Topic_create = "CREATE TABLE IF NOT EXISTS "+Topic_induial_TABLE_NAME + "(id INTEGER PRIMARY KEY AUTOINCREMENT,"+lectureid+" TEXT,"+Temp1+" TEXT,"+Temp2+" TEXT)";

    private String Qualify_create = "CREATE TABLE IF NOT EXISTS "+Qualifies_induial_TABLE_NAME + "(id INTEGER PRIMARY KEY AUTOINCREMENT,"+lectureid+" TEXT,"+Temp1+" TEXT,"+Temp2+" TEXT)";

    private String statelicensure_create = "CREATE TABLE IF NOT EXISTS "+statelicensure_induial_TABLE_NAME + "(id INTEGER PRIMARY KEY AUTOINCREMENT,"+statelicensure+" TEXT)";
    private String evaluation_create = "CREATE TABLE IF NOT EXISTS "+Evaluation_induial_TABLE_NAME + "(id INTEGER PRIMARY KEY AUTOINCREMENT,"+Evaluation_lecid+" TEXT,"+Evaluation_lecList+" TEXT)";

    /**
     * Recent playlists: playlist_id plus a time in milliseconds, written by insertRecentPlayList
     * and refreshed by updatePlayList.
     */
    private String recent_playlist =   "CREATE TABLE IF NOT EXISTS "+recentplaylist_induial_TABLE_NAME + "(id INTEGER PRIMARY KEY AUTOINCREMENT,"+playlist_id+" TEXT,"+time+" TEXT," +Temp2+" TEXT,"+Type+" TEXT)";
    /**
     * Records that a response exists for a lecture id and request type;
     * getSaveResponseByLecidAndType treats any matching row as present.
     */
    private String save_respsponses_create =   "CREATE TABLE IF NOT EXISTS "+SaveResponse_induial_TABLE_NAME + "(id INTEGER PRIMARY KEY AUTOINCREMENT,"
                                               +Lect_Id+" TEXT,"+Request_type+" TEXT)";
    /**
     * Lecture value per playlist id. AddLectureToPlayListInsert writes it into both Temp1 and
     * Temp2, and getLecturesFromPlayList reads Temp1.
     */
    private String AddLeturesToPlayList =   "CREATE TABLE IF NOT EXISTS "+AddLecturesToPlayList_induial_TABLE_NAME + "(id INTEGER PRIMARY KEY AUTOINCREMENT,"+PlayListId+" TEXT,"+Temp2+" TEXT" +","+Temp1+" TEXT)";
    private String AddLeturesToPlayList1 =   "CREATE TABLE IF NOT EXISTS "+AddLecturesToPlayList_induial_TABLE_NAME1 + "(id INTEGER PRIMARY KEY AUTOINCREMENT,"+Temp1+" TEXT)";

    /**
     * Downloaded lectures: lecture id, the text passed as pvt_url in Result, and empty Temp1 and
     * Temp2.
     */
    private String download_create =   "CREATE TABLE IF NOT EXISTS "+Download_induial_TABLE_NAME + "(id INTEGER PRIMARY KEY AUTOINCREMENT,"
                                         +Lect_Id+" TEXT,"+Temp1+" TEXT,"+Temp2+" TEXT,"+Result+" TEXT)";

    /**
     * Offline requests, each keyed in practice by request type and lecture id, with a unique
     * value, the request text, a result and the 1 or 0 status.
     */
    private String offlinerequest_create =   "CREATE TABLE IF NOT EXISTS "+OfflineRequest_induial_TABLE_NAME + "(id INTEGER PRIMARY KEY AUTOINCREMENT,"+Request_type+" TEXT,"
            								 +UniqueValue+" TEXT,"+Offline_request+" TEXT,"+Lect_Id+" TEXT,"+Result+" TEXT,"+Update_status+" TEXT)";

    /**
     * Single-row store of six session strings. The literal column names are repeated in
     * SessionsInsert and getSessionValues, which also uses them as map keys, so all three places
     * must change together.
     */
    private String sessions_create =   "CREATE TABLE IF NOT EXISTS "+Sessions_induial_TABLE_NAME + "(id INTEGER PRIMARY KEY AUTOINCREMENT,"
            								 +"LDI_SESSION_NAME"+" TEXT,"+"LDI_SESSION_ID"+" TEXT,"+"ANALYTICS_LDI_GLOBAL_COOKIE_NAME"+" TEXT,"
            								 +"ANALYTICS_LDI_GLOBAL_COOKIE"+" TEXT,"
            								 +"AUTH_LDI_PROD_ID_NAME"+" TEXT,"+"AUTH_LDI_PROD_ID"+" TEXT)";

    /**
     * Private URL text per lecture id, added by LectureUrlInsert and read by getLectureUrlByLecid.
     */
    private String LectureURl_create =   "CREATE TABLE IF NOT EXISTS "+LectureUrl_induial_TABLE_NAME + "(id INTEGER PRIMARY KEY AUTOINCREMENT,"
            +Lect_Id+" TEXT,"+Result+" TEXT)";

    /**
     * Categories identified by name, guid and type together. CategoryInsert looks up and updates
     * by that triple, and GetCategories filters by type alone.
     */
    private String category_create =   "CREATE TABLE IF NOT EXISTS "+Category_induial_TABLE_NAME + "(id INTEGER PRIMARY KEY AUTOINCREMENT,"+Name+" TEXT,"
            +Guid+" TEXT,"+Acronym+" TEXT,"+Color+" TEXT," +Iscobrand+" TEXT,"+Type+" TEXT)";

    private String myAccount_create =   "CREATE TABLE IF NOT EXISTS "+myAccounts_induial_TABLE_NAME + "(id INTEGER PRIMARY KEY AUTOINCREMENT,"+myaccountDetails+" TEXT)";

    private String myProducts_create =   "CREATE TABLE IF NOT EXISTS "+myProducts_induial_TABLE_NAME + "(id INTEGER PRIMARY KEY AUTOINCREMENT,"+myProductList+" TEXT)";
    private String mylib = "CREATE TABLE IF NOT EXISTS "+mylib_list_TABLE_NAME + "(id INTEGER PRIMARY KEY AUTOINCREMENT,"+myLiblist+" TEXT)";

    private String playlist_download_create =   "CREATE TABLE IF NOT EXISTS "+PlayList_Download + "(id INTEGER PRIMARY KEY AUTOINCREMENT,"
            +Lect_Id+" TEXT,"+Temp1+" TEXT,"+Temp2+" TEXT,"+Result+" TEXT)";


    /**
     * Scratch fields shared by the lecture getters. dateObj is reset to null before each parse, so
     * a failed parse falls back to UtilityFile.defaultDate instead of keeping the previous row's
     * date.
     */
    Date dateObj = null;
    Date update = null;

    /**
     * Private, so getInstance is the only way to get a helper. SQLiteOpenHelper compares
     * DATABASE_VERSION with the file's version and picks onCreate or onUpgrade.
     */
    private DBHelper(Context context) {
        super(context, DATABASE_NAME , null, DATABASE_VERSION);
    }

    /**
     * Synchronized so two threads racing on the first call still end up with one helper. After
     * that it only returns the stored instance, and any context passed later is ignored.
     */
    public static synchronized DBHelper getInstance(Context context) {

        // Use the application context, which will ensure that you
        // don't accidentally leak an Activity's context.
        if (sInstance == null) {
            sInstance = new DBHelper(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * Runs when the database file is first created inside getWritableDatabase or
     * getReadableDatabase, and again from updateAndCreate after the drops. Every statement uses
     * CREATE TABLE IF NOT EXISTS, so a table that already exists keeps its rows and its old
     * columns.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        db.execSQL(CREATE_USER_TABLE);
        db.execSQL(let);
        db.execSQL(playerlist_individual);
        db.execSQL(player);
        db.execSQL(pretest_create);
        db.execSQL(posttest_create);
        db.execSQL(myAccount_create);
        db.execSQL(statelicensure_create);
        db.execSQL(myProducts_create);
        db.execSQL(mylib);
        db.execSQL(CREATE_RecentPlay_TABLE);
        db.execSQL(evaluation_create);
        db.execSQL(offlinerequest_create);
        db.execSQL(save_respsponses_create);
        db.execSQL(download_create);
        db.execSQL(LectureURl_create);
        db.execSQL(category_create);
        db.execSQL(recent_playlist);
        db.execSQL(Topic_create);
        db.execSQL(Qualify_create);
        db.execSQL(lecturesync_create);
        db.execSQL(offline_bookmark_create);
        db.execSQL(notification_create);
        db.execSQL(playlist_autoplay_create);
        db.execSQL(sessions_create);
        db.execSQL(AddLeturesToPlayList);
        db.execSQL(playlist_download_create);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // very old versions are rebuilt, newer ones only get the missing columns and tables
        Log.e("Older version",""+oldVersion);
        Log.e("newVersion version",""+newVersion);
        // Worked cases: a file at version 20 loses all tables and data. One at version 35 gets
        // deviceId and type added to both lecture tables, plus the two new tables. One at version
        // 36 gets only the two tables.
        if(oldVersion < 34){
            updateAndCreate(db);
        }else if(oldVersion>= 34 && oldVersion<=35){
            // Rows already in these tables read NULL for the added columns. getUser and
            // getLectures map a NULL type to empty text.
            db.execSQL("ALTER TABLE "+leecmodel_list_TABLE_NAME + " ADD COLUMN "+DeviceId+" TEXT");
            db.execSQL("ALTER TABLE "+recentplay_list_TABLE_NAME + " ADD COLUMN "+DeviceId+" TEXT");
            db.execSQL("ALTER TABLE "+leecmodel_list_TABLE_NAME + " ADD COLUMN "+Type+" TEXT");
            db.execSQL("ALTER TABLE "+recentplay_list_TABLE_NAME + " ADD COLUMN "+Type+" TEXT");
            // Adds the notification and playlist download tables. IF NOT EXISTS makes this a no-op
            // where they already exist.
            db.execSQL(notification_create);
            db.execSQL(playlist_download_create);

        } else if(oldVersion==36){
            db.execSQL(notification_create);
            db.execSQL(playlist_download_create);
        }
    }

    /**
     * Drops each table that onCreate builds and then calls onCreate, so every stored row is lost.
     * onUpgrade's oldest-version branch is its only caller.
     */
    private void updateAndCreate(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS '"+List_TABLE_NAME+"'");
        db.execSQL("DROP TABLE IF EXISTS '"+PlayList_TABLE_NAME+"'");
        db.execSQL("DROP TABLE IF EXISTS '"+Playlist_induial_TABLE_NAME+"'");
        db.execSQL("DROP TABLE IF EXISTS '"+statelicensure_induial_TABLE_NAME+"'");
        db.execSQL("DROP TABLE IF EXISTS '"+myProducts_induial_TABLE_NAME+"'");
        db.execSQL("DROP TABLE IF EXISTS '"+mylib_list_TABLE_NAME+"'");
        db.execSQL("DROP TABLE IF EXISTS '"+Posttest_induial_TABLE_NAME+"'");
        db.execSQL("DROP TABLE IF EXISTS '"+Pretest_induial_TABLE_NAME+"'");
        db.execSQL("DROP TABLE IF EXISTS '"+myAccounts_induial_TABLE_NAME+"'");

        db.execSQL("DROP TABLE IF EXISTS '"+myProducts_induial_TABLE_NAME+"'");
         db.execSQL("DROP TABLE IF EXISTS '"+leecmodel_list_TABLE_NAME+"'");
         db.execSQL("DROP TABLE IF EXISTS '"+recentplay_list_TABLE_NAME+"'");
         db.execSQL("DROP TABLE IF EXISTS '"+Evaluation_induial_TABLE_NAME+"'");
         db.execSQL("DROP TABLE IF EXISTS '"+OfflineRequest_induial_TABLE_NAME+"'");
         db.execSQL("DROP TABLE IF EXISTS '"+SaveResponse_induial_TABLE_NAME+"'");
         db.execSQL("DROP TABLE IF EXISTS '"+Download_induial_TABLE_NAME+"'");
         db.execSQL("DROP TABLE IF EXISTS '"+LectureUrl_induial_TABLE_NAME+"'");
         db.execSQL("DROP TABLE IF EXISTS '"+Category_induial_TABLE_NAME+"'");
         db.execSQL("DROP TABLE IF EXISTS '"+recentplaylist_induial_TABLE_NAME+"'");
         db.execSQL("DROP TABLE IF EXISTS '"+Topic_induial_TABLE_NAME+"'");
         db.execSQL("DROP TABLE IF EXISTS '"+Qualifies_induial_TABLE_NAME+"'");
         db.execSQL("DROP TABLE IF EXISTS '"+lecturesync_induial_TABLE_NAME+"'");
         db.execSQL("DROP TABLE IF EXISTS '"+offlinebookmark_induial_TABLE_NAME+"'");
         db.execSQL("DROP TABLE IF EXISTS '"+Sessions_induial_TABLE_NAME+"'");
         db.execSQL("DROP TABLE IF EXISTS '"+AddLecturesToPlayList_induial_TABLE_NAME+"'");
         db.execSQL("DROP TABLE IF EXISTS '"+playlist_autoplay_induial_TABLE_NAME+"'");
         db.execSQL("DROP TABLE IF EXISTS '"+notification_induial_TABLE_NAME+"'");
         db.execSQL("DROP TABLE IF EXISTS '"+PlayList_Download+"'");

        // Create tables again
        onCreate(db);

    }





    /*Insert Leectures*/
    public boolean insertUser(LectureModel mpl,Date playlistdate,boolean islibrary) {
        // Create a new map of values, where column names are the keys

        SQLiteDatabase db = this.getWritableDatabase();

       // The lecture row and its topic and qualify rows are written under this one transaction.
       // topicInsert and qualifyInsert open transactions on the same connection, which nest inside
       // this one. If this outer transaction ends without setTransactionSuccessful, their rows are
       // rolled back too.
       db.beginTransaction();
        try {

            // Inserting Row
            ContentValues values = new ContentValues();
            values.put(customerid,mpl.getCustomerid());
            values.put(lectureid,mpl.getLectureid());
            values.put(statusfriendly,mpl.getStatusfriendly());
            values.put(rating,mpl.getRating());
            values.put(name,mpl.getName());
            values.put(credits,mpl.getCredits());
            values.put(Specialityname,mpl.getSpecialityname());
            // A null publish date leaves the column out, so it is stored as NULL. getLectures then
            // sorts the row last, and the getters give it UtilityFile.defaultDate.
            if(mpl.getPublishdate()!=null){
            values.put(publishdate,dateFormat.format(mpl.getPublishdate()));
            }
            values.put(summary,mpl.getSummary());
            values.put(disclaimers,mpl.getDisclaimers());
            values.put(education_objectives,mpl.getEducation_objectives());
            values.put(acknowledgement,mpl.getAcknowledgement());
            values.put(suggested_reading,mpl.getSuggested_reading());
            values.put(speakername,mpl.getSpeakername());
            values.put(is_cobrand,mpl.isIs_cobrand());
            values.put(MediaPath,mpl.getMediaPath());
            values.put(IsArchived,mpl.getIsArchived());
            values.put(CanDelete,mpl.getCanDelete());
            values.put(elapsedtime,mpl.getElapsedtime());
            values.put(IsPartOfBoardReview,String.valueOf(mpl.isPartOfBoardReview()));
            values.put(length,mpl.getLength());
            values.put(bookmark,mpl.getBookmark());
            values.put(brand_logo,mpl.getBrand_logo());
            values.put(association_logo,mpl.getAssociation_logo());
            // Stored as decimal text; for example 2 is stored as the text 2. getUser and
            // getLectures read empty text as 0 and parse anything else back to an int.
            values.put(accessStatus,""+mpl.getAccessstatus());
            // A missing device id is stored as the text NA rather than NULL.
            if(mpl.getDeviceId()!=null){
            values.put(DeviceId,mpl.getDeviceId());
            }
            else{
            	values.put(DeviceId,"NA");
            }
            // A null type is stored as empty text, and getLecturesCount counts exactly those
            // library rows.
            String Leecture_Type;
            if(mpl.getType()!=null){
            	Leecture_Type= mpl.getType();
            }
            else{
            	Leecture_Type= "";
            }
            values.put(Type,Leecture_Type);
            // Topics and qualifications go to their own tables keyed by lecture id, one row per
            // list entry. The getters reattach them with GetTopics and GetQualifies.
            if(mpl.getArrtopicmodels()!= null && mpl.getArrtopicmodels().size() > 0){
            	for(int i=0; i<mpl.getArrtopicmodels().size(); i++){
            		 TopicModel mpv = mpl.getArrtopicmodels().get(i);
            		 topicInsert(mpl.getLectureid(),mpv.getTopicname(),mpv.getTopicguid());

            	}
            }
            if(mpl.getArrqualifymodels()!= null && mpl.getArrqualifymodels().size() > 0){
            	for(int i=0; i<mpl.getArrqualifymodels().size(); i++){
            		QualifiesModel mpq = mpl.getArrqualifymodels().get(i);
            		qualifyInsert(mpl.getLectureid(),mpq.getQualifiesname(),mpq.getQualifiesguid());

            	}
            }
            // islibrary picks the target: true writes to the library table; false writes to the
            // recent-play table with an added playtime.
            if (islibrary){
              db.insert(leecmodel_list_TABLE_NAME, null, values);
              db.setTransactionSuccessful();

            }else{
              // playlistdate is read only on this branch. A null here makes format throw, the
              // catch returns false, and nothing from this call is committed.
              String playlist_date = dateFormat.format(playlistdate);
              values.put(playtime,playlist_date);
              db.insert(recentplay_list_TABLE_NAME, null, values);
              db.setTransactionSuccessful();
            }


        } catch (RuntimeException re) {
            // Every failure returns false. Because setTransactionSuccessful comes after the
            // insert, the finally block then rolls back the whole call. db.insert reports a failed
            // insert by returning -1 rather than throwing, so true means only that no exception
            // was raised.
            return false;
        } catch (Exception e) {
            return false;

        } finally {
            db.endTransaction();
        }
        return true;

    }

    /**
     * Adds a recent-playlist row holding the current time in milliseconds as text, one new row per
     * call. columnExistsforplaylist checks for an existing id, and updatePlayList refreshes one.
     */
    public boolean insertRecentPlayList(String id,Date timedate) {
        SQLiteDatabase db = this.getWritableDatabase();
        boolean sucess = false;

        db.beginTransaction();
        try {
            // Inserting Row
            ContentValues values = new ContentValues();
            values.put(playlist_id, id);
            values.put(time, "" + System.currentTimeMillis());
            db.insert(recentplaylist_induial_TABLE_NAME, null, values);
            db.setTransactionSuccessful();
            sucess = true;

        } catch (Exception e) {

        } finally {
            db.endTransaction();
        }
        return sucess;
    }

    public long getLecturesCount() {
        // Counts library rows whose type is empty text, which insertUser stores when the model has
        // no type. Rows with any other type, or with NULL from before onUpgrade added the column,
        // are not counted.
        String countQuery = "SELECT COUNT (*) FROM "+ leecmodel_list_TABLE_NAME + " WHERE "+Type+"=?";
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery(countQuery,new String[] {""});
        // COUNT always yields one row, so moveToFirst succeeds even on an empty table and the
        // result is 0.
        cursor.moveToFirst();
        int count= cursor.getInt(0);
        cursor.close();
        return count;

    }



    /**
     * Reads every row of the library table (islibrary true) or of the recent-play table (false)
     * into LectureModel objects, with topics and qualifications attached. The query has no ORDER
     * BY, so rows come in whatever order SQLite returns.
     */
    public ArrayList<LectureModel> getUser(boolean islibrary) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c;
        ArrayList<LectureModel> answers = new ArrayList<LectureModel>();
        if(islibrary) {
            c = db.rawQuery("select * from " + leecmodel_list_TABLE_NAME, null);
        }else{
             c = db.rawQuery("select * from " + recentplay_list_TABLE_NAME, null);
        }
       try {
            if (c.moveToFirst()) {
                do {
                    LectureModel answer = new LectureModel();
                    answer.setCustomerid(c.getString(c.getColumnIndex(customerid)));
                    answer.setLectureid(c.getString(c.getColumnIndex(lectureid)));
                    answer.setStatusfriendly(c.getString(c.getColumnIndex(statusfriendly)));
                    answer.setRating(c.getString(c.getColumnIndex(rating)));
                    answer.setName(c.getString(c.getColumnIndex(name)));
                    answer.setCredits(c.getString(c.getColumnIndex(credits)));
                    answer.setSpecialityname(c.getString(c.getColumnIndex(Specialityname)));
                    dateObj = null;
                    try {
                        dateObj = dateFormat.parse(c.getString(c.getColumnIndex(publishdate)));
                        // playtime is parsed in the same try as publishdate. A recent-play row
                        // whose publish date fails to parse therefore gets no update date set.
                        if(!islibrary) {

                            String playtimer = c.getString(c.getColumnIndex(playtime));
                            update = dateFormat.parse(playtimer);
                            if (update != null) {
                                answer.setUpdateDate(update);
                            } else {
                                answer.setUpdateDate(UtilityFile.defaultDate());
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (dateObj != null) {
                        answer.setPublishdate(dateObj);
                    } else {
                        answer.setPublishdate(UtilityFile.defaultDate());
                    }

                    answer.setSummary(c.getString(c.getColumnIndex(summary)));
                    answer.setDisclaimers(c.getString(c.getColumnIndex(disclaimers)));
                    answer.setEducation_objectives(c.getString(c.getColumnIndex(education_objectives)));
                    answer.setAcknowledgement(c.getString(c.getColumnIndex(acknowledgement)));
                    answer.setSuggested_reading(c.getString(c.getColumnIndex(suggested_reading)));
                    answer.setSpeakername(c.getString(c.getColumnIndex(speakername)));
                    answer.setIs_cobrand(c.getString(c.getColumnIndex(is_cobrand)));
                    answer.setMediaPath(c.getString(c.getColumnIndex(MediaPath)));
                    answer.setIsArchived(c.getString(c.getColumnIndex(IsArchived)));
                    answer.setCanDelete(c.getString(c.getColumnIndex(CanDelete)));
                    answer.setElapsedtime(c.getString(c.getColumnIndex(elapsedtime)));
                    answer.setPartOfBoardReview(Boolean.parseBoolean(c.getString(c.getColumnIndex(IsPartOfBoardReview))));
                    answer.setLength(c.getString(c.getColumnIndex(length)));
                    answer.setBookmark(c.getString(c.getColumnIndex(bookmark)));
                    answer.setBrand_logo(c.getString(c.getColumnIndex(brand_logo)));
                    answer.setAssociation_logo(c.getString(c.getColumnIndex(association_logo)));
                    String response = c.getString(c.getColumnIndex(accessStatus));
                    String deviceid_response = c.getString(c.getColumnIndex(DeviceId));
                    String Type_Response = c.getString(c.getColumnIndex(Type));
                     // Rows written before the type column existed read NULL here. They become
                     // empty text, so later comparisons on the type do not meet null.
                     if ( Type_Response == null ) {
                    	Type_Response = "";
                     }
                    answer.setDeviceId(deviceid_response);
                    answer.setType(Type_Response);
                     // Empty access status text maps to 0; any other text must be a decimal int. A
                     // NULL or non-numeric value throws, and the outer catch ends the loop,
                     // returning only the lectures read so far.
                     if(response.equals("")){
                      answer.setAccessstatus(0);
                     }else{
                      answer.setAccessstatus(Integer.parseInt(response));
                     }
                     // Two more queries per lecture, one for topics and one for qualifications,
                     // run while this cursor stays open on the same connection.
                     ArrayList<TopicModel> topics =GetTopics(answer.getLectureid());
                     ArrayList<QualifiesModel> qualifies =GetQualifies(answer.getLectureid());
                     answer.setArrtopicmodels(topics);
                     answer.setArrqualifymodels(qualifies);

                    // contains relies on LectureModel.equals, so a row is skipped only when an
                    // equal model is already in the list.
                    if (!answers.contains(answer)) {
                        answers.add(answer);
                    }

                } while (c.moveToNext());
            }
        } catch (RuntimeException re) {

       } catch (Exception e) {

        } finally {
            // Closing here releases the cursor on every path, including an exception part way
            // through the loop.
            if (c != null)
                c.close();
        }
        return answers;
    }


    /*Get a page of library lectures*/

    public ArrayList<LectureModel> getLectures(int currentpage, int count) {

        // instr gives each month name its 1-based position in the string: Jan 1, Feb 4, Mar 7 and
        // so on up to Dec 34, so a higher number is a later month. A month name not in that string
        // gives 0 and sorts after January of the same year. substr from position 10 takes the day
        // and time, which sort correctly as text because each field has a fixed width.
        SQLiteDatabase db = this.getReadableDatabase();

         Cursor c;

            // currentpage is used directly as the row OFFSET, not multiplied by count. For
            // example, currentpage 20 and count 10 return rows 21 to 30. Rows typed "CAT" are
            // dropped after the query, so a page can hold fewer than count lectures. publishdate
            // is text such as "2024-Mar-05 10:00:00", so it is ordered by year, by the month's
            // place in the year and then by day and time. Under DESC, rows with NULL publishdate
            // come last.
            c = db.rawQuery("select * from " + leecmodel_list_TABLE_NAME+" ORDER BY substr("+publishdate+",1,4) DESC, instr('JanFebMarAprMayJunJulAugSepOctNovDec',substr("+publishdate+",6,3)) DESC, substr("+publishdate+",10) DESC"+" LIMIT "+count+" OFFSET "+currentpage, null);

        ArrayList<LectureModel> answers = new ArrayList<LectureModel>();

        try {
            if (c.moveToFirst()) {
                do {
                    LectureModel answer = new LectureModel();
                    answer.setCustomerid(c.getString(c.getColumnIndex(customerid)));
                    answer.setLectureid(c.getString(c.getColumnIndex(lectureid)));
                    answer.setStatusfriendly(c.getString(c.getColumnIndex(statusfriendly)));
                    answer.setRating(c.getString(c.getColumnIndex(rating)));
                    answer.setName(c.getString(c.getColumnIndex(name)));
                    answer.setCredits(c.getString(c.getColumnIndex(credits)));
                    answer.setSpecialityname(c.getString(c.getColumnIndex(Specialityname)));

                    dateObj = null;
                    try {
                        dateObj = dateFormat.parse(c.getString(c.getColumnIndex(publishdate)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    if (dateObj != null) {
                        answer.setPublishdate(dateObj);
                    } else {
                        answer.setPublishdate(UtilityFile.defaultDate());
                    }

                    answer.setSummary(c.getString(c.getColumnIndex(summary)));
                    answer.setDisclaimers(c.getString(c.getColumnIndex(disclaimers)));
                    answer.setEducation_objectives(c.getString(c.getColumnIndex(education_objectives)));
                    answer.setAcknowledgement(c.getString(c.getColumnIndex(acknowledgement)));
                    answer.setSuggested_reading(c.getString(c.getColumnIndex(suggested_reading)));
                    answer.setSpeakername(c.getString(c.getColumnIndex(speakername)));
                    answer.setIs_cobrand(c.getString(c.getColumnIndex(is_cobrand)));
                    answer.setMediaPath(c.getString(c.getColumnIndex(MediaPath)));
                    answer.setIsArchived(c.getString(c.getColumnIndex(IsArchived)));
                    answer.setCanDelete(c.getString(c.getColumnIndex(CanDelete)));
                    answer.setElapsedtime(c.getString(c.getColumnIndex(elapsedtime)));
                    answer.setPartOfBoardReview(Boolean.parseBoolean(c.getString(c.getColumnIndex(IsPartOfBoardReview))));
                    answer.setLength(c.getString(c.getColumnIndex(length)));
                    answer.setBookmark(c.getString(c.getColumnIndex(bookmark)));
                    answer.setBrand_logo(c.getString(c.getColumnIndex(brand_logo)));
                    answer.setAssociation_logo(c.getString(c.getColumnIndex(association_logo)));
                    String response = c.getString(c.getColumnIndex(accessStatus));
                    String deviceid_response = c.getString(c.getColumnIndex(DeviceId));
                    String Type_Response = c.getString(c.getColumnIndex(Type));
                    answer.setDeviceId(deviceid_response);
                    if ( Type_Response == null ) {
                        Type_Response = "";
                    }
                     answer.setType(Type_Response);


                    // Same mapping as getUser: empty text is 0 and other text is parsed. An
                    // exception ends the page early with the lectures read so far.
                    if (response.equals("")) {
                        answer.setAccessstatus(0);
                    } else {
                        answer.setAccessstatus(Integer.parseInt(response));
                    }
                    ArrayList<TopicModel> topics = GetTopics(answer.getLectureid());
                    ArrayList<QualifiesModel> qualifies = GetQualifies(answer.getLectureid());
                    answer.setArrtopicmodels(topics);
                    answer.setArrqualifymodels(qualifies);

                    if (!answers.contains(answer) && !Type_Response.equalsIgnoreCase("CAT")) {
                        answers.add(answer);
                    }

                } while (c.moveToNext());
            }
        } catch (RuntimeException re) {

        } catch (Exception e) {

        } finally {
            if (c != null)
                c.close();
        }
        return answers;
    }

    /*get recent playlists*/

    public ArrayList<PlaylistModel> getRecentPlayLists() {
        // Lists every row of the recent-playlist table as a PlaylistModel. The id is playlist_id
        // parsed as an int, and the stored time text goes into the model's name field.
        SQLiteDatabase db = this.getReadableDatabase();
        ArrayList<PlaylistModel> answers = new ArrayList<PlaylistModel>();
            Cursor c = db.rawQuery("select * from " + recentplaylist_induial_TABLE_NAME, null);
        try {
            if (c.moveToFirst()) {
                do {

                    PlaylistModel answer = new PlaylistModel();
                    String plist = c.getString(c.getColumnIndex(playlist_id));
                     answer.setPlaylist_name(c.getString(c.getColumnIndex(time)));
                     // A playlist_id that is not a decimal int throws NumberFormatException. The
                     // catch then stops the loop, and the list holds only the earlier rows.
                     answer.setId(Integer.parseInt(plist));
                     // contains uses PlaylistModel.equals to drop repeats.
                     if (!answers.contains(answer)) {
                         answers.add(answer);
                     }

                } while (c.moveToNext());
            }
        } catch (Exception e) {

        } finally {
            if (c != null)
                c.close();
        }
        return answers;
    }


    // to check whether the lecture already exists in my library
    public boolean columnExists(String colname) {
        // SELECT EXISTS wraps the lookup, so the query returns one row holding 1 when a library
        // row has this lecture id and 0 otherwise; an id stored twice still gives 1.
        // String.valueOf turns a null id into the text null, which is then searched for literally.
        SQLiteDatabase db = getReadableDatabase();
        String IfExistsQueryPart1 = "SELECT EXISTS (";

        String query1 = " SELECT * FROM "+leecmodel_list_TABLE_NAME+" WHERE "+lectureid+"=? LIMIT 1";
        String query = IfExistsQueryPart1 + query1 + ")";
        Cursor cursor = db.rawQuery(query, new String[] { String.valueOf(colname) });
        int res = 0;
        try {
            cursor.moveToFirst();
            res = cursor.getInt(0);
        } catch (Exception e) {

        } finally {
            if (cursor != null)
                cursor.close();
        }
        if (res == 1) {

            return true;
        } else {
            return false;

        }

    }
    /**
     * Same EXISTS check as columnExists, but against the recent-play table.
     */
    public boolean columnExistsforplay(String colname) {
        SQLiteDatabase db = getReadableDatabase();
        String IfExistsQueryPart1 = "SELECT EXISTS (";

        String query1 = " SELECT * FROM "+recentplay_list_TABLE_NAME+" WHERE "+lectureid+"=? LIMIT 1";
        String query = IfExistsQueryPart1 + query1 + ")";
        Cursor cursor = db.rawQuery(query, new String[] { String.valueOf(colname) });
        int res = 0;
        try {
            cursor.moveToFirst();
            res = cursor.getInt(0);
        } catch (Exception e) {

        } finally {
            if (cursor != null)
                cursor.close();
        }
        if (res == 1) {

            return true;
        } else {
            return false;

        }

    }
    // to check the playlist exist
    public boolean columnExistsforplaylist(String colname) {
        // Same EXISTS check, against the recent-playlist table and matching on playlist_id.
        SQLiteDatabase db = getReadableDatabase();
        String IfExistsQueryPart1 = "SELECT EXISTS (";

        String query1 = " SELECT * FROM "+recentplaylist_induial_TABLE_NAME+" WHERE "+playlist_id+"=? LIMIT 1";
        String query = IfExistsQueryPart1 + query1 + ")";
        Cursor cursor = db.rawQuery(query, new String[] { String.valueOf(colname) });
        int res = 0;
        try {
            cursor.moveToFirst();
            res = cursor.getInt(0);
        } catch (Exception e) {

        } finally {
            if (cursor != null)
                cursor.close();
        }
        if (res == 1) {

            return true;
        } else {
            return false;

        }

    }

    /*Insert My account details and product list in to db*/

    public boolean insertMyaccountDetails(String acc_List) {
        // Adds one row per call. getMyAccountDetails reads only the first row, and delete clears
        // the table.
        SQLiteDatabase db = this.getWritableDatabase();
        boolean sucess =false;
        db.beginTransaction();
        try {

            // Inserting Row
            ContentValues values = new ContentValues();
            values.put(myaccountDetails,acc_List);
           db.insert(myAccounts_induial_TABLE_NAME, null, values);

            db.setTransactionSuccessful();
            sucess =true;

        } catch (Exception e) {

        } finally {
            db.endTransaction();
        }
        return sucess;

    }

    //My Products List

    public boolean insertMyProductList(String acc_List) {
        // Adds one product-list row per call. getProductList reads only the first row, and delete
        // clears the table.
        SQLiteDatabase db = this.getWritableDatabase();
        boolean sucess =false;
        db.beginTransaction();
        try {

            // Inserting Row
            ContentValues values = new ContentValues();
            values.put(myProductList,acc_List);
            db.insert(myProducts_induial_TABLE_NAME, null, values);

            db.setTransactionSuccessful();
            sucess =true;

        } catch (Exception e) {

        } finally {
            db.endTransaction();
        }
      return  sucess;
    }

    /*insert user list*/

    public boolean insertUser_list(String ColumnName) {
        // Adds the text to lectureslist. true means no exception was raised, not that a row id
        // came back.
        SQLiteDatabase db = this.getWritableDatabase();
        boolean sucess =false;
        db.beginTransaction();
        try {

            // Inserting Row
            ContentValues values = new ContentValues();
            values.put(listvalue,ColumnName);
            db.insert(List_TABLE_NAME, null, values);


            db.setTransactionSuccessful();
            sucess =true;

        } catch (Exception e) {

        } finally {
            db.endTransaction();
        }
        return  sucess;
    }

    /*Insert Individual player list*/

    public boolean inser_individual_list(String id, String column) {
        // Adds a playlist id and its text to play_list_individual. getlist_individual reads the
        // first row for that id.
        SQLiteDatabase db = this.getWritableDatabase();
        boolean sucess =false;
        db.beginTransaction();
        try {

            // Inserting Row
            ContentValues values = new ContentValues();
            values.put(playlist_id,id);
            values.put(playlistvalue_list, column);
            db.insert(Playlist_induial_TABLE_NAME, null, values);


            db.setTransactionSuccessful();
            sucess =true;

        } catch (Exception e) {

        } finally {
            db.endTransaction();
        }
        return  sucess;
    }

    /*Insert play list*/

    public boolean player_list(String colulm) {
        // Adds playlist text as a new row; updatePlaylistString rewrites the first row instead of
        // adding one.
        SQLiteDatabase db = this.getWritableDatabase();
        boolean sucess =false;
        db.beginTransaction();
        try {

            // Inserting Row
            ContentValues values = new ContentValues();
            values.put(playlistvalue,colulm);
            db.insert(PlayList_TABLE_NAME, null, values);


            db.setTransactionSuccessful();
            sucess =true;

        } catch (Exception e) {

        } finally {
            db.endTransaction();
        }
        return  sucess;
    }

    /**
     * Rewrites the playlist text in the first row of the playlist table and returns the number of
     * rows changed. That is 1 when a row exists and 0 when the table is empty, in which case
     * nothing is inserted; player_list adds the first row.
     */
    public int updatePlaylistString(String column) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        // The select runs inside the transaction, which beginTransaction opens in exclusive mode,
        // so no other writer can change the table between reading the id and updating it.
        Cursor res = db.rawQuery("select * from " + PlayList_TABLE_NAME , null);
        try {
            if (res.moveToFirst()) {

                int id = res.getInt(res.getColumnIndex(COLUMN_ID));

                // Updating Row
                ContentValues values = new ContentValues();
                values.put(playlistvalue,column);
                // The id comes from the row just read, so the where clause matches exactly that
                // row.
                int x = db.update(PlayList_TABLE_NAME, values, COLUMN_ID + "=" + id, null);
                db.setTransactionSuccessful();

                return x;

            }

        } catch (Exception e) {

        } finally {
            if (res != null)
                res.close();
            db.endTransaction();
        }
        return 0;
    }


    /*Insert posttest into DataBase*/

    public boolean posttestInsert(String lec_id, String posttest) {
        // Adds posttest text for a lecture; getlist_posttest reads the first row for that lecture
        // id.
        SQLiteDatabase db = this.getWritableDatabase();
        boolean sucess =false;
        db.beginTransaction();
        try {

            // Inserting Row
            ContentValues values = new ContentValues();
            values.put(Posttest_lecid,lec_id);
            values.put(Posttest_lecList, posttest);
            db.insert(Posttest_induial_TABLE_NAME, null, values);


            db.setTransactionSuccessful();
            sucess =true;

        } catch (Exception e) {

        } finally {
            db.endTransaction();
        }
        return  sucess;
    }

    /*Insert Pretest list into DB*/

    public boolean pretestInsert(String lec_id, String pretest) {
        // Adds pretest text for a lecture; getlist_pretest reads the first row for that lecture
        // id.
        SQLiteDatabase db = this.getWritableDatabase();
        boolean sucess =false;
        db.beginTransaction();
        try {

            // Inserting Row
            ContentValues values = new ContentValues();
            values.put(Pretest_lecid,lec_id);
            values.put(Pretest_lecList, pretest);
            db.insert(Pretest_induial_TABLE_NAME, null, values);


            db.setTransactionSuccessful();
            sucess =true;

        } catch (Exception e) {

        } finally {
            db.endTransaction();
        }
        return  sucess;
    }

    /*Insert lecture sync value into DB*/

    public boolean lectureSyncInsert(String lec_id, String pretest) {
        // Adds a sync value for a lecture. getlectureSync returns the first row's value, or the
        // text 0 when there is none.
        SQLiteDatabase db = this.getWritableDatabase();
        boolean sucess =false;
        db.beginTransaction();
        try {

            // Inserting Row
            ContentValues values = new ContentValues();
            values.put(lectureid,lec_id);
            values.put(Temp1, pretest);
            db.insert(lecturesync_induial_TABLE_NAME, null, values);


            db.setTransactionSuccessful();
            sucess =true;

        } catch (Exception e) {

        } finally {
            db.endTransaction();
        }
        return  sucess;
    }

    /**
     * Adds a bookmark row for a lecture. updateOffineBookmark changes existing rows, and
     * getOfflineBookMark reads the first one.
     */
    public boolean offlineBookmarkInsert(String lec_id, String bookmark) {
        SQLiteDatabase db = this.getWritableDatabase();
        boolean sucess =false;
        db.beginTransaction();
        try {

            // Inserting Row
            ContentValues values = new ContentValues();
            values.put(lectureid,lec_id);
            values.put(Temp1, bookmark);
            db.insert(offlinebookmark_induial_TABLE_NAME, null, values);


            db.setTransactionSuccessful();
            sucess =true;

        } catch (Exception e) {

        } finally {
            db.endTransaction();
        }
        return  sucess;
    }

    /**
     * Stores a notification with status 0. getNotificationCount and getNotifications filter on
     * that status, and updatenotification sets it to 1.
     */
    public boolean notificationInsert(String q_mess, String qust_body) {
        SQLiteDatabase db = this.getWritableDatabase();
        boolean sucess =false;
        db.beginTransaction();
        try {

            // Inserting Row
            ContentValues values = new ContentValues();
            values.put(message,q_mess);
            values.put(status,"0");
            values.put(Temp1, qust_body);
            db.insert(notification_induial_TABLE_NAME, null, values);


            db.setTransactionSuccessful();
            sucess =true;

        } catch (Exception e) {

        } finally {
            db.endTransaction();
        }
        return  sucess;
    }

    /*Insert Topic into DB*/
    public boolean topicInsert(String id, String tpName,String tpGuid) {
        // Called by insertUser inside its transaction, or on its own. Its begin and end nest
        // inside any transaction already open on this connection.
        SQLiteDatabase db = this.getWritableDatabase();
        boolean sucess =false;
        db.beginTransaction();
        try {

            // Inserting Row
            ContentValues values = new ContentValues();
            values.put(lectureid,id);
            values.put(Temp1,tpName);
            values.put(Temp2,tpGuid);
            db.insert(Topic_induial_TABLE_NAME, null, values);


            db.setTransactionSuccessful();
            sucess =true;

        } catch (Exception e) {

        } finally {
            db.endTransaction();
        }
        return  sucess;
    }

    /*Insert Qualify into DB*/
    public boolean qualifyInsert(String id, String qlName,String qlGuid) {
        // Same pattern as topicInsert, for qualifications: name in Temp1 and guid in Temp2.
        SQLiteDatabase db = this.getWritableDatabase();
        boolean sucess =false;
        db.beginTransaction();
        try {

            // Inserting Row
            ContentValues values = new ContentValues();
            values.put(lectureid,id);
            values.put(Temp1,qlName);
            values.put(Temp2,qlGuid);
            db.insert(Qualifies_induial_TABLE_NAME, null, values);


            db.setTransactionSuccessful();
            sucess =true;

        } catch (Exception e) {

        } finally {
            db.endTransaction();
        }
        return  sucess;
    }

    /*Insert evaluation into DataBase*/

    public boolean evaluationInsert(String lec_id, String evaluation) {
        // Adds evaluation text for a lecture; getEvaluationList reads the first row for that
        // lecture id.
        SQLiteDatabase db = this.getWritableDatabase();
        boolean sucess =false;
        db.beginTransaction();
        try {

            // Inserting Row
            ContentValues values = new ContentValues();
            values.put(Evaluation_lecid,lec_id);
            values.put(Evaluation_lecList, evaluation);
            db.insert(Evaluation_induial_TABLE_NAME, null, values);


            db.setTransactionSuccessful();
            sucess =true;

        } catch (Exception e) {

        } finally {
            db.endTransaction();
        }
        return  sucess;
    }


    /**
     * Records a lecture id and request type pair, one row per call. getSaveResponseByLecidAndType
     * only asks whether one exists.
     */
    public boolean saveResponseInsert(String lec_id, String req_type) {
        SQLiteDatabase db = this.getWritableDatabase();
        boolean sucess =false;
        db.beginTransaction();
        try {

            // Inserting Row
            ContentValues values = new ContentValues();
            values.put(Lect_Id,lec_id);
            values.put(Request_type, req_type);
            db.insert(SaveResponse_induial_TABLE_NAME, null, values);


            db.setTransactionSuccessful();
            sucess =true;

        } catch (Exception e) {

        } finally {
            db.endTransaction();
        }
        return  sucess;
    }

    /*Insert private lecture Url Into DB*/

    public boolean LectureUrlInsert(String lec_id, String pvt_url) {
        // Adds the URL text in Result for a lecture; getLectureUrlByLecid returns the first one.
        SQLiteDatabase db = this.getWritableDatabase();
        boolean sucess =false;
        db.beginTransaction();
        try {

            // Inserting Row
            ContentValues values = new ContentValues();
            values.put(Lect_Id,lec_id);
            values.put(Result, pvt_url);
            db.insert(LectureUrl_induial_TABLE_NAME, null, values);


            db.setTransactionSuccessful();
            sucess =true;

        } catch (Exception e) {

        } finally {
            db.endTransaction();
        }
        return  sucess;
    }

    /**
     * Adds a download row with empty Temp1 and Temp2 and the given text in Result.
     * getDownloadedUrl returns the first Result for a lecture, and getDownloadedLectures lists
     * every row, so a lecture inserted twice appears twice there.
     */
    public boolean downloadInsert(String lec_id, String pvt_url) {
        SQLiteDatabase db = this.getWritableDatabase();
        boolean sucess =false;
        db.beginTransaction();
        try {

            // Inserting Row
            ContentValues values = new ContentValues();
            values.put(Lect_Id,lec_id);
            values.put(Temp1,"");
            values.put(Temp2,"");
            values.put(Result, pvt_url);
            db.insert(Download_induial_TABLE_NAME, null, values);


            db.setTransactionSuccessful();
            sucess =true;

        } catch (Exception e) {

        } finally {
            db.endTransaction();
        }
        return  sucess;
    }

    /*Get Downloaded Lectures*/

    public ArrayList<String> getDownloadedLectures() {
        // Collects the lecture id of every download row in table order, keeping duplicates.
        SQLiteDatabase db = this.getReadableDatabase();
        ArrayList<String> answers = new ArrayList<String>();
        Cursor c = db.rawQuery("select * from " + Download_induial_TABLE_NAME, null);
        try {
            if (c.moveToFirst()) {
                do {

                     answers.add(c.getString(c.getColumnIndex(Lect_Id)));
                } while (c.moveToNext());
            }
        } catch (Exception e) {

        } finally {
            if (c != null)
                c.close();
        }
        return answers;
    }

    /*Insert offline Requests into a Table*/

    public boolean OfflineRequestInsert(String type, String value, String req, String status, String lect_id, String result) {
        // Insert or update keyed by request type and lecture id. With no matching row, a new row
        // gets all six values. With a match, only status, result and request text are replaced,
        // the row keeps its original unique value, and the value argument is not used.
        SQLiteDatabase db = this.getWritableDatabase();
        boolean sucess =false;
        db.beginTransaction();
        try {

            // The lookup uses getReadableDatabase, which returns the same open database as this
            // writer, so it runs inside this transaction.
            OfflineRequest off_rec = getOfflineRecordByLecidAndType(type,lect_id);
            if (off_rec == null){
            	 ContentValues values = new ContentValues();
                 values.put(Request_type, type);
                 values.put(UniqueValue, value);
                 values.put(Offline_request, req);
                 values.put(Update_status, status);
                 values.put(Lect_Id, lect_id);
                 values.put(Result, result);

                 db.insert(OfflineRequest_induial_TABLE_NAME, null, values);
                 db.setTransactionSuccessful();
            }else{
            	// Updating Row
                ContentValues values = new ContentValues();
                values.put(Update_status, status);
                values.put(Result, result);
                values.put(Offline_request, req);
                // Example: a first call with type A and lecture 7 inserts a row with unique value
                // u1. A second call with the same type and lecture but value u2 updates the row
                // whose unique value is u1.
                db.update(OfflineRequest_induial_TABLE_NAME, values, UniqueValue + " = ?",new String[] { off_rec.getUniqueValue() });
                db.setTransactionSuccessful();
            }

            sucess =true;

        } catch (Exception e) {
                      
        } finally {
            db.endTransaction();
        }
        return  sucess;
    }

    /*Insert Category into a Table*/

    public boolean CategoryInsert(String name, String guid, String acronym, String color, String iscobrand, String type) {
        // Insert or update keyed by name, guid and type together. Returns true whenever no
        // exception is raised, including when the row exists and nothing changed.
        SQLiteDatabase db = this.getWritableDatabase();
        boolean sucess =false;
        db.beginTransaction();
        try {

            CategoryModel off_rec = getCategoryByNameAndGuid(name, guid,type);
            if (off_rec == null){
            	 ContentValues values = new ContentValues();
                 values.put(Name, name);
                 values.put(Guid, guid);
                 values.put(Acronym, acronym);
                 values.put(Color, color);
                 values.put(Iscobrand, iscobrand);
                 values.put(Type, type);

                 db.insert(Category_induial_TABLE_NAME, null, values);
                 db.setTransactionSuccessful();
            }else{
	             // The lookup already matched name and guid exactly, so only a case-insensitive
	             // change in acronym, color or cobrand flag leads to the rewrite. For example,
	             // stored color red and new color RED count as equal, and nothing is written. A
	             // NULL stored field throws here, and the method returns false.
	             if(!off_rec.getName().equalsIgnoreCase(name) || !off_rec.getGuid().equalsIgnoreCase(guid) || !off_rec.getAcronym().equalsIgnoreCase(acronym) || !off_rec.getColor().equalsIgnoreCase(color) ||!off_rec.getIscobrand().equalsIgnoreCase(iscobrand)){
	            	// Updating Row
	                ContentValues values = new ContentValues();
	                values.put(Name, name);
	                values.put(Guid, guid);
	                values.put(Acronym, acronym);
	                values.put(Color, color);
	                values.put(Iscobrand, iscobrand);
	                values.put(Type, type);
	                // The where clause uses the values read from the found row, so it updates
	                // every row sharing that name, guid and type.
	                db.update(Category_induial_TABLE_NAME, values, Name + " = ? AND "+Guid + " = ? AND "+Type + " = ?",new String[] { off_rec.getName(), off_rec.getGuid(),off_rec.getType() });
	                db.setTransactionSuccessful();
	             }
            }

            sucess =true;

        } catch (Exception e) {

        } finally {
            db.endTransaction();
        }
        return  sucess;
    }

    /**
     * Insert or update keyed on playlist id. An existing row gets Temp1 and Temp2 replaced by
     * vlue, and the method returns the rows changed. Otherwise a row is inserted and its new row
     * id is returned as an int, or -1 if the insert failed. Any exception returns 0.
     */
    public int AddLectureToPlayListInsert(String id, String vlue) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        Cursor res = db.rawQuery("SELECT * FROM " + AddLecturesToPlayList_induial_TABLE_NAME + " WHERE "+PlayListId+" = ?", new String[] {id });
        try {
        if (res.moveToFirst()) {



            // The playlist id is read back as an int and placed unquoted in the where clause.
            // SQLite compares it with the TEXT column as text, so an id such as 12 matches the
            // stored text 12; this holds for ids that are decimal integers.
            int oid = res.getInt(res.getColumnIndex(PlayListId));


            ContentValues values = new ContentValues();
            values.put(Temp1,vlue);
            values.put(Temp2,vlue);

            int x = db.update(AddLecturesToPlayList_induial_TABLE_NAME, values, PlayListId + "=" + oid, null);
            db.setTransactionSuccessful();

            return x;

        } else {
        	// Inserting Row
            ContentValues values = new ContentValues();
            values.put(PlayListId,id);
            values.put(Temp1, vlue);
            values.put(Temp2, vlue);

            long y =  db.insert(AddLecturesToPlayList_induial_TABLE_NAME, null, values);
            db.setTransactionSuccessful();
            // The cast keeps the low 32 bits of the row id.
            int i = (int) y;
            return  i;

        }
    } catch (Exception e) {

    } finally {
        if (res != null)
            res.close();
        db.endTransaction();
    }
        return 0;

    }

    /**
     * Same insert-or-update pattern as AddLectureToPlayListInsert, keeping one autoplay value per
     * playlist id in Temp1. Returns the rows changed, the new row id, or 0 on an exception.
     */
    public int plaListAutoInsert(String id, String vlue) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        Cursor res = db.rawQuery("SELECT * FROM " + playlist_autoplay_induial_TABLE_NAME + " WHERE "+PlayListId+" = ?", new String[] {id });
        try {
        if (res.moveToFirst()) {



            int oid = res.getInt(res.getColumnIndex(PlayListId));


            ContentValues values = new ContentValues();
            values.put(Temp1,vlue);


            int x = db.update(playlist_autoplay_induial_TABLE_NAME, values, PlayListId + "=" + oid, null);
            db.setTransactionSuccessful();

            return x;

        } else {
        	// Inserting Row
            ContentValues values = new ContentValues();
            values.put(PlayListId,id);
            values.put(Temp1, vlue);


            long y =  db.insert(playlist_autoplay_induial_TABLE_NAME, null, values);
            db.setTransactionSuccessful();
            int i = (int) y;
            return  i;

        }
    } catch (Exception e) {

    } finally {
        if (res != null)
            res.close();
        db.endTransaction();
    }
        return 0;

    }

    /**
     * Keeps the six session strings in one row. The first call inserts it and returns its row id;
     * later calls overwrite the first row by id and return 1 for the row changed. 0 means an
     * exception was caught.
     */
    public int SessionsInsert(String ldi_session_name, String ldi_session_id, String anew_name, String anew_val, String alm_name, String alm_id) {

        SQLiteDatabase db = this.getWritableDatabase();
          int lastrecord = 0;
        db.beginTransaction();
        Cursor res = db.rawQuery("select * from " + Sessions_induial_TABLE_NAME, null);
        try {
            if (res.moveToFirst()) {
                int id = res.getInt(res.getColumnIndex(COLUMN_ID));
                ContentValues values = new ContentValues();
                values.put("LDI_SESSION_NAME",ldi_session_name);
                values.put("LDI_SESSION_ID", ldi_session_id);
                values.put("ANALYTICS_LDI_GLOBAL_COOKIE_NAME", anew_name);
                values.put("ANALYTICS_LDI_GLOBAL_COOKIE", anew_val);
                values.put("AUTH_LDI_PROD_ID_NAME", alm_name);
                values.put("AUTH_LDI_PROD_ID", alm_id);

                 lastrecord = db.update(Sessions_induial_TABLE_NAME, values, COLUMN_ID + "=" + id, null);
                db.setTransactionSuccessful();


            }else{
                ContentValues values = new ContentValues();
                values.put("LDI_SESSION_NAME",ldi_session_name);
                values.put("LDI_SESSION_ID", ldi_session_id);
                values.put("ANALYTICS_LDI_GLOBAL_COOKIE_NAME", anew_name);
                values.put("ANALYTICS_LDI_GLOBAL_COOKIE", anew_val);
                values.put("AUTH_LDI_PROD_ID_NAME", alm_name);
                values.put("AUTH_LDI_PROD_ID", alm_id);


                long y =  db.insert(Sessions_induial_TABLE_NAME, null, values);
                db.setTransactionSuccessful();
                int i = (int) y;
                return  i;

            }
        } catch (Exception e) {

        } finally {
            if (res != null)
                res.close();
            db.endTransaction();
        }



        return lastrecord;

    }
    
    /*Get Offline request from the given lecture id and Request type*/

	public OfflineRequest getOfflineRecordByLecidAndType(String type, String lect_id,String status) {

		// Like the two-argument getOfflineRecordByLecidAndType, but it also matches the status,
		// for example 1 for requests that GetOfflineRequests still lists. Returns the first match
		// or null. The status is not copied into the returned object.
		SQLiteDatabase db = this.getReadableDatabase();
		// SQL query to get the details of particular content
		Cursor cursor = db.rawQuery("SELECT * FROM " + OfflineRequest_induial_TABLE_NAME + " WHERE " + Request_type
                + " = ? AND " + Lect_Id + " = ? AND " + Update_status + " = ?", new String[] {type, lect_id,status});
		OfflineRequest offlineObj = null;
		try {
			if (cursor.moveToFirst()) {

				offlineObj = new OfflineRequest();
				String offline_req = cursor.getString((cursor.getColumnIndex(Offline_request)));
				String offline_Type = cursor.getString((cursor.getColumnIndex(Request_type)));
				String lect_id1 = cursor.getString((cursor.getColumnIndex(Lect_Id)));
				String uniqvalue = cursor.getString((cursor.getColumnIndex(UniqueValue)));
				String result_king = cursor.getString((cursor.getColumnIndex(Result)));
				offlineObj.setUniqueValue(uniqvalue);
				offlineObj.setRequesttype(offline_Type);
				offlineObj.setOfflinerequest(offline_req);
				offlineObj.setResult(result_king);
				offlineObj.setLect_Id(lect_id1);

			}

		} catch (Exception e) {

		} finally {
			if (cursor != null) {
				cursor.close();
			}

		}
		return offlineObj;

	}
	
	/**
	 * Returns the Temp1 bookmark of the first row for the lecture, or NA when there is none. A
	 * NULL stored value comes back as null.
	 */
	public String getOfflineBookMark(String lect_id) {

		SQLiteDatabase db = this.getReadableDatabase();
		// SQL query to get the details of particular content
		Cursor cursor = db.rawQuery("SELECT * FROM " + offlinebookmark_induial_TABLE_NAME + " WHERE " + lectureid + " = ?", new String[] {lect_id});
		String bookmark = "NA";
		try {
			if (cursor.moveToFirst()) {

				
				 bookmark = cursor.getString((cursor.getColumnIndex(Temp1)));
			

			}

		} catch (Exception e) {

		} finally {
			if (cursor != null) {
				cursor.close();
			}

		}
		return bookmark;

	}
	
	/**
	 * Returns Temp1 for the playlist id as written by AddLectureToPlayListInsert, or NA when the
	 * playlist has no row.
	 */
	public String getLecturesFromPlayList(String playlist_id) {

		SQLiteDatabase db = this.getReadableDatabase();
		// SQL query to get the details of particular content
		Cursor cursor = db.rawQuery("SELECT * FROM " + AddLecturesToPlayList_induial_TABLE_NAME + " WHERE " + PlayListId + " = ?", new String[] {playlist_id});
		String bookmark = "NA";
		try {
			if (cursor.moveToFirst()) {

				
				 bookmark = cursor.getString((cursor.getColumnIndex(Temp1)));
			

			}

		} catch (Exception e) {

		} finally {
			if (cursor != null) {
				cursor.close();
			}

		}
		return bookmark;

	}
	
	/**
	 * Returns the autoplay value stored by plaListAutoInsert, or NA when the playlist has no row.
	 */
	public String getAutoPlayFromPlayList(String playlist_id) {

		SQLiteDatabase db = this.getReadableDatabase();
		// SQL query to get the details of particular content
		Cursor cursor = db.rawQuery("SELECT * FROM " + playlist_autoplay_induial_TABLE_NAME + " WHERE " + PlayListId + " = ?", new String[] {playlist_id});
		String bookmark = "NA";
		try {
			if (cursor.moveToFirst()) {

				
				 bookmark = cursor.getString((cursor.getColumnIndex(Temp1)));
			

			}

		} catch (Exception e) {

		} finally {
			if (cursor != null) {
				cursor.close();
			}

		}
		return bookmark;

	}
	
	/**
	 * Maps each lecture id in the offline bookmark table to its Temp1 text. When several rows
	 * share a lecture id, the last one read wins.
	 */
	public HashMap<String, String> getOfflineBookMarks() {

		SQLiteDatabase db = this.getReadableDatabase();
		// SQL query to get the details of particular content
		Cursor cursor = db.rawQuery("SELECT * FROM " + offlinebookmark_induial_TABLE_NAME, null);
		// Stays null for an empty table, so callers get null rather than an empty map.
		HashMap<String, String>  bookmarks = null;
		try {
			if (cursor.moveToFirst()) {

				bookmarks = new HashMap<String, String>();
				do{
	               	 bookmarks.put(cursor.getString((cursor.getColumnIndex(lectureid))), cursor.getString((cursor.getColumnIndex(Temp1))));

	                }while(cursor.moveToNext());
				

			}

		} catch (Exception e) {

		} finally {
			if (cursor != null) {
				cursor.close();
			}

		}
		return bookmarks;

	}

	/**
	 * Counts notifications whose status text equals readStatus, for example 0 for those stored by
	 * notificationInsert and not yet passed to updatenotification. COUNT returns one row, so
	 * moveToFirst succeeds on an empty table.
	 */
	public long getNotificationCount(String readStatus) {
		String countQuery = "SELECT COUNT (*) FROM "+ notification_induial_TABLE_NAME + " WHERE "+status+"=?";
		SQLiteDatabase db = getWritableDatabase();
		Cursor cursor = db.rawQuery(countQuery,new String[] {readStatus});
		cursor.moveToFirst();
		int count= cursor.getInt(0);
		cursor.close();
		return count;

	}

	/**
	 * Builds one model per notification with the given status, taking the id as text so it can be
	 * passed back to updatenotification. Returns null, not an empty list, when no row matches.
	 */
	public ArrayList<NotificationModel> getNotifications(String notifyStatus) {

		SQLiteDatabase db = this.getReadableDatabase();
		// SQL query to get the details of particular content
		Cursor cursor = db.rawQuery("SELECT * FROM " + notification_induial_TABLE_NAME + " WHERE " + status + " = ?", new String[] {notifyStatus});
		ArrayList<NotificationModel> notificationModels = null;
		try {
			if (cursor.moveToFirst()) {

				notificationModels = new ArrayList<>();
				do {
					NotificationModel notificationModel = new NotificationModel();
					String notifyId = cursor.getString((cursor.getColumnIndex(COLUMN_ID)));
					String messagenotify = cursor.getString((cursor.getColumnIndex(message)));
					String body = cursor.getString((cursor.getColumnIndex(Temp1)));
					notificationModel.setId(notifyId);
					notificationModel.setMessage(messagenotify);
					notificationModel.setBody(body);
					notificationModels.add(notificationModel);
				}while (cursor.moveToNext());

			}

		} catch (Exception e) {

		} finally {
			if (cursor != null) {
				cursor.close();
			}

		}
		return notificationModels;

	}
	
	/**
	 * Reads the session row into a map keyed by the same literal column names SessionsInsert
	 * writes. Returns null when no session row exists.
	 */
	public HashMap<String, String> getSessionValues() {

		SQLiteDatabase db = this.getReadableDatabase();
		// SQL query to get the details of particular content
		Cursor cursor = db.rawQuery("SELECT * FROM " + Sessions_induial_TABLE_NAME, null);
		HashMap<String, String>  bookmarks = null;
		try {
			if (cursor.moveToFirst()) {

				bookmarks = new HashMap<String, String>();
				  String session_id =cursor.getString((cursor.getColumnIndex("LDI_SESSION_ID")));
				  String session_name =cursor.getString((cursor.getColumnIndex("LDI_SESSION_NAME")));
				  String analytics_value =cursor.getString((cursor.getColumnIndex("ANALYTICS_LDI_GLOBAL_COOKIE")));
				  String analytics_name =cursor.getString((cursor.getColumnIndex("ANALYTICS_LDI_GLOBAL_COOKIE_NAME")));
				  String auth_lm =cursor.getString((cursor.getColumnIndex("AUTH_LDI_PROD_ID")));
				  String auth_lm_name =cursor.getString((cursor.getColumnIndex("AUTH_LDI_PROD_ID_NAME")));
				 bookmarks.put("LDI_SESSION_ID", session_id);
				 bookmarks.put("LDI_SESSION_NAME", session_name);
				 bookmarks.put("ANALYTICS_LDI_GLOBAL_COOKIE", analytics_value);
				 bookmarks.put("ANALYTICS_LDI_GLOBAL_COOKIE_NAME", analytics_name);
				 bookmarks.put("AUTH_LDI_PROD_ID", auth_lm);
				 bookmarks.put("AUTH_LDI_PROD_ID_NAME", auth_lm_name);

			}

		} catch (Exception e) {

		} finally {
			if (cursor != null) {
				cursor.close();
			}

		}
		return bookmarks;

	}


    /**
     * Loads the first library row for the lecture id, with topics and qualifications attached, or
     * returns null when the id is not in the library table. The type is passed on as stored, NULL
     * included.
     */
    public LectureModel getLecture(String getLectureId) {
        SQLiteDatabase db = this.getReadableDatabase();
        // SQL query to get the details of particular content
        Cursor cursor = db.rawQuery("SELECT * FROM " + leecmodel_list_TABLE_NAME + " WHERE " + lectureid+ " = ?", new String[] {getLectureId});
        LectureModel answer = null;
        Date d1 = null ;
        try {
            if (cursor.moveToFirst()) {
                answer = new LectureModel();
                answer.setCustomerid(cursor.getString(cursor.getColumnIndex(customerid)));
                answer.setLectureid(cursor.getString(cursor.getColumnIndex(lectureid)));
                answer.setStatusfriendly(cursor.getString(cursor.getColumnIndex(statusfriendly)));
                answer.setRating(cursor.getString(cursor.getColumnIndex(rating)));
                answer.setName(cursor.getString(cursor.getColumnIndex(name)));
                answer.setCredits(cursor.getString(cursor.getColumnIndex(credits)));
                answer.setSpecialityname(cursor.getString(cursor.getColumnIndex(Specialityname)));
                try {
                    d1 = dateFormat.parse(cursor.getString(cursor.getColumnIndex(publishdate)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (d1 != null) {
                    answer.setPublishdate(d1);
                } else {
                    answer.setPublishdate(UtilityFile.defaultDate());
                }
                answer.setSummary(cursor.getString(cursor.getColumnIndex(summary)));
                answer.setDisclaimers(cursor.getString(cursor.getColumnIndex(disclaimers)));
                answer.setEducation_objectives(cursor.getString(cursor.getColumnIndex(education_objectives)));
                answer.setAcknowledgement(cursor.getString(cursor.getColumnIndex(acknowledgement)));
                answer.setSuggested_reading(cursor.getString(cursor.getColumnIndex(suggested_reading)));
                answer.setSpeakername(cursor.getString(cursor.getColumnIndex(speakername)));
                answer.setIs_cobrand(cursor.getString(cursor.getColumnIndex(is_cobrand)));
                answer.setMediaPath(cursor.getString(cursor.getColumnIndex(MediaPath)));
                answer.setIsArchived(cursor.getString(cursor.getColumnIndex(IsArchived)));
                answer.setCanDelete(cursor.getString(cursor.getColumnIndex(CanDelete)));
                answer.setElapsedtime(cursor.getString(cursor.getColumnIndex(elapsedtime)));
                answer.setPartOfBoardReview(Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex(IsPartOfBoardReview))));
                answer.setLength(cursor.getString(cursor.getColumnIndex(length)));
                answer.setBookmark(cursor.getString(cursor.getColumnIndex(bookmark)));
                answer.setBrand_logo(cursor.getString(cursor.getColumnIndex(brand_logo)));
                answer.setAssociation_logo(cursor.getString(cursor.getColumnIndex(association_logo)));
                String response = cursor.getString(cursor.getColumnIndex(accessStatus));
                answer.setAccessstatus(Integer.parseInt(response));
                String deviceid_response = cursor.getString(cursor.getColumnIndex(DeviceId));
                String Type_Response = cursor.getString(cursor.getColumnIndex(Type));
                answer.setType(Type_Response);
                answer.setDeviceId(deviceid_response);

                ArrayList<TopicModel> topics =GetTopics(answer.getLectureid());
                ArrayList<QualifiesModel> qualifies =GetQualifies(answer.getLectureid());
                answer.setArrtopicmodels(topics);
                answer.setArrqualifymodels(qualifies);

            }

        } catch (RuntimeException re) {

        } catch (Exception e) {

        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }
        return answer;

    }
    
    /**
     * Returns the category row matching all three values, or null. CategoryInsert uses it to
     * choose between insert and update.
     */
    public CategoryModel getCategoryByNameAndGuid(String name4,String guid,String category_type) {

		SQLiteDatabase db = this.getReadableDatabase();
		// SQL query to get the details of particular content
		Cursor cursor = db.rawQuery("SELECT * FROM " + Category_induial_TABLE_NAME + " WHERE " + Name + " = ? AND " + Guid + " = ? AND " + Type + " = ?", new String[] {name4,guid,category_type});
		CategoryModel category = null;
		try {
			if (cursor.moveToFirst()) {

				category = new CategoryModel();
				String name_get = cursor.getString((cursor.getColumnIndex(Name)));
				String guid_get = cursor.getString((cursor.getColumnIndex(Guid)));
				String type_get = cursor.getString((cursor.getColumnIndex(Type)));
				String color_get = cursor.getString((cursor.getColumnIndex(Color)));
				String acronym_get = cursor.getString((cursor.getColumnIndex(Acronym)));
				String iscobrand_get = cursor.getString((cursor.getColumnIndex(Iscobrand)));
				category.setGuid(guid_get);
				category.setName(name_get);
				category.setType(type_get);
				category.setColor(color_get);
				category.setAcronym(acronym_get);
				category.setIscobrand(iscobrand_get);

			}

		} catch (Exception e) {

		} finally {
			if (cursor != null) {
				cursor.close();
			}

		}
		return category;

	}

    /**
     * Lists every category with the given type in table order, or an empty list when none match.
     */
    public ArrayList<CategoryModel> GetCategories(String category_type) {

    	ArrayList<CategoryModel> categories = new ArrayList<CategoryModel>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + Category_induial_TABLE_NAME + " WHERE " + Type + " = ?", new String[] {category_type});
        try {
            if (cursor.moveToFirst()) {

                do {
                    CategoryModel category = new CategoryModel();
                    String name = cursor.getString((cursor.getColumnIndex(Name)));
                    String guid = cursor.getString((cursor.getColumnIndex(Guid)));
                    String type = cursor.getString((cursor.getColumnIndex(Type)));
                    String color = cursor.getString((cursor.getColumnIndex(Color)));
                    String acronym = cursor.getString((cursor.getColumnIndex(Acronym)));
    				String iscobrand = cursor.getString((cursor.getColumnIndex(Iscobrand)));
                    category.setGuid(guid);
                    category.setName(name);
                    category.setType(type);
                    category.setColor(color);
                    category.setAcronym(acronym);
                    category.setIscobrand(iscobrand);
    				categories.add(category);

                } while (cursor.moveToNext());
            }

        } catch (Exception e) {

        } finally {
            if (cursor != null) {

                cursor.close();
            }

        }
        return categories;

    }

    /**
     * Topics for one lecture, with the name from Temp1 and the guid from Temp2. Returns an empty
     * list when the lecture has none.
     */
    public ArrayList<TopicModel> GetTopics(String Lecture_id) {

    	ArrayList<TopicModel> topics = new ArrayList<TopicModel>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + Topic_induial_TABLE_NAME + " WHERE " + lectureid + " = ?", new String[] {Lecture_id});
        try {
            if (cursor.moveToFirst()) {

                do {
                    TopicModel topic = new TopicModel();
                    String name = cursor.getString((cursor.getColumnIndex(Temp1)));
                    String guid = cursor.getString((cursor.getColumnIndex(Temp2)));
                    topic.setTopicname(name);
                    topic.setTopicguid(guid);
    				topics.add(topic);

                } while (cursor.moveToNext());
            }

        } catch (Exception e) {

        } finally {
            if (cursor != null) {

                cursor.close();
            }

        }
        return topics;

    }

    /**
     * Qualifications for one lecture in the same Temp1 and Temp2 layout as topics. Returns an
     * empty list when there are none.
     */
    public ArrayList<QualifiesModel> GetQualifies(String Lecture_id) {

    	ArrayList<QualifiesModel> qualifies = new ArrayList<QualifiesModel>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + Qualifies_induial_TABLE_NAME + " WHERE " + lectureid + " = ?", new String[] {Lecture_id});
        try {
            if (cursor.moveToFirst()) {

                do {
                    QualifiesModel qualify = new QualifiesModel();
                    String name = cursor.getString((cursor.getColumnIndex(Temp1)));
                    String guid = cursor.getString((cursor.getColumnIndex(Temp2)));
                    qualify.setQualifiesname(name);
                    qualify.setQualifiesguid(guid);
    				qualifies.add(qualify);

                } while (cursor.moveToNext());
            }

        } catch (Exception e) {

        } finally {
            if (cursor != null) {

                cursor.close();
            }

        }
        return qualifies;

    }
    

	/**
	 * First offline request for the type and lecture, whatever its status, or null.
	 * OfflineRequestInsert uses it to find the row to update.
	 */
	public OfflineRequest getOfflineRecordByLecidAndType(String type, String lect_id) {
		
		SQLiteDatabase db = this.getReadableDatabase();
		// SQL query to get the details of particular content
		Cursor cursor = db.rawQuery("SELECT * FROM " + OfflineRequest_induial_TABLE_NAME + " WHERE " + Request_type + " = ? AND " + Lect_Id + " = ?", new String[] {type,lect_id});
		OfflineRequest offlineObj = null;
		try {
			if (cursor.moveToFirst()) {

				offlineObj = new OfflineRequest();
				String offline_req = cursor.getString((cursor.getColumnIndex(Offline_request)));
				String offline_Type = cursor.getString((cursor.getColumnIndex(Request_type)));
				String lect_id1 = cursor.getString((cursor.getColumnIndex(Lect_Id)));
				String uniqvalue = cursor.getString((cursor.getColumnIndex(UniqueValue)));
				String result_king = cursor.getString((cursor.getColumnIndex(Result))); 
				offlineObj.setUniqueValue(uniqvalue);
				offlineObj.setRequesttype(offline_Type);
				offlineObj.setOfflinerequest(offline_req);
				offlineObj.setResult(result_king);
				offlineObj.setLect_Id(lect_id1);

			}

		} catch (Exception e) {

		} finally {
			if (cursor != null) {
				cursor.close();
			}

		}
		return offlineObj;
		
	}
	
	/**
	 * Returns the lecture id itself when a matching row exists and null otherwise, so callers can
	 * test the result for null.
	 */
	public String getSaveResponseByLecidAndType(String lect_id, String type) {
		
		SQLiteDatabase db = this.getReadableDatabase();
		// SQL query to get the details of particular content
		Cursor cursor = db.rawQuery("SELECT * FROM " + SaveResponse_induial_TABLE_NAME + " WHERE " + Lect_Id + " = ? AND " + Request_type + " = ?", new String[] {lect_id,type});
		String status = null;
		try {
			if (cursor.moveToFirst()) {

				// The lecture id column is read rather than a status column; it serves only to
				// produce a non-null value.
				String check = cursor.getString((cursor.getColumnIndex(Lect_Id)));
				status = check;

			}

		} catch (Exception e) {

		} finally {
			if (cursor != null) {
				cursor.close();
			}

		}
		return status;
		
	}
	
	/**
	 * Returns the Result text stored by LectureUrlInsert for the lecture, or null when there is
	 * none.
	 */
	public String getLectureUrlByLecid(String lect_id) {
		
		SQLiteDatabase db = this.getReadableDatabase();
		// SQL query to get the details of particular content
		Cursor cursor = db.rawQuery("SELECT * FROM " + LectureUrl_induial_TABLE_NAME + " WHERE " + Lect_Id + " = ?", new String[] {lect_id});
		String status = null;
		try {
			if (cursor.moveToFirst()) {

				status = cursor.getString((cursor.getColumnIndex(Result)));
			

			}

		} catch (Exception e) {

		} finally {
			if (cursor != null) {
				cursor.close();
			}

		}
		return status;
		
	}

    /*Get Evaluation List*/

    public String getEvaluationList(String getevaluationId) {
        // Evaluation text of the first row for the lecture id, or null when there is none.
        SQLiteDatabase db = this.getReadableDatabase();
        String answer = null;
        Cursor c = db.rawQuery("select "+Evaluation_lecList +"  from " +Evaluation_induial_TABLE_NAME +" WHERE "+Evaluation_lecid +" = ?", new String[] { String.valueOf(getevaluationId) });
        try {
            if (c.moveToFirst()) {

                 answer = c.getString(c.getColumnIndex(Evaluation_lecList));
            }
        } catch (Exception e) {

        } finally {
            if (c != null)
                c.close();

        }
        return answer;

    }

    /*Get Downloaded Url*/

    public String getDownloadedUrl(String getevaluationId) {
        // Result text of the first download row whose lecture id equals the argument, or null.
        SQLiteDatabase db = this.getReadableDatabase();
        String answer = null;
        Cursor c = db.rawQuery("select "+Result +"  from " +Download_induial_TABLE_NAME +" WHERE "+Lect_Id +" = ?", new String[] { String.valueOf(getevaluationId) });
        try {
            if (c.moveToFirst()) {

                answer = c.getString(c.getColumnIndex(Result));
            }
        } catch (Exception e) {

        } finally {
            if (c != null)
                c.close();

        }
        return answer;

    }
    
    /*Update the lecture status in the library or recent play table*/

	public int updateLectureStatus(String lid, String lib_status, boolean b) {
		 // Sets the status text of every row with this lecture id: in the library table when b is
		 // true, otherwise in the recent-play table. Returns the rows changed; 0 also covers an
		 // exception.
		 SQLiteDatabase db = this.getWritableDatabase();

		    // It's a good practice to use parameter ?, instead of concatenate string
		    db.beginTransaction();
		    try {
		      ContentValues data=new ContentValues();
		      data.put(statusfriendly, lib_status);
		      if(b){
		      int z = db.update(leecmodel_list_TABLE_NAME, data, lectureid + " = ?",
		          new String[] { lid });
		      db.setTransactionSuccessful();
		      return z;
		      }else{
		    	  int z = db.update(recentplay_list_TABLE_NAME, data, lectureid + " = ?",
				          new String[] { lid });
				      db.setTransactionSuccessful();
				      return z;  
		      }
		     
		    } catch (Exception e) {
		    } finally {
		      db.endTransaction();
		    }
		    return 0;
		
	}
	
	/**
	 * Writes status 0, which takes the request out of both GetOfflineRequests lists, and stores
	 * the result text. Returns the rows changed.
	 */
	public int updateOffineRequest(String unique_value, String result){
		SQLiteDatabase db = this.getWritableDatabase();
	    // It's a good practice to use parameter ?, instead of concatenate string
	    db.beginTransaction();
	    try {
	      ContentValues data=new ContentValues();
	      data.put(Update_status, "0");
	      data.put(Result,result);
	      int z = db.update(OfflineRequest_induial_TABLE_NAME, data, UniqueValue + " = ?",
	          new String[] { unique_value });
	      db.setTransactionSuccessful();
	      return z;
	    } catch (Exception e) {
	    } finally {
	      db.endTransaction();
	    }

	    return 0;
	}
	
	/**
	 * Rewrites Temp1 for every bookmark row of the lecture. Returns 0 and adds nothing when the
	 * lecture has no row.
	 */
	public int updateOffineBookmark(String lect_id, String bookmark){
		SQLiteDatabase db = this.getWritableDatabase();
	    // It's a good practice to use parameter ?, instead of concatenate string
	    db.beginTransaction();
	    try {
	      ContentValues data=new ContentValues();
	      data.put(Temp1,bookmark);
	      int z = db.update(offlinebookmark_induial_TABLE_NAME, data, lectureid + " = ?",
	          new String[] { lect_id });
	      db.setTransactionSuccessful();
	      return z;
	    } catch (Exception e) {
	    } finally {
	      db.endTransaction();
	    }
	    return 0;
	}
	
	/**
	 * Sets status 1 on the notification with this id, so it no longer counts under status 0.
	 */
	public int updatenotification(String id){
		SQLiteDatabase db = this.getWritableDatabase();
	    // It's a good practice to use parameter ?, instead of concatenate string
	    db.beginTransaction();
	    try {
	      ContentValues data=new ContentValues();
	      data.put(status,"1");
	      int z = db.update(notification_induial_TABLE_NAME, data, "id = ?",
	          new String[] { id });
	      db.setTransactionSuccessful();
	      return z;
	    } catch (Exception e) {
	    } finally {
	      db.endTransaction();
	    }
	    return 0;
	}
	
	/**
	 * Updates the bookmark of library rows for the lecture and, when statusFriendly is not empty,
	 * their status too; empty text leaves the status as it was. A null statusFriendly throws
	 * inside the try and returns 0 with nothing written.
	 */
	public int updateBookMark(String lid, String book_mark, String statusFriendly){
		SQLiteDatabase db = this.getWritableDatabase();

	    // It's a good practice to use parameter ?, instead of concatenate string
	    db.beginTransaction();
	    try {
	      ContentValues data=new ContentValues();
	     if(!statusFriendly.isEmpty()){ 
	      data.put(statusfriendly, statusFriendly);
	     }
	      data.put(bookmark,book_mark);
	      int z = db.update(leecmodel_list_TABLE_NAME, data, lectureid + " = ?",
	          new String[] { lid });
	      db.setTransactionSuccessful();
	      return z;
	    } catch (Exception e) {
	    } finally {
	      db.endTransaction();
	    }
	    return 0;
	}
	
	/**
	 * Removes the lecture from the library and recent-play tables in one transaction. The return
	 * value counts only library rows deleted, so a lecture found only in recent plays returns 0
	 * but is still removed.
	 */
	public int updateDelete(String lid, String id){
		SQLiteDatabase db = this.getWritableDatabase();

	    // It's a good practice to use parameter ?, instead of concatenate string
	    db.beginTransaction();
	    try {
	      ContentValues data=new ContentValues();
	      data.put(CanDelete,"true");

	      int  z = db.delete(leecmodel_list_TABLE_NAME, lectureid+" "+"=?", new String[] { lid });
	      db.delete(recentplay_list_TABLE_NAME, lectureid+" "+"=?", new String[] { lid });
	      db.setTransactionSuccessful();
	      return z;
	    } catch (Exception e) {
	    } finally {
	      db.endTransaction();
	    }
	    return 0;
	}
	
	/**
	 * Writes the archive text to every library row for the lecture and returns the rows changed.
	 */
	public int setArchived(String lid, String archive){
		SQLiteDatabase db = this.getWritableDatabase();
	    db.beginTransaction();
	    try {
	      ContentValues data=new ContentValues();
	      data.put(IsArchived, archive);
	      int z = db.update(leecmodel_list_TABLE_NAME, data, lectureid + " = ?",
	          new String[] { lid });
	      db.setTransactionSuccessful();
	      return z;
	    } catch (Exception e) {
	    } finally {
	      db.endTransaction();
	    }
	    return 0;
	}

    /**
     * Recent-play counterpart of updateBookMark: only the bookmark text changes.
     */
    public int updateRecentBookMark(String lid, String book_mark){
        SQLiteDatabase db = this.getWritableDatabase();

        // It's a good practice to use parameter ?, instead of concatenate string
        db.beginTransaction();
        try {
            ContentValues data=new ContentValues();

            data.put(bookmark,book_mark);
            int z = db.update(recentplay_list_TABLE_NAME, data, lectureid + " = ?",
                    new String[] { lid });
            db.setTransactionSuccessful();
            return z;
        } catch (Exception e) {
        } finally {
            db.endTransaction();
        }
        return 0;
    }

    /**
     * Offline requests for one lecture whose status is 1, in table order. Returns an empty list
     * when there are none.
     */
    public ArrayList<OfflineRequest> GetOfflineRequests(String lect_ID){

    	ArrayList<OfflineRequest> offline = new ArrayList<OfflineRequest>();

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery("SELECT * FROM " + OfflineRequest_induial_TABLE_NAME + " WHERE " + Lect_Id + " = ? AND " + Update_status + " = ?",new String[] {lect_ID,"1"});

        try {

            if (cursor.moveToFirst()) {

                do {
                    OfflineRequest offline_Req = new OfflineRequest();
                    String uniqueValue = cursor.getString((cursor.getColumnIndex(UniqueValue)));
                    String offline_request = cursor.getString((cursor.getColumnIndex(Offline_request)));
    				String requesttype = cursor.getString((cursor.getColumnIndex(Request_type)));
    				String lect_id = cursor.getString((cursor.getColumnIndex(Lect_Id)));
    				String result = cursor.getString((cursor.getColumnIndex(Result)));
    				offline_Req.setOfflinerequest(offline_request);
    				offline_Req.setRequesttype(requesttype);
    				offline_Req.setUniqueValue(uniqueValue);
    				offline_Req.setLect_Id(lect_id);
    				offline_Req.setResult(result);
    				offline.add(offline_Req);

                } while (cursor.moveToNext());
            }

        } catch (Exception e) {

        } finally {
            if (cursor != null) {

                cursor.close();
            }

        }
        return offline;

    }
    
    /**
     * All offline requests with status 1, across all lectures. updateOffineRequest removes entries
     * from this list by writing status 0.
     */
    public ArrayList<OfflineRequest> GetOfflineRequests(){

    	ArrayList<OfflineRequest> offline = new ArrayList<OfflineRequest>();

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery("SELECT * FROM " + OfflineRequest_induial_TABLE_NAME + " WHERE " + Update_status + " = ?",new String[] {"1"});

        try {

            if (cursor.moveToFirst()) {

                do {
                    OfflineRequest offline_Req = new OfflineRequest();
                    String uniqueValue = cursor.getString((cursor.getColumnIndex(UniqueValue)));
                    String offline_request = cursor.getString((cursor.getColumnIndex(Offline_request)));
    				String requesttype = cursor.getString((cursor.getColumnIndex(Request_type)));
    				String lect_id = cursor.getString((cursor.getColumnIndex(Lect_Id)));
    				String result = cursor.getString((cursor.getColumnIndex(Result))); 
    				offline_Req.setOfflinerequest(offline_request);
    				offline_Req.setRequesttype(requesttype);
    				offline_Req.setUniqueValue(uniqueValue);
    				offline_Req.setLect_Id(lect_id);
    				offline_Req.setResult(result);
    				offline.add(offline_Req);

                } while (cursor.moveToNext());
            }

        } catch (Exception e) {

        } finally {
            if (cursor != null) {

                cursor.close();
            }

        }
        return offline;

    }

    /*get Individual List*/

    public String getlist_individual(String list_id) {
        // Text of the first play_list_individual row for the playlist id, or null.
        SQLiteDatabase db = this.getReadableDatabase();
        String answer = null;
        Cursor c = db.rawQuery("select "+playlistvalue_list+"  from " +Playlist_induial_TABLE_NAME+" WHERE "+playlist_id+" = ?", new String[] { String.valueOf(list_id) });
        try {
            if (c.moveToFirst()) {

                answer = c.getString(c.getColumnIndex(playlistvalue_list));
            }
        } catch (Exception e) {

        } finally {
            if (c != null)
                c.close();

        }
        return answer;

    }

    /**
     * Pretest text of the first row for the lecture id, or null.
     */
    public String getlist_pretest(String list_id) {
        SQLiteDatabase db = this.getReadableDatabase();
        String answer = null;
        Cursor c = db.rawQuery("select "+ Pretest_lecList +"  from " +Pretest_induial_TABLE_NAME+" WHERE "+ Pretest_lecid +" = ?", new String[] { String.valueOf(list_id) });
        try {
            if (c.moveToFirst()) {

                answer = c.getString(c.getColumnIndex( Pretest_lecList));
            }
        } catch (Exception e) {

        } finally {
            if (c != null)
                c.close();

        }
        return answer;

    }

    //Lecture Sync
    public String getlectureSync(String lectureidvalue) {
        SQLiteDatabase db = this.getReadableDatabase();
        // The text 0 is the result when the lecture has no sync row. A NULL stored value comes
        // back as null.
        String answer = "0";
        Cursor c = db.rawQuery("select "+ Temp1 +"  from " +lecturesync_induial_TABLE_NAME+" WHERE "+ lectureid +" = ?", new String[] { String.valueOf(lectureidvalue) });
        try {
            if (c.moveToFirst()) {

                answer = c.getString(c.getColumnIndex(Temp1));
            }
        } catch (Exception e) {

        } finally {
            if (c != null)
                c.close();

        }
        return answer;

    }

    /*Get PostTest List*/

    public String getlist_posttest(String lectureId) {
        // Posttest text of the first row for the lecture id, or null.
        SQLiteDatabase db = this.getReadableDatabase();
        String answer = null;
        Cursor c = db.rawQuery("select "+ Posttest_lecList +"  from " +Posttest_induial_TABLE_NAME+" WHERE "+ Posttest_lecid +" = ?", new String[] { String.valueOf(lectureId) });
        try {
            if (c.moveToFirst()) {

                answer = c.getString(c.getColumnIndex(Posttest_lecList));
            }
        } catch (Exception e) {

        } finally {
            if (c != null)
                c.close();

        }
        return answer;

    }

    /*Get MyaccountDetails*/

    public String getMyAccountDetails() {
        // Account text from the first row of MyAccounttable, or null when the table is empty.
        SQLiteDatabase db = this.getReadableDatabase();
        String answer = null;
        Cursor c = db.rawQuery("select *  from " +myAccounts_induial_TABLE_NAME, null);
        try {
                if (c.moveToFirst()) {

                  answer = c.getString(c.getColumnIndex(myaccountDetails));
                }
        } catch (Exception e) {

        } finally {
            if (c != null)
                c.close();

        }
        return answer;

    }

    /*Update the play time of a recently played lecture*/

    public int updateLib(String lecid) {
        // Stamps every recent-play row for the lecture with the current time in the shared date
        // format; getUser parses it back as the update date.
        SQLiteDatabase db = this.getWritableDatabase();

        // It's a good practice to use parameter ?, instead of concatenate string
        db.beginTransaction();
        try {
            ContentValues data=new ContentValues();
            String playlis_date = dateFormat.format(new Date());
            data.put(playtime, playlis_date);

            int z = db.update(recentplay_list_TABLE_NAME, data, lectureid + " = ?",
                    new String[] { String.valueOf(lecid) });
            db.setTransactionSuccessful();
            return z;
        } catch (Exception e) {
        } finally {
            db.endTransaction();
        }
        return 0;
    }
    
    /*update play list*/

    public int updatePlayList(String playlistid) {
        // Sets the stored time of a recent-playlist row to the current milliseconds. Returns 0
        // when the playlist id has no row; insertRecentPlayList is the way to add one.
        SQLiteDatabase db = this.getWritableDatabase();

        // It's a good practice to use parameter ?, instead of concatenate string
        db.beginTransaction();
        try {
            ContentValues data=new ContentValues();
            long l1 = System.currentTimeMillis();
            data.put(time,l1);
            int y = db.update(recentplaylist_induial_TABLE_NAME, data, playlist_id + " = ?",
                    new String[] { String.valueOf(playlistid) });
            db.setTransactionSuccessful();
            return y;

        } catch (Exception e) {
        } finally {
            db.endTransaction();

        }
        return 0;
    }

    /*GetProductLList*/

    public String getProductList() {
        // Product-list text from the first row, or null when the table is empty.
        SQLiteDatabase db = this.getReadableDatabase();
        String answer = null;
        Cursor c = db.rawQuery("select *  from " +myProducts_induial_TABLE_NAME, null);
        try {
            if (c.moveToFirst()) {

                answer = c.getString(c.getColumnIndex(myProductList));
            }
        } catch (Exception e) {

        } finally {
            if (c != null)
                c.close();

        }
        return answer;

    }

    /*Get PlaylList*/

    public String getplayerlist() {
        // Playlist text from the first row of the playlist table, or null when it is empty.
        SQLiteDatabase db = this.getReadableDatabase();
        String answer = null;
        Cursor c = db.rawQuery("select *  from " +PlayList_TABLE_NAME, null);
        try {
            if (c.moveToFirst()) {

                answer = c.getString(c.getColumnIndex(playlistvalue));
            }
        } catch (Exception e) {

        } finally {
            if (c != null)
                c.close();

        }
        return answer;

    }

    /*Delete Lecture from My-Library*/

    public int deleteMylib(int lecture_id) {
        // Deletes library rows for the lecture id. The int is turned into text so it matches the
        // TEXT column. Recent-play rows are kept, unlike in updateDelete.
        SQLiteDatabase db = this.getWritableDatabase();

        db.beginTransaction();
        try {
            int z =db.delete(leecmodel_list_TABLE_NAME,lectureid+" "+"=?", new String[] { String.valueOf(lecture_id) });
            db.setTransactionSuccessful();
            return z;
        } catch (Exception e) {
        } finally {
            db.endTransaction();
        }
        return 0;

    }

    /**
     * Adds a playlist download row in the same layout as downloadInsert, but in its own table.
     */
    public boolean playlistDownloadInsert(String lec_id, String pvt_url) {
        SQLiteDatabase db = this.getWritableDatabase();
        boolean sucess =false;
        db.beginTransaction();
        try {

            // Inserting Row
            ContentValues values = new ContentValues();
            values.put(Lect_Id,lec_id);
            values.put(Temp1,"");
            values.put(Temp2,"");
            values.put(Result, pvt_url);
            db.insert(PlayList_Download, null, values);


            db.setTransactionSuccessful();
            sucess =true;

        } catch (Exception e) {

        } finally {
            db.endTransaction();
        }
        return  sucess;
    }

    /**
     * Result text of the first playlist download row for the lecture id, or null.
     */
    public String getPlayListDownloadedUrl(String getevaluationId) {
        SQLiteDatabase db = this.getReadableDatabase();
        String answer = null;
        Cursor c = db.rawQuery("select "+Result +"  from " +PlayList_Download +" WHERE "+Lect_Id +" = ?", new String[] { String.valueOf(getevaluationId) });
        try {
            if (c.moveToFirst()) {

                answer = c.getString(c.getColumnIndex(Result));
            }
        } catch (Exception e) {

        } finally {
            if (c != null)
                c.close();

        }
        return answer;

    }

    /**
     * Deletes every notification row outside any explicit transaction. The table and its
     * AUTOINCREMENT counter remain, so new ids continue past the old maximum.
     */
    public void clearNotifications() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(notification_induial_TABLE_NAME, null, null);

    }

    /*Delete Table*/

    public void delete() {
        // Clears the rows of most tables but keeps the schema. Sessions, offline bookmarks,
        // playlist autoplay values and the add-to-playlist table are not cleared. Each delete is
        // its own statement with no surrounding transaction, so a failure part way leaves the
        // earlier tables empty and the later ones untouched.
        SQLiteDatabase db = this.getWritableDatabase();

        db.delete(List_TABLE_NAME, null, null);

        db.delete(PlayList_TABLE_NAME, null, null);
        db.delete(Playlist_induial_TABLE_NAME, null, null);
        db.delete(Pretest_induial_TABLE_NAME, null, null);
        db.delete(lecturesync_induial_TABLE_NAME, null, null);
        db.delete(Posttest_induial_TABLE_NAME, null, null);
        db.delete(Evaluation_induial_TABLE_NAME, null, null);
        db.delete(recentplaylist_induial_TABLE_NAME, null, null);
        db.delete(OfflineRequest_induial_TABLE_NAME, null, null);
        db.delete(SaveResponse_induial_TABLE_NAME, null, null);
        db.delete(Download_induial_TABLE_NAME, null, null);
        db.delete(LectureUrl_induial_TABLE_NAME, null, null);
        db.delete(Category_induial_TABLE_NAME, null, null);
        db.delete(myAccounts_induial_TABLE_NAME, null, null);
        db.delete(statelicensure_induial_TABLE_NAME, null, null);
        db.delete(myProducts_induial_TABLE_NAME, null, null);
        db.delete(mylib_list_TABLE_NAME, null, null);
        db.delete(leecmodel_list_TABLE_NAME, null, null);
        db.delete(recentplay_list_TABLE_NAME, null, null);
        db.delete(Topic_induial_TABLE_NAME, null, null);
        db.delete(Qualifies_induial_TABLE_NAME, null, null);
        db.delete(PlayList_Download, null, null);
        db.delete(notification_induial_TABLE_NAME, null, null);
    }

}
