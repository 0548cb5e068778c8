/*
 * Callback that ConfigurationManager invokes after reloading a downloaded configuration.
 */
package commonutil;

public interface ConfigurationChangeListener {
    void onConfigUpdated();
}
