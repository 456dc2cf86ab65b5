/*
 * Reads a place type and a title from the intent extras. It takes one location fix and loads that
 * type's stored rows from SQLite, then sorts them by distance from the fix. The sorted rows are
 * then split into parallel arrays for CustomListAdapter. Without a fix, the list gets no adapter
 * and a toast is shown.
 */
package mak.dev.phsolution.drauto;

import android.location.Location;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * The stored places of one type ("map_type"), nearest first, under the title "map_title"
 */

public class MapsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);
        Bundle bundle = getIntent().getExtras();
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.splash_background));
        // The intent must carry extras; map_title and map_type are both read from them.
        actionBar.setTitle(bundle.getString("map_title"));
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        // One fresh lookup per screen creation; the sort and the distances below all use this same
        // fix.
        final Location location = new GPSTracker(getApplicationContext()).getLocation();
        if (location == null) {
            Toast.makeText(this, "Check your location services first!!!", Toast.LENGTH_SHORT).show();
            // Returning here leaves the ListView without an adapter, so the screen stays empty.
            return;
        }
        ArrayList<DatabaseValues> places = new MyDBHandler(this, null, null, 1).getInformation(bundle.getString("map_type"));
        // Each comparison recomputes both distances from the coordinates; the resulting order is
        // nearest first.
        Collections.sort(places, new Comparator<DatabaseValues>() {
            @Override
            public int compare(DatabaseValues a, DatabaseValues b) {
                return Float.compare(MyDBHandler.distanceTo(a, location.getLatitude(), location.getLongitude()),
                        MyDBHandler.distanceTo(b, location.getLatitude(), location.getLongitude()));
            }
        });
        // All six arrays share one index, so entry i of each describes the same place.
        int count = places.size();
        String[] names = new String[count], addresses = new String[count], contacts = new String[count],
                serviceTimes = new String[count], availabilities = new String[count];
        Double[] distances = new Double[count];
        // Each distance goes from metres to km: 5537 m / 10 gives 553.7, which rounds to 554, and
        // / 100.0 gives 5.54.
        for (int i = 0; i < count; i++) {
            DatabaseValues place = places.get(i);
            names[i] = place.getName();
            addresses[i] = place.getAddress();
            contacts[i] = place.getTelephone();
            serviceTimes[i] = place.getServicetime();
            availabilities[i] = place.getAvailability();
            // metres to km, rounded to two decimals
            distances[i] = Math.round(MyDBHandler.distanceTo(place, location.getLatitude(), location.getLongitude()) / 10) / 100.0;
        }
        ListView listView = (ListView) findViewById(R.id.places);
        listView.setAdapter(new CustomListAdapter(this, names, addresses, distances, contacts, serviceTimes, availabilities));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
