/*
 * List item that creates its own Android view inside a parent, gives a stable identifier, an
 * enabled flag and the layout resource it is bound to, and also acts as an events-cache load
 * listener.
 */
package app.item;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import core.Enableable;
import core.EventsCacheLoadListener;
import core.Identifiable;
import core.ListItem;

public interface ViewItem extends Identifiable, EventsCacheLoadListener, Enableable, ListItem {

    @Override
    long getIdentifier();

    View generateView(Context context, ViewGroup parent);

    @Override
    boolean isEnabled();

    /**
     * Получение id LayoutRes лэйаута к которому будет привязан айтем.
     */
    int getLayoutRes();
}
