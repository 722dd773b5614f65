package at.orf.sport.data;

/** A video segment of the media library. */
public class SportVideo {
    public String id;
    public String segmentId;
    public String title;
    /** Length in ms. */
    public long duration;
    public String imageUrl;
}
