package app.tags;

import java.util.Set;

/**
 * Exposes the tags of an object as an untyped set.
 */
public interface Taggable {
    Set getTags();
}
