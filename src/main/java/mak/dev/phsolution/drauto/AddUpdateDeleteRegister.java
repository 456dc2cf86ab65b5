/*
 * Drives one form screen in four modes: register, add and update come from the "action" extra, and
 * delete is a separate button. onCreate reads the intent extras, wires the views, hides the fields
 * a mode does not use, and in update mode fills them from the extras. On submit, the handler
 * stores URL-encoded field values in activity fields, validates them and builds a query string. It
 * passes the script name and query to crudData, which runs performRequest off the main thread.
 * onPostExecute maps the trimmed reply to a toast and closes the screen or leaves it open.
 */
package mak.dev.phsolution.drauto;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class AddUpdateDeleteRegister extends AppCompatActivity {
    Bundle bundle;
    Context context;
    Button bsubmit,bdelete;
    String action;
    ProgressDialog progressDialog;
    EditText etName,etAddress,etTelephone,etOwnerName,etEmail,etMobileNumber,etShift,etAvailability,etServiceTime,etpassword,etConfirmPassword;
    /**
     * Bundle.getInt returns 0 when the extra is absent, so register starts with id 0; only update
     * and delete send it.
     */
    Integer id;
    /**
     * rType is the table chosen in the spinner and is used by register and add; type comes from
     * the intent and is used by update and delete.
     */
    String rType,type;
    private HttpURLConnection urlConnection;
    String name;
    String address;
    /**
     * Scratch value reused for the telephone and then the mobile number before digits are stripped
     * from each.
     */
    String rawNumber;
    String pNumber;
    String ownername;
    String email;
    String mobilenumber;
    String shift;
    String availability;
    String servicetime;
    String u_id;
    String password;
    String confirmpassword;
    /**
     * These stay null until a location is read, and string concatenation then writes the text
     * "null" into the query.
     */
    Double latitude;
    Double longitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manipulate);
        context=getApplicationContext();
        progressDialog=new ProgressDialog(this);
        // action, u_id, id and type are all read from the extras, so the activity has to be
        // started with them.
        bundle=getIntent().getExtras();
        action=bundle.getString("action");
        u_id= bundle.getString("u_id");
        id= bundle.getInt("id");
        type=bundle.getString("type");
        ActionBar actionBar=getSupportActionBar();
        actionBar.setBackgroundDrawable(context.getResources().getDrawable( R.drawable.splash_background));
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        etName=(EditText) findViewById(R.id.iname);
        etAddress=(EditText) findViewById(R.id.iaddress);
        etTelephone=(EditText) findViewById(R.id.iphonenumber);
        etOwnerName=(EditText) findViewById(R.id.iownername);
        etEmail=(EditText) findViewById(R.id.iemail);
        etMobileNumber=(EditText) findViewById(R.id.imobilenumber);
        etShift=(EditText) findViewById(R.id.ishift);
        etAvailability=(EditText) findViewById(R.id.iavailability);
        etServiceTime=(EditText) findViewById(R.id.iservicetime);
        etpassword=(EditText)findViewById(R.id.ipassword);
        etConfirmPassword=(EditText)findViewById(R.id.icofirmpassword);

        bsubmit=(Button)findViewById(R.id.bsubmit);
        bdelete=(Button)findViewById(R.id.bdelete);
        Spinner spinner = (Spinner) findViewById(R.id.spinner);
        List<String> categories = new ArrayList<String>();
        categories.add("First of all choose your category:");
        categories.add("Fuel Station");
        categories.add("Workshop");
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, categories);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(dataAdapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id){
                String item = parent.getItemAtPosition(position).toString();


                // Labels are matched by text, so renaming an entry in categories needs the same
                // change here; the prompt entry gives an empty rType.
                if (item.equals("First of all choose your category:")){
                    rType="";

                }

                if (item.equals("Fuel Station")) {
                    rType="tbl_fuel";
                }
                if (item.equals("Workshop")) {
                    rType="tbl_workshop";
                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                rType="";
            }
        });


        // Register keeps the password fields and hides delete, add hides passwords and delete, and
        // update hides the spinner and passwords; only update shows delete.
        if(action.equals("register")){
            actionBar.setTitle("Register your workplace.");
            bdelete.setVisibility(View.INVISIBLE);

        }
        if(action.equals("add")){
            actionBar.setTitle("Add your workplace.");
            etConfirmPassword.setVisibility(View.INVISIBLE);
            etpassword.setVisibility(View.INVISIBLE);
            bdelete.setVisibility(View.INVISIBLE);

        }

        if(action.equals("update")) {
            // The spinner is hidden because update sends the table from the intent's type, not
            // rType.
            spinner.setVisibility(View.INVISIBLE);
            etConfirmPassword.setVisibility(View.INVISIBLE);
            etpassword.setVisibility(View.INVISIBLE);
            actionBar.setTitle("Update your details.");
            etName.setText(bundle.getString("name"));
            etTelephone.setText(bundle.getString("tele"));
            etAddress.setText(bundle.getString("address"));
            etOwnerName.setText(bundle.getString("oname"));
            etAvailability.setText(bundle.getString("availability"));
            etMobileNumber.setText(bundle.getString("mobile"));
            etShift.setText(bundle.getString("shift"));
            etServiceTime.setText(bundle.getString("service_time"));
            etEmail.setText(bundle.getString("email"));

        }
        bsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every field is encoded once here, so values are appended to queries without
                // encoding again; email stays raw and lowercase so the validity check sees the
                // typed text.
                name = Uri.encode(etName.getText().toString());
                address = Uri.encode(etAddress.getText().toString());
                rawNumber = Uri.encode(etTelephone.getText().toString());
                // Non-digits are stripped after encoding, so "012-345-67" is kept as "012-345-67"
                // by encode and becomes "01234567".
                pNumber = Uri.encode(rawNumber.replaceAll("\\D+",""));
                ownername = Uri.encode(etOwnerName.getText().toString());
                email=etEmail.getText().toString().toLowerCase();
                rawNumber = Uri.encode(etMobileNumber.getText().toString());
                mobilenumber = Uri.encode(rawNumber.replaceAll("\\D+",""));
                shift = Uri.encode(etShift.getText().toString());
                availability = Uri.encode(etAvailability.getText().toString());
                servicetime = Uri.encode(etServiceTime.getText().toString());
                password=Uri.encode(etpassword.getText().toString());
                confirmpassword=Uri.encode(etConfirmPassword.getText().toString());


                // Register needs location services; if no fix is returned, the request still goes
                // out with the previous or null coordinates.
                if (action.equals("register")) {
                    GPSTracker gps=new GPSTracker(context);
                    if (gps.canGetLocation()){
                        if(gps.getLocation() != null){
                            latitude=gps.getLatitude();
                            longitude=gps.getLongitude();
                        }


                    // Unlike add and update, register also checks the password fields, and rType
                    // must be set from the spinner.
                    if(StringStore.containsEmpty(rType,name,address,pNumber,ownername,email,mobilenumber,shift,availability,servicetime,password,confirmpassword)) {
                        Toast.makeText(context, "Fill up every fields!!!", Toast.LENGTH_SHORT).show();
                    }else if (!StringStore.isValidEmail(email)){
                        Toast.makeText(context, "Your email is invalid!",Toast.LENGTH_SHORT).show();

                    }else if (password.equals(confirmpassword)) {

                            progressDialog.setMessage("Registering,please wait..");
                            progressDialog.show();
                            String extras = "&name=" + name;
                            extras += "&add=" + address;
                            extras += "&tele=" + pNumber;
                            extras += "&oname=" + ownername;
                            extras += "&email=" + Uri.encode(email);
                            extras += "&cell=" + mobilenumber;
                            extras += "&shift=" + shift;
                            extras += "&avai=" + availability;
                            extras += "&stime=" + servicetime;
                            extras += "&pass=" + password;
                            extras += "&lat=" + latitude;
                            extras += "&long=" + longitude;
                            extras += "&tname=" + rType;
                            // The first argument is the script name ending in "?"; the second is
                            // appended right after it to form the URL.
                            new crudData().execute("register.php?", extras);
                        }else {
                            Toast.makeText(context, "Passwords donot match!!",Toast.LENGTH_SHORT).show();
                        }

                    }else {
                        Toast.makeText(context, "Check your location services first!!!",Toast.LENGTH_SHORT).show();
                    }
                }
                // Add sends no password; u_id ties the new row to the current user.
                if (action.equals("add")) {
                    GPSTracker gps=new GPSTracker(context);
                    if (gps.canGetLocation()){
                        if(gps.getLocation() != null){
                            latitude=gps.getLatitude();
                            longitude=gps.getLongitude();
                        }

                        if(StringStore.containsEmpty(name,rType,address,pNumber,ownername,email,mobilenumber,shift,availability,servicetime)) {
                            Toast.makeText(context, "Fill up every fields!!!", Toast.LENGTH_SHORT).show();
                        }else if (!StringStore.isValidEmail(email)){
                            Toast.makeText(context, "Fill up every fields!!!", Toast.LENGTH_SHORT).show();

                        }else {
                            progressDialog.setMessage("Adding data,please wait..");
                            progressDialog.show();
                            String extras = "name=" + name;
                            extras += "&add=" + address;
                            extras += "&tele=" + pNumber;
                            extras += "&oname=" + ownername;
                            extras += "&email=" + Uri.encode(email);
                            extras += "&cell=" + mobilenumber;
                            extras += "&shift=" + shift;
                            extras += "&avai=" + availability;
                            extras += "&stime=" + servicetime;
                            extras += "&lat=" + latitude;
                            extras += "&long=" + longitude;
                            extras += "&tname=" + rType;
                            extras += "&u_id=" + u_id;
                            new crudData().execute("add_data.php?", extras);
                        }
                    }else {
                        Toast.makeText(context, "Check your location services first!!!",Toast.LENGTH_SHORT).show();
                    }
                }
                // Update uses neither GPS nor the spinner and identifies the row by type, id and
                // u_id from the intent.
                if (action.equals("update")) {
                    if(StringStore.containsEmpty(name,address,pNumber,ownername,email,mobilenumber,shift,availability,servicetime)) {
                        Toast.makeText(context, "Fill up every fields!!!", Toast.LENGTH_SHORT).show();
                    }else if (!StringStore.isValidEmail(email)){
                        Toast.makeText(context, "Fill up every fields!!!", Toast.LENGTH_SHORT).show();
                    }else {
                        progressDialog.setMessage("Updating details...");
                        progressDialog.show();
                        String extras = "name=" + name;
                        extras += "&add=" + address;
                        extras += "&tele=" + pNumber;
                        extras += "&oname=" + ownername;
                        extras += "&email=" + Uri.encode(email);
                        extras += "&cell=" + mobilenumber;
                        extras += "&shift=" + shift;
                        extras += "&avai=" + availability;
                        extras += "&stime=" + servicetime;
                        extras += "&tname=" + type;
                        extras += "&_id=" + id;
                        extras += "&u_id=" + u_id;

                        new crudData().execute("update_data.php?", extras);
                    }
                }
            }
        });
        // Delete runs on one tap without validation, sending the table name, row id and owning
        // user.
        bdelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                progressDialog.setMessage("Deleting data, wait..");
                progressDialog.show();
                String extras = "tbl_name=" + type;
                extras += "&id=" + id;
                extras += "&u_id=" + u_id;
                new crudData().execute("delete_row.php?", extras);
            }
        });
    }

    /**
     * result is written in doInBackground and read in onPostExecute, which AsyncTask runs
     * afterwards on the main thread; each submit creates a new instance because a task can execute
     * only once.
     */
    class crudData extends AsyncTask<String , Void, Void> {
        String result="";
        String networkError="Network error, try again later!";


        @Override
        protected void onPostExecute(Void aVoid) {
            progressDialog.dismiss();
            // performRequest joins lines without separators, so trimming removes only leading and
            // trailing whitespace before the exact matches below.
            result=result.trim();

            // "done" closes the screen, and "exist" and "failed" leave the form open for a retry.
            // Any other reply, including the empty string from a failed request, shows the network
            // error and closes.
            if (result.equals("done")){
                Toast.makeText(context, "Successful! Wait for admin verification..",Toast.LENGTH_LONG).show();
                finish();
            }else if (result.equals("exist")){
                Toast.makeText(context, "This email is already registered. Try again!",Toast.LENGTH_LONG).show();
            }else if (result.equals("failed")){
                Toast.makeText(context, "Request failed! try again later.",Toast.LENGTH_LONG).show();

            }else {
                Toast.makeText(context, networkError,Toast.LENGTH_LONG).show();
                finish();
            }


            super.onPostExecute(aVoid);

        }

        @Override
        protected Void doInBackground(String... strings) {
            // Expects exactly two arguments: the script name and the query.
            String request = strings[0];
            String extras = strings[1];

            result=performRequest(request,extras);


            return null;
        }
    }

    /**
     * Sends a GET to the fixed base plus script and query with 20-second connect and read
     * timeouts. It returns the body only on HTTP 200, with lines joined and newlines dropped; a
     * non-200 status or any exception yields an empty or partial string.
     */
    public String performRequest (String request,String wholeRequest){
        StringBuilder result=new StringBuilder();
        URL url;



        try{
            url=new URL("https://www.workshop-directory.example/secure_admin/"+request+wholeRequest);
            // only the path is logged, the query can carry the password
            Log.e("link",url.getPath());
            urlConnection=(HttpURLConnection)url.openConnection();

            urlConnection.setConnectTimeout(20000);
            urlConnection.setReadTimeout(20000);
            // getResponseCode opens the connection and sends the request.
            int status = urlConnection.getResponseCode();

            if (status==HttpURLConnection.HTTP_OK){
                InputStream in = new BufferedInputStream(urlConnection.getInputStream());

                BufferedReader reader= new BufferedReader(new InputStreamReader(in));
                String line;
                while ((line=reader.readLine()) != null){
                    result.append(line);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            urlConnection.disconnect();
        }

        return result.toString();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Register just closes; other modes open UserPanel before closing, so the user returns to
        // the panel.
        switch (item.getItemId()){
            case android.R.id.home:
                if (action.equals("register")) {
                    finish();
                }else {
                    Intent i=new Intent(this,UserPanel.class);
                    startActivity(i);
                    finish();
                    super.onBackPressed();
                }

                // Runs after both branches, so finish is called again for the non-register path.
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onBackPressed() {
        if (action.equals("register")) {
            finish();
        }else {
            Intent i=new Intent(this,UserPanel.class);
            startActivity(i);
            finish();
            super.onBackPressed();
        }

    }
}
