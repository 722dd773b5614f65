package at.orf.sport.data;

/** An image of a story or grid item ("pureImage" in the JSON; its address is "src"). */
public class PureImage {
    public String url;
    public String alttext;
    public String copyright;
    public int width;
    public int height;
}
