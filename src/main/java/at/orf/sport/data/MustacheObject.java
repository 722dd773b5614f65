package at.orf.sport.data;

import java.util.ArrayList;

// Klasse zum einfachen Anlegen des Mustache Objects
public class MustacheObject
{
  // Video Objekt
  public static class Video
  {
    public String id;
    public int width;
    public int height;
  }

  // Subgrid Items
  public static class SubgridItem
  {
    public boolean content;
    public PureImage pureImage;
    public String href;
    public String title;
  }

  /**
   * Video and SubgridItem are non-static inner classes, so each needs an enclosing object, e.g.
   * obj.new SubgridItem().
   */
  public MustacheObject()
  {
    video = null;
    subgridItems = new ArrayList<SubgridItem>();
  }

  // Variablen
  public Video video;
  public ArrayList<SubgridItem> subgridItems;
}
