/*
 * Implements a file browser panel that lists one folder at a time, lets the user navigate, select,
 * open, rename, create and delete entries, and reports confirm or cancel to registered listeners.
 * The constructor inflates the layout, binds the child views and wires every handler; the last
 * setup step loads the start folder from the settings. Every navigation path (up button, typed
 * path, shortcut buttons, item clicks, refresh) ends in openFolder, which rebuilds the listing,
 * refills the shared adapter and updates currentFolder and the path field. The settings mode
 * decides whether item clicks open files, ask for confirmation, or are ignored, whether long-press
 * selection is wired, and how the confirm button behaves. Selection state lives in the adapter;
 * the popup menu, the delete and rename dialogs and the confirm button all read the checked items
 * from it.
 */
package sentinel.filebrowser;

import app.ui.filelist.FileItemView;
import app.ui.filelist.FileListAdapter;
import app.ui.filelist.ItemSelectionListener;

import app.files.FileComparator;
import app.files.FileEntry;
import app.files.FileList;
import app.files.FolderEntry;
import app.files.TypedFile;

import app.ui.dialogs.CancelListener;
import app.ui.dialogs.ConfirmListener;
import app.ui.dialogs.DebouncedDialog;
import app.ui.dialogs.DialogFinishListener;

import folderdialog.FolderDialog;
import settings.BrowserSettings;
import confirmdialog.ConfirmDialog;

import app.files2.FileOpener;
import app.files2.PermissionChecks;
import app.files2.StorageLocations;

import resources.LayoutIds;
import resources.MenuIds;
import resources.StringIds;
import resources.ViewIds;

import android.content.Context;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import solrilix.bsg.sentinel.exceptions.NoHandlerViewFileException;
import solrilix.bsg.sentinel.gui.activities.SentinelActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * The view is its own popup-menu click handler and the adapter's item-selection listener, so menu
 * choices and checkbox changes both come back into this class.
 */
