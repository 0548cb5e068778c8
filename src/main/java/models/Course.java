/*
 * A mutable bean pairing a course name with a completion flag that is false until set.
 */
package models;

/**
 * A course name and whether it is complete.
 */
public class Course {
    private String course;
    private boolean complete;

    public String getCourse() {
        return course;
    }

    public void setCourse(String course) {
        this.course = course;
    }

    public boolean getComplete() {
        return complete;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }
}
