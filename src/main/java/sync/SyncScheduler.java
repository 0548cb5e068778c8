package sync;

public class SyncScheduler {

    private static final String TAG_PERIODIC_WORK_REQUEST = "periodicWorkRequest";

    /**
     * Static, so callers invoke it without creating an instance.
     */
    public static void run24hrsService() {
    }

}
