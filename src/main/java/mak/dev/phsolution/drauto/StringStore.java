/*
 * Holds the user id as static state shared across screens, plus input checks for the forms.
 */
package mak.dev.phsolution.drauto;

import android.util.Patterns;

/**
 * The logged-in user's id and the checks that the forms run before a request
 */

public class StringStore {
    /**
     * The id that app_login.php answered for the logged-in user.
     */
    public static String USER_ID_VALUE;

    public static boolean containsEmpty(String... values) {
        for (String value : values) {
            // null and "" count as empty; a string of spaces does not.
            if (value == null || value.isEmpty()) {
                return true;
            }
        }
        return false;
    }

    public static boolean isValidEmail(String email) {
        // A null email is rejected before it reaches the pattern.
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
