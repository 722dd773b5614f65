/*
 * Describes one soccer live-ticker entry: its ids, links and stream URL, two teams with their
 * scores, timestamps, banner and statistics settings, game phase and state texts, and story HTML.
 * Every accessor reads or writes a single field, and the two Team objects are created along with
 * the entry and have getters but no setters.
 */
package at.orf.sport.data;

public class SportLiveTickerSoccer
{
  // Attributes
  public long id;
  public String type;
  public String href;
  public String hrefDetail;
  public String streamUrl;
  /**
   * episodeId starts at -1 instead of the long default 0, while id starts at 0; code that tests
   * for an unset episode has to compare against -1.
   */
  public long episodeId = -1;
  /**
   * Both teams exist from construction, so getTeamA and getTeamB never return null unless the
   * public fields are reassigned.
   */
  public Team teamA = new Team();
  public Team teamB = new Team();
  public String title;
  /**
   * modified, created, published and unpublished default to 0 and are stored exactly as passed to
   * their setters.
   */
  public long modified;
  public long created;
  public long published;
  public long unpublished;
  public boolean bannerIsActive;
  public String bannerPath;
  public String statCat;
  public String gamePhase;
  public String hint;
  public String storyHTML;
  /**
   * With the getter isHidden and the setter setHidden, JavaBeans naming exposes this flag as the
   * property hidden.
   */
  public boolean isHidden;
  public String gameStateText;
  public String storyType;
  public String storyTitle;
  public String resultType;

  // Getter & Setter for Attributes
  public long getId() { return id; }
  public void setId(long id) { this.id = id; }

  public String getType() { return type; }
  public void setType(String type) { this.type = type; }

  public String getHref() { return href; }
  public void setHref(String href) { this.href = href; }

  public String getStreamUrl() { return streamUrl; }
  public void setStreamUrl(String streamUrl) { this.streamUrl = streamUrl; }

  public Team getTeamA() { return teamA; }
  public Team getTeamB() { return teamB; }

  public String getTitle() { return title; }
  public void setTitle(String title) { this.title = title; }

  public long getModified() { return modified; }
  public void setModified(long modified) { this.modified = modified; }

  public long getCreated() { return created; }
  public void setCreated(long created) { this.created = created; }

  public long getPublished() { return published; }
  public void setPublished(long published) { this.published = published; }

  public long getUnpublished() { return unpublished; }
  public void setUnpublished(long unpublished) { this.unpublished = unpublished; }

  public boolean isBannerIsActive() { return bannerIsActive; }
  public void setBannerIsActive(boolean bannerIsActive) { this.bannerIsActive = bannerIsActive; }

  public String getBannerPath() { return bannerPath; }
  public void setBannerPath(String bannerPath) { this.bannerPath = bannerPath; }

  public String getStatCat() { return statCat; }
  public void setStatCat(String statCat) { this.statCat = statCat; }

  public String getGamePhase() { return gamePhase; }
  public void setGamePhase(String gamePhase) { this.gamePhase = gamePhase; }

  public String getHint() { return hint; }
  public void setHint(String hint) { this.hint = hint; }

  public String getStoryHTML() { return storyHTML; }
  public void setStoryHTML(String storyHTML) { this.storyHTML = storyHTML; }

  public boolean isHidden() { return isHidden; }
  public void setHidden(boolean hidden) { this.isHidden = hidden; }

  public String getGameStateText() { return gameStateText; }
  public void setGameStateText(String gameStateText) { this.gameStateText = gameStateText; }

  public String getStoryType() { return storyType; }
  public void setStoryType(String storyType) { this.storyType = storyType; }

  public String getStoryTitle() { return storyTitle; }
  public void setStoryTitle(String storyTitle) { this.storyTitle = storyTitle; }

  public String getHrefDetail() { return hrefDetail; }
  public void setHrefDetail(String hrefDetail) { this.hrefDetail = hrefDetail; }

  public String getResultType() { return resultType; }
  public void setResultType(String resultType) { this.resultType = resultType; }

  public long getEpisodeId() { return episodeId; }
  public void setEpisodeId(long episodeId) { this.episodeId = episodeId; }


  /**
   * Declared without static, so each Team keeps a reference to the SportLiveTickerSoccer it was
   * created through, as the field initialisers above do.
   */
  public class Team
  {

    public String name;
    public String iconUrl;
    // -1 means no score available
    public int halftimeScore = -1;
    public int fulltimeScore = -1;
    public int latestScore = -1;
    /**
     * All four scores start at -1 for each team, so arithmetic on unset values goes wrong, for
     * example adding both latestScore values of a match with no scores gives -2; check for -1
     * first.
     */
    public int shootoutScore = -1;


    // Getter & Setter for Attributes
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    public String getIconUrl() { return iconUrl; }
    public void setIconUrl(String iconUrl) { this.iconUrl = iconUrl; }

    public int getHalftimeScore() { return halftimeScore; }
    public void setHalftimeScore(int halftimeScore) { this.halftimeScore = halftimeScore; }

    public int getFulltimeScore() { return fulltimeScore; }
    public void setFulltimeScore(int fulltimeScore) { this.fulltimeScore = fulltimeScore; }

    public int getLatestScore() { return latestScore; }
    public void setLatestScore(int latestScore) { this.latestScore = latestScore; }

    public int getShootoutScore() { return shootoutScore; }
    public void setShootoutScore(int shootoutScore) { this.shootoutScore = shootoutScore; }

  }
}
