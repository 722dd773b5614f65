package at.orf.sport.data;

import java.util.ArrayList;

/** A table category: its tables, or only a link when it has none. */
public class SportTableCategory {
    public String title;
    public String url;
    public final ArrayList<SportTableInfo> tables = new ArrayList<>();
}
