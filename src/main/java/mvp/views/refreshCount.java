/*
 * Callback passing a count and an integer download type to the implementer.
 */
package mvp.views;

public interface refreshCount {
    void refreshCount(int Count, int downloadType);
}
