/*
 * Keeps one Properties table of app settings. init loads the bundled asset, overlays any copy
 * saved in app-private storage, then starts fetching a fresh copy. tryDownloadFile tries the
 * comma-separated URLs in AppConfigFileDownloadUrls one at a time. downloadConfigFile does the
 * fetch on an I/O thread and reports a status string on the main thread. After an "OK" the saved
 * file is read over the table and the registered listeners are told.
 */
package commonutil;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ConfigurationManager {
    private static ConfigurationManager ourInstance = new ConfigurationManager();

    public final static String BaseServiceUrl = "BaseServiceUrl";
    public final static String LibraryItemsToFetch = "LibraryItemsToFetch";
    public final static String AppConfigFileDownloadUrls = "AppConfigFileDownloadUrls";

    private final String AppSettingsName = "AppSettings.properties";
    private final List<ConfigurationChangeListener> configurationChangeListenerList = new ArrayList<>();

    private Properties properties;
    private Context context;
    protected Handler handler = new Handler(Looper.getMainLooper());

    private String TAG;

    public static ConfigurationManager getInstance() {
        return ourInstance;
    }

    public ConfigurationManager() {
        TAG = ConfigurationManager.class.getSimpleName();
        properties = new Properties();
    }

    // Loads the bundled config, then any previously downloaded config, then refreshes it from the server.
    public void init(Context context) {
        // isConfigDownloaded, loadDownloadedConfig and downloadConfigFile all use this context, so
        // init has to run before any of them.
        this.context = context;
        InputStream input = null;

        try {
            input = context.getAssets().open(AppSettingsName);
            // The asset is loaded first so that keys in the saved copy overwrite bundled ones,
            // while bundled keys the copy lacks keep their values.
            properties.load(input);
            Log.d(TAG, properties.getProperty("OfflineErrorMessage"));

            // Listeners are not notified at startup. If the asset cannot be opened or read, this
            // line is skipped and the saved copy is not loaded either.
            loadDownloadedConfig(false);

        } catch (Exception ex) {
            System.out.print(ex.getMessage());
        } finally {
            if(input != null) {
                try {
                    input.close();
                } catch (final IOException e) {
                }
            }
        }

        getConfigFromServer();
    }

    public synchronized void addConfigurationChangeListener(ConfigurationChangeListener configurationChangeListener) {
        // contains compares with equals, so adding the same listener twice leaves one entry, and
        // it is called once per update.
        if(!configurationChangeListenerList.contains(configurationChangeListener)) {
            configurationChangeListenerList.add(configurationChangeListener);
        }
    }

    public boolean isConfigDownloaded() {
        File cacheDir = context.getFilesDir();
        File file = new File(cacheDir, AppSettingsName);
        return file.exists();
    }

    private void loadDownloadedConfig(boolean notifyListeners) {
        // Existence alone does not prove a finished download, because downloadConfigFile creates
        // an empty file before it starts fetching.
        if(!isConfigDownloaded()) {
            return;
        }

        File cacheDir = context.getFilesDir();
        File file = new File(cacheDir, AppSettingsName);
        InputStream input = null;

        try
        {
            input = new FileInputStream(file);
            // load merges into the current table rather than replacing it, so keys missing from
            // the new file keep their earlier values.
            properties.load(input);
            // Only the post-download path passes true. From there the callbacks run on the main
            // thread, because the status is observed there.
            if(notifyListeners) {
                for(ConfigurationChangeListener configurationChangeListener : configurationChangeListenerList) {
                    configurationChangeListener.onConfigUpdated();
                }
            }
        }
        catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                input.close();
            } catch (final IOException e) {
            }
        }
    }

    public String getProperty(String key) {
        if(properties == null) {
            return null;
        }

        return properties.getProperty(key);
    }

    /**
     * The default is text and goes through the same parse. getPropertyInt("LibraryItemsToFetch",
     * "20") gives 20 when the key is absent, and Integer.valueOf throws NumberFormatException if
     * the stored or default text is not a base-10 integer.
     */
    public Integer getPropertyInt(String key, String defaultValue) {
        if(properties == null) {
            return null;
        }

        return Integer.valueOf(properties.getProperty(key, defaultValue));
    }

    public void getConfigFromServer() {
        tryDownloadFile(0);
    }

    private void tryDownloadFile(final int pos) {
        // Splits on bare commas without trimming. "a,b" yields two URLs, but "a, b" keeps a
        // leading space in the second.
        final String[] fileUrls = properties.getProperty(AppConfigFileDownloadUrls).split(",");

        if(pos >= fileUrls.length) {
            return;
        }

        downloadConfigFile(fileUrls[pos])
            .subscribe(
                new Action1<String>() {
                    @Override
                    public void call(final String result) {
                        // "NOSPACE" and "ERROR" both move on to the next URL, and "OK" ends the
                        // chain. With URLs u0,u1, an "ERROR" from u0 leads to a try of u1; an "OK"
                        // from u0 reloads the file and never touches u1.
                        if(result.equals("OK")) {
                            loadDownloadedConfig(true);
                        } else {
                            tryDownloadFile(pos + 1);
                        }
                    }
                },
                new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Reached only by throwables the OnSubscribe body does not catch, since
                        // IOExceptions there are turned into "ERROR" values. The chain still moves
                        // on to the next URL.
                        Log.e(TAG, throwable.getMessage());
                        throwable.printStackTrace();
                        if(pos < fileUrls.length) {
                            tryDownloadFile(pos + 1);
                        }
                    }
                }
            );
    }

    /**
     * The file is opened in append mode and closed as soon as the Observable is built, so it
     * exists before the network request starts and any earlier download is kept.
     */
    private Observable<String> downloadConfigFile(final String url) {

        try {
            FileOutputStream createFileIfNotExist = context.openFileOutput(AppSettingsName, Context.MODE_APPEND);
            createFileIfNotExist.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return Observable
        .create(
            new Observable.OnSubscribe<String>() {
                @Override
                public void call(Subscriber<? super String> subscriber) {
                    FileOutputStream output = null;
                    InputStream input = null;

                    try {
                        int count;
                        byte data[] = new byte[4096];
                        URL fileUrl = new URL(url);
                        URLConnection connection = fileUrl.openConnection();
                        long fileLength = connection.getContentLength();

                        // getContentLength returns -1 when the server sends no length, so this
                        // check then passes and the download proceeds unbounded.
                        boolean isSpaceAvailableToDownloadFile = context.getFilesDir().getFreeSpace() >= fileLength;

                        if(isSpaceAvailableToDownloadFile) {
                            input = fileUrl.openStream();
                            // MODE_PRIVATE truncates rather than appends, so the saved file ends
                            // up holding only this response.
                            output = context.openFileOutput(AppSettingsName, Context.MODE_PRIVATE);

                            Log.d(TAG, "Started download...");

                            // Copies in 4096-byte chunks until read returns -1. A 10000-byte body
                            // takes at least three reads, for example 4096, 4096 and 1808.
                            while ((count = input.read(data)) > 0) {
                                output.write(data, 0, count);
                            }

                            Log.d(TAG, "Download finished.");

                            output.close();

                            subscriber.onNext("OK");
                        } else {
                            subscriber.onNext("NOSPACE");
                        }
                    } catch(IOException ioe) {
                        ioe.printStackTrace();
                        subscriber.onNext("ERROR");
                    } finally {
                        if (output != null) {
                            try {
                                output.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        if (input != null) {
                            try {
                                input.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    subscriber.onCompleted();
                }
            }
        )
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeOn(Schedulers.io());
    }
}
