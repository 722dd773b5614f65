package at.orf.sport.data;

/** A live stream (an episode) of the media library. */
public class SportVideoLive {
    public String episodeId;
    public String title;
    public String imageUrl;
}
