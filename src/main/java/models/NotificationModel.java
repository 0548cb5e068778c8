/*
 * Holds one notification's id, message and body as plain strings, each read and written through
 * its own accessor with no checks, so any of them stays null until set.
 */
package models;

/**
 * One notification as listed to the user.
 */
public class NotificationModel {
    private String id;
    private String message;
    private String body;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
