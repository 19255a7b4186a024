/*
 * Adapter for the picker grid. It inflates image_item rows and binds each position's DrawableTint
 * into an ImageViewHolder. The filter color is passed down first, and the row whose position
 * equals the index given at construction is highlighted.
 */
package app.ui.picker;

import app.adapter.ItemListAdapter;

import solrilix.bsg.workinghours4b.R;

import tint.DrawableTint;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class ItemAdapter extends ItemListAdapter
{
    /**
     * Position to highlight; -1, as indexOf returns when nothing matches, highlights no row.
     */
    private int selectedIndex;
    private int filterColor = Color.TRANSPARENT;

    public ItemAdapter(int selectedIndex)
    {
        this.selectedIndex = selectedIndex;
    }

    public void bindItem(@NonNull ImageViewHolder holder, int position)
    {
        // Must precede bind, which reads the color when applying the tint.
        holder.setFilterColor(filterColor);
        holder.bind((DrawableTint) getItemAt(position));
        holder.setHighlighted(position == selectedIndex);
    }

    @NonNull
    @Override
    public ImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        // Inflated without a parent, so the root's layout attributes are not resolved against the
        // RecyclerView.
        View itemView = LayoutInflater.from(parent.getContext()) .inflate(
                R.layout.image_item, null
        );
        return new ImageViewHolder(itemView);
    }

    public void setFilterColor(int filterColor)
    {
        this.filterColor = filterColor;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        bindItem((ImageViewHolder) holder, position);
    }
}
