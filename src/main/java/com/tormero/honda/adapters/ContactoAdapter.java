/*
 * Adapter that shows contact entries from a list the caller supplies. Each row shows a title, a
 * phone number and the opening hours for weekdays, Saturday and Sunday.
 */
package com.tormero.honda.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tormero.honda.R;
import com.tormero.honda.classes.Contacto;

import java.util.ArrayList;

public class ContactoAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<Contacto> items;

    public ContactoAdapter(Context context, ArrayList<Contacto> items) {
        this.context = context;
        // The caller's list object itself is kept. Changes the caller makes to it appear after
        // notifyDataSetChanged.
        this.items = items;

    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // A recycled row is reused as is. Because no holder is kept, the five TextViews are looked
        // up again on every bind.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_contacto, viewGroup, false);
        }

        Contacto contacto = (Contacto) getItem(position);

        TextView titulo = view.findViewById(R.id.titulo);
        TextView numero = view.findViewById(R.id.numero);
        TextView lun_vier = view.findViewById(R.id.lun_vier);
        TextView sab = view.findViewById(R.id.sab);
        TextView dom = view.findViewById(R.id.dom);

        titulo.setText(contacto.getTitulo());
        numero.setText(contacto.getNumero());
        lun_vier.setText(contacto.getLun_vie());
        sab.setText(contacto.getSab());
        dom.setText(contacto.getDom());

        return view;
    }
}
