package com.tormero.honda.holders;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tormero.honda.R;

/**
 * One additional service in ServiciosAdicionalesAdapter: the whole item (tapped, tinted when
 * selected), its price, package name and description.
 */
public class ViewHolderServicioAdicional extends RecyclerView.ViewHolder {
    public View contentView;
    public TextView precio;
    public TextView paquete;
    public TextView info;

    public ViewHolderServicioAdicional(View view) {
        super(view);
        contentView = view;
        precio = view.findViewById(R.id.adicional_precio);
        paquete = view.findViewById(R.id.adicional_paquete);
        info = view.findViewById(R.id.adicional_info);
    }
}
