/*
 * Carries one playlist: its id, name, a total kept as text, type, creation date, creator, first
 * lecture id, the autoplay text, four progress counts and two UI flags. Sorting and identity use
 * different fields. compareTo orders by creation date and then by id, while equals and hashCode
 * look at the id alone.
 */
package models;

import java.util.Date;

/**
 * One playlist with its counts; the autoplay flag is kept as the server text "true"/"false".
 */
public class PlaylistModel implements Comparable<PlaylistModel> {
    private int id;
    private String playlist_name;
    /**
     * The total is stored as text, not as an int, so a caller that does arithmetic with it must
     * parse it first.
     */
    private String playlist_total;
    private int type;
    private Date createddate;
    private String firstLectureId;
    private int createdby;
    private String autoplay;
    private int notstartedcount;
    private int inProgressCount;
    private int listenedCount;
    private int completedCount;
    /**
     * Kept apart from the autoplay text above; nothing in this class keeps the two in step.
     */
    private boolean autoplay_checked;
    private boolean checked;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPlaylist_name() {
        return playlist_name;
    }

    public void setPlaylist_name(String playlist_name) {
        this.playlist_name = playlist_name;
    }

    public String getPlaylist_total() {
        return playlist_total;
    }

    public void setPlaylist_total(String playlist_total) {
        this.playlist_total = playlist_total;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Date getCreateddate() {
        return createddate;
    }

    public void setCreateddate(Date createddate) {
        this.createddate = createddate;
    }

    public String getFirstLectureId() {
        return firstLectureId;
    }

    public void setFirstLectureId(String firstLectureId) {
        this.firstLectureId = firstLectureId;
    }

    public int getCreatedby() {
        return createdby;
    }

    public void setCreatedby(int createdby) {
        this.createdby = createdby;
    }

    public String getAutoplay() {
        return autoplay;
    }

    public void setAutoplay(String autoplay) {
        this.autoplay = autoplay;
    }

    public int getNotstartedcount() {
        return notstartedcount;
    }

    public void setNotstartedcount(int notstartedcount) {
        this.notstartedcount = notstartedcount;
    }

    public int getInProgressCount() {
        return inProgressCount;
    }

    public void setInProgressCount(int inProgressCount) {
        this.inProgressCount = inProgressCount;
    }

    public int getListenedCount() {
        return listenedCount;
    }

    public void setListenedCount(int listenedCount) {
        this.listenedCount = listenedCount;
    }

    public int getCompletedCount() {
        return completedCount;
    }

    public void setCompletedCount(int completedCount) {
        this.completedCount = completedCount;
    }

    public boolean isAutoplay_checked() {
        return autoplay_checked;
    }

    public void setAutoplay_checked(boolean autoplay_checked) {
        this.autoplay_checked = autoplay_checked;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * Natural order is by created date, oldest first, with a missing date after every dated one;
     * playlists created the same day are ordered by id. Callers sort with
     * Collections.reverseOrder() to get the newest first.
     */
    @Override
    public int compareTo(PlaylistModel other) {
        // At least one date is null in this branch. If both are null, the references are equal,
        // and control falls through to the id comparison.
        if (createddate == null || other.createddate == null) {
            if (createddate != other.createddate) {
                // Example: this has no date and other does, so the result is 1 and this sorts
                // after it; the reverse case gives -1.
                return createddate == null ? 1 : -1;
            }
        } else {
            // Date.compareTo works to the millisecond. The id tie-break below is reached only when
            // both dates hold the same instant or both are null.
            int byDate = createddate.compareTo(other.createddate);
            if (byDate != 0) {
                return byDate;
            }
        }
        // An explicit three-way comparison is used instead of subtraction, which could overflow.
        // Example: ids 3 and 7 give -1, and 7 and 7 give 0.
        return id < other.id ? -1 : (id == other.id ? 0 : 1);
    }

    /**
     * Two models are the same playlist when their ids match.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PlaylistModel)) {
            return false;
        }
        // Any subclass instance with the same id also counts as equal, because the check is
        // instanceof rather than a class match.
        return id == ((PlaylistModel) o).id;
    }

    @Override
    public int hashCode() {
        // Returning the id keeps the hash consistent with equals: models with equal ids always
        // hash alike.
        return id;
    }
}
