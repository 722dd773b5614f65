package at.orf.sport.data;

import java.util.ArrayList;

/** The story grid: its packages in order. */
public class Grid {
    public final ArrayList<GridPackage> packages = new ArrayList<>();
}
