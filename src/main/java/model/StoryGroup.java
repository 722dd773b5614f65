package model;

import java.util.ArrayList;

/** A group of a ticker: its title and its short stories. */
public class StoryGroup {
    public String title;
    public final ArrayList<StoryEntry> entries = new ArrayList<>();
}
