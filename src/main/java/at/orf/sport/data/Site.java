/*
 * Collects what one site carries: its links, a banner path, the ticker, front and grid objects,
 * lists of table URLs, video ids, videos, livestreams and table categories, a lastStapledLoad
 * value, and a set of header, button, tables and video-bar display settings. All fields are
 * public, and every getter and setter reads or writes exactly one field, so nothing here checks
 * values or keeps fields consistent with each other. Of the five lists, the constructor creates
 * only tableUrls and videoIds; the other three stay null until a setter assigns them.
 */
package at.orf.sport.data;

import java.util.ArrayList;

public class Site
{
  // Attributes
  public String jsonHref;
  public String siteHref;
  /**
   * Kept apart from the bannerPath of the Front held in front; nothing in this class copies one
   * into the other.
   */
  public String bannerPath;
  /**
   * ticker, front and grid are stored by reference and start null, so code reading a new Site must
   * check them before use.
   */
  public Ticker ticker;
  public Front front;
  public Grid grid;
  /**
   * On a fresh Site, tableUrls and videoIds are empty lists while sportVideos, tvthekLivestreams
   * and sportTables are null, so only the latter three need a null check there.
   */
  public ArrayList<String> tableUrls;
  public ArrayList<String> videoIds;
  public ArrayList<SportVideo> sportVideos;
  public ArrayList<SportVideoLive> tvthekLivestreams;
  public ArrayList<SportTableCategory> sportTables;
  /**
   * Starts at zero; setLastStapledLoad is the only method here that changes it.
   */
  public long lastStapledLoad;
  /**
   * hasCustomHeader and storiesCustomHeaderActive are independent flags; this class does not
   * derive one from the other.
   */
  public boolean hasCustomHeader;
  public String headerBackgroundImage;
  public String headerBackgroundImagePosition;
  /**
   * There is a single indicatorColor, while the long and short buttons each carry their own
   * show-indicator flag.
   */
  public String indicatorColor;
  /**
   * The long-button and short-button groups each hold the same six settings: background image, its
   * position, title, and flags for showing the background image, the indicator and the title; some
   * of them are declared further down.
   */
  public String longButtonBackgroundImage;
  public String longButtonBackgroundImagePosition;
  public String longButtonTitle;
  public boolean longButtonShowBackgroundImage;
  public boolean longButtonShowIndicator;
  public String shortButtonBackgroundImage;
  public String shortButtonBackgroundImagePosition;
  public String shortButtonTitle;
  public boolean shortButtonShowBackgroundImage;
  /**
   * On a new Site every boolean display flag in this class is false and every string setting is
   * null until a setter runs.
   */
  public boolean showTablesButton;
  public String tablesButtonTitle;
  public String tablesOewaPath;
  public boolean showVideoBar;
  /**
   * tvthekLink is a single string kept apart from the tvthekLivestreams list; setting one leaves
   * the other unchanged.
   */
  public String tvthekLink;
  public String headerBackgroundColor;
  public boolean longButtonShowTitle;
  public boolean shortButtonShowTitle;
  public boolean shortButtonShowIndicator;
  public boolean parallaxActive;
  public boolean storiesCustomHeaderActive;

  // default Constructor
  public Site()
  {
    tableUrls = new ArrayList<String>();
    // Assigning zero repeats the Java default for long; sportVideos, tvthekLivestreams and
    // sportTables get no list here.
    lastStapledLoad = 0;
    videoIds = new ArrayList<String>();
  }

  // Getter & Setter for Attributes
  public String getBannerPath() { return bannerPath; }
  public void setBannerPath(String bannerPath) { this.bannerPath = bannerPath; }

  public Front getFront() { return front; }
  public void setFront(Front front) { this.front = front; }

  public Grid getGrid() { return grid; }
  public void setGrid(Grid grid) { this.grid = grid; }

  public Ticker getTicker() { return ticker; }
  public void setTicker(Ticker ticker) { this.ticker = ticker; }

  public ArrayList<String> getTableUrls() { return tableUrls; }
  /**
   * Stores the caller's list itself rather than a copy, so later changes by the caller show
   * through getTableUrls; passing null undoes the empty list the constructor set up.
   */
  public void setTableUrls(ArrayList<String> tableUrls) { this.tableUrls = tableUrls; }

  /**
   * Same sharing as tableUrls: getVideoIds returns the stored list, and setVideoIds replaces it
   * with the caller's list, null included.
   */
  public ArrayList<String> getVideoIds() { return videoIds; }
  public void setVideoIds(ArrayList<String> videoIds) { this.videoIds = videoIds; }

  public ArrayList<SportTableCategory> getSportTables() { return sportTables; }
  public void setSportTables(ArrayList<SportTableCategory> sportTables) { this.sportTables = sportTables; }

  /**
   * sportVideos holds video objects next to the plain id strings in videoIds; the two lists are
   * filled and read independently.
   */
  public ArrayList<SportVideo> getSportVideos() { return sportVideos; }
  public void setSportVideos(ArrayList<SportVideo> sportVideos) { this.sportVideos = sportVideos; }

  public ArrayList<SportVideoLive> getTvthekLivestreams() { return tvthekLivestreams; }
  public void setTvthekLivestreams(ArrayList<SportVideoLive> tvthekLivestreams) { this.tvthekLivestreams = tvthekLivestreams; }

  public long getLastStapledLoad() { return lastStapledLoad; }
  public void setLastStapledLoad(long lastStapledLoad) { this.lastStapledLoad = lastStapledLoad; }

