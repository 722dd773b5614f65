/*
 * Groups a teaser story, an image, a title and two story lists, internal and external, into one
 * package.
 */
package at.orf.sport.data;

import java.util.ArrayList;

public class GridPackage
{
  // Attributes
  public PureImage pureImage;
  public Story teaser;
  public ArrayList<Story> internalstories;
  public ArrayList<Story> externalStories;
  public String title;

  // Default Constructor
  public GridPackage()
  {
    // Both lists are created here, so the getters and add methods never meet a null list unless a
    // caller assigns the public fields to null.
    this.internalstories = new ArrayList<Story>();
    this.externalStories = new ArrayList<Story>();
  }

  // Getter & Setter for Attributes
  public Story getTeaser() { return teaser; }
  public void setTeaser(Story teaser) { this.teaser = teaser; }

  /**
   * The getters hand out the stored lists themselves, so adding to a returned list changes this
   * package.
   */
  public ArrayList<Story> getInternalstories() { return internalstories; }
  public ArrayList<Story> getExternalStories() { return externalStories; }
  public void addInternalStory(Story currInternalStory) { this.internalstories.add(currInternalStory); }
  public void addExternalStory(Story currExternalStory) { this.externalStories.add(currExternalStory); }

  public String getTitle() { return title; }
  public void setTitle(String title) { this.title = title; }

  public PureImage getPureImage() { return pureImage; }
  public void setPureImage(PureImage pureImage) { this.pureImage = pureImage; }
}
