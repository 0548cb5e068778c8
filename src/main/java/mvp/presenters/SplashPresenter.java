/*
 * Adds nothing beyond the base start and stop lifecycle methods.
 */
package mvp.presenters;

public interface SplashPresenter extends BasePresenter {
}
