/*
 * Shows the user's cars in a RecyclerView with the selected one first and highlighted. load marks
 * cars whose VIN contains the VIN of the Realm car with activo 1 and moves them to the front. A
 * tap on a row's status view selects that car alone, moves it to the front, reports its VIN
 * through the Listener and redraws the list. The select flag on each MyCar is the shared state
 * that both paths read and write.
 */
package com.tormero.honda.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.tormero.honda.R;
import com.tormero.honda.classes.ClienteAuto;
import com.tormero.honda.classes.MyCar;
import com.tormero.honda.holders.ViewHolderMyCar;
import com.squareup.picasso.Picasso;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;

public class MyCarsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    /**
     * Inner
     */
    private ArrayList<Object> objects;
    private Listener listener;
    private Context context;

    /**
     * Constructor
     */
    public MyCarsAdapter(Context context) {
        this.objects = new ArrayList<>();
        this.context = context;
    }

    /**
     * Listener
     *
     */
    public void setListener(Listener listener) {
        this.listener = listener;
    }
    public interface Listener {
        void onClick(String vin);
    }

    /**
     * Load
     */
    public void load(ArrayList<Object> objects) {

        // Seleccionamos el que esta activo
        {
            // Vars
            Realm realm = Realm.getDefaultInstance();
            // Stays empty when no car is active, which makes both loops below keep every car in
            // its original order.
            String vinActivo = "";

            // Config
            RealmResults<ClienteAuto> clienteAutos = realm.where(ClienteAuto.class).equalTo("activo", 1).findAll();
            if (clienteAutos.size() > 0) {
                ClienteAuto clienteAuto = clienteAutos.get(0);
                if (clienteAuto != null)
                    vinActivo = clienteAuto.getVin();
            }

            // Seleccionar
            ArrayList<Object> objectsSorted = new ArrayList<>();
            for (int i = 0; i < objects.size(); i ++) {
                // Uses contains, not equals, so any VIN that includes the active VIN matches; with
                // no active car none does.
                // Matches are marked selected and moved to the front in their original order.
                // Other cars keep whatever select flag they already had.
                if (vinActivo.length() > 0 && ((MyCar)objects.get(i)).getVin().contains(vinActivo)) {

                    ((MyCar) objects.get(i)).setSelect(true);
                    objectsSorted.add(objects.get(i));
                }
            }
            // The second pass appends the rest using the same test negated, so each car lands in
            // exactly one of the two passes.
            for (int i = 0; i < objects.size(); i ++) {
                if (vinActivo.length() == 0 || !((MyCar) objects.get(i)).getVin().contains(vinActivo))
                    objectsSorted.add(objects.get(i));
            }

            // Asignar
            this.objects = objectsSorted;
        }

        // RecyclerView
        super.notifyDataSetChanged();
    }

    /**
     * RecyclerView
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_car, parent, false);
        return new ViewHolderMyCar(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolderMyCar vh = (ViewHolderMyCar)holder;
        final MyCar mc = (MyCar) this.objects.get(position);

        vh.status.setOnClickListener(this);
        // The tag is the position at bind time; onClick uses it as an index into objects, which
        // matches because every reorder is followed by a full redraw that rebinds the tags.
        vh.status.setTag(position);

        Picasso.get()
                .load(mc.getImagen())
                .placeholder(R.color.colorGrayBold)
                .into(vh.img);

        // Both branches set the colour so a recycled holder does not keep the highlight of another
        // car.
        if (mc.isSelect())
            vh.status.setBackgroundColor(Color.rgb(38, 135, 241));
        else
            vh.status.setBackgroundColor(Color.WHITE);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public int getItemCount() {
        return this.objects.size();
    }

    /**
     * A tap deselects every car first, so selection is exclusive even when load marked several
     * VINs as selected.
     */
    @Override
    public void onClick(View view) {

        // Vars
        int position = (int)view.getTag();
        {
            // Seleccionar
            {
                // Deseleccionar todos los elementos
                for (int i = 0; i < this.objects.size(); i ++)
                    ((MyCar)this.objects.get(i)).setSelect(false);

                // Setear que es el seleccionado
                ((MyCar)this.objects.get(position)).setSelect(true);
            }

            // Volverlo el primer elemento
            ArrayList<Object> objectsSorted = new ArrayList<>();
            // After deselecting all, exactly one car is selected, so the listener fires once with
            // the tapped car's VIN before the list is redrawn. Example: objects [A, B, C] and a
            // tap on C at position 2 give the new order [C, A, B].
            for (int i = 0; i < this.objects.size(); i ++) {
                if (((MyCar)this.objects.get(i)).isSelect()) {
                    objectsSorted.add(this.objects.get(i));

                    // Llamar listener
                    if (this.listener != null)
                        this.listener.onClick(((MyCar)this.objects.get(i)).getVin());
                }
            }
            // Unselected cars follow in their previous relative order.
            for (int i = 0; i < this.objects.size(); i ++) {
                if (!((MyCar)this.objects.get(i)).isSelect())
                    objectsSorted.add(this.objects.get(i));
            }

            // Asignar
            this.objects = objectsSorted;
        }

        // RecyclerView
        super.notifyDataSetChanged();
    }
}
