package util;

import android.content.Context;
import android.content.SharedPreferences;

import commonutil.Constants;

/**
 * Boolean flags (AUTOPLAY, PLAYLIST_CREATE) kept in the app's one preferences file,
 * Constants.PREFERENCES_NAME, the same file the Constants helpers read and write.
 */
public class PreferencesManager {

    private final SharedPreferences sharedPreferences;

    private PreferencesManager(Context context) {
        sharedPreferences = context.getSharedPreferences(Constants.PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Wraps the preferences file of the given context's application. The framework keeps one
     * SharedPreferences per file, so every instance reads and writes the same values.
     */
    public static PreferencesManager getInstance(Context context) {
        return new PreferencesManager(context.getApplicationContext());
    }

    /**
     * A missing key reads as false.
     */
    public boolean getBooleanFromSP(String key) {
        return sharedPreferences.getBoolean(key, false);
    }

    public void setBooleanToSP(String key, boolean value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }
}
