/*
 * Callback receiving a text content when it is handed back for reuse.
 */
package app.item;

import content.TextContent;

public interface ItemRecycler {

    /**
     * Переиспользование вьюхи
     */
    void recycle(TextContent lineView);
}
