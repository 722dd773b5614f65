package app.model;

/** How a linked story opens: embedded, and the caption of its "more to read" link. */
public class StoryFlags {
    public boolean embedded;
    public String caption;
}
