package Adapters;

/**
 * Single-method callback that receives two int positions.
 */
public interface UpdateCount {
    public void update(int pos_of_item, int pos_of_deletingView);
}
