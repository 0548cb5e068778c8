package apptest;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The start command (see README): runs the launcher under Robolectric, waits for the first screen, saves target/screens/start.png and prints its texts. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        Activity screen = App.launch();
        if (screen == null) throw new AssertionError("the launcher opened no screen");
        App.waitFor(() -> false, 1000);
        System.out.println("SCREEN " + screen.getClass().getSimpleName() + " -> " + App.screenshot(screen, "start"));
        for (String text : App.texts(screen)) System.out.println("TEXT " + text);
    }
}
