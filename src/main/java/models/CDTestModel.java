/*
 * A mutable bean that groups one specialty volume's descriptive texts with the customer issues
 * belonging to it.
 */
package models;

import java.util.ArrayList;

/**
 * One specialty volume of CD testing with the customer's issues in it.
 */
public class CDTestModel {
    private String specialtyVolume;
    private String description;
    private String volume;
    /**
     * Null until set, since no empty list is created here.
     */
    private ArrayList<CDTestCustomerIssuesModel> customerIssues;

    public String getSpecialtyVolume() {
        return specialtyVolume;
    }

    public void setSpecialtyVolume(String specialtyVolume) {
        this.specialtyVolume = specialtyVolume;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getVolume() {
        return volume;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }

    /**
     * Returns the stored list itself, so a caller that adds or removes items changes this model.
     */
    public ArrayList<CDTestCustomerIssuesModel> getCustomerIssues() {
        return customerIssues;
    }

    public void setCustomerIssues(ArrayList<CDTestCustomerIssuesModel> customerIssues) {
        this.customerIssues = customerIssues;
    }
}
