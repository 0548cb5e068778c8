/*
 * Lifecycle pair inherited by LoginPresenter and SplashPresenter: startPresenter, stopPresenter.
 */
package mvp.presenters;

public interface BasePresenter {
    void startPresenter();

    void stopPresenter();
}