  public String getJsonHref() { return jsonHref; }
  public void setJsonHref(String jsonHref) { this.jsonHref = jsonHref; }

  public String getSiteHref() { return siteHref; }
  public void setSiteHref(String siteHref) { this.siteHref = siteHref; }

  /**
   * Boolean getters use the is prefix, so under JavaBeans naming isHasCustomHeader and
   * setHasCustomHeader form the property hasCustomHeader.
   */
  public boolean isHasCustomHeader() { return hasCustomHeader; }
  public void setHasCustomHeader(boolean hasCustomHeader) { this.hasCustomHeader = hasCustomHeader; }

  public boolean isStoriesCustomHeaderActive() { return storiesCustomHeaderActive; }
  public void setStoriesCustomHeaderActive(boolean storiesCustomHeaderActive) { this.storiesCustomHeaderActive = storiesCustomHeaderActive; }

  public String getHeaderBackgroundImage() { return headerBackgroundImage; }
  public void setHeaderBackgroundImage(String headerBackgroundImage) { this.headerBackgroundImage = headerBackgroundImage; }

  public String getHeaderBackgroundImagePosition() { return headerBackgroundImagePosition; }
  public void setHeaderBackgroundImagePosition(String headerBackgroundImagePosition) { this.headerBackgroundImagePosition = headerBackgroundImagePosition; }

  public String getIndicatorColor() { return indicatorColor; }
  public void setIndicatorColor(String indicatorColor) { this.indicatorColor = indicatorColor; }

  public String getLongButtonBackgroundImage() { return longButtonBackgroundImage; }
  public void setLongButtonBackgroundImage(String longButtonBackgroundImage) { this.longButtonBackgroundImage = longButtonBackgroundImage; }

  public String getLongButtonBackgroundImagePosition() { return longButtonBackgroundImagePosition; }
  public void setLongButtonBackgroundImagePosition(String longButtonBackgroundImagePosition) { this.longButtonBackgroundImagePosition = longButtonBackgroundImagePosition; }

  public String getLongButtonTitle() { return longButtonTitle; }
  public void setLongButtonTitle(String longButtonTitle) { this.longButtonTitle = longButtonTitle; }

  public boolean isLongButtonShowBackgroundImage() { return longButtonShowBackgroundImage; }
  public void setLongButtonShowBackgroundImage(boolean longButtonShowBackgroundImage) { this.longButtonShowBackgroundImage = longButtonShowBackgroundImage; }

  public boolean isLongButtonShowIndicator() { return longButtonShowIndicator; }
  public void setLongButtonShowIndicator(boolean longButtonShowIndicator) { this.longButtonShowIndicator = longButtonShowIndicator; }

  public String getShortButtonBackgroundImage() { return shortButtonBackgroundImage; }
  public void setShortButtonBackgroundImage(String shortButtonBackgroundImage) { this.shortButtonBackgroundImage = shortButtonBackgroundImage; }

  public String getShortButtonBackgroundImagePosition() { return shortButtonBackgroundImagePosition; }
  public void setShortButtonBackgroundImagePosition(String shortButtonBackgroundImagePosition) { this.shortButtonBackgroundImagePosition = shortButtonBackgroundImagePosition; }

  public String getShortButtonTitle() { return shortButtonTitle; }
  public void setShortButtonTitle(String shortButtonTitle) { this.shortButtonTitle = shortButtonTitle; }

  public boolean isShortButtonShowBackgroundImage() { return shortButtonShowBackgroundImage; }
  public void setShortButtonShowBackgroundImage(boolean shortButtonShowBackgroundImage) { this.shortButtonShowBackgroundImage = shortButtonShowBackgroundImage; }

  public boolean isShortButtonShowIndicator() { return shortButtonShowIndicator; }
  public void setShortButtonShowIndicator(boolean shortButtonShowIndicator) { this.shortButtonShowIndicator = shortButtonShowIndicator; }

  public boolean isShowTablesButton() { return showTablesButton; }
  public void setShowTablesButton(boolean showTablesButton) { this.showTablesButton = showTablesButton; }

  public String getTablesButtonTitle() { return tablesButtonTitle; }
  public void setTablesButtonTitle(String tablesButtonTitle) { this.tablesButtonTitle = tablesButtonTitle; }

  public String getTablesOewaPath() { return tablesOewaPath; }
  public void setTablesOewaPath(String tablesOewaPath) { this.tablesOewaPath = tablesOewaPath; }

  public boolean isShowVideoBar() { return showVideoBar; }
  public void setShowVideoBar(boolean showVideoBar) { this.showVideoBar = showVideoBar; }

  public String getTvthekLink() { return tvthekLink; }
  public void setTvthekLink(String tvthekLink) { this.tvthekLink = tvthekLink; }

  public String getHeaderBackgroundColor() { return headerBackgroundColor; }
  public void setHeaderBackgroundColor(String headerBackgroundColor) { this.headerBackgroundColor = headerBackgroundColor; }

  public boolean isLongButtonShowTitle() { return longButtonShowTitle; }
  public void setLongButtonShowTitle(boolean longButtonShowTitle) { this.longButtonShowTitle = longButtonShowTitle; }

  public boolean isShortButtonShowTitle() { return shortButtonShowTitle; }
  public void setShortButtonShowTitle(boolean shortButtonShowTitle) { this.shortButtonShowTitle = shortButtonShowTitle; }

  public boolean isParallaxActive() { return parallaxActive; }
  public void setParallaxActive(boolean parallaxActive) { this.parallaxActive = parallaxActive; }
}
