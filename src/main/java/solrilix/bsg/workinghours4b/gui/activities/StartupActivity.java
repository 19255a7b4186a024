/*
 * Shows a themed startup screen, then immediately hands over to MainActivity and closes itself.
 */
package solrilix.bsg.workinghours4b.gui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import solrilix.bsg.workinghours4b.R;

public final class StartupActivity extends AppCompatActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The theme is applied before super.onCreate and setContentView so the layout inflates
        // with it.
        setTheme(MainActivity.ThemeHolder.getTheme());

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_startup);

        // A zero delay still defers the switch until after onCreate returns and the startup layout
        // is set.
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                Intent i = new Intent(StartupActivity.this, MainActivity.class);
                StartupActivity.this.startActivity(i);
                // Finishing keeps this screen off the back stack, so Back from MainActivity does
                // not return here.
                StartupActivity.this.finish();
            }
        }, 0L);
    }
}
