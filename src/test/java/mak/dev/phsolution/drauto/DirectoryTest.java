/*
 * Checks that the directory download reaches SQLite and that an incomplete download leaves stored
 * rows alone. Further tests check that the home loop reports the nearest place and the within-2-km
 * count, and that the drawer's list is sorted by distance. Places come either from the backend,
 * through register.php and add_data.php, or straight from addInformation. All distances are
 * measured from 27.7, 85.3 along one meridian.
 */
package mak.dev.phsolution.drauto;

import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * The directory: its download into SQLite, the nearest places and the "near you" list.
 */
public class DirectoryTest extends AppTest {

    /**
     * Only the name, latitude and type vary; the longitude equals the test location's, so each
     * place lies due north of it.
     */
    private static DatabaseValues place(String name, double latitude, String type) {
        return new DatabaseValues(1, name, "Main road", "4412345", "Day", "8-18", "Open", latitude, 85.3, "Ram",
                "ram@example.com", "984100", "2026-12-01", type);
    }

    @Test
    public void refreshStoresTheBackendsPlacesAndShowsCounts() throws Exception {
        // register.php creates the user together with a first workplace; the later add_data calls
        // attach to user 1.
        assertEquals("done", backend("register.php?&email=ram@example.com&pass=pw&" + workplace("Pump%20A", 27.7, "tbl_fuel")));
        assertEquals("done", backend("add_data.php?email=ram@example.com&u_id=1&" + workplace("Pump%20B", 27.8, "tbl_fuel")));
        assertEquals("done", backend("add_data.php?email=ram@example.com&u_id=1&" + workplace("Garage", 27.7, "tbl_workshop")));
        HomeActivity home = startHome().get();
        // Two tbl_fuel rows and one tbl_workshop row give these counts.
        assertEquals("2 fuel stations", HomeActivity.total_fuel.getText().toString());
        assertEquals("1 workshops", HomeActivity.total_workshop.getText().toString());
        MyDBHandler db = new MyDBHandler(home, null, null, 1);
        // Pump B lies exactly at the queried point, so it is nearest at 0 m.
        assertEquals("Pump B", db.getNearestBoothName(27.8, 85.3, "fuel_station"));
        // The mobile number keeps its leading zero because the column is TEXT.
        assertEquals("09841001", db.getInformation("workshop").get(0).getMobile());
        // a download whose entry lacks its fields leaves the stored places as they were
        HttpServer broken = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        broken.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 0);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write("[{\"id\":\"9\",\"name\":\"Half\"}]".getBytes("UTF-8"));
            }
        });
        broken.start();
        // Called directly, so the request has finished before the server is stopped.
        new MyAsyncTask(home).makeRequest(new URL("http://127.0.0.1:" + broken.getAddress().getPort() + "/"), "fuel_station");
        broken.stop(0);
        // Still 2: the failed download left the stored fuel stations as they were.
        assertEquals(2, db.countRows("fuel_station"));
    }

    /** HomeActivity at 27.7, 85.3 after its refresh, with three fuel stations and a workshop stored. */
    private static ActivityController<HomeActivity> homeWithPlaces() throws Exception {
        // The fix is set before HomeActivity starts, so its loop sees it from its first pass.
        setLocation(27.7, 85.3);
        ActivityController<HomeActivity> home = startHome();
        MyDBHandler db = new MyDBHandler(home.get(), null, null, 1);
        // The far pump is inserted first, so a nearest-first result cannot come from insertion
        // order.
        db.addInformation(place("Far pump", 27.75, "fuel_station"));
        db.addInformation(place("Near pump", 27.701, "fuel_station"));
        db.addInformation(place("Garage", 27.71, "workshop"));
        db.addInformation(place("Pump at 1.9 km", 27.717, "fuel_station"));
        return home;
    }

    @Test
    public void homeLoopShowsNearestPlaceAndCountWithin2km() throws Exception {
        ActivityController<HomeActivity> home = homeWithPlaces();
        waitFor(() -> HomeActivity.nearest_fuel.getText().length() > 0);
        assertEquals("Near pump", HomeActivity.nearest_fuel_station_name.getText().toString());
        // Near pump (about 110 m) and the 1.9 km pump count; Far pump (about 5.5 km) does not.
        assertEquals("Within 2km: 2", HomeActivity.nearest_fuel.getText().toString());
        assertEquals("Garage", HomeActivity.nearest_workshop_name.getText().toString());
        assertEquals("Within 2km: 1", HomeActivity.nearest_workshop.getText().toString());
        home.destroy();
        // Destroying the screen must end each loop within 1 s.
        for (Thread loop : homeLoops()) {
            loop.join(1000);
            assertFalse(loop.isAlive());
        }
    }

    @Test
    public void drawerListsThatTypesPlacesNearestFirst() throws Exception {
        HomeActivity home = homeWithPlaces().get();
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_fuel_statiom, 0);
        // The next started intent carries the extras that MapsActivity reads for its title and
        // type.
        MapsActivity map = Robolectric.buildActivity(MapsActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        assertEquals("Fuel stations near you", map.getSupportActionBar().getTitle());
        ListView list = map.findViewById(R.id.places);
        // Only the three fuel stations are listed; the workshop has another type.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Near pump", list.getAdapter().getItem(0));
        assertEquals("Pump at 1.9 km", list.getAdapter().getItem(1));
        View row = list.getAdapter().getView(2, null, list);
        assertEquals("Far pump", ((TextView) row.findViewById(R.id.gName)).getText().toString());
        // 5537 m becomes 5.54 through MapsActivity's rounding to two decimals.
        assertEquals("5.54km", ((TextView) row.findViewById(R.id.distance_measure)).getText().toString());
    }

    @Test
    public void clearingOneTypeKeepsTheOtherAndNearMeansWithin2km() {
        MyDBHandler db = new MyDBHandler(RuntimeEnvironment.getApplication(), null, null, 1);
        db.addInformation(place("Pump at 1.9 km", 27.717, "fuel_station"));
        db.addInformation(place("Pump at 2.05 km", 27.7185, "fuel_station"));
        db.addInformation(place("Garage", 27.7, "workshop"));
        // Only workshop rows are deleted, which the counts below confirm.
        db.clearPrevious("workshop");
        assertEquals(0, db.countRows("workshop"));
        assertEquals(2, db.countRows("fuel_station"));
        // The 2 km bound is inclusive: 1.9 km counts, 2.05 km does not.
        assertEquals(1, db.getCountNear(27.7, 85.3, "fuel_station"));
        assertEquals("Pump at 1.9 km", db.getNearestBoothName(27.7, 85.3, "fuel_station"));
    }
}
