/*
 * Login screen, prefilled from the "logindata" preferences, that saves the typed credentials back
 * on every login tap and sends them as query parameters to a login endpoint through loginTask.
 * loginFunction runs on the background thread and returns the whole response body. onPostExecute
 * treats any body other than empty or "failed" as the user id, stores it in
 * StringStore.USER_ID_VALUE and moves on to UserPanel. The forgot-password text opens
 * CustomDialogClass.
 */
package mak.dev.phsolution.drauto;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class LoginActivity extends AppCompatActivity {
    EditText email, password;
    TextView forgotpass;
    Button login;
    Context context;
    String user_name, pass_word;
    private HttpURLConnection urlConnection;
    public static final String MY_PREFS_FILE = "logindata";
    ProgressDialog progressDialog;
    String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        context = getApplicationContext();

        email = (EditText) findViewById(R.id.username);
        password = (EditText) findViewById(R.id.password);
        forgotpass = (TextView) findViewById(R.id.forgotpass);
        login = (Button) findViewById(R.id.login);

        // On first run the keys are absent, so the "" defaults leave both fields empty.
        SharedPreferences pref = getApplicationContext().getSharedPreferences(MY_PREFS_FILE, MODE_PRIVATE);
        if(pref != null) {
            String user = pref.getString("user", "");
            String pass = pref.getString("pass", "");
            email.setText(user);
            password.setText(pass);

        }

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Logging in, Please wait...");
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.splash_background));
        actionBar.setTitle("Login here");
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);


        forgotpass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomDialogClass cdd=new CustomDialogClass(LoginActivity.this);
                cdd.show();
            }
        });

        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                user_name = email.getText().toString();
                pass_word = password.getText().toString();
                // Saved before the request is sent, so the fields are prefilled next time whether
                // or not this login succeeds.
                SharedPreferences pref = getApplicationContext().getSharedPreferences(MY_PREFS_FILE, MODE_PRIVATE); // 0 - for private mode
                SharedPreferences.Editor editor = pref.edit();
                editor.putString("user", user_name);
                editor.putString("pass", pass_word);
                editor.apply();
                // Uri.encode escapes characters such as & or = in either value so they cannot
                // split the query string; for example "a&b" is sent as "a%26b".
                url = "https://www.service.example/secure_admin/app_login.php?username=" + Uri.encode(user_name) + "&password=" + Uri.encode(pass_word);
                new loginTask().execute(url);
            }
        });

    }

    /**
     * Blocking call meant for doInBackground; returns the body with its lines joined and line
     * breaks dropped, or an empty string when the status is not 200 or an exception occurs, and
     * onPostExecute reads that empty string as a failed login.
     */
    public String loginFunction(String link) {
        StringBuilder result = new StringBuilder();
        try {
            URL connect = new URL(link);
            urlConnection = (HttpURLConnection) connect.openConnection();
            urlConnection.setDoInput(true);
            // Connecting and reading are each capped at 20 seconds; a timeout throws, is logged,
            // and yields the empty result.
            urlConnection.setConnectTimeout(20000);
            urlConnection.setReadTimeout(20000);
            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream in = new BufferedInputStream(urlConnection.getInputStream());
                BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                String line;
                while ((line = reader.readLine()) != null) {
                    result.append(line);
                }
            }
        } catch (Exception e) {
            Log.e("log_tag", "Error parsing data " + e.toString());
            e.printStackTrace();
        } finally {
            urlConnection.disconnect();
        }
        return result.toString();
    }

    class loginTask extends AsyncTask<String, Void, Void> {

        /**
         * Written in doInBackground and read in onPostExecute; AsyncTask runs the latter only
         * after the former returns, so the value is set by then.
         */
        String response;

        @Override
        protected void onPreExecute() {
            progressDialog.show();
            super.onPreExecute();
        }


        @Override
        protected void onPostExecute(Void aVoid) {
            Log.e("response", response + "   value");
            // Success is judged by the body text alone: "failed" or an empty body means failure,
            // and any other text is kept as the user id.
            if (!response.equals("failed") && !response.equals("")) {
                StringStore.USER_ID_VALUE = response;
                Intent dashboard = new Intent(LoginActivity.this, UserPanel.class);
                startActivity(dashboard);
                // Finishing removes the login screen, so pressing back in UserPanel does not
                // return here.
                finish();
            } else {
                Toast.makeText(context, "Login failed, try again!!", Toast.LENGTH_SHORT).show();
            }
            // Dismissed on both paths, after startActivity and finish on success, so the dialog
            // shown in onPreExecute never stays up.
            progressDialog.dismiss();
            super.onPostExecute(aVoid);
        }

        @Override
        protected Void doInBackground(String... params) {
            String url = params[0];
            response = loginFunction(url);

            return null;
        }
    }



    public void onBackPressed() {
        finish();



    }
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            // The up arrow enabled in onCreate just finishes, returning to whichever screen opened
            // login, the same as back.
            case android.R.id.home:
                finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }
}
