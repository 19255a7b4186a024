/*
 * Adds single-item toggling to a listener-based recycler adapter. The constructor registers a
 * long-click listener that toggles the clicked item in the shared Selection, refreshes its row and
 * the row of any item the toggle returns, and then tells the OnSelectionListener if one is set.
 * Subclasses supply indexOf and getItemAt, and bindSelection sets a holder's selected flag from
 * the selection. updateItem performs the same toggle from code, but it skips items not found and
 * does not notify the listener.
 */
package app.selection2;

import android.view.View;

import app.adapter.ListenerRecyclerAdapter;
import app.selection.Selection;
import touch.OnItemLongClickListener;

public abstract class SelectableAdapter extends ListenerRecyclerAdapter {

    private Selection selection = new Selection();

    private OnSelectionListener listener = null;

    public Selection getSelection() {
        return selection;
    }

    public SelectableAdapter() {
        super();
        super.addOnItemLongClickListener(new OnItemLongClickListener() {

            @Override
            public void onItemLongClick(int position, View view) {
                Object item = getItemAt(position);
                // toggling may deselect a previously selected item, which then needs a refresh too
                Object old = selection.toggle(item);
                notifyItemChanged(position);
                if (old != null) {
                    notifyItemChanged(indexOf(old));
                }
                if (listener!=null) {
                    listener.onSelectionChanged(item);
                }
            }
        });
    }

    protected abstract int indexOf(Object item);

    protected abstract Object getItemAt(int position);

    public void updateItem(Object obj) {
        int pos = indexOf(obj);
        // An object with no position leaves the selection untouched.
        if (pos >= 0) {
            Object old = selection.toggle(obj);
            notifyItemChanged(pos);
            if (old != null) {
                notifyItemChanged(indexOf(old));
            }
        }
    }

    public void bindSelection(SelectableViewHolder holder, int position) {
        holder.setSelected(selection.contains(getItemAt(position)));
    }

    public void setListener(OnSelectionListener listener) {
        this.listener = listener;
    }

}
