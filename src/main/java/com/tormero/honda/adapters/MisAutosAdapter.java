/*
 * Lists every saved ClienteAuto from the default Realm in a ListView, showing alias, model,
 * version and VIN, with a check mark on each car whose activo flag is 1. The results are queried
 * in the constructor and again in updateMisAutos. Each refresh goes through the overridden
 * notifyDataSetChanged, which also tells the listener that data loaded.
 */
package com.tormero.honda.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormero.honda.R;
import com.tormero.honda.classes.ClienteAuto;

import io.realm.Realm;
import io.realm.RealmResults;

public class MisAutosAdapter extends BaseAdapter {

    /**
     * Inner
     */
    private Realm realm;
    private RealmResults<ClienteAuto> items;
    private Listener listener;
    private Context context;

    /**
     * Constructor
     */
    public MisAutosAdapter(Context context) {
        // The Realm instance stays in a field so updateMisAutos can query it again later.
        this.realm = Realm.getDefaultInstance();
        this.items = this.realm.where(ClienteAuto.class).findAll();
        this.listener = null;
        this.context = context;
    }

    /**
     * Data loaded
     */
    public void setListener(Listener listener) {
        this.listener = listener;
    }
    public interface Listener {
        void onDataLoaded(Boolean success);
        void onObjectError(String error);
    }

    /**
     * View Holder
     */
    private static class ViewHolder {
        TextView name;
        TextView desc;
        ImageView check;
    }

    /**
     * BaseAdapter
     */
    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Vars
        View view;
        final ViewHolder viewHolder;
        int type = getItemViewType(position);


        // View
        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(this.context);
            view = inflater.inflate(R.layout.item_mis_autos, parent, false);
            viewHolder.name = view.findViewById(R.id.item_misautos_title);
            viewHolder.desc = view.findViewById(R.id.item_misautos_desc);
            viewHolder.check = view.findViewById(R.id.item_misautos_check);
            // The holder is stored in the row's tag so a recycled convertView can reuse its
            // looked-up views without calling findViewById again.
            view.setTag(viewHolder);
        }
        else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }


        // Data
        {
            ClienteAuto e = this.items.get(position);

            if (e != null) {

                viewHolder.name.setTag(e);
                viewHolder.name.setText(e.getAlias());
                // String concatenation turns a null model, version or VIN into the text "null".
                viewHolder.desc.setText(e.getModelo() + " " + e.getVersion() + " " + e.getVin());

                // Both branches set visibility so a recycled row never keeps the check mark of the
                // car it showed before.
                if (e.getActivo() == 1)
                    viewHolder.check.setVisibility(View.VISIBLE);
                else
                    viewHolder.check.setVisibility(View.GONE);
            }
        }

        return view;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Every refresh, including the one in updateMisAutos, reports success; this adapter never
        // sends false or an error to the listener.
        if (this.listener != null)
            this.listener.onDataLoaded(true);
    }

    /**
     * Update mis autos
     */
    public void updateMisAutos() {
        // Re-runs the full query so cars added or changed in Realm since construction are listed.
        this.items = this.realm.where(ClienteAuto.class).findAll();
        this.notifyDataSetChanged();
    }
}