public class FileBrowserView extends RelativeLayout implements
        PopupMenu.OnMenuItemClickListener, ItemSelectionListener
{


    /**
     * Replaced with a default BrowserSettings in setupComponents when the constructor receives
     * null, so later code can read it without null checks.
     */
    private BrowserSettings settings;
    /**
     * Set only when setupShortcutButtons finds a storage location; the storage button's click
     * handler reads it.
     */
    private File storageDir = null;

    /**
     * Filled through addConfirmListener and addCancelListener, which skip nulls and duplicates;
     * the notify methods walk them in registration order.
     */
    protected ArrayList<ConfirmListener> confirmListeners;
    protected ArrayList<CancelListener> cancelListeners;
    /**
     * Updated on every touch of a list item, and again when a single-file choice is confirmed;
     * getLastItemTouched reports its canonical path.
     */
    protected FileItemView lastTouchedItem;

    private FolderDialog folderDialog;
    private ConfirmDialog confirmDialog;
    private RelativeLayout topBar;
    private RelativeLayout bottomBar;
    private LinearLayout buttonBar;

    private ListView listView;
    private Button cancelButton;
    private Button confirmButton;
    private ImageView menuButton;
    private ImageView upButton;
    private ImageView goButton;
    private ImageView shortcutButton;
    private ImageView newFolderButton;
    private EditText pathField;

    private ImageView downloadsButton;
    private ImageView storageButton;

    private FileListAdapter adapter;
    /**
     * Assigned only at the end of openFolder, so it names the folder whose contents the adapter
     * currently shows.
     */
    private FolderEntry currentFolder;
    /**
     * Created on the first openFolder call and then reused by pointing it at each new folder.
     */
    private FileList folderListing;



    /**
     * Runs before the list's click handling; returning false outside selection mode lets the
     * item-click and long-click handlers still fire.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
            FileItemView fileItemView = (FileItemView) v;
            lastTouchedItem = fileItemView;

            // In selection mode, a press toggles the item's check state at ACTION_DOWN and
            // consumes the event, so the item click handler never opens it.
            if(adapter.isSelectionMode() && event.getAction() == MotionEvent.ACTION_DOWN)
            {
                fileItemView.setChecked(! fileItemView.isChecked());
                adapter.notifyDataSetInvalidated();
                return true;
            }

            return false;
        }
    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView
            .OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView parent, View view, int position,
                                long id)
        {
            FileItemView fileItemView = (FileItemView) view;

            // Taps in selection mode are handled by the touch listener; clicks are ignored here so
            // a checked folder is not opened.
            if(adapter.isSelectionMode())
                return;

            if(currentFolder == null)
                return;

            if(fileItemView.getSentinelItem() instanceof FolderEntry){
                openFolder(
                        (FolderEntry) fileItemView.getSentinelItem());
            }else if( fileItemView.getSentinelItem() instanceof TypedFile)
            {
                // Only two modes act on a file tap; in CHOOSE_MULTIPLE_FILES and CHOOSE_PATH a
                // file tap does nothing.
                switch (settings.getMode()){
                    case CHOOSE_SINGLE_FILE:
                        // Stored before the dialog opens so that confirm listeners can read the
                        // chosen file through getLastItemTouched.
                        lastTouchedItem = fileItemView;
                        String msg = getContext().getString(StringIds
                                .choose_file_question) +
                                " " + fileItemView.getSentinelItem().getFile()
                                .getName() + " ?";

                        // Assumes the hosting context is a SentinelActivity, since the dialog
                        // needs its fragment manager; a positive answer reaches confirmListener.
                        confirmDialog.showConfirmation(msg, ((SentinelActivity)
                                getContext()).getSupportFragmentManager(),
                                confirmListener);
                        break;

                    case EXPLORER:
                        try {
                            // A file with no viewer raises NoHandlerViewFileException; it is only
                            // printed and the browser stays on the current folder.
                            FileOpener.open((TypedFile)
                                    fileItemView.getSentinelItem(), null
                                    , getContext());
                        } catch (NoHandlerViewFileException e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        }
    };

    private DialogFinishListener confirmListener = new DialogFinishListener
            () {
        @Override
        public void onDialogFinish(DebouncedDialog.ButtonType buttonType) {
            // Negative and other buttons are ignored, so closing the dialog without confirming
            // notifies no one.
            if(DebouncedDialog.ButtonType.POSITIVE == buttonType){
                notifyConfirm();
            }
        }
    };

    private DialogFinishListener deleteListener = new DialogFinishListener() {
        @Override
        public void onDialogFinish(DebouncedDialog.ButtonType buttonType) {
            if(buttonType == DebouncedDialog.ButtonType.POSITIVE)
            {
                // The compound OR does not short-circuit, so every checked file gets a delete
                // attempt even after one succeeds; the list is reloaded only if at least one
                // deletion returned true.
                boolean hasDeleted = false;
                for(FileItemView itemView: adapter.getCheckedItems()
                        )
                {
                    File file = itemView.getSentinelItem().getFile();
                    hasDeleted |= file.delete();
                }

                if(hasDeleted)
                    refresh();
            }
        }
    };

    /**
     * The layout must be inflated before setupComponents runs, because binding and listener wiring
     * look the child views up by id.
     */
    public FileBrowserView(BrowserSettings settings, Context context) {
        super(context);

        this.settings = settings;

        View view = inflateLayout(context);
        setupComponents(view);
    }

    private void setAttributes(AttributeSet attrs)
    {

    }

    private void setupComponents(View view)
    {
        // Must run first: every later step attaches listeners to or changes the views found here.
        bindViews(view);

        // initialize settings and extra lists
        if(settings == null)
            settings = new BrowserSettings();

        confirmListeners = new ArrayList<>();
        cancelListeners = new ArrayList<>();

        confirmDialog = new ConfirmDialog();
        folderDialog = new FolderDialog();
        // A positive result from either create or rename reloads the current folder so the new or
        // renamed entry appears.
        folderDialog.addOnDialogFinishListener(new DialogFinishListener() {
            @Override
            public void onDialogFinish(DebouncedDialog.ButtonType buttonType) {
                if(buttonType == DebouncedDialog.ButtonType.POSITIVE)
                    openFolder(
                            currentFolder);
            }
        });

        // setups filelist stuff
        adapter = new FileListAdapter(getContext());
        listView.setAdapter(adapter);

        // EXPLORER has no statements and falls through, so it shares the long-press handling of
        // CHOOSE_MULTIPLE_FILES and CHOOSE_PATH; CHOOSE_SINGLE_FILE gets no long-click handler.
        switch (settings.getMode())
        {
            case EXPLORER:

            case CHOOSE_MULTIPLE_FILES:
            case CHOOSE_PATH:
                listView.setOnItemLongClickListener
                        (new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
                        // The adapter handles the long press (entering selection mode); the menu
                        // button is then shown or hidden to match the new mode.
                        boolean ok = adapter.onItemLongClick(parent, view, position, id);
                        updateMenuVisibility();
                        return ok;
                    }
                }
                );
                break;

            case CHOOSE_SINGLE_FILE:

                break;
        }
        listView.setOnItemClickListener(itemClickListener);



        // setups listeners
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Delegates to the View's own key handling, so key events reaching this layout go
                // through onKeyDown.
                return onKeyDown(keyCode, event);
            }
        });

        upButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                goUp();
            }
        });
        goButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Any failure while opening the typed path is printed and swallowed, leaving
                    // the current listing unchanged.
                    openPath(pathField.getText().toString());
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });


        pathField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // An action id of 0 is EditorInfo.IME_NULL, sent when Enter comes from a key
                // event; acting only on ACTION_DOWN opens the path once per key press instead of
                // also on key up.
                if (actionId == 0 && event.getAction() == KeyEvent.ACTION_DOWN) {
                    try {
                        openPath(pathField.getText().toString());
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    return true;
                }

                return false;
            }
        });



        menuButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showItemMenu();
            }
        });

        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyCancel();
            }
        });
        confirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyConfirm();
            }
        });
        newFolderButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The create-folder dialog opens only when the storage permission check passes,
                // with currentFolder as the parent for the new folder.
                FragmentActivity activity = (SentinelActivity) getContext();
                if(PermissionChecks.checkStoragePermission(activity))
                {
                    folderDialog.open(null, currentFolder,
                            true, FolderDialog.DialogMode.CREATE_NEW,
                             activity.getSupportFragmentManager());
                }
            }
        });

        // Shortcut buttons are wired before applySettingsVisibility, whose last step loads the
        // first folder, so every handler is in place before any listing appears.
        setupShortcutButtons();


        applySettingsVisibility();
    }

    private void bindViews(View view){
        topBar = (RelativeLayout) view.findViewById(ViewIds.top_bar);
        bottomBar = (RelativeLayout) view.findViewById(ViewIds.bottom_bar);
        buttonBar = (LinearLayout) view.findViewById(ViewIds.button_bar);
        listView = (ListView) view.findViewById(ViewIds.file_list);
        cancelButton = (Button) view.findViewById(ViewIds.cancel_button);
        confirmButton = (Button) view.findViewById(ViewIds.confirm_button);

        menuButton = (ImageView) view.findViewById(ViewIds.menu_button);
        upButton = (ImageView) view.findViewById(ViewIds.up_button);
        goButton = (ImageView) view.findViewById(ViewIds.go_button);
        shortcutButton = (ImageView) view.findViewById(ViewIds.shortcut_button);

        newFolderButton = (ImageView) view.findViewById(ViewIds.new_folder_button);
        pathField = (EditText) view.findViewById(ViewIds.path_field);

        downloadsButton = (ImageView) view.findViewById(ViewIds.downloads_button);
        storageButton = (ImageView) view.findViewById(ViewIds.storage_button);

    }

    private View inflateLayout(Context context)
    {
        // Inflating with this as root attaches the layout to this view and returns this view, so
        // later id lookups search the browser's own children.
        View view = LayoutInflater.from(context).inflate(LayoutIds.file_browser, this);
        return view;
    }

    private void setupShortcutButtons()
    {

        downloadsButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Resolved on each click, and opened by canonical path so that symbolic links
                    // are resolved before the listing is built.
                    File downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                    openPath(downloadDir.getCanonicalPath());

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });

        storageDir = StorageLocations.getStorageDir();
        // With no storage location found, the button is removed from the layout and gets no click
        // handler.
        if(storageDir == null){
            storageButton.setVisibility(GONE);
        }else{
            storageButton.setVisibility(VISIBLE);
            storageButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        openPath(storageDir.getCanonicalPath()
                        );
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    private void applySettingsVisibility()
    {
        // A read-only path still shows the current folder; removing the key listener stops typing,
        // and INVISIBLE keeps the bar's layout spacing.
        if(! settings.isPathEditable() )
        {
            goButton.setVisibility(INVISIBLE);
            pathField.setKeyListener(null);
        }


        if(! settings.isNavigationUpAllowed())
        {
            upButton.setVisibility(INVISIBLE);
        }

        // Labels are set before the first folder loads, so the confirm button is already in its
        // initial state when the list appears.
        setupButtonLabels();

        loadDefaultFolder();
    }


    private void setupButtonLabels()
    {
        cancelButton.setText(StringIds.cancel);

        switch (settings.getMode())
        {
            // Explorer and single-file modes hide the confirm button: explorer never confirms, and
            // single-file confirms through the dialog after a file tap.
            case EXPLORER:
                confirmButton.setVisibility(GONE);
                break;

            case CHOOSE_SINGLE_FILE:
                confirmButton.setVisibility(GONE);
                break;

            case CHOOSE_MULTIPLE_FILES:
                confirmButton.setText(StringIds.choose_files);
                // Starts disabled; onItemChecked enables it once the checked items fit the
                // selectable type.
                confirmButton.setEnabled(false);
                break;

            case CHOOSE_PATH:
                // Stays enabled in path mode, where confirming reports the folder being shown,
                // available from getCurrentPath.
                confirmButton.setText(StringIds.choose_path);
                break;
        }
    }



    /*
    Selection mode method
     */

    @Override
    public void onItemChecked(FileItemView view, boolean isChecked) {

        // Only multiple-file mode gates the confirm button on the selection; other modes ignore
        // check changes here.
        if(settings.getMode() == BrowserSettings.SelectionMode.CHOOSE_MULTIPLE_FILES
                )
        {
            if (adapter.isSelectionMode()
                    && adapter.getCheckedCount() > 0)
            {
                // Example: with FILES_ONLY and one file plus one folder checked, the folder makes
                // isAllFiles false, the loop stops early and the button is disabled; any other
                // selectable type accepts every item.
                boolean isAllFiles = true;
                for (FileItemView fileItemView : adapter.getCheckedItems()
                        )
                {
                    // File.isFile is also false for paths that no longer exist, so such items
                    // count as folders in this check.
                    boolean isFile = fileItemView.getSentinelItem().getFile()
                            .isFile();
                    switch (settings.getSelectableType())
                    {
                        case FILES_ONLY:
                            if (!isFile)
                                isAllFiles = false;
                            break;

                        case FOLDERS_ONLY:
                            if (isFile)
                                isAllFiles = false;
                            break;
                    }

                    if (!isAllFiles)
                        break;
                }

                confirmButton.setEnabled(isAllFiles);

            } else
            {
                confirmButton.setEnabled(false);
            }
        }
    }

    /*
    Public getters
     */

    public ArrayList<String> getCheckedItemsList()
    {
        // Returns an empty list rather than null when nothing is checked; items whose canonical
        // path cannot be resolved are printed and left out.
        ArrayList<FileItemView> files = adapter.getCheckedItems();
        ArrayList<String> res = new ArrayList<>();

        if (files == null || files.isEmpty())
            return res;

        for (FileItemView f : files)
        {
            try
            {
                res.add(f.getSentinelItem().getFile().getCanonicalPath());
            } catch (IOException e)
            {
                e.printStackTrace();
            }
        }

        return res;
    }

    public String getCurrentPath() {
        String path = null;
        try
        {
            // Relies on currentFolder already being set, which loadDefaultFolder does during
            // construction; null is returned when the canonical path cannot be resolved.
            path = currentFolder.getFile().getCanonicalPath();
        } catch (IOException e)
        {
            // path remains null
        }

        return path;
    }

    public String getLastItemTouched() {
        String res = null;

        // Null when no item has been touched yet or its canonical path cannot be resolved.
        if (lastTouchedItem != null)
        {
            try
            {
                res = lastTouchedItem.getSentinelItem().getFile().getCanonicalPath();
            } catch (IOException e)
            {
                e.printStackTrace();
            }
        }

        return res;
    }

    public BrowserSettings getSentinelSettings() {
        return this.settings;
    }

    /*
    Listener registration
     */

    public void addCancelListener(CancelListener listener) {
        // Null listeners and ones already registered (by equals) are skipped, so each listener is
        // notified at most once per event.
        if ((listener != null) && (!cancelListeners
                .contains(listener)))
            cancelListeners.add(listener);
    }

    public void addConfirmListener(ConfirmListener listener) {
        if ((listener != null) && (!confirmListeners
                .contains(listener)))
            confirmListeners.add(listener);
    }


    /*
    Protected notifying methods
     */

    protected void notifyCancel(){
        // Each listener receives this view so it can query checked items, the current path or the
        // last touched item.
        for(CancelListener cl: cancelListeners){
            cl.onCancel(this);
        }
    }
    protected void notifyConfirm()
    {
        for(ConfirmListener cl: confirmListeners){
            cl.onConfirm(this);
        }
    }


    @Override
    public boolean onMenuItemClick(MenuItem item) {

        // Menu items are matched by their localized title text, so the menu resources and these
        // string ids must hold the same text.
        if(item.getTitle().equals(getContext()
                .getString(StringIds.rename)))
        {
            // The single-selection menu is inflated only when exactly one item is checked, so
            // index 0 is the item to rename; only folders are passed to the rename dialog.
            FileItemView itemView = adapter.getCheckedItems().get(0);

            File file = itemView.getSentinelItem().getFile();

            if(itemView.getSentinelItem() instanceof FolderEntry) {
                folderDialog.open(file.getName(),
                        (FolderEntry) itemView.getSentinelItem(),
                        true, FolderDialog.DialogMode.UPDATE,
                        ((SentinelActivity) getContext())
                                .getSupportFragmentManager());

            }

        }
        if(item.getTitle().equals(getContext()
                .getString(StringIds.delete))){

            // The message lists the checked items; the files are deleted only if deleteListener
            // receives a positive answer.
            String msg = getContext().getString(StringIds.delete_question) +
                    " " + adapter.describeCheckedItems() +
                    " ? ";
            confirmDialog.showConfirmation(msg,
                    ((SentinelActivity) getContext()).getSupportFragmentManager(), deleteListener);
        }
        // Returning false reports the click as not consumed; both actions have already been
        // started above.
        return false;
    }

    /*
    Navigation methods
     */

    public void openFolder(FolderEntry folder) {
        // Old rows are cleared before the new listing is built, so nothing from the previous
        // folder remains even if the new one is empty.
        adapter.clear();
        listView.removeAllViewsInLayout();

        if (folder == null)
            folder = StorageLocations.DEFAULT_FOLDER;


        if(folderListing != null)
        {
            folderListing.setFolder(folder);
        } else
        {
            folderListing = new FileList(folder);
        }

        // Filters run in a fixed order (hidden, files, folders, unreadable, then the settings
        // filter) before sorting, so sorting only sees the entries that remain.
        if(! settings.showsHiddenItems())
        {
            folderListing.removeHiddenItems();
        }

        if(! settings.showsFiles())
        {
            folderListing.removeFiles();
        }

        if(! settings.showsFolders())
        {
            folderListing.removeFolders();
        }

        if(! settings.showsUnreadableItems())
        {
            folderListing.removeUnreadableItems();
        }

        folderListing.applyFilter(settings.getFilter(), settings.getFilterFlags());
        folderListing.sortBy(FileComparator.DEFAULT);


        if (!folderListing.isEmpty()) {

            for (FileEntry fileEntry : folderListing)
            {
                adapter.add(new FileItemView(fileEntry, getContext()));
            }

        }

        // Detaching and reattaching the adapter makes the list rebuild its rows for the new folder
        // rather than reuse views from the previous one.
        listView.setAdapter(null);
        listView.setAdapter(adapter);

        adapter.notifyDataSetChanged();
        adapter.setItemTouchListener(touchListener);
        // Any selection is dropped on every folder change, so checked items always belong to the
        // folder being shown.
        adapter.setSelectionMode(false);
        adapter.setItemSelectionListener(this);

        currentFolder = folder;

        // Shows the absolute path, which may still contain links even when the folder was opened
        // from a canonical path.
        pathField.setText(folder.getFile().getAbsolutePath());

    }

    public void openPath(String dirPathname)
    {
        if( dirPathname == null)
        {
            openFolder(StorageLocations.DEFAULT_FOLDER);
        }
        else
        {
            // The path is wrapped as given; openFolder and FileList decide what an empty or
            // missing folder shows.
            File dir = new File(dirPathname);
            openFolder(new FolderEntry(dir));
        }
    }

    public void loadDefaultFolder(){
        // Called once during construction from applySettingsVisibility, and can be called again to
        // return to the configured start folder.
        FolderEntry defaultFolder = new FolderEntry(settings.getStartFolder());
        openFolder(defaultFolder);
    }

    public boolean goUp() {
        boolean change = false;

        // controlloi prima se la directory padre esiste
        FolderEntry parent = currentFolder.getParentFolder();
        if(parent != null) {
            openFolder(parent);
            change = true;
        }

        return change;
    }

    public void handleBack()
    {
        // Back first leaves selection mode and only navigates up when no selection is active and
        // the settings allow going up.
        if(adapter.isSelectionMode())
            adapter.setSelectionMode(false);
        else if(settings.isNavigationUpAllowed())
            goUp();

        updateMenuVisibility();
    }

    public void refresh()
    {
        // Reloads the shown folder from disk, which also clears the current selection.
        openFolder(currentFolder);
    }

    private void updateMenuVisibility()
    {
        // The menu button is visible only in selection mode, because its menu acts on checked
        // items.
        if(adapter.isSelectionMode())
            menuButton.setVisibility(View.VISIBLE);
        else
            menuButton.setVisibility(View.INVISIBLE);
    }

    public void showItemMenu()
    {
        int nSelected = adapter.getCheckedCount();
        // With nothing checked no menu appears; one checked item gets the single-selection menu
        // and two or more get the multiple-selection menu, with clicks routed to onMenuItemClick.
        if(nSelected > 0 )
        {
            PopupMenu popupMenu = new PopupMenu(getContext(), menuButton);
            if(nSelected == 1 )
                popupMenu.getMenuInflater().inflate(MenuIds.single_selection,
                        popupMenu.getMenu());
            else
                popupMenu.getMenuInflater().inflate(MenuIds.multiple_selection,
                        popupMenu.getMenu());

            popupMenu.setOnMenuItemClickListener(this);
            popupMenu.show();
        }
    }
}
