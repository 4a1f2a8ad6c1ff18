/*
 * Keeps the image view of one memory-picture row, looked up once when the holder is built so
 * binding reuses it without searching again.
 */
package com.tormero.honda.holders;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.tormero.honda.R;

/** A picture of item_memory_pic. */
public class ViewHolderMemoryPic extends RecyclerView.ViewHolder {

    public ImageView img;

    public ViewHolderMemoryPic(View view) {
        super(view);
        img = view.findViewById(R.id.item_memorypic_img);
    }
}
