/*
 * Declares the HTTP endpoints of a REST backend as Retrofit methods; the proxy built from this
 * interface turns each call into an OkHttp request whose path, query string and headers come from
 * the annotations and arguments. Every method returns an unexecuted Call<ResponseBody>, so nothing
 * is sent until the caller executes or enqueues it, and the raw body is left for the caller to
 * parse. Apart from postLogin, each method takes a Cookie header argument, so the caller carries
 * the session by passing the cookie string on every call. Request bodies arrive as prebuilt
 * RequestBody objects, and each method also adds a static JSON Content-Type header.
 */
package retrofit;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * RetrofitInstance.createInstance builds the proxy for this interface from ApiClient's Retrofit
 * client, which supplies the base URL these relative paths resolve against.
 */
public interface ApiInterface {

    /**
     * Paging uses the page and numberofitems query parameters, so getspeaker(1, 10, c) requests
     * speaker?page=1&numberofitems=10.
     */
    @GET("speaker")
    @Headers("Content-Type: application/json")
    Call<ResponseBody> getspeaker(@Query("page") int page, @Query("numberofitems") int numberofitems, @Header("Cookie") String cookie);

    /**
     * filterName is URL-encoded into the first path segment, so geFiltertLibrariesAll("topic", 0,
     * 20, c) requests topic/getall?page=0&numberofitems=20.
     */
    @GET("{filterName}/getall")
    @Headers("Content-Type: application/json")
    Call<ResponseBody> geFiltertLibrariesAll(@Path("filterName") String filterName, @Query("page") int page,
                                             @Query("numberofitems") int numberofitems, @Header("Cookie") String cookie);


    @GET("account/logout")
    @Headers("Content-Type: application/json")
    Call<ResponseBody> accountLogOut(@Header("Cookie") String cookie);



   /**
    * The one method without a Cookie argument: the JSON body and an ApiVersion header are sent, so
    * it can be called before any session cookie exists.
    */
   @Headers("Content-Type: application/json")
   @POST("account/login")
    Call<ResponseBody>  postLogin(@Header("ApiVersion") String apiversion, @Body RequestBody jsonBody);

    /**
     * The cookie string arrives in a parameter named check here and in many later methods; it
     * still fills the same Cookie header.
     */
    @GET("requirement/counters")
    @Headers("Content-Type: application/json")
    Call<ResponseBody> creditTracker(@Header("Cookie") String check);




    @GET("requirement/all")
    @Headers("Content-Type: application/json")
    Call<ResponseBody> creditTrackerAll(@Header("Cookie") String check);

    /**
     * Filter criteria travel in the JSON body rather than as query parameters.
     */
    @Headers("Content-Type: application/json")
    @POST("library/librarieswithfilter?")
    Call<ResponseBody> libararyWithFilter(@Body RequestBody jsonBody, @Header("Cookie") String cookie);





    /**
     * Library listings page with pageNumber and pageSize, unlike the speaker, topic and qualifies
     * lists, which use page and numberofitems; the names must match what the server reads.
     */
    @GET("library/all/")
    @Headers("Content-Type: application/json")
    Call<ResponseBody> getLibrariesAll(@Query("pageNumber") int page,
                                       @Query("pageSize") int pageSize, @Header("Cookie") String cookie);

    @GET("library/")
    @Headers("Content-Type: application/json")
    Call<ResponseBody> getLibraries(@Query("id") int id, @Header("Cookie") String cookie);


    @GET(" library/all?")
    @Headers("Content-Type: application/json")
    Call<ResponseBody> getLibrary(@Query("pageNumber") int page,
                                  @Query("pageSize") int pageSize, @Header("Cookie") String cookie);


