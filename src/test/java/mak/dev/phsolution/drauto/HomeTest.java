/*
 * Starts HomeActivity and checks its launcher entry, toolbar and drawer. Clicks on the wheeler
 * images must open the guides with their item counts. In a guide's detail screen, swipes must wrap
 * from the last item to the first and back. The drawer must open the About, Contact and website
 * screens. Screens started by a click are rebuilt from getNextStartedActivity, so each check runs
 * on the intent the app actually sent.
 */
package mak.dev.phsolution.drauto;

import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home screen, the self-mechanic guide and the drawer's plain screens and links.
 */
public class HomeTest extends AppTest {

    @Test
    public void launcherStartsHomeWithToolbarAndDrawer() throws Exception {
        HomeActivity home = startHome().get();
        // The launch intent comes from the manifest, so this checks which activity is declared as
        // the launcher.
        Intent launch = home.getPackageManager().getLaunchIntentForPackage(home.getPackageName());
        assertEquals(HomeActivity.class.getName(), launch.getComponent().getClassName());
        Toolbar toolbar = home.findViewById(R.id.toolbar);
        assertEquals(home.getString(R.string.toolbar_title), toolbar.getTitle().toString());
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        // Opening without animation makes the drawer open at once, so the check needs no waiting.
        drawer.openDrawer(GravityCompat.START, false);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void wheelerImagesOpenTheirGuides() throws Exception {
        HomeActivity home = startHome().get();
        home.findViewById(R.id.four_wheeler).performClick();
        // Each click records one started intent; getNextStartedActivity takes it off the queue,
        // and the next click's intent follows.
        assertEquals(20, guide(shadowOf(home).getNextStartedActivity()).getAdapter().getCount());
        home.findViewById(R.id.two_wheeler).performClick();
        assertEquals(18, guide(shadowOf(home).getNextStartedActivity()).getAdapter().getCount());
    }

    @Test
    public void guideDetailsSwipeWrapsAround() {
        ListView list = guide(new Intent().putExtra("hint", "four"));
        AutoMechanic mechanic = (AutoMechanic) list.getContext();
        // Clicks the last of the 20 four-wheeler items, index 19, to test wrapping.
        list.performItemClick(list.getAdapter().getView(19, null, list), 19, 19);
        GuideDetails details = Robolectric.buildActivity(GuideDetails.class, shadowOf(mechanic).getNextStartedActivity())
                .setup().get();
        String[] names = details.getResources().getStringArray(R.array.four_names);
        assertEquals(names[19], details.getSupportActionBar().getTitle());
        // A move from x=300 to x=20 is a leftward swipe of 280 px, which must wrap from item 19 to
        // item 0.
        swipe(details.findViewById(R.id.scrollView), 300, 20);
        assertEquals(names[0], details.getSupportActionBar().getTitle());
        // The opposite swipe must wrap back from item 0 to item 19.
        swipe(details.findViewById(R.id.scrollView), 20, 300);
        assertEquals(names[19], details.getSupportActionBar().getTitle());
        assertEquals(details.getResources().getStringArray(R.array.four_descriptions)[19],
                ((TextView) details.findViewById(R.id.descriptionTv)).getText().toString());
    }

    @Test
    public void drawerOpensAboutAndContact() throws Exception {
        HomeActivity home = startHome().get();
        NavigationView navigation = home.findViewById(R.id.nav_view);
        navigation.getMenu().performIdentifierAction(R.id.nav_about_us, 0);
        InfoActivity about = Robolectric.buildActivity(InfoActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        assertEquals("About us", about.getSupportActionBar().getTitle());
        assertEquals(home.getString(R.string.about_us_text), ((TextView) about.findViewById(R.id.info_text)).getText().toString());
        navigation.getMenu().performIdentifierAction(R.id.nav_contact_us, 0);
        Intent contact = shadowOf(home).getNextStartedActivity();
        assertEquals(ContactActivity.class.getName(), contact.getComponent().getClassName());
        ContactActivity contactUs = Robolectric.buildActivity(ContactActivity.class, contact).setup().get();
        assertEquals(home.getString(R.string.contact_us_text), ((TextView) contactUs.findViewById(R.id.info_text)).getText().toString());
    }

    @Test
    public void drawerWebsiteOpensTheBrowser() throws Exception {
        HomeActivity home = startHome().get();
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_website, 0);
        Intent web = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        // The drawer link must open this address in a browser through ACTION_VIEW.
        assertEquals(Uri.parse("http://www.vendor.example"), web.getData());
    }

    private static ListView guide(Intent intent) {
        // setup runs create, start and resume, so the list already has its adapter.
        return Robolectric.buildActivity(AutoMechanic.class, intent).setup().get().findViewById(R.id.listView1);
    }

    private static void swipe(View view, float fromX, float toX) {
        long start = SystemClock.uptimeMillis();
        // Down, move and up at the same y over 40 ms; the distance is purely horizontal, so a
        // GestureDetector reports a fling.
        view.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, fromX, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(start, start + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(start, start + 40, MotionEvent.ACTION_UP, toX, 100, 0));
    }
}
