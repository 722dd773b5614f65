package app.front;

import at.orf.sport.SportApp;

/** Builds the JSON and script strings that the web pages are handed. */
public final class JsonFieldAppender {

    public static StringBuilder startBuilder(Object... parts) {
        StringBuilder builder = new StringBuilder();
        appendAll(builder, parts);
        return builder;
    }

    public static void appendAll(StringBuilder builder, Object... parts) {
        for (Object part : parts) {
            builder.append(part);
        }
    }

    /** Appends the value as a slug, then the suffix. */
    public static void appendField(SportApp app, String value, StringBuilder builder, String suffix) {
        builder.append(SportApp.toSlug(value)).append(suffix);
    }
}