    /**
     * The boolean is sent as the text true or false, so (0, 25, true) yields
     * library/?pageNumber=0&pageSize=25&archived=true.
     */
    @GET("library/")
    @Headers("Content-Type: application/json")
    Call<ResponseBody> getLibrariesAllArchive(@Query("pageNumber") int page,
                                              @Query("pageSize") int pageSize, @Query("archived") boolean archive, @Header("Cookie") String cookie);


    @Headers("Content-Type: application/json")
    @PUT("library/changestatus")
    Call<ResponseBody> putRequest(@Body RequestBody jsonBody, @Header("Cookie") String check);


    /**
     * The first argument, named pageNumber, fills the {id} path segment, so 12 targets
     * playlist/12, while the body carries the change.
     */
    @Headers("Content-Type: application/json")
    @PUT("playlist/{id}")
    Call<ResponseBody> updatePlaylistName(@Path("id") int pageNumber,
                                          @Body RequestBody jsonBody, @Header("Cookie") String check);


    /**
     * Shares the library/bookmark path with getBookMark; only the HTTP method, PUT here and GET
     * there, tells the two requests apart.
     */
    @Headers("Content-Type: application/json")
    @PUT("library/bookmark")
    Call<ResponseBody> putbookmarkRequest(@Body RequestBody jsonBody, @Header("Cookie") String check);

    @GET("library/bookmark")
    @Headers("Content-Type: application/json")
    Call<ResponseBody> getBookMark(@Query("id") int id, @Header("Cookie") String cookie);


    @Headers("Content-Type: application/json")
    @PUT("account/ChangePassword")
    Call<ResponseBody> putRequestupdatePassword(@Body RequestBody jsonBody, @Header("Cookie") String check);


    @GET("Specialty/getall")
    @Headers("Content-Type: application/json")
    Call<ResponseBody> getSpecialty(@Header("Cookie") String check);


    @GET("topic/GetAll")
    @Headers("Content-Type: application/json")
    Call<ResponseBody> getopicsAll(@Query("page") int page,
                                   @Query("numberofitems") int numberofitems, @Header("Cookie") String cookie);

    /**
     * excludedetails is appended as true or false after the two paging values.
     */
    @GET("institution/GetAll")
    @Headers("Content-Type: application/json")
    Call<ResponseBody> getinstitutionAll(@Query("page") int page,
                                         @Query("numberofitems") int numberofitems, @Query("excludedetails") boolean exclude, @Header("Cookie") String cookie);


    @GET("qualifies/getall")
    @Headers("Content-Type: application/json")
    Call<ResponseBody> getqualifiesAll(@Query("page") int page,
                                       @Query("numberofitems") int numberofitems, @Header("Cookie") String cookie);


    /**
     * The first argument, named page, fills the username parameter; Retrofit omits a query
     * parameter whose value is null, so passing null for a date leaves it out of the URL.
     */
    @GET("Transcript/GetTranscript")
    @Headers("Content-Type: application/json")
    Call<ResponseBody> transciptDownload(@Query("username") String page,
                                         @Query("specialtyGuid") String specialtyGuid, @Query("startDate") String startDate,
                                         @Query("endDate") String endDate, @Header("Cookie") String check);

    @GET("specialty/GetAll")
    @Headers("Content-Type: application/json")
    Call<ResponseBody> transciptGetSpecialty(@Header("Cookie") String check);


    @Headers("Content-Type: application/json")
    @PUT("library/archive")
    Call<ResponseBody> archiveLecture(@Body RequestBody jsonBody, @Header("Cookie") String check);


    @Headers("Content-Type: application/json")
    @PUT("library/archivemany")
    Call<ResponseBody> archiveMany(@Body RequestBody jsonBody, @Header("Cookie") String check);

    @Headers("Content-Type: application/json")
    @POST("feedback")
    Call<ResponseBody> feedBack(@Body RequestBody jsonBody, @Header("Cookie") String check);

    @GET("lecture/getissueslectures/")
    @Headers("Content-Type: application/json")
    Call<ResponseBody> getIssuesLectures(@Query("issueid") int issueid, @Header("Cookie") String check);

