/*
 * Dialog that shows a grid of DrawableTint items and reports one choice through the listener in
 * PickerArgs. It must be opened through showWithArgs, because onCreateDialog and onDismiss read
 * args without a null check. A click records the item and dismisses. The back button first
 * restores the originally selected item. In every case onDismiss passes selectedItem to the
 * listener, and that value is null if the dialog closes another way before any pick.
 */
package app.ui.picker;

import solrilix.bsg.workinghours4b.R;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import solrilix.bsg.essenceguikit.fragments.dialogs.StyledDialogFragment;

import java.util.List;

import tint.DrawableTint;

public class ItemPickerDialog extends StyledDialogFragment
{
    private RecyclerView recyclerView;
    private ItemAdapter adapter;
    /**
     * Number of grid columns; scrollToSelected also uses it to look six rows past the selection.
     */
    private int spanCount = 4;
    private DrawableTint selectedItem;
    private PickerArgs args;

    private void findComponents(View view)
    {
        recyclerView = view.findViewById(R.id.recycler_view);
    }

    private void onItemClicked(int position, View view)
    {
        selectedItem = (DrawableTint) adapter.getItemAt(position);
        dismiss();
    }

    /**
     * Scrolls to six rows beyond the selected item, clamped to the last item. E.g. with index 10,
     * span 4 and 50 items, min(10 + 24, 49) = 34; with 20 items, min(34, 19) = 19.
     */
    private void scrollToSelected(@NonNull List items)
    {
        int selectedIndex = args.getItems().indexOf(
                args.getSelectedItem()
        );

        // A negative index means the selected item is not in the list, so nothing scrolls.
        if(selectedIndex >= 0)
        {
            int position = Math.min(
                    selectedIndex + 6 * spanCount,
                    items.size() - 1
            );

            recyclerView.scrollToPosition(position);
        }
    }

    public void showWithArgs(PickerArgs args, FragmentManager fragmentManager, String TAG)
    {
        this.args = args;
        show(fragmentManager, TAG);
    }

    @Override
    public void onBackButtonClick()
    {
        // Back counts as a cancel: the listener gets the original selection instead of null.
        selectedItem = args.getSelectedItem();
        super.onBackButtonClick();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState)
    {
        AlertDialog.Builder builder = getDefaultBuilder(getSafeContext());

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view = inflater.inflate(R.layout.picker_dialog, null);

        builder.setView(view);

        setupComponents(view);

        return builder.create();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog)
    {
        super.onDismiss(dialog);
        // Runs on every close, including the one from onItemClicked, and reports whatever
        // selectedItem holds at that point.
        args.getListener().onItemSelected(selectedItem);
    }

    protected void setupComponents(View view)
    {
        findComponents(view);

        List<DrawableTint> items = args.getItems();
        // With no items the adapter is never created and the grid stays empty.
        if(items == null) return ;

        // indexOf gives -1 when the selection is absent, so no row is highlighted.
        adapter = new ItemAdapter(items.indexOf(args.getSelectedItem()));
        adapter.setItems(items);
        // The int stored as index in PickerArgs becomes the color filter for tint-enabled items.
        adapter.setFilterColor(PickerArgs.getIndex(args));
        adapter.addOnItemClickListener(this::onItemClicked);

        recyclerView.setLayoutManager(
                new GridLayoutManager(
                        getSafeContext(),
                        spanCount,
                        GridLayoutManager.VERTICAL,
                        false
                )
        );
        recyclerView.setAdapter(adapter);

        // Posted so the scroll runs on a later pass of the view's message queue, after this setup
        // has finished.
        recyclerView.post(() -> scrollToSelected(items));
    }

    public interface OnIconPickedListener
    {
        void onItemSelected(DrawableTint item);
    }

    /**
     * Holds what the dialog shows, the initial selection, the listener to notify and the filter
     * color value; items may be null.
     */
    public static class PickerArgs
    {
        private final List<DrawableTint> items;
        private final DrawableTint selectedItem;
        private final OnIconPickedListener listener;
        private final int index;

        public PickerArgs(List<DrawableTint> items,
                          DrawableTint selectedItem,
                          OnIconPickedListener listener,
                          int index)
        {
            this.items = items;
            this.selectedItem = selectedItem;
            this.listener = listener;
            this.index = index;
        }

        public List<DrawableTint> getItems() {
            return items;
        }

        public OnIconPickedListener getListener() {
            return listener;
        }

        public DrawableTint getSelectedItem() {
            return selectedItem;
        }

        /**
         * Static package-level accessor that lets the dialog read the index as the filter color.
         */
        static int getIndex(PickerArgs args)
        {
            return args.index;
        }
    }
}
