package models;

/**
 * A topic of a lecture: its name and guid.
 */
public class TopicModel {
    private String topicname;
    private String topicguid;

    public String getTopicname() {
        return topicname;
    }

    public void setTopicname(String topicname) {
        this.topicname = topicname;
    }

    public String getTopicguid() {
        return topicguid;
    }

    public void setTopicguid(String topicguid) {
        this.topicguid = topicguid;
    }
}
