// Stand-in for the app's backend (which can't be had here): starts the stub server before the tests run.
// Surefire registers it (listener stubserver.StubServerListener); it runs in the test JVM, outside Robolectric's sandbox.
package stubserver;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

public class StubServerListener extends RunListener {
    @Override
    public void testRunStarted(Description description) throws Exception {
        StubServer.start();
    }
}