    @Headers("Content-Type: application/json")
    @PUT("library/addlectures")
    Call<ResponseBody> addLectures(@Body RequestBody jsonBody, @Header("Cookie") String check);

    @GET("library/media/")
    @Headers("Content-Type: application/json")
    Call<ResponseBody> audiourlGet(@Query("id") int id, @Header("Cookie") String cookie);



    @GET("attempts/")
    @Headers("Content-Type: application/json")
    Call<ResponseBody> getPreviousAnswers(@Query("accreditationTest") int accreditationTest, @Header("Cookie") String cookie);

    @GET("account/myproducts")
    @Headers("Content-Type: application/json")
    Call<ResponseBody> myProductInfo(@Header("Cookie") String cookie);

    @GET("account/profile")
    @Headers("Content-Type: application/json")
    Call<ResponseBody> myAccInfo(@Header("Cookie") String cookie);

    /**
     * Same GET account/profile request as myAccInfo, plus an ApiVersion header.
     */
    @GET("account/profile")
    @Headers("Content-Type: application/json")
    Call<ResponseBody> login(@Header("Cookie") String cookie, @Header("ApiVersion") String apiVersion);

    @GET("Misc/components")
    @Headers("Content-Type: application/json")
    Call<ResponseBody> miscComponent(@Header("Cookie") String cookie, @Header("ApiVersion") String apiVersion);


    @GET("evaluations/lecture/")
    @Headers("Content-Type: application/json")
    Call<ResponseBody> getEavaluation(@Query("lectureid") int id, @Header("Cookie") String cookie);


    @GET("evaluations/")
    @Headers("Content-Type: application/json")
    Call<ResponseBody> getEvaluationAnswers(@Query("lecture") int id, @Header("Cookie") String cookie);


    @GET("Account/GetNonCmeDetails")
    @Headers("Content-Type: application/json")
    Call<ResponseBody> getNonCME(@Header("Cookie") String cookie);


    /**
     * The int named cookie is the playlist id sent as the id query value; the session cookie
     * travels in check.
     */
    @DELETE("Playlist/")
    @Headers("Content-Type: application/json")
    Call<ResponseBody> deletePlaylist(@Query("id") int cookie, @Header("Cookie") String check);


    /**
     * The page number is fixed at 0 inside the path string, so this method always asks for the
     * first page.
     */
    @GET("playlist/?pageNumber=0")
    @Headers("Content-Type: application/json")
    Call<ResponseBody> getAll(@Header("Cookie") String cookie);


    /**
     * The id string is URL-encoded into the path; ("7", true, 0, 10, c) requests
     * playlist/7?content=true&pageNumber=0&pageSize=10.
     */
    @GET("playlist/{id}")
    @Headers("Content-Type: application/json")
    Call<ResponseBody> getDetailsPlaylist(@Path("id") String id, @Query("content") boolean content,
                                          @Query("pageNumber") int pageNumber,
                                          @Query("pageSize") int pageSize,
                                          @Header("Cookie") String check);


    @DELETE("library/removelecture")
    @Headers("Content-Type: application/json")
    Call<ResponseBody> deleteLecture(@Query("id") int id, @Header("Cookie") String check);


    @Headers("Content-Type: application/json")
    @POST("playlist")
    Call<ResponseBody> createPlaylist(@Body RequestBody jsonBody, @Header("Cookie") String check);


    @Headers("Content-Type: application/json")
    @POST("playlist/addlecturestoplaylists")
    Call<ResponseBody> addCreatePlaylist(@Body RequestBody jsonBody, @Header("Cookie") String check);

    @Headers("Content-Type: application/json")
    @PUT("playlist/setAutoplay")
    Call<ResponseBody> playAll(@Body RequestBody jsonBody, @Header("Cookie") String check);

