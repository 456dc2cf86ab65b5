/*
 * Lists guide entries from three parallel static arrays on AutoMechanic, using NAMES for the row
 * count. Each row shows a name, a description and an image from the same index. A recycled row is
 * reused when supplied, and a new details layout is inflated only when none is passed in.
 */
package mak.dev.phsolution.drauto;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Custom Adapter for guide page
 */

public class CustomGuideAdapter extends BaseAdapter {

    /**
     * These fields refer to the AutoMechanic arrays themselves; GuideDetails reads them directly
     * by index.
     */
    Integer[] images = AutoMechanic.IMAGES;
    String[] names = AutoMechanic.NAMES;
    String[] description = AutoMechanic.DESCRIPTION;
    private Context context;

    public CustomGuideAdapter(Context ctx) {
        context = ctx;
    }

    @Override
    public int getCount() {
        // images and description must be at least as long as names, or rows past their end throw.
        return names.length;
    }

    @Override
    public Object getItem(int pos) {
        return names[pos];
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(final int pos, View view, ViewGroup viewGroup) {

        // Inflates only when no recycled row is supplied; otherwise the old row's views are
        // overwritten below.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.details, null);
        }
        TextView nameTxt = (TextView) view.findViewById(R.id.nameTv);
        TextView descriptionTxt = (TextView) view.findViewById(R.id.descriptionTv);
        ImageView img = (ImageView) view.findViewById(R.id.imageView1);

        nameTxt.setText(names[pos]);
        descriptionTxt.setText(description[pos]);
        // images holds drawable resource ids, not bitmaps.
        img.setImageResource(images[pos]);
        return view;
    }
}
