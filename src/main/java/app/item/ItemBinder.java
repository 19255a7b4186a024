/*
 * Callback that fills a text content with an item's data.
 */
package app.item;

import content.TextContent;

public interface ItemBinder {

    void bind(TextContent lineView);
}
