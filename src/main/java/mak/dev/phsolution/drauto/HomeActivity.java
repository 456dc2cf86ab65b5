/*
 * Builds the home screen: a navigation drawer, a toolbar, an auto-flipping image banner, two
 * vehicle-type buttons, and panels that show fuel-station and workshop totals. At start, and on
 * each tap of the floating button, refreshData launches MyAsyncTask, which reads and writes the
 * public static views declared here to show refresh progress and totals. A background thread wakes
 * every five seconds and posts work to the UI thread, which asks MyDBHandler for the nearest fuel
 * station and workshop around the current GPS position. The drawer menu opens maps, login,
 * registration, info screens or external web pages, and onDestroy interrupts the polling thread.
 */
package mak.dev.phsolution.drauto;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import java.net.URL;

public class HomeActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {
    public FloatingActionButton fab;
    ViewFlipper viewFlipper;
    public Context context;
    ImageView twoWheeler, fourWheeler;
    Animation slide_in;
    Animation fade_out;
    RelativeLayout fuel_details, workshop_details;
    /**
     * Static so that MyAsyncTask can reach these views without a reference to the activity; each
     * onCreate reassigns them, so they always point at the views of the most recently created
     * HomeActivity.
     */
    public static ImageView fuel_refresh, workshop_refresh;
    public static TextView total_fuel, total_workshop, nearest_workshop, nearest_fuel, nearest_fuel_station_name, nearest_workshop_name;
    public MyDBHandler myDBHandler;

    Typeface  custom_font;
    /**
     * Polling thread created and started in onCreate and interrupted in onDestroy, so its lifetime
     * follows this activity instance.
     */
    Thread t;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        custom_font = Typeface.createFromAsset(getAssets(), "fonts/fontawesome.ttf");


