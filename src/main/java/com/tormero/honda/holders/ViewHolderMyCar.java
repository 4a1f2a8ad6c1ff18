package com.tormero.honda.holders;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.tormero.honda.R;

/** A tile of item_my_car: the car's picture framed by its status view (tapped to choose the car). */
public class ViewHolderMyCar extends RecyclerView.ViewHolder {

    public View status;
    public ImageView img;

    public ViewHolderMyCar(View view) {
        super(view);
        status = view.findViewById(R.id.item_mycar_status);
        img = view.findViewById(R.id.item_mycar_img);
    }
}
