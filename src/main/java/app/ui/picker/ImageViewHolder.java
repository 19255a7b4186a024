/*
 * Recycler row that shows one DrawableTint image, optionally with a color filter and a highlight
 * background. The image view is looked up once, at construction. setFilterColor must come before
 * bind, because bind reads the stored color when it applies the filter. Resource-backed items load
 * through Picasso; any other item supplies its own drawable for the holder's context.
 */
package app.ui.picker;

import tint.DrawableTint;
import tint.ResourceTint;

import solrilix.bsg.workinghours4b.R;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

public class ImageViewHolder extends RecyclerView.ViewHolder
{
    private Context context;
    private ImageView imageView;

    private DrawableTint item;
    /**
     * Transparent until set, so a tint-enabled item shows no visible tint by default.
     */
    private int filterColor = Color.TRANSPARENT;

    public ImageViewHolder(@NonNull View itemView)
    {
        super(itemView);

        this.context = itemView.getContext();

        initialize();
    }

    private void bindViews()
    {
        imageView = itemView.findViewById(R.id.image_view);
    }

    private void initialize()
    {
        bindViews();
    }

    public void bind(DrawableTint item)
    {
        this.item = item;

        // Holders are reused for different items, so the filter is cleared explicitly when tint is
        // off; otherwise an earlier tint would remain.
        if(item.isTintEnabled())
            imageView.setColorFilter(filterColor);
        else
            imageView.clearColorFilter();

        if (item instanceof ResourceTint) {
            int resId = ((ResourceTint) this.item).getResId();
            Picasso.get()
                    .load(resId)
                    .into(imageView);
        }
        else
        {
            imageView.setImageDrawable(
                    this.item.loadDrawable(context)
            );
        }
    }

    public void setHighlighted(boolean highlighted)
    {
        // Set in both cases so that a recycled row does not keep the selected background.
        itemView.setBackgroundResource(
                highlighted ? R.color.selected_background
                        : android.R.color.transparent
        );
    }

    public void setFilterColor(int filterColor)
    {
        this.filterColor = filterColor;
    }
}
