/*
 * Keeps the item view and leaves it to subclasses to show the selected flag that
 * SelectableAdapter.bindSelection passes in.
 */
package app.selection2;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class SelectableViewHolder extends RecyclerView.ViewHolder {

    private View view;

    public SelectableViewHolder(View itemView) {
        super(itemView);
        this.view = itemView;
    }


    protected abstract void setSelected(boolean selected);


}
