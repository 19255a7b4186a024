/*
 * Hosts a file-browser fragment built from settings in the launching intent, and returns the
 * browser's state to the caller when it closes. onCreate reads the settings, may switch the
 * locale, hides the action bar, asks for permissions and then adds the fragment. The fragment
 * reports its positive and neutral clicks back through the listener interfaces this activity
 * implements. Both clicks finish with RESULT_OK and the same path and selection extras, differing
 * only in the boolean TAG_SENTINEL_RESULT. A denied read-storage permission takes the neutral
 * path, while a granted one recreates the activity.
 */
package solrilix.bsg.sentinel.gui.activities;

import static android.content.pm.PackageManager.PERMISSION_GRANTED;

import A6.FileBrowserFragment;

import C6.FileBrowserView;

import F6.BrowserSettings;

import M5.LocaleUtils;

import app.ui.dialogs.CancelListener;
import app.ui.dialogs.ConfirmListener;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import java.util.Locale;

import x6.LayoutIds;
import x6.MenuIds;
import x6.ViewIds;

import app.files2.PermissionChecks;

public class SentinelActivity extends AppCompatActivity implements
        ConfirmListener,
        CancelListener
{
    /**
     * Read from the intent in onCreate; it is null when the extra is absent, and is handed to
     * FileBrowserFragment.newInstance either way.
     */
    private BrowserSettings settings;
    private FileBrowserFragment fileBrowser;

    /**
     * Gathers the browser's current path, last touched item and checked items into a new intent;
     * it needs fileBrowser, which setupFileBrowser assigns at the end of onCreate.
     */
    private Intent buildResultIntent()
    {
        final Intent result = new Intent();

        final FileBrowserView fileBrowserView =
                fileBrowser.getFileBrowserView();
        result.putExtra("TAG_SENTINEL_LAST_ACCESSED_PATH",
                fileBrowserView.getCurrentPath());
        result.putExtra("TAG_SENTINEL_SINGLE_FILE_SELECTED",
                fileBrowserView.getLastItemTouched());
        result.putStringArrayListExtra("TAG_SENTINEL_MULTIPLE_FILES_SELECTED",
                fileBrowserView.getCheckedItemsList());

        return result;
    }

    @Override
    public void onPositiveClick(Object sender)
    {
        final Intent result = buildResultIntent();
        result.putExtra("TAG_SENTINEL_RESULT", true);

        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    public void onNeutralClick(Object sender)
    {
        final Intent result = buildResultIntent();
        result.putExtra("TAG_SENTINEL_RESULT", false);

        setResult(RESULT_OK, result);
        finish();
    }

    /**
     * The super implementation is not called, so back presses reach only the fragment and never
     * finish the activity from here.
     */
    @Override
    public void onBackPressed()
    {
        fileBrowser.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        settings = getIntent().getParcelableExtra("TAG_SENTINEL_SETTINGS");

        // Apply the language requested in the settings, if any
        if(settings != null)
        {
            String language = settings.getLanguage();
            if(language != null)
            {
                Locale locale = LocaleUtils.parseLocale(language);
                if(locale != null && LocaleUtils.applyLocale(locale, getBaseContext()))
                {
                    // recreate() rebuilds the activity so its views and resources load again under
                    // the new locale; the rest of onCreate still runs for this instance.
                    recreate();
                }
            }
        }

        setContentView(LayoutIds.ACTIVITY_SENTINEL);

        ActionBar ab = getSupportActionBar();
        if(ab != null)
        {
            ab.hide();
        }

        PermissionChecks.requestPermissions(this);

        setupFileBrowser();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(MenuIds.SENTINEL_MENU, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if(item.getItemId() == ViewIds.ACTION_DONE)
        {

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode,
                                           @NonNull final String[] permissions,
                                           @NonNull final int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // permissions and grantResults are parallel arrays, so index advances with the loop to
        // read the result that matches each permission.
        int index = 0;
        for(final String permission : permissions)
        {
            switch (permission)
            {
                case Manifest.permission.READ_EXTERNAL_STORAGE:
                    if(grantResults[index] == PERMISSION_GRANTED)
                    {
                        // Granted: the activity is rebuilt so the browser starts again now that
                        // storage can be read.
                        recreate();
                    }
                    else
                    {
                        // Denied: closes as if the neutral button were pressed, returning
                        // TAG_SENTINEL_RESULT false; the null sender is not read by
                        // onNeutralClick.
                        onNeutralClick(null);
                    }
                    break;

                default:
                    break;
            }
            index++;
        }
    }

    public void setupFileBrowser()
    {
        fileBrowser = FileBrowserFragment.newInstance(settings);

        fileBrowser.addOnPositiveClickListener(this);
        fileBrowser.addOnNeutralClickListener(this);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(android.R.id.content, fileBrowser);
        ft.commit();
    }
}
