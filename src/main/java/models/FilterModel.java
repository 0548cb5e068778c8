package models;

/**
 * One filter type entry and whether it is selected.
 */
public class FilterModel {
    private String filterType;
    private boolean selected;

    public String getFilterType() {
        return filterType;
    }

    public void setFilterType(String filterType) {
        this.filterType = filterType;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
