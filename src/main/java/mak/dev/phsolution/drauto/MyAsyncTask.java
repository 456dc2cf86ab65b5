/*
 * Downloads fuel-station and workshop lists from two URLs and replaces the matching rows in the
 * local SQLite database through MyDBHandler, updating HomeActivity's static views around the work.
 * On the UI thread, onPreExecute starts the spinning refresh icons and shows "Refreshing..";
 * doInBackground then runs makeRequest for each URL in turn, and onPostExecute shows the new row
 * counts and stops the icons. Because it writes those static views, a HomeActivity must have run
 * onCreate first.
 */
package mak.dev.phsolution.drauto;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyAsyncTask extends AsyncTask<URL, Void, String> {

    private Context mContext;

    private HttpURLConnection urlConnection;
    MyDBHandler myDBHandler;

    public MyAsyncTask(Context context){
        // Created on the caller's thread before execute, so doInBackground and onPostExecute share
        // this one handler.
        myDBHandler = new MyDBHandler(context, null, null, 1);
        mContext = context;

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // One Animation object drives both icons, so they spin in step.
        Animation rotation = AnimationUtils.loadAnimation(mContext, R.anim.rotate_clockwise);
        HomeActivity.workshop_refresh.startAnimation(rotation);
        HomeActivity.fuel_refresh.startAnimation(rotation);

        HomeActivity.total_fuel.setText("Refreshing..");
        HomeActivity.total_workshop.setText("Refreshing..");
    }

    @Override
    protected String doInBackground(URL... params) {

        // Expects exactly two URLs, fuel stations first; with fewer, the background thread throws
        // ArrayIndexOutOfBoundsException. The null return value is not used.
        URL url1 = params[0];
        URL url2 = params[1];
        makeRequest(url1, "fuel_station");
        makeRequest(url2, "workshop");
        return null;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);

        // Counts are read after both downloads, so a type whose download failed still shows the
        // count of its previously stored rows.
        HomeActivity.total_fuel.setText(myDBHandler.countRows("fuel_station") + " fuel stations");
        HomeActivity.total_workshop.setText(myDBHandler.countRows("workshop") + " workshops");
        HomeActivity.fuel_refresh.clearAnimation();
        HomeActivity.workshop_refresh.clearAnimation();

    }

    /**
     * Collects the whole response into one string; a status other than 200 or a network error
     * leaves it empty, which makes the JSON parse below fail.
     */
    public void makeRequest(URL url, String type){
        StringBuilder result = new StringBuilder();
        try {
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setDoInput(true);
            urlConnection.setConnectTimeout(20000);
            urlConnection.setReadTimeout(20000);
            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {

                InputStream in = new BufferedInputStream(urlConnection.getInputStream());
                BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                String line;
                while ((line = reader.readLine()) != null) {
                    result.append(line);
                }
                urlConnection.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            urlConnection.disconnect();
        }

        String json = result.toString();

        if (json != null) {
            SQLiteDatabase db = myDBHandler.getWritableDatabase();
            // If parsing or any entry throws, setTransactionSuccessful is skipped and
            // endTransaction rolls back, so the rows of this type are either all replaced or all
            // kept.
            db.beginTransaction();
            try {
                // An empty or non-array body throws here, before clearPrevious runs, so nothing is
                // deleted.
                JSONArray jArray = new JSONArray(json);

                // Replace the stored entries of this type with the downloaded ones, all of them or none
                myDBHandler.clearPrevious(type);
                for (Integer i = 0; i < jArray.length(); i++) {
                    JSONObject json_data = jArray.getJSONObject(i);
                    // Every listed key must be present with a convertible value; one bad entry
                    // throws and rolls back the whole list, not just that entry.
                    Integer id = json_data.getInt("id");
                    String name = json_data.getString("name"); // name
                    String address = json_data.getString("address"); // address
                    String telephone = json_data.getString("tele"); // tele
                    String shift = json_data.getString("shift"); // shift
                    String servicetime = json_data.getString("service_time"); // service time
                    String availability = json_data.getString("availability"); // availability
                    Double latitude = json_data.getDouble("lat");
                    Double longitude = json_data.getDouble("longi");
                    String oname = json_data.getString("oname");
                    String email = json_data.getString("email");
                    String updateDate = json_data.getString("update_time");
                    String mobile = json_data.getString("mobile");

                    DatabaseValues databaseValues = new DatabaseValues(id, name, address, telephone,
                            shift, servicetime, availability,
                            latitude, longitude, oname, email,mobile,
                    updateDate, type);

                    // The type given to makeRequest is stored with every row, which is how
                    // clearPrevious and the nearest-place queries tell the two lists apart.
                    myDBHandler.addInformation(databaseValues);

                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
            }
        }
    }
}
