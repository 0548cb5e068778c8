/*
 * Adds a single login action to the base start and stop lifecycle.
 */
package mvp.presenters;

public interface LoginPresenter extends BasePresenter {

    void login();
}
