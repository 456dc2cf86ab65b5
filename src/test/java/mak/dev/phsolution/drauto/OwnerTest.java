package mak.dev.phsolution.drauto;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The owners' area against the backend's stand-in: login, forgot password, register, and their workplaces.
 */
public class OwnerTest extends AppTest {
    private static final int[] FIELDS = {R.id.iname, R.id.iaddress, R.id.iphonenumber, R.id.iownername, R.id.iemail,
            R.id.imobilenumber, R.id.ishift, R.id.iavailability, R.id.iservicetime, R.id.ipassword, R.id.icofirmpassword};

    private static void fill(Activity screen, String... values) {
        for (int i = 0; i < values.length; i++) {
            ((EditText) screen.findViewById(FIELDS[i])).setText(values[i]);
        }
    }

    private static void toast(String text) throws Exception {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static AddUpdateDeleteRegister form(Intent intent, int category) {
        AddUpdateDeleteRegister form = Robolectric.buildActivity(AddUpdateDeleteRegister.class, intent).setup().get();
        ((Spinner) form.findViewById(R.id.spinner)).setSelection(category);
        shadowOf(form.getMainLooper()).idle();
        return form;
    }

    private static LoginActivity login(String email, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.username)).setText(email);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.login).performClick();
        return login;
    }

    /** A registered owner with two workplaces, logged in, on UserPanel once it lists them. */
    private static ActivityController<UserPanel> panel() throws Exception {
        backend("register.php?&email=ram@example.com&pass=secret&" + workplace("Pump", 27.7, "tbl_fuel"));
        backend("add_data.php?email=ram@example.com&u_id=1&" + workplace("Garage", 27.7, "tbl_workshop"));
        LoginActivity login = login("ram@example.com", "secret");
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        ActivityController<UserPanel> panel = Robolectric.buildActivity(UserPanel.class, shadowOf(login).getNextStartedActivity()).setup();
        waitFor(() -> ((GridView) panel.get().findViewById(R.id.workplaces)).getCount() == 2);
        return panel;
    }

    @Test
    public void loginOpensUserPanelAndRemembersTheUser() throws Exception {
        backend("register.php?&email=ram@example.com&pass=secret&" + workplace("Pump", 27.7, "tbl_fuel"));
        LoginActivity login = login("ram@example.com", "secret");
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(UserPanel.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals("1", StringStore.USER_ID_VALUE);
        login("ram@example.com", "wrong");
        toast("Login failed, try again!!");
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("wrong", ((EditText) again.findViewById(R.id.password)).getText().toString());
    }

    @Test
    public void forgotPasswordAnswersForKnownAndUnknownEmail() throws Exception {
        backend("register.php?&email=ram@example.com&pass=secret&" + workplace("Pump", 27.7, "tbl_fuel"));
        for (String[] ask : new String[][]{{"ram@example.com", "Check instruction in your email for changing password!"},
                {"nobody@example.com", "Something's gone wrong, Please check your email address once."}}) {
            Robolectric.buildActivity(LoginActivity.class).setup().get().findViewById(R.id.forgotpass).performClick();
            CustomDialogClass dialog = (CustomDialogClass) ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.email)).setText(ask[0]);
            dialog.findViewById(R.id.bsend).performClick();
            toast(ask[1]);
        }
    }

    @Test
    public void registerChecksFieldsThenRegistersOnce() throws Exception {
        gpsOn();
        Intent register = new Intent().putExtra("action", "register");
        AddUpdateDeleteRegister form = form(register, 1);
        fill(form, "Pump", "Main road", "4412345", "Ram", "ram@example.com", "9841001", "Day", "Open", "8-18", "pw", "pw");
        form.findViewById(R.id.bsubmit).performClick();
        assertEquals("Check your location services first!!!", ShadowToast.getTextOfLatestToast());
        setLocation(27.7, 85.3);
        form = form(register, 1);
        fill(form, "", "Main road", "4412345", "Ram", "ram@example.com", "9841001", "Day", "Open", "8-18", "pw", "pw");
        form.findViewById(R.id.bsubmit).performClick();
        assertEquals("Fill up every fields!!!", ShadowToast.getTextOfLatestToast());
        assertEquals("no", backend("forgot_password.php?email=ram@example.com"));
        for (String answer : new String[]{"Successful! Wait for admin verification..", "This email is already registered. Try again!"}) {
            form = form(register, 1);
            fill(form, "Pump", "Main road", "4412345", "Ram", "ram@example.com", "9841001", "Day", "Open", "8-18", "pw", "pw");
            form.findViewById(R.id.bsubmit).performClick();
            toast(answer);
        }
        assertEquals("1", backend("app_login.php?username=ram@example.com&password=pw"));
        assertTrue(backend("fuel_display.php").contains("\"lat\":\"27.7\""));
    }

    @Test
    public void userPanelListsTheOwnersWorkplaces() throws Exception {
        GridView grid = panel().get().findViewById(R.id.workplaces);
        assertEquals("Pump", ((CustomAdapter) grid.getAdapter()).name[0]);
        assertEquals("tbl_workshop", ((CustomAdapter) grid.getAdapter()).type[1]);
    }

    @Test
    public void addScreenAddsAWorkplace() throws Exception {
        setLocation(27.7, 85.3);
        ActivityController<UserPanel> panel = panel();
        panel.get().findViewById(R.id.badd).performClick();
        AddUpdateDeleteRegister form = form(shadowOf(panel.get()).getNextStartedActivity(), 2);
        fill(form, "Garage two", "Side road", "4412346", "Ram", "ram@example.com", "9841001", "Day", "Open", "8-18");
        form.findViewById(R.id.bsubmit).performClick();
        toast("Successful! Wait for admin verification..");
        assertTrue(backend("workshop_display.php").contains("Garage two"));
        panel.pause().resume();
        waitFor(() -> ((GridView) panel.get().findViewById(R.id.workplaces)).getCount() == 3);
    }

    @Test
    public void addScreenSendsNothingForABadEmail() throws Exception {
        setLocation(27.7, 85.3);
        Intent add = new Intent().putExtra("action", "add").putExtra("u_id", "1");
        AddUpdateDeleteRegister form = form(add, 2);
        fill(form, "Garage", "Side road", "4412346", "Ram", "not-an-email", "9841001", "Day", "Open", "8-18");
        form.findViewById(R.id.bsubmit).performClick();
        assertEquals("Fill up every fields!!!", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
    }

    /** The update screen that a tap on UserPanel's row opens. */
    private static AddUpdateDeleteRegister updateScreen(int row) throws Exception {
        UserPanel panel = panel().get();
        GridView grid = panel.findViewById(R.id.workplaces);
        grid.getAdapter().getView(row, null, grid).performClick();
        return form(shadowOf(panel).getNextStartedActivity(), 0);
    }

    @Test
    public void rowOpensPrefilledUpdateThatChangesTheWorkplace() throws Exception {
        AddUpdateDeleteRegister form = updateScreen(1);
        assertEquals("Garage", ((EditText) form.findViewById(R.id.iname)).getText().toString());
        assertEquals("04412345", ((EditText) form.findViewById(R.id.iphonenumber)).getText().toString());
        assertEquals("09841001", ((EditText) form.findViewById(R.id.imobilenumber)).getText().toString());
        ((EditText) form.findViewById(R.id.iname)).setText("Garage renamed");
        form.findViewById(R.id.bsubmit).performClick();
        toast("Successful! Wait for admin verification..");
        assertTrue(backend("user_data.php?u_id=1").contains("Garage renamed"));
    }

    @Test
    public void deleteButtonRemovesTheWorkplace() throws Exception {
        AddUpdateDeleteRegister form = updateScreen(0);
        form.findViewById(R.id.bdelete).performClick();
        toast("Successful! Wait for admin verification..");
        assertFalse(backend("user_data.php?u_id=1").contains("Pump"));
    }
}
