package retrofit;

import android.os.Handler;
import android.os.Looper;

import org.norradex.membership.BuildConfig;

import retrofit2.Retrofit;

/**
 * Holds the one Retrofit client every ApiInterface call goes through. Its base URL is
 * BuildConfig.BASE_URL, so the relative paths in ApiInterface resolve against it. Every method there
 * takes a RequestBody and returns the raw ResponseBody, so no converter is added. Callbacks run on
 * the main thread, where the callers update their views.
 */
public class ApiClient {

    private static Retrofit retrofit = null;

    /**
     * Built on the first call and reused afterwards, so each createInstance gets the same client.
     */
    public static Retrofit getRetrofiteClient() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(BuildConfig.BASE_URL)
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build();
        }
        return retrofit;
    }
}
