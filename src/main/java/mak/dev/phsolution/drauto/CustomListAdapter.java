/*
 * Shows list rows built from an ArrayAdapter over item names plus parallel arrays for address,
 * distance, contact, service time and availability. getView inflates a new row each time and fills
 * six text views from the same position. Every string field has all single quotes removed. The
 * distance is shown with a "km" suffix.
 */
package mak.dev.phsolution.drauto;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * Implementation of custom list layout
 */

public class CustomListAdapter extends ArrayAdapter<String>{

    private final Activity context;
    private final String[] itemname, address, contact, stime;
    private final Double[] distance;
    private final String[] availability;

    /**
     * Instance fields rather than locals, so after each getView they point only at the most
     * recently built row's views.
     */
    TextView address_view, distance_view, name_view, contact_view, stime_view, a_view;

    public CustomListAdapter(Activity context, String[] itemname, String[] address, Double[] distance, String[] contact, String[] stime, String[] availability) {
        // The names array goes to the superclass, so the row count is its length, and every other
        // array must be at least that long.
        super(context, R.layout.my_custom_list, itemname);
        this.contact = contact;
        this.context=context;
        this.itemname=itemname;
        this.address = address;
        this.distance = distance;
        this.stime = stime;
        this.availability = availability;

    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();
        // With a null root the attachToRoot flag has no effect, and the inflated row itself is
        // returned.
        View rowView = inflater.inflate(R.layout.my_custom_list, null, true);

        name_view = (TextView) rowView.findViewById(R.id.gName);
        address_view = (TextView) rowView.findViewById(R.id.gAddress);
        distance_view = (TextView) rowView.findViewById(R.id.distance_measure);
        contact_view = (TextView) rowView.findViewById(R.id.contact);
        stime_view = (TextView) rowView.findViewById(R.id.time);
        a_view = (TextView) rowView.findViewById(R.id.availability);


        // Removes every apostrophe, not just the ones at the ends: "Sam's Garage" is shown as
        // "Sams Garage".
        name_view.setText(itemname[position].replace("'",""));
        address_view.setText(address[position].replace("'",""));
        // Double.toString formats 2.5 as "2.5km" and 3 as "3.0km"; a null distance element throws
        // NullPointerException here.
        distance_view.setText(distance[position].toString()+"km");
        contact_view.setText(contact[position].replace("'",""));
        stime_view.setText(stime[position].replace("'",""));
        a_view.setText(availability[position].replace("'",""));

        return rowView;

    }


}
