package sync;

import org.apache.http.impl.client.DefaultHttpClient;

/**
 * The Apache HttpClient the legacy AsyncTask requests use: a DefaultHttpClient with its own cookie
 * store. Callers create one per request, run execute(HttpUriRequest) and, after a login, read the
 * session cookies back through getCookieStore().
 */
public class EasyHttpClient extends DefaultHttpClient {

    public EasyHttpClient() {
        super();
    }
}
