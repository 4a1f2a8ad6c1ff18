/*
 * Feeds a RecyclerView with picture rows: load swaps in a list of MemoryPic objects and refreshes,
 * onBindViewHolder fetches each picture into the row's image with Picasso, and a tap on an image
 * is passed back through the Listener with the MemoryPic that was bound to it.
 */
package com.tormero.honda.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.tormero.honda.R;
import com.tormero.honda.classes.MemoryPic;
import com.tormero.honda.holders.ViewHolderMemoryPic;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class MemoryPicsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    /**
     * Inner
     */
    private ArrayList<Object> objects;
    private Listener listener;
    private Context context;

    /**
     * Constructor
     */
    public MemoryPicsAdapter(Context context) {
        this.objects = new ArrayList<>();
        this.context = context;
    }

    /**
     * Load
     */
    public void load(ArrayList<Object> objects) {
        // Keeps the caller's list itself rather than a copy, and every element must be a MemoryPic
        // or the cast in onBindViewHolder throws.
        this.objects = objects;
        super.notifyDataSetChanged();
    }

    /**
     * Listener
     */
    public void setListener(Listener listener) {
        this.listener = listener;
    }
    /**
     * Second step of a tap: forwards the object taken from the view's tag, and with no listener
     * set the tap is dropped.
     */
    public void onClick(Object object) {
        if (this.listener != null)
            this.listener.onClick(object);
    }
    public interface Listener {
        void onClick(Object object);
    }

    /**
     * RecyclerView
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_memory_pic, parent, false);
        return new ViewHolderMemoryPic(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolderMemoryPic vh = (ViewHolderMemoryPic)holder;
        final MemoryPic e = (MemoryPic) this.objects.get(position);

        vh.img.setOnClickListener(this);
        // The tag carries the bound MemoryPic to onClick(View), which reads it back instead of
        // tracking positions.
        vh.img.setTag(e);

        Picasso.get()
                .load(e.getImg())
                .into(vh.img);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public int getItemCount() {
        return this.objects.size();
    }

    @Override
    public void onClick(View view) {
        Object o = view.getTag();
        this.onClick(o);
    }
}
