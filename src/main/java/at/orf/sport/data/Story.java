/*
 * A mutable data holder for one story as the app uses it. It keeps identity, timing, text, HTML
 * fragments, images, display flags and link cards. Nearly every field is public and also has a
 * plain getter/setter pair that does no checks, so callers may use either route. Most fields start
 * at Java defaults (null, 0, false). Only the link-card fields get initial values.
 * aditionProfileVariables stays null until initAditionProfileVariables() runs, so that call must
 * come before any addAditionProfileVariable().
 */
package at.orf.sport.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Story {

	public boolean is4kader() {
		return is4kader;
	}

	public void setIs4kader(boolean is4kader) {
		this.is4kader = is4kader;
	}

	/**
	 * Public, so it can be written directly as well as through setIs4kader; both routes store the
	 * value unchanged.
	 */
	public boolean is4kader;
	
	public boolean is1kader() {
		return is1kader;
	}

	public void setIs1kader(boolean is1kader) {
		this.is1kader = is1kader;
	}

	public boolean is1kader;
	
	public boolean isAgeless() {
		return isAgeless;
	}

	public void setIsAgeless(boolean isAgeless) {
		this.isAgeless = isAgeless;
	}

	public boolean isAgeless;
	
	/**
	 * Primitive fields default to 0 or false, so a story whose id or superStoryId was never set
	 * cannot be told apart from one set to 0.
	 */
	public int id;
	public int superStoryId;
	public String type;
	/**
	 * The timestamps are stored as given; nothing in this class converts, compares or orders them,
	 * and updated (below) is set separately from modified.
	 */
	public long created;
	public long modified;
	public long published;
	public long unpublished;
	public String keyword;
	public String opener;
	public String title;
	public String teaser;
	public String href;
	public String superStoryHref;
	public boolean bannerIsActive;
	public String bannerPath;
	public PureImage pureImage;
	public String statCat;
	public boolean isHidden;
	public boolean isLive;
	public boolean isExternal;
	public String mobileDisplayColor;
	public String mobileDisplayTitle;
	public boolean isBreakingNews;
	public String subtitle;
	public String contentHTML;
	public String envelopesHTML;
	public String siteHref;
	public String siteAlias;
	public String siteMojoInstance;
	public String proto;
	public String blogReloadUrl;
	public String blogEnvelopeUrl;
	public boolean hasMoreEnvelopes;
	public boolean isArchived;
	public String openerHTML;
	public String byLineHtml;
	public String linksHtml;
	/**
	 * Starts as the empty JSON array text, so a story with no cards gives "[]" rather than null;
	 * it is independent of linkCards and addLinkCard does not update it.
	 */
	public String linkCardsJSON = "[]";
	/**
	 * Created eagerly so addLinkCard never meets a null list.
	 */
	public ArrayList<LinkCard> linkCards = new ArrayList<LinkCard>();
	public String headline;
	public String flag;
	public String cue;
	public String dateline;
	public boolean isKaderBreakingNews;
	public long updated;
	public boolean hasVideo;
	/** Front feed only: the label over the teaser, where it sits and its colours, and the tablet variant. */
	public String label;
	public boolean large;
	public boolean small;
	public boolean labelLeft;
	public boolean tabletLabelLeft;
	public boolean primaryLabel;
	public boolean secondaryLabel;
	public String tabletTitle;
	public PureImage tabletImage;
	
	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}
	
	public String getCue() {
		return cue;
	}

	public void setCue(String cue) {
		this.cue = cue;
	}
	
	public String getHeadline() {
		return headline;
	}

	public void setHeadline(String headline) {
		this.headline = headline;
	}
	
	public String getDateline() {
		return dateline;
	}

	public void setDateline(String dateline) {
		this.dateline = dateline;
	}

	public String getLinksHtml() {
		return linksHtml;
	}

	public void setLinksHtml(String linksHtml) {
		this.linksHtml = linksHtml;
	}
	
	public boolean isKaderBreakingNews() {
		return isKaderBreakingNews;
	}

	/**
	 * The setter drops the "is" prefix while the field keeps it; both refer to
	 * isKaderBreakingNews.
	 */
	public void setKaderBreakingNews(boolean isKaderBreakingNews) {
		this.isKaderBreakingNews = isKaderBreakingNews;
	}
	
	public String getLinkCardsJSON() {
		return linkCardsJSON;
	}

	public void setLinkCardsJSON(String linkCardsJSON) {
		this.linkCardsJSON = linkCardsJSON;
	}

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public long getCreated() {
		return created;
	}
	public void setCreated(long created) {
		this.created = created;
	}
	public long getModified() {
		return modified;
	}
	public void setModified(long modified) {
		this.modified = modified;
	}
	public long getPublished() {
		return published;
	}
	public void setPublished(long published) {
		this.published = published;
	}
	
	public long getUnpublished() {
		return unpublished;
	}
	public void setUnpublished(long unpublished) {
		this.unpublished = unpublished;
	}
	public String getKeyword() {
		return keyword;
	}
	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
	public String getOpener() {
		return opener;
	}
	public void setOpener(String opener) {
		this.opener = opener;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getSubtitle() {
		return subtitle;
	}
	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}
	public String getTeaser() {
		return teaser;
	}
	public void setTeaser(String teaser) {
		this.teaser = teaser;
	}
	public PureImage getPureImage() {
		return pureImage;
	}
	public void setPureImage(PureImage pureImage) {
		this.pureImage = pureImage;
	}
	public String getHref() {
		return href;
	}
	public void setHref(String href) {
		this.href = href;
	}
	/**
	 * The getter name repeats the field name bannerIsActive behind the "is" prefix.
	 */
	public boolean isBannerIsActive() {
		return bannerIsActive;
	}
	public void setBannerIsActive(boolean bannerIsActive) {
		this.bannerIsActive = bannerIsActive;
	}
	public String getBannerPath() {
		return bannerPath;
	}
	public void setBannerPath(String bannerPath) {
		this.bannerPath = bannerPath;
	}
	public String getStatCat() {
		return statCat;
	}
	public void setStatCat(String statCat) {
		this.statCat = statCat;
	}
	
	public boolean isHidden() {
		return isHidden;
	}
	public void setHidden(boolean isHidden) {
		this.isHidden = isHidden;
	}
	
	public boolean isLive() {
		return isLive;
	}
	public void setLive(boolean isLive) {
		this.isLive = isLive;
	}
	public String getSuperStoryHref() {
		return superStoryHref;
	}
	public void setSuperStoryHref(String superStoryHref) {
		this.superStoryHref = superStoryHref;
	}
	public int getSuperStoryId() {
		return superStoryId;
	}
	public void setSuperStoryId(int superStoryId) {
		this.superStoryId = superStoryId;
	}
	public boolean isExternal() {
		return isExternal;
	}
	public void setExternal(boolean isExternal) {
		this.isExternal = isExternal;
	}
	public String getMobileDisplayColor() {
		return mobileDisplayColor;
	}
	
	public void setMobileDisplayColor(String mobileDisplayColor) {
		this.mobileDisplayColor = mobileDisplayColor;
	}
	public String getMobileDisplayTitle() {
		return mobileDisplayTitle;
	}
	public void setMobileDisplayTitle(String mobileDisplayTitle) {
		this.mobileDisplayTitle = mobileDisplayTitle;
	}
	public boolean isBreakingNews() {
		return isBreakingNews;
	}
	public void setBreakingNews(boolean isBreakingNews) {
		this.isBreakingNews = isBreakingNews;
	}
	public String getContentHTML() {
		return contentHTML;
	}
	public void setContentHTML(String contentHTML) {
		this.contentHTML = contentHTML;
	}
	public String getEnvelopesHTML() {
		return envelopesHTML;
	}
	public void setEnvelopesHTML(String envelopesHTML) {
		this.envelopesHTML = envelopesHTML;
	}
	public String getSiteHref() {
		return siteHref;
	}
	public void setSiteHref(String siteHref) {
		this.siteHref = siteHref;
	}
	public String getSiteAlias() {
		return siteAlias;
	}
	public void setSiteAlias(String siteAlias) {
		this.siteAlias = siteAlias;
	}
	public String getSiteMojoInstance() {
		return siteMojoInstance;
	}
	public void setSiteMojoInstance(String siteMojoInstance) {
		this.siteMojoInstance = siteMojoInstance;
	}
	
	public String getProto() {
		return proto;
	}
	
	public void setProto(String proto) {
		this.proto = proto;
	}
	public String getBlogReloadUrl() {
		return blogReloadUrl;
	}
	public void setBlogReloadUrl(String blogReloadUrl) {
		this.blogReloadUrl = blogReloadUrl;
	}
	public String getBlogEnvelopeUrl() {
		return blogEnvelopeUrl;
	}
	public void setBlogEnvelopeUrl(String blogEnvelopeUrl) {
		this.blogEnvelopeUrl = blogEnvelopeUrl;
	}
	/**
	 * Boolean getters here use either an "is" or a "has" prefix (also hasVideo below), matching
	 * the field names.
	 */
	public boolean hasMoreEnvelopes() {
		return hasMoreEnvelopes;
	}
	public void setHasMoreEnvelopes(boolean hasMoreEnvelopes) {
		this.hasMoreEnvelopes = hasMoreEnvelopes;
	}
	
	public boolean isArchived() {
		return isArchived;
	}
	
	public void setArchived(boolean isArchived) {
		this.isArchived = isArchived;
	}
	
	public String getOpenerHTML() {
		return openerHTML;
	}
	
	public void setOpenerHTML(String openerHTML) {
		this.openerHTML = openerHTML;
	}
	
	public String getByLineHtml() {
		return byLineHtml;
	}
	
	public void setByLineHtml(String byLineHtml) {
		this.byLineHtml = byLineHtml;
	}
	
	/**
	 * Appends without checking for duplicates; ArrayList also accepts null, so a null card would
	 * be stored and returned later.
	 */
	public void addLinkCard(LinkCard linkCard) {
		linkCards.add(linkCard);
	}
	
	/**
	 * Returns the internal list itself, so adding to or clearing it changes this story's cards.
	 */
	public ArrayList<LinkCard> getLinkCards() {
		return linkCards;
	}
	
	public long getUpdated() {
		return updated;
	}
	
	public void setUpdated(long updated) {
		this.updated = updated;
	}
	
	public boolean hasVideo() {
		return hasVideo;
	}
	
	public void setHasVideo(boolean hasVideo) {
		this.hasVideo = hasVideo;
	}
	
	/**
	 * Null until initAditionProfileVariables() runs; the getter then returns null and
	 * addAditionProfileVariable throws a NullPointerException.
	 */
	public Map<String, String> aditionProfileVariables;
	
	public Map<String, String> getAditionProfileVariables() {
		return aditionProfileVariables;
	}
	
	/**
	 * Backed by a HashMap, so adding an existing key replaces its earlier value.
	 */
	public void addAditionProfileVariable(String key, String value) {
		aditionProfileVariables.put(key, value);
	}
	
	/**
	 * Each call installs a new empty map and discards any variables added before it.
	 */
	public void initAditionProfileVariables() {
		aditionProfileVariables = new HashMap<String, String>();
	}
}
