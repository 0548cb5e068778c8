/*
 * Routes the splash screen on launch. startPresenter picks an account type from the
 * CobrandProvider setting and asks AccountManager for accounts of that type. A cached auth token
 * on the first account leads to the main screen. Otherwise the raw provider value selects one of
 * four login screens.
 */
package mvp.presenters;

import android.accounts.Account;
import android.accounts.AccountManager;

import commonutil.ConfigurationManager;

import mvp.views.SplashView;

import org.norradex.membership.activities.SplashActivity_New;

public class SplashPresenterImpl implements SplashPresenter {

    private final SplashView splashView;

    private boolean isLoading;
    private boolean registered;

    public SplashPresenterImpl(SplashActivity_New splashView) {
        this.isLoading = false;
        this.registered = false;
        this.splashView = splashView;
    }

    @Override
    public void startPresenter() {


            checkAppStarting();
    }


    private void checkAppStarting() {

        AccountManager am = AccountManager.get(splashView.getContext());
        String cobrandProvider = ConfigurationManager.getInstance().getProperty("CobrandProvider");
        // Account type depends on the cobrand provider
        String typeStr;
        // A null or unrecognised provider, Journal included, falls back to the default account
        // type.
        if (cobrandProvider != null && cobrandProvider.equals("ACC")) {
            typeStr = "org.norradex.accel";
        } else if (cobrandProvider != null && cobrandProvider.equals("Continuum")){
            typeStr = "org.norradex.continuum";
        }else{
            typeStr = "org.norradex";
        }



        Account[] accountsByType = am.getAccountsByType(typeStr);
        if(accountsByType.length == 0) {
            executeLoginAction(cobrandProvider);
        } else {
            // Only the first account is checked. peekAuthToken reads a cached token without
            // prompting, so an account with no cached token gives null and goes to login.
            String authToken = am.peekAuthToken(accountsByType[0], typeStr);
            if(authToken == null) {
                executeLoginAction(cobrandProvider);
            } else {
                splashView.goToMain();
            }
        }
    }

    /**
     * This receives the provider value, not the account type. Journal therefore reaches
     * goToJournalLogin here, even though its accounts were looked up under the default type.
     */
    private void executeLoginAction(String typeStr) {

        if (typeStr != null && typeStr.equals("ACC")) {
            splashView.goToAccelLogin();
        } else if (typeStr != null && typeStr.equals("Continuum")) {
            splashView.goToContinuumLogin();
        } else if (typeStr != null && typeStr.equals("Journal")) {
            splashView.goToJournalLogin();
        } else {
            splashView.goToLogin();
        }
    }


    @Override
    public void stopPresenter() {

    }
}
