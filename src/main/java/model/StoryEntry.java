package model;

import java.util.HashMap;
import java.util.Map;

/** A short story of a ticker group. */
public class StoryEntry {
    public String id;
    public String href;
    public String title;
    public String type;
    public String statCat;
    public String contentHTML;
    public String byLineHTML;
    public String dateline;
    public boolean ageless;
    public boolean live;
    public long published;
    /** Where a quick link leads. */
    public String linkUrl;
    public String tvNotice;
    public boolean shareable;
    public boolean skipIcon;
    public final Banner banner = new Banner();
    public final Map<String, String> aditionProfileVariables = new HashMap<>();

    /** The tracking banner: whether it is on and its path. */
    public static class Banner {
        public boolean active;
        public String path;
    }
}
