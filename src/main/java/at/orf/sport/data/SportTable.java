/*
 * Holds one sports table entry with its ids, titles, timestamps, content and byline HTML, links
 * and flags, plus a Banner and a map of Adition profile variables. Banner data is read through the
 * delegating getters getBannerPath and getIsBannerActive and written through the banner field
 * itself, since the table has no banner setters.
 */
package at.orf.sport.data;

import java.util.HashMap;
import java.util.Map;

public class SportTable
{
  // Attributes
  public String type;
  public String title;
  public String subtitle;
  public long id;
  public long modified;
  public long created;
  public long published;
  public String statCat;
  public String contentHTML;
  public String bylineHTML;
  public String href;
  public String siteHref;
  public boolean isHidden;
  public boolean isLive;
  public boolean isAgeless;

  /**
   * Created with the table, so the delegating banner getters never hit null unless the public
   * field is reassigned; a fresh Banner reports a null path and inactive.
   */
  public Banner banner = new Banner();

  /**
   * Non-static inner class, so each Banner holds a reference to its SportTable.
   */
  public class Banner {
    public boolean isActive;
    public String path;

    public String getPath() {
      return this.path;
    }
    public boolean getIsActive() {
      return this.isActive;
    }

    public void setPath(String path) {
      this.path = path;
    }
    public void setIsActive(boolean isActive) {
      this.isActive = isActive;
    }
  }

  //Ageless Flag
  public boolean isAgeless() { return isAgeless; }
  public void setIsAgeless(boolean isAgeless) { this.isAgeless = isAgeless; }

  //AditionProfileVariables
  public Map<String, String> aditionProfileVariables;

  // Getter for Banner
  public String getBannerPath() { return this.banner.getPath(); }
  public boolean getIsBannerActive() { return this.banner.getIsActive(); }

  // Getter & Setter for Attributes
  public String getTitle() { return title; }
  public void setTitle(String title) { this.title = title; }

  public long getId() { return id; }
  public void setId(long id) { this.id = id; }

  public long getModified() { return modified; }
  public void setModified(long modified) { this.modified = modified; }

  public long getCreated() { return created; }
  public void setCreated(long created) { this.created = created; }

  public long getPublished() { return published; }
  public void setPublished(long published) { this.published = published; }

  public String getType() { return type; }
  public void setType(String type) { this.type = type; }

  public String getStatCat() { return statCat; }
  public void setStatCat(String statCat) { this.statCat = statCat; }

  public String getContentHTML() { return contentHTML; }
  public void setContentHTML(String contentHTML) { this.contentHTML = contentHTML; }

  public String getHref() { return href; }
  public void setHref(String href) { this.href = href; }

  public String getSubtitle() { return subtitle; }
  public void setSubtitle(String subtitle) { this.subtitle = subtitle; }

  public String getSiteHref() { return siteHref; }
  public void setSiteHref(String siteHref) { this.siteHref = siteHref; }

  public boolean isHidden() { return isHidden; }
  public void setHidden(boolean hidden) { this.isHidden = hidden; }

  public boolean isLive() { return isLive; }
  public void setLive(boolean live) { this.isLive = live; }

  public String getByLineHTML() { return bylineHTML; }
  public void setByLineHTML(String byLineHTML) { this.bylineHTML = byLineHTML; }

  // Aditionprofile Variables
  public Map<String, String> getAditionProfileVariables() { return this.aditionProfileVariables; }
  /**
   * Requires initAditionProfileVariables to have run, or put on the null map throws
   * NullPointerException; a repeated key replaces the earlier value.
   */
  public void addAditionProfileVariable(String key, String value) { aditionProfileVariables.put(key, value); }
  /**
   * Replaces the current map, so earlier entries are lost and callers holding the old map keep the
   * stale one.
   */
  public void initAditionProfileVariables() { aditionProfileVariables = new HashMap<String, String>(); }
}
