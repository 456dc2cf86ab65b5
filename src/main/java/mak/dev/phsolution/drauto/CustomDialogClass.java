/*
 * Shows a dialog where the user types an email address for a password reset. Pressing send starts
 * a background task, finishes the activity passed to the constructor and dismisses the dialog, all
 * without waiting for a reply. The task sends a GET request with the encoded address and reads the
 * whole response body into one string. When it completes, the trimmed reply picks one of three
 * toasts: "yes" for success, "no" for a bad address, and anything else, including an empty reply,
 * for a service failure.
 */
package mak.dev.phsolution.drauto;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Dialog Box for forgot password
 */

public class CustomDialogClass extends Dialog implements
        View.OnClickListener {

    public Activity activity;
    public Button yes;
    EditText email;
    String email_add;
    /**
     * Written by the background task; each run replaces it with its own connection.
     */
    private HttpURLConnection urlConnection;

    /**
     * The activity passed here is finished as soon as a reset request is sent.
     */
    public CustomDialogClass(Activity a)
    {
        super(a);
        this.activity = a;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_dialog);
        yes = (Button) findViewById(R.id.bsend);
        email = (EditText) findViewById(R.id.email);
        yes.setOnClickListener(this);
    }
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.bsend:{
                // The text is sent as typed, including an empty string; nothing here checks its
                // format.
                email_add = email.getText().toString();
                forgotPass forgot = new forgotPass();
                forgot.execute(email_add);
                activity.finish();
                break;
            }
            default:
                break;
        }
        // Runs for any clicked view, so the dialog closes even on the default branch.
        dismiss();
    }
    class forgotPass extends AsyncTask<String, Void, Void> {
        String response;
        String email;
        @Override
        protected void onPostExecute(Void aVoid) {
            // Trimming ignores surrounding whitespace, so "yes\n" still counts as success.
            if(response.trim().equals("yes"))
                Toast.makeText(getContext(), "Check instruction in your email for changing password!", Toast.LENGTH_LONG).show();
            else if(response.trim().equals("no"))
                Toast.makeText(getContext(), "Something's gone wrong, Please check your email address once.", Toast.LENGTH_LONG).show();
            else
                Toast.makeText(getContext(), "We are unable to serve you at this moment! Try again later!!", Toast.LENGTH_LONG).show();
        }

        @Override
        protected Void doInBackground(String... params) {
            email = params[0];
            StringBuilder result = new StringBuilder();

            try {
                URL url = new URL("https://www.service.example/secure_admin/forgot_password.php?email="+URLEncoder.encode(email, "UTF-8"));
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setDoInput(true);
                // 20000 ms is a 20-second limit, applied to both the connect and the read.
                urlConnection.setConnectTimeout(20000);
                urlConnection.setReadTimeout(20000);

                // Any status other than 200 skips reading, so result stays empty and the generic
                // failure toast is shown.
                if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    InputStream in = new BufferedInputStream(urlConnection.getInputStream());
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in));

                    String line;
                    // readLine strips line breaks, so a multi-line body is joined with no
                    // separator.
                    while ((line = reader.readLine()) != null) {
                        result.append(line);
                    }
                    urlConnection.disconnect();
                }
            } catch (Exception e) {
                // Errors are only printed; whatever was appended before the failure is still used
                // as the reply.
                e.printStackTrace();
            } finally {
                urlConnection.disconnect();
            }
            // response is never null here; at worst it is the empty string.
            response = result.toString();
            return null;
        }
    }
}
