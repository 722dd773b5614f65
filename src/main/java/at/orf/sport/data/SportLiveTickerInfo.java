package at.orf.sport.data;

/** A live event of the front: its type, the ticker document it polls and its detail page. */
public class SportLiveTickerInfo {
    public String type;
    public String title;
    public boolean hidden;
    public String href;
    public String hrefDetail;
    public String headline = "";
    public String liveStreamUrl = "";
    public String dataUrl;
}