        setContentView(R.layout.activity_home);
        // The application context, not the activity, is what the polling loop hands to GPSTracker
        // and MyDBHandler.
        context = getApplicationContext();


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.BLACK);


        fuel_details = (RelativeLayout) findViewById(R.id.fuel_detail);
        workshop_details = (RelativeLayout) findViewById(R.id.workshop_detail);
        fuel_refresh = (ImageView) findViewById(R.id.refresh_fuel);
        workshop_refresh = (ImageView) findViewById(R.id.refresh_workshop);
        total_fuel = (TextView) findViewById(R.id.total_fuel);
        total_workshop = (TextView) findViewById(R.id.total_workshop);
        nearest_workshop = (TextView) findViewById(R.id.nearest_workshop);
        nearest_fuel = (TextView) findViewById(R.id.nearest_fuel);
        nearest_fuel_station_name =  (TextView) findViewById(R.id.nearest_fuel_station_name);
        nearest_workshop_name = (TextView) findViewById(R.id.nearest_workshop_name);

        twoWheeler = (ImageView) findViewById(R.id.two_wheeler);
        fourWheeler = (ImageView) findViewById(R.id.four_wheeler);



        // Both vehicle buttons open AutoMechanic the same way; the only difference is the "hint"
        // extra, "two" here and "four" below, which is all that tells the two launches apart.
        twoWheeler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent twoWheeler = new Intent(HomeActivity.this, AutoMechanic.class);
                Bundle bundle = new Bundle();
                bundle.putString("hint", "two");
                twoWheeler.putExtras(bundle);
                startActivity(twoWheeler);
            }
        });

        fourWheeler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent fourWheeler = new Intent(HomeActivity.this, AutoMechanic.class);
                Bundle bundle = new Bundle();
                bundle.putString("hint", "four");
                fourWheeler.putExtras(bundle);
                startActivity(fourWheeler);
            }
        });

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // These colours are applied after setSupportActionBar and after the black title colour set
        // above, so white is the title colour that stays in effect.
        toolbar.setTitle(R.string.toolbar_title);
        toolbar.setSubtitle(R.string.toolbar_subtitle);
        toolbar.setSubtitleTextColor(Color.rgb(205, 205, 205));
        toolbar.setTitleTextColor(Color.WHITE);
        // Updates the nearest station/workshop info from the current location every 5 seconds
        t = new Thread() {

            @Override
            public void run() {
                try {
                    // The loop ends only through interrupt(): a flag set between ticks is seen
                    // here, and an interrupt during sleep throws InterruptedException to the empty
                    // catch, which ends run and so the thread.
                    while (!isInterrupted()) {
                        // Sleeping before the first update means the nearest-place labels first
                        // change about five seconds after onCreate.
                        Thread.sleep(5000);
                        // The TextViews may only be touched on the UI thread, so the whole lookup
                        // is posted there, and the database queries also run on the UI thread at
                        // each tick.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                GPSTracker gps = new GPSTracker(context);

                                // When location is unavailable, or getLocation returns null,
                                // nothing is set, and the labels keep their previous text until a
                                // later tick succeeds.
                                if(gps.canGetLocation()) {
                                    myDBHandler = new MyDBHandler(context,null,null,1);
                                    if(gps.getLocation() != null)
                                    {
                                        // The type strings "fuel_station" and "workshop" are the
                                        // same tags MyAsyncTask stores rows under, so these
                                        // queries only find data that a refresh has downloaded.
                                        nearest_fuel_station_name.setText(myDBHandler.getNearestBoothName(gps.getLocation().getLatitude(), gps.getLocation().getLongitude(), "fuel_station"));
                                        nearest_workshop_name.setText(myDBHandler.getNearestBoothName(gps.getLatitude(), gps.getLongitude(), "workshop"));
                                        // The "Within 2km" text is only a label; whatever radius
                                        // is counted is decided inside getCountNear.
                                        nearest_fuel.setText(
                                                "Within 2km: " + myDBHandler.getCountNear(gps.getLocation().getLatitude(), gps.getLocation().getLongitude(), "fuel_station")
                                        );
                                        nearest_workshop.setText(
                                                "Within 2km: " + myDBHandler.getCountNear(gps.getLocation().getLatitude(), gps.getLocation().getLongitude(), "workshop")
                                        );
                                    }
                                }
                            }
                        });
                    }
                } catch (InterruptedException e) {
                }
            }
        };

        // Started before the first refreshData, so early ticks may query rows stored by an earlier
        // run while the new download is still in progress.
        t.start();


        slide_in = AnimationUtils.loadAnimation(this, R.anim.slide_in);
        fade_out = AnimationUtils.loadAnimation(this, R.anim.fade_out);
        viewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper);
        viewFlipper.setInAnimation(slide_in);
        viewFlipper.setOutAnimation(fade_out);
        // Shows a new child every three seconds, the incoming one sliding in while the outgoing
        // one fades out.
        viewFlipper.setAutoStart(true);
        viewFlipper.setFlipInterval(3000);
        viewFlipper.startFlipping();



        // Initial download at launch; the floating button calls the same method, and each tap
        // starts another MyAsyncTask.
        refreshData();
        fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshData();
            }
        });

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // The toggle links the drawer to the toolbar's home icon, and syncState draws that icon to
        // match the drawer's current open or closed state.
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);


    }

    @Override
    protected void onDestroy() {
        // Ends the polling loop; without it the thread would keep posting updates to the views of
        // a destroyed activity.
        t.interrupt();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer and leaves the activity only when the drawer is already
        // closed.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // The first four ids form one if-else chain and the later checks are separate ifs, but an
        // item has a single id, so at most one branch runs.
        if (id == R.id.nav_fuel_statiom) {
            openMap("fuel_station", "Fuel stations near you");

        } else if (id == R.id.nav_workshops) {

            openMap("workshop", "Workshops near you");
        } else if (id == R.id.nav_login) {
            /* start login activity */
            Intent login = new Intent(this, LoginActivity.class);
            startActivity(login);
        } else if (id == R.id.nav_signup) {
            // Registration reuses AddUpdateDeleteRegister, and the "action" extra set to
            // "register" selects that mode.
            Bundle data = new Bundle();
            data.putString("action", "register");

            Intent register = new Intent(this, AddUpdateDeleteRegister.class);
            register.putExtras(data);
            startActivity(register);
        }
        if (id == R.id.nav_website) {
            // Each external page opens through ACTION_VIEW; if no installed app can handle it,
            // startActivity throws ActivityNotFoundException and a toast is shown instead of a
            // crash.
            try
            {
                Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.vendor.example"));
                startActivity(myIntent);
            }
            catch (ActivityNotFoundException e)
            {
                Toast.makeText(this, "No application can handle this request. Please install a webbrowser",  Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }
        }
        if (id == R.id.nav_facebook) {
            try
            {
                Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.facebook.com/ExamplePage"));
                startActivity(myIntent);
            }
            catch (ActivityNotFoundException e)
            {
                Toast.makeText(this, "No application can handle this request. Please install a webbrowser",  Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }
        }
        if (id == R.id.nav_google_plus) {
            try
            {
                Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www"));
                startActivity(myIntent);
            }
            catch (ActivityNotFoundException e)
            {
                Toast.makeText(this, "No application can handle this request. Please install a webbrowser",  Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }
        }
        if (id == R.id.nav_about_us) {

            Intent intent=new Intent(this, InfoActivity.class);
            startActivity(intent);
        }
        if (id == R.id.nav_contact_us) {
            Intent intent=new Intent(this, ContactActivity.class);
            startActivity(intent);
        }

        // Every selection closes the drawer, and returning true marks the tapped item as the
        // selected one.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * type is "fuel_station" or "workshop", the same tags used for stored rows; MapsActivity
     * receives it as "map_type" and the screen title as "map_title".
     */
    public void openMap(String type, String title){
        Bundle data = new Bundle();
        data.putString("map_type", type);
        data.putString("map_title", title);
        Intent map = new Intent(HomeActivity.this, MapsActivity.class);
        map.putExtras(data);
        startActivity(map);
    }

    /**
     * The two URLs are passed in a fixed order: MyAsyncTask stores the first under "fuel_station"
     * and the second under "workshop", so swapping them would file each list under the wrong type.
     */
    public void refreshData(){
        try {
            URL url1 = new URL("http://www.service.example/secure_admin/fuel_display.php");
            URL url2 = new URL("http://www.service.example/secure_admin/workshop_display.php");
            new MyAsyncTask(this).execute(url1, url2);
        } catch (Exception e) {
            Toast.makeText(this, "Error! Try again later!", Toast.LENGTH_SHORT).show();
        }
    }
}
