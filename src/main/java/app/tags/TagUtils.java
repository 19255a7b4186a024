/*
 * Singleton helpers for tag strings, with semicolon and comma as the delimiter characters. One
 * method tests whether a string is a single usable tag, and the other trims a tag and removes
 * every delimiter from it.
 */
package app.tags;

import app.text.StringUtils;

import kotlin.text.StringsKt;

public final class TagUtils {
    public static final TagUtils INSTANCE;

    private TagUtils() {
    }

    static {
        TagUtils instance = new TagUtils();
        INSTANCE = instance;
    }

    // A single tag is non-blank and contains no delimiter
    public final boolean isSingleTag(String tag) {
        return   tag != null && !StringsKt.isBlank((CharSequence)tag) &&
                !StringUtils.containsAny(tag, ";,;,", false);
    }


    /**
     * Null or blank input gives an empty string. Otherwise the text is trimmed first, so " a;b, "
     * becomes "a;b," and then "ab".
     */
    public final String stripDelimiters(String tag) {
        if (tag != null && !StringsKt.isBlank((CharSequence)tag)) {
            tag = StringsKt.trim((CharSequence)tag).toString();
            // Text without delimiters is returned trimmed, with no rebuild.
            if (StringUtils.containsAny(tag, ";,;,", false)) {
                StringBuilder builder = new StringBuilder();

                for(int i = 0; i < tag.length(); ++i) {
                    char c = tag.charAt(i);
                    if (!StringsKt.contains(";,;,", c, false)) {
                        builder.append(c);
                    }
                }

                tag = builder.toString();
            }
            return tag;
        }

        return "";
    }
}
