package at.orf.sport.data;

/** A link card of a story, collected by Story.addLinkCard. */
public class LinkCard {
}
