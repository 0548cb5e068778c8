/*
 * View contract for the login screen: it supplies credentials, shows loading and messages, and
 * navigates onward.
 */
package mvp.views;

import android.content.Intent;

public interface LoginView extends MvpView {

    void showLoading(boolean on);

    void showMessage(String message);

    void goToMain();

    String getUsername();

    String getPassword();

    void finishLogin(Intent intent);

    void goToForgotPassword();
}
