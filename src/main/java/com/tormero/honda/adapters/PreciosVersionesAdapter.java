/*
 * Binds a caller-supplied list of Version objects to rows of R.layout.item_auto_info, showing each
 * version's name and price. The list is held by reference, so a caller that changes it then calls
 * update() to redraw.
 */
package com.tormero.honda.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tormero.honda.R;
import com.tormero.honda.classes.Version;

import java.util.ArrayList;

public class PreciosVersionesAdapter extends BaseAdapter {

    /**
     * Same list object the caller passed in, never copied, so outside changes appear after
     * update().
     */
    private ArrayList<Version> items;
    private Context context;

    public PreciosVersionesAdapter(Context context, ArrayList<Version> items){
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Inflate and look up the two TextViews only for a fresh row; a recycled convertView
        // already carries its holder in its tag.
        ViewHolder viewHolder = null;
        if(convertView == null){
            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.item_auto_info, parent, false);

            viewHolder.price = convertView.findViewById(R.id.item_autoinfo_precio);
            viewHolder.version = convertView.findViewById(R.id.item_autoinfo_version);

            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final Version version = items.get(position);
        viewHolder.version.setText(version.getVersion());
        viewHolder.price.setText(version.getPrecio());

        return convertView;
    }

    private static class ViewHolder {
        TextView version;
        TextView price;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * Triggers a redraw after the shared list was changed elsewhere.
     */
    public void update(){
        notifyDataSetChanged();
    }
}
