package apptest;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import org.norradex.continuum.R;
import org.norradex.membership.activities.SplashActivity_New;

/** Drives the app as a user would: starts it from the launcher, follows the screens it opens, reads them, and asks the stub server what it holds. */
public final class App {
    public static final String USER = "member@norradex.example";
    public static final String PASSWORD = "Example2024";

    private static final Map<Activity, ActivityController<? extends Activity>> CONTROLLERS = new WeakHashMap<>();

    private App() {
    }

    /** Idles the main looper (where the app's network answers arrive) until the condition holds, at most ms milliseconds. */
    public static boolean waitFor(BooleanSupplier condition, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) return true;
            if (System.currentTimeMillis() > end) return false;
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }

    /** Starts the activity that the app started last, if any, as Android would. */
    public static Activity next() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null || intent.getComponent() == null) return null;
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            CONTROLLERS.put(controller.get(), controller);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Brings an activity that next() started back to the front after the screen it opened has finished, as Android does. */
    public static void back(Activity activity) {
        background(activity);
        foreground(activity);
    }

    /** Sends an activity that next() started to the background, as the Home key does; foreground() brings it back. */
    public static void background(Activity activity) {
        CONTROLLERS.get(activity).pause().stop();
    }

    public static void foreground(Activity activity) {
        CONTROLLERS.get(activity).restart().start().resume();
    }

    /** Turns the device: Android destroys the activity, with its fragments, and creates it again. Returns the new one. */
    public static Activity rotate(Activity activity) {
        ActivityController<? extends Activity> controller = CONTROLLERS.remove(activity).recreate();
        CONTROLLERS.put(controller.get(), controller);
        return controller.get();
    }

    /** Waits until the app's Retrofit calls have been answered (at most 5 s), so that their answers reach this test's screens. */
    public static void networkIdle() {
        waitFor(() -> ((okhttp3.OkHttpClient) retrofit.ApiClient.getRetrofiteClient().callFactory()).dispatcher().runningCallsCount() == 0, 5000);
    }

    /** A step of a test. */
    public interface Step {
        void run() throws Exception;
    }

    /**
     * Runs the step while the app's Retrofit calls whose URL contains the text fail as when the connection drops (their
     * onFailure gets an IOException); other calls go through.
     */
    public static void connectionDrops(String url, Step step) throws Exception {
        Field field = retrofit.ApiClient.class.getDeclaredField("retrofit");
        field.setAccessible(true);
        retrofit2.Retrofit connected = retrofit.ApiClient.getRetrofiteClient();
        okhttp3.OkHttpClient dropping = ((okhttp3.OkHttpClient) connected.callFactory()).newBuilder().addInterceptor(chain -> {
            if (chain.request().url().toString().contains(url)) throw new java.io.IOException("Connection reset");
            return chain.proceed(chain.request());
        }).build();
        field.set(null, connected.newBuilder().client(dropping).build());
        retrofit.RetrofitInstance.getInstance().createInstance();
        try {
            step.run();
        } finally {
            field.set(null, connected);
            retrofit.RetrofitInstance.getInstance().createInstance();
        }
    }

    /** Waits until the app starts another activity, then starts it. */
    public static Activity follow(long ms) {
        Activity[] next = {null};
        waitFor(() -> (next[0] = next()) != null, ms);
        return next[0];
    }

    /**
     * Starts WorkManager as Android does at process start from the manifest's WorkManagerInitializer provider, which
     * Robolectric does not start: a new one for each test (as in a new process), on this test's application, with its
     * database in memory.
     */
    public static void startWorkManager() {
        Configuration configuration = new Configuration.Builder().build();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(RuntimeEnvironment.getApplication(), configuration,
                new WorkManagerTaskExecutor(configuration.getTaskExecutor()), true));
    }

    /** Starts the app from its launcher and returns the first screen it opens. */
    public static Activity launch() {
        startWorkManager();
        Robolectric.buildActivity(SplashActivity_New.class).setup();
        return follow(10000);
    }

    /** Starts the app and logs in on the login screen it opens; returns the screen that follows (MainActivity). */
    public static Activity login() {
        Activity screen = launch();
        ((EditText) screen.findViewById(R.id.email_et)).setText(USER);
        ((EditText) screen.findViewById(R.id.password_et)).setText(PASSWORD);
        screen.findViewById(R.id.login_signin).performClick();
        return follow(20000);
    }

    /** All texts shown on the activity's screen, in order. */
    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) out.add(text.toString().trim());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** Draws the activity's window to target/screens/NAME.png (needs @GraphicsMode(NATIVE)). */
    public static File screenshot(Activity activity, String name) throws Exception {
        View view = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Gives the static fields of the app's classes the values a fresh process has (their class initialisers' values):
     * Robolectric keeps one class loader for many tests, so what one test's app left in them would reach the next.
     */
    public static void freshStatics(Class<?>... types) throws Exception {
        for (Class<?> type : types) {
            byte[] code;
            try (InputStream in = type.getClassLoader().getResourceAsStream(type.getName().replace('.', '/') + ".class")) {
                code = in.readAllBytes();
            }
            Class<?> fresh = new ClassLoader(type.getClassLoader()) {
                @Override
                protected synchronized Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                    if (!name.equals(type.getName())) return super.loadClass(name, resolve);
                    Class<?> c = findLoadedClass(name);
                    return c != null ? c : defineClass(name, code, 0, code.length);
                }
            }.loadClass(type.getName());
            for (Field field : type.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers()) || Modifier.isFinal(field.getModifiers())) continue;
                Field initial = fresh.getDeclaredField(field.getName());
                initial.setAccessible(true);
                field.setAccessible(true);
                field.set(null, initial.get(null));
            }
        }
    }

    /** What the stub server holds now. */
    public static JSONObject serverState() throws Exception {
        return new JSONObject(stub("GET", "state"));
    }

    /** Puts the stub server back to its seed data. */
    public static void resetServer() throws Exception {
        stub("POST", "reset");
    }

    /** Merges a JSON object into what the stub server holds, e.g. {"NonCme":{"IsCreditTrackerAndTranscriptDisabled":true}}. */
    public static void patchServer(String json) throws Exception {
        stub("POST", "patch", json);
    }

    private static String stub(String method, String what) throws Exception {
        return stub(method, what, null);
    }

    /** A test call to the stub server (/__stub/...), with a body when one is given. */
    public static String stub(String method, String what, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("https://www.publisher.example/__stub/" + what).openConnection();
        connection.setRequestMethod(method);
        if (body != null) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
