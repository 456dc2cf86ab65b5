/*
 * Base class for the Robolectric tests, giving helpers that the test classes call in sequence.
 * Before each test the SecureAdmin backend is started and emptied. After each test HomeActivity's
 * background loops are interrupted. Tests set up data through backend, set the device's location
 * with gpsOn or setLocation, then start HomeActivity with startHome. startHome and the tests use
 * waitFor to drive the main looper until background work has reached the UI.
 */
package mak.dev.phsolution.drauto;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

import stubs.SecureAdmin;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the app's tests share: the backend's stand-in, started once and emptied before each test, the device's
 * location, and waiting for the app's background requests. TLS stays with the JDK's providers: the stand-in's
 * https server runs in this JVM, and the JDK's TLS server fails with Conscrypt installed.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public abstract class AppTest {

    @Before
    public void emptyBackend() throws Exception {
        // Clearing before every test keeps rows from one test from showing up in the next.
        SecureAdmin.start();
        SecureAdmin.clear();
    }

    /** HomeActivity's 5 s loop runs until its screen is destroyed; the tests leave their screens, so it stops here. */
    @After
    public void stopHomeLoops() {
        // Without this, the threads a test started would keep running into the next test.
        homeLoops().forEach(Thread::interrupt);
    }

    static List<Thread> homeLoops() {
        List<Thread> loops = new ArrayList<>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Matches by class name, so any thread whose class is nested in HomeActivity is found,
            // whichever screen started it.
            if (thread.getClass().getName().startsWith(HomeActivity.class.getName() + "$")) {
                loops.add(thread);
            }
        }
        return loops;
    }

    /** Runs the main looper until the condition holds, for at most 20 s. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Each pass runs the messages queued on the main looper, such as posted UI updates, then
        // checks the condition, then sleeps 50 ms.
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
        }
        // Reached only when the condition stayed false for the full 20 s.
        fail("timed out");
    }

    /** One request to the backend, as a test's own setup or check. */
    static String backend(String request) throws Exception {
        // Reads the whole response as one token and returns it as text.
        Scanner body = new Scanner(new URL("https://www.service.example/secure_admin/" + request).openStream(), "UTF-8");
        return body.useDelimiter("\\A").hasNext() ? body.next() : "";
    }

    /** register.php's or add_data.php's query for one workplace. */
    static String workplace(String name, double latitude, String table) {
        // Every field but the name, latitude and table is fixed; the longitude 85.3 matches the
        // test location, so distances vary with latitude only.
        return "name=" + name + "&add=Main%20road&tele=04412345&oname=Ram&cell=09841001&shift=Day&avai=Open"
                + "&stime=8-18&lat=" + latitude + "&long=85.3&tname=" + table;
    }

    /** The app's location permission granted, as at install, and the GPS on, with no fix yet. */
    static LocationManager gpsOn() {
        Application application = RuntimeEnvironment.getApplication();
        // The permission is granted as at install time, so no runtime permission prompt is
        // involved.
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) application.getSystemService(Context.LOCATION_SERVICE);
        // Only GPS is enabled; GPSTracker then skips the network provider.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        return manager;
    }

    /** The GPS on with a fix at the point. */
    static void setLocation(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // The current time makes this the newest fix, so GPSTracker picks it.
        location.setTime(System.currentTimeMillis());
        shadowOf(gpsOn()).simulateLocation(location);
    }

    /** HomeActivity, started as the launcher does, once its first refresh has shown the counts. */
    static ActivityController<HomeActivity> startHome() throws Exception {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        // The workshop count's text ends in "workshops" only once the first refresh has filled it
        // in.
        waitFor(() -> HomeActivity.total_workshop.getText().toString().endsWith("workshops"));
        return home;
    }
}
