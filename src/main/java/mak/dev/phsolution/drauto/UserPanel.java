/*
 * Lists the logged-in user's workplaces from the backend in a GridView and offers an add button
 * that opens AddUpdateDeleteRegister. The user id is copied from StringStore on creation and sent
 * with both the add request and the list request. The list is fetched again on every onResume, so
 * a workplace added on the next screen appears on return. The download runs on an AsyncTask. Its
 * JSON array is split into parallel arrays for CustomAdapter. Any failure ends in a toast, and the
 * grid keeps its previous contents.
 */
package mak.dev.phsolution.drauto;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/**
 * The logged-in owner's workplaces, with a button to add one; a tap on a workplace opens its update screen
 */

public class UserPanel extends AppCompatActivity {
    /**
     * Static, so its value outlives this screen and is shared by every instance.
     */
    public static String u_id;
    GridView gridView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_panel);
        // Read once at creation; a later change to USER_ID_VALUE reaches this screen only when it
        // is created again.
        u_id = StringStore.USER_ID_VALUE;
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.splash_background));
        actionBar.setTitle("Your workplaces");
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        gridView = (GridView) findViewById(R.id.workplaces);
        findViewById(R.id.badd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle data = new Bundle();
                // The extras tell the next screen to add a workplace, and for which user.
                data.putString("action", "add");
                data.putString("u_id", u_id);
                Intent add = new Intent(UserPanel.this, AddUpdateDeleteRegister.class);
                add.putExtras(data);
                startActivity(add);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Uri.encode keeps characters in the id from breaking the query string.
        new loadWorkplaces().execute("https://www.service.example/secure_admin/user_data.php?u_id=" + Uri.encode(u_id));
    }

    class loadWorkplaces extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            try {
                // Runs on a background thread; each timeout is 20 s, so a stalled server ends this
                // task after about 20 s per phase.
                HttpURLConnection connection = (HttpURLConnection) new URL(params[0]).openConnection();
                connection.setConnectTimeout(20000);
                connection.setReadTimeout(20000);
                try {
                    // The \A delimiter makes the whole stream a single token; an empty body gives
                    // "".
                    Scanner body = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A");
                    return body.hasNext() ? body.next() : "";
                } finally {
                    // The connection is released whether or not reading succeeded.
                    connection.disconnect();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure becomes "", which fails the JSON parse in onPostExecute and so ends
                // in the toast.
                return "";
            }
        }

        @Override
        protected void onPostExecute(String json) {
            try {
                // Runs on the main thread, so the grid can be updated here directly.
                JSONArray rows = new JSONArray(json);
                int count = rows.length();
                Integer[] id = new Integer[count];
                Double[] latitude = new Double[count], longitude = new Double[count];
                // All arrays share one index per row, and an empty array gives an adapter with no
                // items.
                String[] telephone = new String[count], mobile = new String[count], name = new String[count],
                        shift = new String[count], oname = new String[count],
                        service_time = new String[count], email = new String[count], address = new String[count],
                        availability = new String[count], update_date = new String[count], type = new String[count];
                for (int i = 0; i < count; i++) {
                    JSONObject row = rows.getJSONObject(i);
                    // Every key is required: a row missing one throws, and none of the rows are
                    // shown. The server keys tele, lat, longi and update_time differ from the
                    // array names.
                    id[i] = row.getInt("id");
                    name[i] = row.getString("name");
                    shift[i] = row.getString("shift");
                    oname[i] = row.getString("oname");
                    telephone[i] = row.getString("tele");
                    service_time[i] = row.getString("service_time");
                    email[i] = row.getString("email");
                    mobile[i] = row.getString("mobile");
                    latitude[i] = row.getDouble("lat");
                    longitude[i] = row.getDouble("longi");
                    address[i] = row.getString("address");
                    availability[i] = row.getString("availability");
                    update_date[i] = row.getString("update_time");
                    type[i] = row.getString("type");
                }
                gridView.setAdapter(new CustomAdapter(UserPanel.this, UserPanel.this, id, name, shift, oname, telephone,
                        service_time, email, mobile, latitude, longitude, address, availability, update_date, type));
            } catch (Exception e) {
                // Invalid JSON, a missing key or a failed download all lead here, and the grid
                // keeps whatever it showed before.
                Toast.makeText(UserPanel.this, "Network error, try again later!", Toast.LENGTH_LONG).show();
            }
        }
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
