package at.orf.sport.data;

import java.util.ArrayList;

import model.StoryGroup;

/** A ticker: its groups (categories) of short stories in order. */
public class Ticker {
    public final ArrayList<StoryGroup> groups = new ArrayList<>();
}
