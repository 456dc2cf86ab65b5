/*
 * Lists maintenance guides for two- or four-wheelers, chosen by the "hint" extra, and opens a
 * detail screen for a tapped entry. onCreate fills the public static IMAGES, NAMES and DESCRIPTION
 * arrays from the matching drawable list and string-array resources before the adapter is set.
 * Because the arrays are static, they keep the last chosen set after this activity closes.
 */
package mak.dev.phsolution.drauto;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

public class AutoMechanic extends AppCompatActivity{
    ListView lv;
    String hint;
    Bundle bundle;
    /**
     * Parallel arrays: index i in each describes the same guide, so the resource lists must stay
     * in matching order and length.
     */
    public static Integer[] IMAGES;
    public static String[] NAMES;
    public static String[] DESCRIPTION;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ActionBar actionBar=getSupportActionBar();
        Context context=getApplicationContext();
        actionBar.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.splash_background_rev));
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Self Mechanic");
        actionBar.show();

        bundle=getIntent().getExtras();
        hint=bundle.getString("hint");
        // A hint other than "two" or "four" leaves the arrays as a previous launch set them, or
        // null on first use.
        if(hint.equals("two")){
            IMAGES=TWO_WHEELER_IMAGES;
            NAMES=getResources().getStringArray(R.array.two_names);
            DESCRIPTION=getResources().getStringArray(R.array.two_descriptions);
        }
        if (hint.equals("four")){
            IMAGES=FOUR_WHEELER_IMAGES;
            NAMES=getResources().getStringArray(R.array.four_names);
            DESCRIPTION=getResources().getStringArray(R.array.four_descriptions);
        }
        lv=(ListView)findViewById(R.id.listView1);
        CustomGuideAdapter adapter=new CustomGuideAdapter(this);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View v, int pos, long arg3) {
                Intent i=new Intent(getApplicationContext(),GuideDetails.class);
                // Only the list position is passed, so GuideDetails has to read the guide from
                // arrays indexed the same way.
                i.putExtra("Position",pos);
                startActivity(i);

            }
        });

    }

    /**
     * The order must match R.array.four_names and four_descriptions, with 20 entries here; the
     * two-wheeler list below has 18.
     */
    public static  Integer[] FOUR_WHEELER_IMAGES ={R.drawable.car_engine1,
            R.drawable.car_air_filter2,R.drawable.car_wiper3,R.drawable.car_spark_plug4,R.drawable.car_oilfilter5
            ,R.drawable.car_battery6,R.drawable.car_radiator_flush7,R.drawable.car_tyres8,R.drawable.car_fuelfilter9,
            R.drawable.car_brakepad10,R.drawable.car_flowery,R.drawable.car_shock12,R.drawable.car_brakefluid13,
            R.drawable.car_headlight14,R.drawable.car_transmission,R.drawable.car_gearbox16,R.drawable.car_clutch17,
            R.drawable.car_steering18,R.drawable.car_mirror18,R.drawable.car_horn15
            };


    public static  Integer[] TWO_WHEELER_IMAGES ={R.drawable.bike_engine1,
    R.drawable.bike_clutch2,R.drawable.bike_shock3,R.drawable.bike_discbrake4,R.drawable.bike_drumbrake5,
    R.drawable.bike_throttle6,R.drawable.bike_battery7,R.drawable.bike_tyres8,R.drawable.bike_chain,
    R.drawable.bike_self_start10,R.drawable.bike_kick_start11,R.drawable.bike_fuel_filter12,
    R.drawable.bike_silencer13,R.drawable.bike_spark_plug14,R.drawable.bike_horn15,
    R.drawable.bike_head_light16,R.drawable.bike_electrical17,R.drawable.bike_mirror18};





    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                // Up simply closes this screen and returns to whatever started it.
                finish();

                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
