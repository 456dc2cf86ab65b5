/*
 * Reuses InfoActivity's screen; the constructor sets both resource ids before onCreate reads them,
 * so the contact title and text are shown.
 */
package mak.dev.phsolution.drauto;

/**
 * Contact us: the About us screen with the contact details
 */

public class ContactActivity extends InfoActivity {

    public ContactActivity() {
        title = R.string.contact_us;
        text = R.string.contact_us_text;
    }
}
