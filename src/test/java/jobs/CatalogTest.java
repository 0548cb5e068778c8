/*
 * Robolectric tests of the catalog list on the app's fourth tab. Each test logs in through the
 * real login screen and opens that tab, whose list loads 20 rows per page. It then uses the rows,
 * the manage mode, the buy button and the play button as a user would, and checks both the screen
 * and the stub server's JSON state through App. Before each test, newProcess resets the static
 * search, purchase and player fields in Constants and puts the server back to its seed data. Buy
 * tests swap StorePrices into MyApplication.billingClient after login and before the tab opens, so
 * the rows are built with its price.
 */
package jobs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import Adapters.CatalogFragmentAdapter;
import apptest.App;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PriceChangeConfirmationListener;
import com.android.billingclient.api.PriceChangeFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.android.material.tabs.TabLayout;
import commonutil.Constants;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import models.LectureModel;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.norradex.continuum.R;
import org.norradex.membership.activities.MyApplication;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The Search tab: catalog listing and keyword search with paging, add to library, buy, play. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CatalogTest {
    /**
     * Message of the dialog the app shows when offline; tests look for it anywhere among the
     * dialog's texts.
     */
    private static final String ONLINE_ONLY = "This functionality is available online only. Please connect to the Internet.";
    /**
     * First text of the dialog after a successful add; tests compare it with dialogTexts().get(0).
     */
    private static final String ADDED = "Added to your library. Would you like to add it to a playlist?";
    /** Seed lectures: 1102 in the library (In Progress); 1112, 1113, 1115 open but not in it; 1107 not open, on sale as l100c. */
    private static final String IN_LIBRARY = "1102", OPEN = "1112", NOT_OPEN = "1107";

    /**
     * Robolectric keeps the app's classes loaded from one test to the next, so a test would start with the search
     * state the last one left in Constants; a new app process starts with these values.
     */
    @Before
    public void newProcess() throws Exception {
        // Keyword, result lists, filters, sorts, counts and list position are the search state an
        // earlier test's catalog page would leave; each goes back to empty or zero.
        Constants.search_keywork = "";
        Constants.storeKeyword = "";
        Constants.arr_searchmodel = new ArrayList<>();
        Constants.catBackedData = new ArrayList<>();
        Constants.catfilter = new HashMap<>();
        Constants.catsort = new HashMap<>();
        Constants.Search_Total_Count = 0;
        Constants.Backed_Total_Count = 0;
        Constants.SEARCH_POSITION = 0;
        Constants.Disable = false;
        Constants.SearchMyLibrery = false;
        // starttransaction is compared with the server's purchase ID in the buy tests, so clearing
        // it means only a transaction started in this test can match.
        Constants.buyLectureId = "";
        Constants.starttransaction = null;
        // The play test waits for mediaPlayer to become non-null and playing, which proves
        // something only if it starts out null.
        Constants.mediaPlayer = null;
        Constants.PlayingLecture = null;
        Constants.bottomplay = false;
        // The reset comes last so every test reads the seed data: 7 library items and no
        // purchases.
        App.resetServer();
    }

    // ---- catalog listing and keyword search ----

    @Test
    public void catalogListsAndSearchesAPageAtATime() throws Exception {
        // The seed catalog has 24 lectures and the first page has 20 rows. The four in oldest
        // arrive only on the second page, so the first page holds none of them.
        Activity main = search();
        assertEquals("24 Results", text(main, R.id.listCount));
        List<String> first = ids(main);
        List<String> oldest = java.util.Arrays.asList("1101", "1105", "1111", "1104");
        assertEquals(20, new HashSet<>(first).size());
        assertTrue(Collections.disjoint(first, oldest));

        // binding the last row asks for the next page, which is appended
        scrollToEnd(main);
        // The second page adds the last 24 − 20 = 4 rows, and the first 20 must keep their place
        // and order.
        assertTrue(App.waitFor(() -> rows(main) == 24, 10000));
        assertEquals(first, ids(main).subList(0, 20));
        assertEquals(oldest, ids(main).subList(20, 24));
        // Once paged, the label shows the keyword after a colon. Here the keyword is empty, so
        // trim drops what follows the colon.
        assertEquals("24 Results:", text(main, R.id.listCount).trim());

        // A search starts paging over: 22 matches, 20 rows first, then 2 more. 1114 matches no
        // "review" search.
        find(main, "review");
        assertTrue(App.waitFor(() -> "22 Results".equals(text(main, R.id.listCount)) && rows(main) == 20, 10000));
        scrollToEnd(main);
        assertTrue(App.waitFor(() -> rows(main) == 22, 10000));
        assertEquals("22 Results: review", text(main, R.id.listCount));
        // The set size of 22 shows that no lecture appears twice across the two pages.
        assertEquals(22, new HashSet<>(ids(main)).size());
        assertFalse(ids(main).contains("1114"));
    }

    @Test
    public void theNextPageIsShownWhenTheDetailsOfOneOfItsLecturesCannotBeFetched() throws Exception {
        // 1104 is not in the library, so the second page asks the server for its details, and the connection drops.
        JSONArray library = App.serverState().getJSONArray("Library");
        // Removes lecture 1104's entry from the server's library; the patch merges the shortened
        // array back in.
        for (int i = 0; i < library.length(); i++) if (library.getJSONObject(i).getInt("LectureID") == 1104) library.remove(i);
        App.patchServer(new JSONObject().put("Library", library).toString());
        Activity main = search();
        // Only URLs containing library/?id=1104 fail. The page request goes through, so 20 + 3
        // rows appear, without 1104.
        App.connectionDrops("library/?id=1104", () -> {
            scrollToEnd(main);
            assertTrue(App.waitFor(() -> rows(main) == 23, 10000));
        });
        // The other older lectures keep their order after the failed detail request.
        assertEquals(java.util.Arrays.asList("1101", "1105", "1111"), ids(main).subList(20, 23));
    }

    @Test
    public void theNextPageRequestFailingClosesItsProgress() throws Exception {
        Activity main = search();
        // Here the page request itself fails. The step waits for the progress dialog, then for
        // calls to finish, then idles 300 ms, so the failure is handled before the normal client
        // comes back.
        App.connectionDrops("lecture/search", () -> {
            scrollToEnd(main);
            assertTrue(App.waitFor(() -> ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog, 5000));
            App.networkIdle();
            App.waitFor(() -> false, 300);
        });
        // The failure must close the progress dialog and leave the first page's 20 rows untouched.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(20, rows(main));
    }

    @Test
    public void aLectureWithoutAReadableDateOrARatingIsListed() throws Exception {
        // Gives 1107 an unparsable PublicationDate and no Rating field; its row must still be
        // listed, with an empty date and zero stars.
        JSONArray lectures = App.serverState().getJSONArray("Lectures");
        for (int i = 0; i < lectures.length(); i++) {
            if (lectures.getJSONObject(i).getString("ID").equals(NOT_OPEN)) lectures.getJSONObject(i).put("PublicationDate", "unknown").remove("Rating");
        }
        App.patchServer(new JSONObject().put("Lectures", lectures).toString());
        Activity main = search();
        View row = row(main, NOT_OPEN);
        assertEquals("", ((TextView) row.findViewById(R.id.publishdate)).getText().toString());
        assertEquals(0f, ((RatingBar) row.findViewById(R.id.rating)).getRating(), 0f);
    }

    @Test
    public void anEmptyKeywordDoesNothingAndAKeywordOfflineAsksForTheInternet() throws Exception {
        // Offline, an empty keyword shows no dialog (showing ignores progress dialogs). A real
        // keyword shows the online-only message, and the count keeps the catalog's 24.
        Activity main = search();
        offline();
        find(main, "");
        assertFalse(showing());
        find(main, "review");
        assertTrue(dialogTexts().contains(ONLINE_ONLY));
        assertEquals("24 Results", text(main, R.id.listCount));
    }

    // ---- add to library ----

    @Test
    public void addsOneLectureFromItsRow() throws Exception {
        Activity main = search();
        // 1112 is open but not in the library, so its row offers ADD. By the time the dialog
        // shows, the server holds the new library item.
        View row = row(main, OPEN);
        assertTrue(texts(row).contains("ADD"));
        row.findViewById(R.id.addlayout).performClick();
        assertTrue(App.waitFor(CatalogTest::showing, 10000));
        assertEquals(ADDED, dialogTexts().get(0));
        assertNotNull(libraryItem(OPEN));
        // row() is called again rather than reusing row, so the check reads whatever view now
        // holds that position.
        ShadowDialog.getLatestDialog().findViewById(R.id.nothanks).performClick();
        // the row now shows the lecture as the user's own, with its progress and play button
        assertTrue(App.waitFor(() -> row(main, OPEN).findViewById(R.id.play_progress_layout).getVisibility() == View.VISIBLE, 5000));
        assertFalse(texts(row(main, OPEN)).contains("ADD"));
    }

    @Test
    public void addsSeveralLecturesThroughManage() throws Exception {
        Activity main = search();
        // Manage then addtolibrary turns the rows into a selection list. The 300 ms idle lets them
        // rebind with select buttons before tick taps them.
        main.findViewById(R.id.manage).performClick();
        main.findViewById(R.id.addtolibrary).performClick();
        App.waitFor(() -> false, 300);
        tick(main, "1113");
        tick(main, "1115");
        main.findViewById(R.id.apply_layout).performClick();
        assertTrue(App.waitFor(CatalogTest::showing, 10000));
        assertEquals(ADDED, dialogTexts().get(0));
        assertNotNull(libraryItem("1113"));
        assertNotNull(libraryItem("1115"));
        // The 7 seed items plus the 2 added give 9 on the server.
        assertEquals(9, App.serverState().getJSONArray("Library").length());
    }

    @Test
    public void manageRefusesALectureWithoutAccessAnEmptySelectionAndOffline() throws Exception {
        Activity main = search();
        main.findViewById(R.id.manage).performClick();
        main.findViewById(R.id.addtolibrary).performClick();
        App.waitFor(() -> false, 300);
        // 1107 isn't open, so ticking it shows a refusal. After ok, its radio button must stay
        // unchecked.
        tick(main, NOT_OPEN);
        assertEquals("This lecture can't be selected because you don't have access to it.", dialogTexts().get(0));
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertFalse(((RadioButton) row(main, NOT_OPEN).findViewById(R.id.listitem_select)).isChecked());

        // With nothing selected, apply only shows a toast, and the server's library stays at the
        // seed 7.
        main.findViewById(R.id.apply_layout).performClick();
        assertEquals("Select atleast one lecture", ShadowToast.getTextOfLatestToast());
        assertEquals(7, App.serverState().getJSONArray("Library").length());

        // dismiss leaves selection mode; offline, manage itself then opens the online-only dialog.
        main.findViewById(R.id.dismiss).performClick();
        offline();
        main.findViewById(R.id.manage).performClick();
        assertTrue(dialogTexts().contains(ONLINE_ONLY));
    }

    // ---- buy ----

    @Test
    public void buyStartsThePurchaseAndCancelsItWhenTheStoreCannotOpen() throws Exception {
        Activity main = login();
        // sheetOpens false: SKU queries get the $9.99 price, but launchBillingFlow goes to the
        // app's own client, which finds no store.
        MyApplication.billingClient = new StorePrices(MyApplication.billingClient, false);
        Activity shown = openSearch(main);
        View row = row(shown, NOT_OPEN);
        assertTrue(texts(row).contains("$9.99"));
        row.findViewById(R.id.iv_buy).performClick();
        // the server saw the purchase start, then the app's billing client found no store and the app cancelled it
        assertTrue(App.waitFor(() -> "Cancelled".equals(purchase(NOT_OPEN).optString("Status"))
                && purchase(NOT_OPEN).optString("ID").equals(Constants.starttransaction), 10000));
        // A cancelled purchase adds nothing to the library.
        assertNull(libraryItem(NOT_OPEN));
    }

    @Test
    public void withoutAStorePriceTheBuyButtonReadsNAAndIsOff() throws Exception {
        // Without StorePrices no price arrives: the row reads N/A, its buy button is disabled, and
        // the server records no purchase.
        Activity main = search();
        View row = row(main, NOT_OPEN);
        assertTrue(texts(row).contains("N/A"));
        assertFalse(row.findViewById(R.id.iv_buy).isEnabled());
        assertEquals(0, App.serverState().getJSONArray("Purchases").length());
    }

    @Test
    public void aPurchaseTheStoreReportsIsCompletedOnTheServer() throws Exception {
        Activity main = login();
        // sheetOpens true: launchBillingFlow answers OK without the app's client, so the purchase
        // stays Started until the listener below is called.
        MyApplication.billingClient = new StorePrices(MyApplication.billingClient, true);
        Activity shown = openSearch(main);
        row(shown, NOT_OPEN).findViewById(R.id.iv_buy).performClick();
        assertTrue(App.waitFor(() -> "Started".equals(purchase(NOT_OPEN).optString("Status"))
                && purchase(NOT_OPEN).optString("ID").equals(Constants.starttransaction), 10000));

        // Only this test makes a purchase succeed: it hands the app's purchases listener what the store would report.
        Purchase bought = new Purchase(new JSONObject().put("orderId", "GPA.0000-1111-2222-33333")
                .put("packageName", main.getPackageName()).put("productId", "org.norradex.norradex.l100c")
                .put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
                .put("purchaseToken", "token-for-1107").put("acknowledged", false).toString(), "signature");
        // The listener is a private field of MyApplication. Reflection reads it from the app
        // instance so the test can deliver an OK result with one purchased l100c item,
        // purchaseState 0.
        Field field = MyApplication.class.getDeclaredField("purchasesUpdatedListener");
        field.setAccessible(true);
        ((PurchasesUpdatedListener) field.get(MyApplication.getInstance())).onPurchasesUpdated(
                BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(), Collections.singletonList(bought));

        // The app passes the order id and token on to the server, which then marks the purchase
        // Completed with them.
        assertTrue(App.waitFor(() -> "Completed".equals(purchase(NOT_OPEN).optString("Status")), 10000));
        assertEquals("GPA.0000-1111-2222-33333", purchase(NOT_OPEN).getString("OrderId"));
        assertEquals("token-for-1107", purchase(NOT_OPEN).getString("PurchaseToken"));
    }

    // ---- play from the catalog ----

    @Test
    public void playsALectureOfTheLibraryFromItsRow() throws Exception {
        // ShadowMediaPlayer plays only data sources registered with it. 2100000 ms is 35 minutes,
        // the total the row shows as 05:00 /35:00; the second argument is a preparation delay of
        // 0.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://www.lectures.example/media/" + IN_LIBRARY + ".wav"),
                new ShadowMediaPlayer.MediaInfo(2100000, 0));
        Activity main = search();
        // a lecture not in the library has no play button on its row
        assertEquals(View.GONE, row(main, OPEN).findViewById(R.id.play_progress_layout).getVisibility());
        View row = row(main, IN_LIBRARY);
        assertTrue(texts(row).contains("05:00 /35:00"));
        row.findViewById(R.id.courseflowbtn).performClick();
        // Playback starts asynchronously, so the test waits for Constants.mediaPlayer to exist and
        // play; then the screen shows the player bar texts.
        assertTrue(App.waitFor(() -> Constants.mediaPlayer != null && Constants.mediaPlayer.isPlaying(), 10000));
        List<String> screen = App.texts(main);
        assertTrue(screen.contains("Now Playing"));
        assertTrue(screen.contains("Heart Failure Medications Update"));
    }

    // ---- driving the app ----

    private static Activity login() {
        // App.login returns null if no screen follows the login within 20 s, so this fails at once
        // rather than later on a null.
        Activity main = App.login();
        assertNotNull(main);
        return main;
    }

    /** Logs in and opens the Search tab, whose Catalog page lists the first page of the catalog. */
    private static Activity search() {
        return openSearch(login());
    }

    private static Activity openSearch(Activity main) {
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(3).select();
        assertTrue(App.waitFor(() -> rows(main) == 20 && "24 Results".equals(text(main, R.id.listCount)), 15000));
        return main;
    }

    private static void find(Activity main, String keyword) {
        ((EditText) main.findViewById(R.id.search_courses)).setText(keyword);
        main.findViewById(R.id.btn_search).performClick();
    }

    private static RecyclerView list(Activity main) {
        return main.findViewById(R.id.catalog_recyclerview);
    }

    private static int rows(Activity main) {
        // -1 when no adapter is set yet, so a wait for a row count cannot pass before the list
        // exists.
        RecyclerView.Adapter<?> a = list(main).getAdapter();
        return a == null ? -1 : a.getItemCount();
    }

    /** Lecture ids of the rows, in order. */
    private static List<String> ids(Activity main) {
        List<String> out = new ArrayList<>();
        // Ids come from the adapter's model list, not from views, so rows off screen are included.
        for (LectureModel m : ((CatalogFragmentAdapter) list(main).getAdapter()).getCatalogModel()) out.add(m.getLectureid());
        return out;
    }

    private static void scrollToEnd(Activity main) {
        // With 20 rows this scrolls to position 19, which binds the last row.
        list(main).scrollToPosition(rows(main) - 1);
    }

    /** Scrolls the row of the lecture into view and returns it. */
    private static View row(Activity main, String lectureId) {
        // A missing id fails with that id as the message. The scroll comes before the wait because
        // the RecyclerView has a view holder only for positions it has laid out.
        int position = ids(main).indexOf(lectureId);
        assertTrue(lectureId, position >= 0);
        list(main).scrollToPosition(position);
        assertTrue(App.waitFor(() -> list(main).findViewHolderForAdapterPosition(position) != null, 5000));
        return list(main).findViewHolderForAdapterPosition(position).itemView;
    }

    private static void tick(Activity main, String lectureId) {
        row(main, lectureId).findViewById(R.id.listitem_select).performClick();
    }

    private static void offline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the shadow's active network info makes a connectivity check find no network.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    private static String text(Activity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * Unlike App.texts, this keeps empty and untrimmed texts, so exact values like "ADD" and
     * "05:00 /35:00" can be matched.
     */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    private static boolean showing() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Progress dialogs are excluded, so waits on showing target a message dialog, not the
        // loading one.
        return d != null && d.isShowing() && !(d instanceof android.app.ProgressDialog);
    }

    private static List<String> dialogTexts() {
        // Asserts that a message dialog is up, then collects its texts in view order, so index 0
        // is the first TextView shown.
        assertTrue(showing());
        return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    // ---- what the server holds ----

    private static JSONObject libraryItem(String lectureId) throws Exception {
        JSONArray a = App.serverState().getJSONArray("Library");
        for (int i = 0; i < a.length(); i++) {
            // The server's LectureID is a number, so it is turned into a string to compare with
            // the tests' ids.
            if (String.valueOf(a.getJSONObject(i).getInt("LectureID")).equals(lectureId)) return a.getJSONObject(i);
        }
        return null;
    }

    /** The latest purchase of the lecture the server holds, or an empty object. */
    private static JSONObject purchase(String lectureId) {
        // Keeps the last match in array order, which is the latest purchase. Checked exceptions
        // are wrapped so the method can be called inside waitFor lambdas.
        try {
            JSONArray a = App.serverState().getJSONArray("Purchases");
            JSONObject found = new JSONObject();
            for (int i = 0; i < a.length(); i++) {
                if (String.valueOf(a.getJSONObject(i).getInt("LectureId")).equals(lectureId)) found = a.getJSONObject(i);
            }
            return found;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Stand-in for the Play Store's price list, which isn't here: it answers the app's SKU query with a price for the
     * one-credit product. Everything else goes to the app's own billing client, which finds no store, unless the test
     * lets the purchase sheet open (launchBillingFlow answers OK; the store then reports through the app's listener).
     */
    private static final class StorePrices extends BillingClient {
        /**
         * The app's own billing client, to which every call other than the SKU query and an
         * opening sheet is forwarded.
         */
        private final BillingClient app;
        /**
         * True makes launchBillingFlow answer OK, as if the purchase sheet had opened.
         */
        private final boolean sheetOpens;

        StorePrices(BillingClient app, boolean sheetOpens) {
            this.app = app;
            this.sheetOpens = sheetOpens;
        }

        @Override
        public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
            // Whatever the params ask for, the answer is OK with this one SKU; 9990000 micros is
            // $9.99.
            List<SkuDetails> list = new ArrayList<>();
            try {
                list.add(new SkuDetails(new JSONObject().put("productId", "org.norradex.norradex.l100c").put("type", "inapp")
                        .put("price", "$9.99").put("price_amount_micros", 9990000).put("price_currency_code", "USD")
                        .put("title", "One credit lecture").put("description", "One credit lecture").toString()));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            listener.onSkuDetailsResponse(BillingResult.newBuilder().setResponseCode(BillingResponseCode.OK).build(), list);
        }

        @Override
        public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
            // With sheetOpens false, the app's client decides the result; that is how the cancel
            // test reaches its cancelled purchase.
            return sheetOpens ? BillingResult.newBuilder().setResponseCode(BillingResponseCode.OK).build() : app.launchBillingFlow(activity, params);
        }

        @Override
        public int getConnectionState() {
            // This and the methods below forward unchanged, so connection state, readiness and
            // stored purchases all come from the app's client.
            return app.getConnectionState();
        }

        @Override
        public BillingResult isFeatureSupported(String feature) {
            return app.isFeatureSupported(feature);
        }

        @Override
        public Purchase.PurchasesResult queryPurchases(String type) {
            return app.queryPurchases(type);
        }

        @Override
        public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
            app.acknowledgePurchase(params, listener);
        }

        @Override
        public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
            app.consumeAsync(params, listener);
        }

        @Override
        public void endConnection() {
            app.endConnection();
        }

        @Override
        public void launchPriceChangeConfirmationFlow(Activity activity, PriceChangeFlowParams params, PriceChangeConfirmationListener listener) {
            app.launchPriceChangeConfirmationFlow(activity, params, listener);
        }

        @Override
        public void queryPurchaseHistoryAsync(String type, PurchaseHistoryResponseListener listener) {
            app.queryPurchaseHistoryAsync(type, listener);
        }

        @Override
        public void queryPurchasesAsync(String type, PurchasesResponseListener listener) {
            app.queryPurchasesAsync(type, listener);
        }

        @Override
        public void startConnection(BillingClientStateListener listener) {
            // The app's own state listener is passed through, so it still hears that client's
            // connection results.
            app.startConnection(listener);
        }

        @Override
        public boolean isReady() {
            return app.isReady();
        }
    }
}
