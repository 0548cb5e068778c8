package jobs;

import static org.junit.Assert.*;

import android.app.Activity;
import apptest.App;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoginProbeTest {
    @Test
    public void login() throws Exception {
        App.resetServer();
        Activity main = App.login();
        assertNotNull(main);
        App.waitFor(() -> false, 5000);
        System.out.println("SCREEN " + main.getClass().getSimpleName() + " " + App.screenshot(main, "main"));
        for (String t : App.texts(main)) System.out.println("TEXT " + t);
    }
}
