/*
 * Turns a typed array of drawables into spinner rows. The constructor copies each entry's resource
 * id into an int array. getView reuses or inflates an ImageView and sets the id for that position.
 * Position is also the item id, so the array's order decides which index each row reports.
 */
package net.brarino.andrey.radial;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * Spinner items for the drawables of a typed array; the position is the color index. The same
 * view serves the closed spinner and its drop-down.
 */
public class ColorSpinnerAdapter extends BaseAdapter {

    private Context context;
    private int[] drawables;

    public ColorSpinnerAdapter(Context context, int arrayId) {
        this.context = context;

        TypedArray array = context.getResources().obtainTypedArray(arrayId);
        drawables = new int[array.length()];
        for (int i=0; i<drawables.length; i++) {
            // An entry with no resource id is stored as 0.
            drawables[i] = array.getResourceId(i, 0);
        }
        // The ids are copied before recycling because the typed array can't be read afterwards.
        array.recycle();
    }

    public int getCount() {return drawables.length;}
    public Object getItem(int position) {return drawables[position];}
    public long getItemId(int position) {return position;}

    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is cast directly, so the inflated layout's root must be an ImageView.
        ImageView view = (ImageView) convertView;
        if (view == null) {
            view = (ImageView) LayoutInflater.from(context).inflate(R.layout.color_spinner_dropdown_item, parent, false);
        }
        view.setImageResource(drawables[position]);
        return view;
    }
}
