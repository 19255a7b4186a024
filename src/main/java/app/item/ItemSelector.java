/*
 * Callback handed the drawable content of an item being selected.
 */
package app.item;

import content.DrawableContent;

public interface ItemSelector {

    /**
     * Выделение айтма
     */
    void select(DrawableContent view);
}
