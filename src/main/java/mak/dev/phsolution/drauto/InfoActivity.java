/*
 * Shows one resource text under an action bar whose title is another resource. The fields hold the
 * About us ids by default, and a subclass swaps in its own ids before onCreate runs. The Up arrow
 * closes the screen.
 */
package mak.dev.phsolution.drauto;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.TextView;

/**
 * About us: a title and a text under the action bar
 */

public class InfoActivity extends AppCompatActivity {
    /**
     * Package-private so that subclass constructors can replace these ids; onCreate reads them
     * only once.
     */
    int title = R.string.about_us;
    int text = R.string.about_us_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViewById, which would otherwise find no info_text
        // view.
        setContentView(R.layout.activity_info);
        ((TextView) findViewById(R.id.info_text)).setText(text);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.splash_background));
        actionBar.setTitle(title);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // finish returns to whichever screen started this one, rather than relaunching a
                // parent screen.
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
