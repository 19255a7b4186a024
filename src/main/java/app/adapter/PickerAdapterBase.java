/*
 * Subclasses supply the items through getItemAt, getLabel, indexOf and getItemCount. This base
 * builds every cell as a padded, centred TextView and keeps the choice in a Selection created in
 * SINGLE mode. A tap reaches onItemClick through the holder's binding position. onBindViewHolder
 * draws each cell's state from that same Selection, so the notifyItemChanged calls after a tap
 * redraw the cells from it.
 */
package app.adapter;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.selection.Selection;
import app.ui.util.DialogHelper;
import solrilix.bsg.workinghours4b.R;

/**
 * A grid of labels with one selected item. A tap selects the item, redraws it and the one it
 * replaces, and tells the listener.
 *
 * @param <T> the items picked
 */
public abstract class PickerAdapterBase<T> extends RecyclerView.Adapter<PickerAdapterBase.LabelHolder> {

    /**
     * Called once per tap that lands in range, after the affected cells are marked for redraw.
     */
    public interface OnItemSelectedListener<T> {
        void onItemSelected(T item);
    }

    /**
     * Shared by clicks and binding, and exposed through getSelection so callers can read the
     * choice.
     */
    private final Selection selection = new Selection(Selection.SelectionMode.SINGLE);
    private OnItemSelectedListener<T> listener;

    public Selection getSelection() {
        return selection;
    }

    /**
     * Asked on every bind, so the label can change after a notify.
     */
    protected abstract CharSequence getLabel(int position);

    /** The position of the item, or -1. */
    protected abstract int indexOf(Object o);

    public abstract T getItemAt(int position);

    public void setOnItemSelectedListener(OnItemSelectedListener<T> listener) {
        this.listener = listener;
    }

    /** Selects the item without telling the listener. */
    public void preselect(T item) {
        selection.select(item, true);
        notifyDataSetChanged();
    }

    /**
     * A stale holder gives -1 (NO_POSITION), which the range check drops. When toggle returns a
     * non-null value, indexOf looks it up and that cell is redrawn too, so its old highlight is
     * cleared. The listener hears the tapped item whatever toggle returned.
     */
    private void onItemClick(int position) {
        if (position < 0 || position >= getItemCount()) return;
        T item = getItemAt(position);
        Object previous = selection.toggle(item);
        notifyItemChanged(position);
        if (previous != null) {
            int previousPosition = indexOf(previous);
            if (previousPosition >= 0) notifyItemChanged(previousPosition);
        }
        if (listener != null) listener.onItemSelected(item);
    }

    @NonNull
    @Override
    public LabelHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView label = new TextView(parent.getContext());
        int padding = DialogHelper.INSTANCE.dpToPx(12);
        label.setPadding(padding, padding, padding, padding);
        label.setGravity(Gravity.CENTER);
        label.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        LabelHolder holder = new LabelHolder(label);
        // The position is read at click time, not at creation, so the holder stays right after it
        // is rebound or moved.
        label.setOnClickListener(v -> onItemClick(holder.getBindingAdapterPosition()));
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull LabelHolder holder, int position) {
        holder.label.setText(getLabel(position));
        // Both the selected flag and the background are set on every bind, so a recycled cell
        // never keeps another item's highlight.
        boolean selected = selection.contains(getItemAt(position));
        holder.label.setSelected(selected);
        holder.label.setBackgroundResource(selected ? R.drawable.cell_selected : R.drawable.cell_plain);
    }

    public static class LabelHolder extends RecyclerView.ViewHolder {
        final TextView label;

        LabelHolder(TextView label) {
            super(label);
            this.label = label;
        }
    }
}
