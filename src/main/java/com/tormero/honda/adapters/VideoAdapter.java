/*
 * Shows a list of videos, each row a thumbnail and a name. load posts the token to an endpoint
 * and, when Status is 1, replaces items with one Video per entry in Data, then tells the optional
 * Listener and refreshes the list. getView reuses rows through a holder kept in the view tag. It
 * waits until the image view has been laid out before loading the thumbnail with Picasso, so the
 * crop can match the view's measured size.
 */
package com.tormero.honda.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.tormero.honda.R;
import com.tormero.honda.classes.Video;
import com.tormero.honda.helpers.Helpers;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.wasabeef.picasso.transformations.CropTransformation;
import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoAdapter extends BaseAdapter {

    private Context context;
    /**
     * Filled only by load; a position indexes straight into this list, and getItemId returns the
     * same position.
     */
    private ArrayList<Video> items = new ArrayList<>();
    private Listener listener = null;

    public VideoAdapter(Context context){
        this.context = context;
    }

    public void setListener(Listener listener){
        this.listener = listener;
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

        final Video video = items.get(position);

        ViewHolder viewHolder;

        if (view == null) {

            viewHolder = new ViewHolder();

            view = LayoutInflater.from(context).inflate(R.layout.item_video, viewGroup, false);

            viewHolder.video = (ImageView)view.findViewById(R.id.item_video_image);
            viewHolder.name = view.findViewById(R.id.item_video_name);

            view.setTag(viewHolder);

        } else {

            viewHolder = (ViewHolder)view.getTag();

        }

        final ImageView img =  viewHolder.video;

        // Posting to the view queues the work until after layout, when getMeasuredWidth and
        // getMeasuredHeight hold the real size; on a freshly inflated row they would still read 0.
        img.post(new Runnable() {
            @Override
            public void run() {

                int width = img.getMeasuredWidth();
                int height = img.getMeasuredHeight();

                Log.e("HONDA",width+" "+height);

                List<Transformation> trans = new ArrayList<Transformation>();

                // Crops the thumbnail around its centre to the view's aspect ratio; for example, a
                // 300 by 200 view gives 1.5. The cast makes this a float division, so 1.5 is not
                // cut down to 1.
                trans.add(new CropTransformation((float) width / height, CropTransformation.GravityHorizontal.CENTER, CropTransformation.GravityVertical.CENTER));
                // Rounds the corners with a radius of 5 and a margin of 1 pixel. Picasso applies
                // transformations in list order, so this runs after the crop.
                trans.add(new RoundedCornersTransformation(5, 1));

                // The thumbnail address is built from the video id. Picasso tracks the target
                // view, so when a recycled row starts a new load, the earlier request for that
                // view is replaced.
                Picasso
                    .get()
                    .load("https://img.youtube.com/vi/"+video.getId()+"/sddefault.jpg")
                    .transform(trans)
                .into(img);

            }
        });

        // The image view's own tag carries the Video, while the row view's tag carries the holder.
        viewHolder.video.setTag(video);
        viewHolder.name.setText(video.getNombre());

        return view;

    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();

    }

    /**
     * Asynchronous: items change only in the response callback, and only when Status is 1.
     */
    public void load(){

        RequestQueue requestQueue = Helpers.queue(context);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://api.example/api/c_autos/get_videos", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {

                    JSONObject object = new JSONObject(response);
                    Log.e("HONDA",response);

                    int status = object.optInt("Status",0);

                    if (status == 1){

                        // Cleared before parsing, so a JSONException partway through Data leaves
                        // only the videos read so far, and the catch block then shows those.
                        items.clear();
                        JSONArray data = object.getJSONArray("Data");

                        for (int i=0; i<data.length(); i++){

                            JSONObject video = data.getJSONObject(i);

                            items.add(new Video(video));

                        }

                        if (listener!=null){
                            listener.onDataLoaded(true);
                        }

                        notifyDataSetChanged();

                    }
                    else {
                        if (listener!=null){
                            listener.onDataLoaded(false);
                        }
                        notifyDataSetChanged();
                    }

                } catch (JSONException e) {

                    Log.e("HONDA",e.toString());
                    notifyDataSetChanged();

                    if (listener!=null){
                        listener.onObjectError(R.string.error_server);
                    }
                }

            }
        },new Response.ErrorListener() {
            // A network failure reports error_internet and leaves the list as it was, without a
            // refresh.
            @Override
            public void onErrorResponse(VolleyError error) {

                if (listener!=null){
                    listener.onObjectError(R.string.error_internet);
                }
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> map = new HashMap<>();
                map.put("token","YOUR_API_TOKEN");
                return map;
            }
        };

        requestQueue.add(stringRequest);

    }

    private static class ViewHolder{
        ImageView video;
        TextView name;
    }

    /**
     * onDataLoaded carries true only when Status was 1; onObjectError receives a string resource
     * id.
     */
    public interface Listener{
        void onDataLoaded(Boolean isLoaded);
        void onObjectError(int resource);
    }

}