    @GET("evaluations/issue/")
    @Headers("Content-Type: application/json")
    Call<ResponseBody> getIssuesEvkaluation(@Query("issueId") int id, @Header("Cookie") String cookie);


    @Headers("Content-Type: application/json")
    @POST("account/requestpasswordreset")
    Call<ResponseBody> forgotPassword(@Body RequestBody jsonBody, @Header("Cookie") String check);


    @Headers("Content-Type: application/json")
    @POST("lecture/search")
    Call<ResponseBody> searchPostValue(@Body RequestBody jsonBody, @Header("Cookie") String check);


    @Headers("Content-Type: application/json")
    @PUT("library/addlecture")
    Call<ResponseBody> addcatlogLectures(@Body RequestBody jsonBody, @Header("Cookie") String check);

    @GET("Account/AutoArchiveSettings")
    @Headers("Content-Type: application/json")
    Call<ResponseBody> getAutoArchives(@Header("Cookie") String check);


    @Headers("Content-Type: application/json")
    @POST("Account/UpdateAutoArchiveSettings")
    Call<ResponseBody> postAutoarchive(@Body RequestBody jsonBody, @Header("Cookie") String check);

    /**
     * A POST with no body argument; Retrofit sends an empty request body, so only the cookie
     * identifies what to act on.
     */
    @Headers("Content-Type: application/json")
    @POST("lecture/AutoArchiveCustomerLectures")
    Call<ResponseBody> autoArchiveCustomerList(@Header("Cookie") String check);


    /**
     * Builds the same POST feedback request as feedBack.
     */
    @Headers("Content-Type: application/json")
    @POST("feedback")
    Call<ResponseBody> postFeedBack(@Body RequestBody jsonBody, @Header("Cookie") String check);

    /**
     * The test type is passed through as a plain integer query value alongside the lecture id.
     */
    @GET("accreditationtests/")
    @Headers("Content-Type: application/json")
    Call<ResponseBody> fetchAllQuestions(@Query("lecture") int id, @Query("accreditationtesttype") int type, @Header("Cookie") String cookie);



    /**
     * Sends a PUT to attempts?id=<id> with the body, whereas postPreTest POSTs to the same path
     * without an id.
     */
    @Headers("Content-Type: application/json")
    @PUT("attempts")
    Call<ResponseBody> partialPostTest(@Query("id") int id, @Body RequestBody jsonBody, @Header("Cookie") String cookie);

    @GET("accreditationtests/issue/")
    @Headers("Content-Type: application/json")
    Call<ResponseBody> getIssuespreTest(@Query("issue") int id, @Query("accreditationtesttype") int type, @Header("Cookie") String cookie);

    @Headers("Content-Type: application/json")
    @POST("evaluations/evaluationv2")
    Call<ResponseBody> postEvaluation(@Body RequestBody jsonBody, @Header("Cookie") String check);


    @Headers("Content-Type: application/json")
    @POST("attempts")
    Call<ResponseBody> postPreTest(@Body RequestBody jsonBody, @Header("Cookie") String check);

    /**
     * A POST whose inputs are both query parameters; with no body argument Retrofit sends an empty
     * body.
     */
    @Headers("Content-Type: application/json")
    @POST("accreditationtests/IsFreeTrialUserEligibleForPostTest/")
    Call<ResponseBody> postCheckFreetrailUser(@Query("thinkCustomerID") int thinkCustomerID, @Query("adfCustomerID") int adfCustomerID, @Header("Cookie") String cookie);

    @Headers("Content-Type: application/json")
    @POST("UserDevice/RegisterDevice")
    Call<ResponseBody> fireBase(@Body RequestBody jsonBody, @Header("Cookie") String check);


    /**
     * Takes no query parameters; the Cookie header is its only argument.
     */
    @GET("issues/issuesvolume")
        @Headers("Content-Type: application/json")
    Call<ResponseBody> getIssuesListCDTesting(@Header("Cookie") String cookie);


}
