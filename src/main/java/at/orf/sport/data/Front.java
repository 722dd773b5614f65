/*
 * Holds the settings of one front as public fields with plain accessors: links, a statistics
 * category, banner state, a special link and image, and a map of Adition profile variables. The
 * map is the only member with behaviour, and it stays null until initAditionProfileVariables
 * creates it.
 */
package at.orf.sport.data;

import java.util.HashMap;
import java.util.Map;

public class Front
{
  // Attributes
  public String mojoInstance;
  public String alias;
  public String href;
  public String statCat;
  public String bannerPath;
  public boolean bannerIsActive;
  /** Set when the front has a live event; the ad slot then moves. */
  public String liveMarker;
  public String specialHref;
  public String specialImage;
  public Map<String, String> aditionProfileVariables;

  // Getter & Setter for attributes
  public String getHref() { return this.href; }
  public void setHref(String href) { this.href = href; }

  public String getAlias() { return this.alias; }
  public void setAlias(String alias) { this.alias = alias; }

  public String getMojoInstance() { return mojoInstance; }
  public void setMojoInstance(String mojoInstance) { this.mojoInstance = mojoInstance; }

  public String getStatCat() { return this.statCat; }
  public void setStatCat(String statCat) { this.statCat = statCat; }

  public String getBannerPath() { return this.bannerPath; }
  public void setBannerPath(String bannerPath) { this.bannerPath = bannerPath; }

  public boolean isBannerIsActive() { return this.bannerIsActive; }
  public void setBannerIsActive(boolean bannerIsActive) { this.bannerIsActive = bannerIsActive; }

  public String getSpecialHref() { return this.specialHref; }
  public void setSpecialHref(String specialHref) { this.specialHref = specialHref; }

  public String getSpecialImage() { return this.specialImage; }
  public void setSpecialImage(String specialImage) { this.specialImage = specialImage; }

  /**
   * Returns the stored map itself, not a copy, so entries a caller puts into it show up here;
   * before initAditionProfileVariables has run it returns null.
   */
  public Map<String, String> getAditionProfileVariables() { return this.aditionProfileVariables; }
  /**
   * initAditionProfileVariables must run first, because the map starts null and put on it would
   * throw NullPointerException; a repeated key overwrites the older value.
   */
  public void addAditionProfileVariable(String key, String value) { aditionProfileVariables.put(key, value); }
  /**
   * Replaces any earlier map, so calling it again drops every entry added so far.
   */
  public void initAditionProfileVariables() { aditionProfileVariables = new HashMap<String, String>(); }
}
