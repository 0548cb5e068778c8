/*
 * Base view contract. getContext supplies the Context that SplashPresenterImpl needs for
 * AccountManager.
 */
package mvp.views;

import android.content.Context;

public interface MvpView {

    Context getContext();

    void showError(String error);
}
