/*
 * Shows one guide entry in full, chosen by the "Position" extra, with its name as the action bar
 * title, its image and its description. It reads the arrays through a CustomGuideAdapter that is
 * never attached to a view and serves only for data and count. A right swipe on the scroll view
 * steps back one entry and a left swipe steps forward, wrapping at both ends. pos is shared by
 * both swipe callbacks, and the home button finishes the activity.
 */
package mak.dev.phsolution.drauto;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Detail page for each space details in guidepage
 */

public class GuideDetails extends AppCompatActivity {
    /**
     * The index currently shown; each swipe updates it so the next swipe moves on from there.
     */
    int pos=0;
    ScrollView scrollView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);

        Intent intent = getIntent();
        // getExtras() must not be null, and a missing "Position" key makes getInt return 0, which
        // shows the first entry.
        pos = intent.getExtras().getInt("Position");

        scrollView = (ScrollView) findViewById(R.id.scrollView);

        final CustomGuideAdapter adapter = new CustomGuideAdapter(this);
        final ImageView img = (ImageView) findViewById(R.id.imageView1);
        final TextView description = (TextView) findViewById(R.id.descriptionTv);
        // Requires a theme with an action bar; all title changes below go through this one
        // instance.
        final ActionBar actionBar = getSupportActionBar();
        actionBar.show();

        actionBar.setBackgroundDrawable(getApplicationContext().getResources().getDrawable(R.drawable.splash_background));

        actionBar.setTitle(adapter.names[pos]);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        img.setImageResource(adapter.images[pos]);
        // Concatenating with "" turns the value into a String, so a null description would appear
        // as the text "null".
        description.setText(""+adapter.description[pos]);

        scrollView.setOnTouchListener(new OnSwipeTouchListener() {
            @Override
            public boolean onSwipeRight() {
                // For example, with 5 entries at pos 0, position becomes -1 and wraps to 4.
                int position = pos - 1;
                // wrap around to the last entry
                if(position < 0){
                    position = adapter.getCount() - 1;
                }
                actionBar.setTitle(adapter.names[position]);
                img.setImageResource(adapter.images[position]);
                description.setText(""+adapter.description[position]);

                pos = position;
                return true;
            }
            @Override
            public boolean onSwipeLeft() {
                // For example, with 5 entries at pos 4, position becomes 5 and wraps to 0.
                int position = pos + 1;
                // wrap around to the first entry
                if(position >= adapter.getCount()){
                    position = 0;
                }
                actionBar.setTitle(adapter.names[position]);
                img.setImageResource(adapter.images[position]);
                description.setText(""+adapter.description[position]);

                pos = position;
                return true;
            }

        });
}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // The home (up) arrow, enabled earlier in onCreate, closes this page and returns to
            // the previous screen.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
