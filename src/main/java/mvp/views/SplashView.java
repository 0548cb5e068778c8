/*
 * The navigation targets SplashPresenterImpl chooses between: the main screen or one of four
 * logins.
 */
package mvp.views;

public interface SplashView extends MvpView {

    void goToMain();

    void goToLogin();

    void goToAccelLogin();

    void goToJournalLogin();

    void goToContinuumLogin();
}
