/*
 * Shows records in a grid from parallel arrays, where one index picks the same record in every
 * array. getView inflates a new row on each call, fills four text views, and adds a click
 * listener. The listener reads every array at the clicked position and packs the values into a
 * Bundle with action "update" and the current UserPanel.u_id. It then starts
 * AddUpdateDeleteRegister with that Bundle and finishes the hosting activity. The static inflater
 * is set by the constructor, so an instance must be built before any row is drawn.
 */
package mak.dev.phsolution.drauto;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Adapter layout for grid
 */

public class CustomAdapter extends BaseAdapter {
    /**
     * Each array is read at the same position for a row, so element i of every array must belong
     * to the same record.
     */
    String[] name;
    String[] address;
    String[] availability;
    Double[] latitude;
    Double[] longitude;
    String[] service_time;
    String[] update_date;
    String[] type;
    String[] oname;
    String[] shift;
    Integer[] id;
    String[] email;
    String[] mobile;
    String[] telephone;
    Context context;
    Activity activity;
    /**
     * Static, so every constructor call overwrites it and all instances share the inflater from
     * the most recently passed context.
     */
    private static LayoutInflater inflater = null;

     /**
      * The arrays are stored as given, not copied, so later changes to the caller's arrays show up
      * in rows drawn afterwards.
      */
     public CustomAdapter(Activity activity, Context context, Integer[] id, String[] name, String[] shift, String[] oname, String[] telephone, String[] service_time, String[] email, String[] mobile, Double[] latitude, Double[] longitude, String[] address, String[] availability, String[] update_date, String[] type ){
        this.id = id;
        this.name = name;
        this.address = address;
        this.availability = availability;
        this.telephone = telephone;
        this.service_time = service_time;
        this.update_date = update_date;
        this.shift = shift;
        this.oname = oname;
        this.email = email;
        this.latitude = latitude;
        this.mobile = mobile;
        this.longitude = longitude;
        this.context = context;
        this.type = type;
        this.activity = activity;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    @Override
    public int getCount() {
        // Only name sets the row count, so every other array must be at least as long or a row
        // past its end throws ArrayIndexOutOfBoundsException.
        return name.length;
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, boxed as an Integer, rather than any record data.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // The recycled view argument is not used, so each call builds a new row and a new Holder
        // that lives only for this call.
        Holder holder=new Holder();
        View rowView;
        rowView = inflater.inflate(R.layout.custom_grid_view, null);
        holder.dname = (TextView) rowView.findViewById(R.id.gName);
        holder.daddress = (TextView) rowView.findViewById(R.id.gAddress);
        holder.dupdate_date = (TextView) rowView.findViewById(R.id.gUpdate_time);
        holder.davailability = (TextView) rowView.findViewById(R.id.gAvailablity);
        holder.drelativeLayout = (RelativeLayout) rowView.findViewById(R.id.customGrid);

        // Only name, address, update date and availability are shown; the other fields reach the
        // next screen only through the click Bundle.
        holder.dname.setText(name[position]);
        holder.daddress.setText(address[position]);
        holder.dupdate_date.setText(update_date[position]);
        holder.davailability.setText(availability[position]);

        // position is final and captured, so the arrays are read when the row is clicked, not when
        // it is drawn.
        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Some keys differ from the field names: update_date goes under "update_time",
                // latitude under "lat", longitude under "longi" and telephone under "tele".
                Bundle change = new Bundle();
                // The Integer and Double values are unboxed here, so a null id, latitude
                // or longitude throws when the row is clicked.
                change.putInt("id", id[position]);
                change.putString("name", name[position]);
                change.putString("address", address[position]);
                change.putString("availability", availability[position]);
                change.putString("shift", shift[position]);
                change.putString("service_time", service_time[position]);
                change.putString("update_time", update_date[position]);
                change.putString("oname", oname[position]);
                change.putString("email", email[position]);
                change.putDouble("lat", latitude[position]);
                change.putDouble("longi",longitude[position]);
                change.putString("tele",telephone[position]);
                change.putString("type",type[position]);
                change.putString("mobile", mobile[position]);
                change.putString("action","update");
                // u_id is read from UserPanel's static field at click time, not when the adapter
                // is built.
                change.putString("u_id",UserPanel.u_id);
                Intent update = new Intent(context, AddUpdateDeleteRegister.class);
                // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed even when the view's context
                // is not an Activity.
                update.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                update.putExtras(change);
                v.getContext().startActivity(update);
                // The grid's activity is finished after the edit screen starts, so pressing back
                // there does not return to this grid.
                activity.finish();
            }
        });
        return rowView;
    }

    /**
     * Groups the four text views and the layout of one row; nothing stores it beyond getView.
     */
    public class Holder
    {
        TextView dname, daddress, davailability, dupdate_date;
        RelativeLayout drelativeLayout;
    }
}
