/*
 * Mutable holder for one feed: the eight fields mirror the feeds table columns one for one.
 * Database builds instances in getFeeds and reads them field by field in addFeed. equals and
 * hashCode both cover every field, so two feeds differing only in read status are unequal.
 */
package ir.cyrenex.km.entity;

public class Feed {
    private int id;
    private String profileUrl;
    private String feedImageUrl;
    private String title;
    private String status;
    private boolean readStatus;
    private String link;
    private long timeStamp;

    public Feed(int id, String profileUrl, String feedImageUrl, String title, String status,
                boolean readStatus, String link, long timeStamp) {
        this.id = id;
        this.profileUrl = profileUrl;
        this.feedImageUrl = feedImageUrl;
        this.title = title;
        this.status = status;
        this.readStatus = readStatus;
        this.link = link;
        this.timeStamp = timeStamp;
    }

    /**
     * Leaves every field at its Java default: id 0, strings null, readStatus false, timeStamp 0.
     */
    public Feed() {

    }

    /**
     * getClass() is compared rather than instanceof, so a subclass instance never equals a Feed.
     * Strings are compared null-safely: two nulls are equal, and null against text is not.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Feed feed = (Feed) o;

        if (id != feed.id) return false;
        if (readStatus != feed.readStatus) return false;
        if (timeStamp != feed.timeStamp) return false;
        if (profileUrl != null ? !profileUrl.equals(feed.profileUrl) : feed.profileUrl != null)
            return false;
        if (feedImageUrl != null ? !feedImageUrl.equals(feed.feedImageUrl) : feed.feedImageUrl != null)
            return false;
        if (title != null ? !title.equals(feed.title) : feed.title != null) return false;
        if (status != null ? !status.equals(feed.status) : feed.status != null) return false;
        return link != null ? link.equals(feed.link) : feed.link == null;

    }

    /**
     * Uses the same fields as equals, each folded in with multiplier 31, with a null string
     * counting as 0. Changing readStatus after a Feed is placed in a HashSet changes its hash.
     */
    @Override
    public int hashCode() {
        int result = id;
        result = 31 * result + (profileUrl != null ? profileUrl.hashCode() : 0);
        result = 31 * result + (feedImageUrl != null ? feedImageUrl.hashCode() : 0);
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (status != null ? status.hashCode() : 0);
        result = 31 * result + (readStatus ? 1 : 0);
        result = 31 * result + (link != null ? link.hashCode() : 0);
        // Folds the 64-bit timestamp into an int by XOR of its high and low halves. For timeStamp
        // = (1L << 32) | 5 this gives 1 ^ 5 = 4.
        result = 31 * result + (int) (timeStamp ^ (timeStamp >>> 32));
        return result;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getProfileUrl() {
        return profileUrl;
    }

    public void setProfileUrl(String profileUrl) {
        this.profileUrl = profileUrl;
    }

    public String getFeedImageUrl() {
        return feedImageUrl;
    }

    public void setFeedImageUrl(String feedImageUrl) {
        this.feedImageUrl = feedImageUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public boolean isReadStatus() {
        return readStatus;
    }

    public void setReadStatus(boolean readStatus) {
        this.readStatus = readStatus;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }
}
