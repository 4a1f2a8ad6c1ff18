/*
 * RecyclerView adapter that shows additional service packages with price, package name and info,
 * marking each as selected or not by its background. Row clicks are forwarded to the optional
 * Listener, and the caller supplies new data through notifyDataSetChanged(list).
 */
package com.tormero.honda.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tormero.honda.R;
import com.tormero.honda.classes.ServicioAdicional;
import com.tormero.honda.holders.ViewHolderServicioAdicional;

import java.util.ArrayList;

public class ServiciosAdicionalesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener{

    public interface Listener{
        public void onClick(View v);
    }

    /**
     * Starts empty; replaced by reference, not copied, when the caller passes a new list.
     */
    private ArrayList<ServicioAdicional> objects;
    private Context context;
    private Listener listener;

    public void setListener(Listener listener){
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Rows register this adapter as their click listener. The clicked view carries its
        // ServicioAdicional as its tag, so the listener can read it.
        if(listener != null) listener.onClick(v);
    }

    public ServiciosAdicionalesAdapter(Context context){
        this.objects = new ArrayList<ServicioAdicional>();
        this.listener = null;

        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_servicio_adicional, parent, false);
        return new ViewHolderServicioAdicional(v);

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates ViewHolderServicioAdicional.
        ViewHolderServicioAdicional viewHolderServicioAdicional = (ViewHolderServicioAdicional)holder;

        ServicioAdicional servicioAdicional = objects.get(position);

        // Tag and listener are set again on each bind because holders are recycled across
        // positions.
        viewHolderServicioAdicional.contentView.setTag(servicioAdicional);
        viewHolderServicioAdicional.contentView.setOnClickListener(this);

        viewHolderServicioAdicional.precio.setText(servicioAdicional.getPrecio());
        viewHolderServicioAdicional.paquete.setText(servicioAdicional.getPaquete());
        viewHolderServicioAdicional.info.setText(servicioAdicional.getInfo());

        // Status 0 draws layout_bg; any other value draws the selected background
        // layout_bg_select.
        if(servicioAdicional.getStatus() == 0) viewHolderServicioAdicional.contentView.setBackgroundResource(R.drawable.layout_bg);
        else viewHolderServicioAdicional.contentView.setBackgroundResource(R.drawable.layout_bg_select);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public int getItemCount() {
        return objects.size();
    }

    /**
     * Swaps in the caller's list and refreshes every row; later changes to that list appear on the
     * next refresh.
     */
    public void notifyDataSetChanged(ArrayList<ServicioAdicional> servicioAdicionals){
        this.objects = servicioAdicionals;
        super.notifyDataSetChanged();
    }

}
