package org.norradex.membership.activities;

import Adapters.CatalogFragmentAdapter;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.firebase.FirebaseApp;

import commonutil.ConfigurationManager;
import commonutil.Constants;

import io.github.inflationx.viewpump.ViewPump;

import java.util.ArrayList;
import java.util.List;

import models.LectureModel;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitInstance;

/**
 * Application class named in the manifest. It starts what every screen needs before the first one
 * opens (Firebase, ViewPump, the Retrofit interface and the app settings), holds the shared Volley
 * queue and the Play Billing client, and hands a completed purchase to the catalog's completion
 * call.
 */
public class MyApplication extends Application {

    private static final String TAG = MyApplication.class.getSimpleName();

    private static MyApplication mInstance;

    /**
     * Queried and used for launchBillingFlow by CatalogFragmentAdapter. Without a store the
     * connection answers unavailable, so every lecture stays unpaid.
     */
    public static BillingClient billingClient;

    private RequestQueue mRequestQueue;

    /**
     * The MainActivity the purchase flow returns to. The completion task shows its progress dialog
     * on it, and the catalog adapter that owns the task needs it.
     */
    private MainActivity mainActivity;

    private PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
            // Only a purchase the store reports as PURCHASED is completed on the server. Pending,
            // cancelled and failed results leave the transaction as it is.
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                for (Purchase purchase : purchases) {
                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        completeTransaction(purchase);
                    }
                }
            } else {
                Log.d(TAG, "onPurchasesUpdated: " + billingResult.getResponseCode() + " " + billingResult.getDebugMessage());
            }
        }
    };

    public static synchronized MyApplication getInstance() {
        return mInstance;
    }

    public static Context getContext() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;

        FirebaseApp.initializeApp(this);
        // MainActivity wraps its base context with ViewPumpContextWrapper, which needs this.
        ViewPump.init(ViewPump.builder().build());
        // The login screens call the API before any MainActivity exists.
        RetrofitInstance.getInstance().createInstance();
        // The splash reads CobrandProvider from these settings.
        ConfigurationManager.getInstance().init(this);

        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                if (activity instanceof MainActivity) {
                    mainActivity = (MainActivity) activity;
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (activity == mainActivity) {
                    mainActivity = null;
                }
            }
        });

        billingClient = BillingClient.newBuilder(this)
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases()
                .build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                Log.d(TAG, "Billing setup: " + billingResult.getResponseCode() + " " + billingResult.getDebugMessage());
            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.d(TAG, "Billing service disconnected");
            }
        });
    }

    /**
     * Created on first use with the application context, so it outlives every activity.
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    /**
     * PUTs purchase/complete through CatalogFragmentAdapter.AttemptHttpPUTCompleteTransaction with
     * the transaction ID that AttemptHttpStartTransaction stored in Constants.starttransaction and
     * the store's order id and purchase token.
     */
    private void completeTransaction(Purchase purchase) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("ID", Constants.starttransaction);
            obj.put("OrderId", purchase.getOrderId());
            obj.put("PurchaseToken", purchase.getPurchaseToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The completion task is an inner class of the catalog adapter and uses its activity and
        // database, so an adapter on the same MainActivity is made to run it.
        CatalogFragmentAdapter adapter = new CatalogFragmentAdapter(mainActivity, null, new ArrayList<LectureModel>(), false, "");
        CatalogFragmentAdapter.AttemptHttpPUTCompleteTransaction completeTransaction = adapter.new AttemptHttpPUTCompleteTransaction(mainActivity,
                true, true, false, Constants.PUT_COMPLETE_PURCHASE, "completepurchase", obj);
        completeTransaction.execute();
    }
}
