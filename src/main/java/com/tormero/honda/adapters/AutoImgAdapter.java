/*
 * ListView adapter that shows a car's photos grouped under "Exterior" and "Interior" header rows.
 * load POSTs the car id and a token. When the Status is 1 it rebuilds the shared items list as a
 * header, the exterior photos, a header, then the interior photos, and tells the listener before
 * refreshing the list. getItemViewType classifies each item by its runtime class. getView then
 * inflates the matching layout and caches its views in a per-type holder on the row's tag. Photo
 * rows load their image only after layout, so the crop can match the measured size of the
 * ImageView.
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

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.tormero.honda.R;
import com.tormero.honda.classes.AutoAccesorio;
import com.tormero.honda.classes.AutoImg;
import com.tormero.honda.classes.AutoSection;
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

public class AutoImgAdapter extends BaseAdapter {
    public static final int SECTION = 0;
    public static final int AUTO_ACC = 1;
    public static final int AUTO_IMG = 2;
    /**
     * Returned for items of any class other than the three above.
     */
    public static final int UNKNOW = 3;


    private Context context;
    private ArrayList<Object> items = new ArrayList<>();
    /**
     * Three layouts, for sections, accessories and photos, numbered 0 to 2 by the constants above.
     */
    public static final int TYPES = 3;

    private Listener listener = null;
    /**
     * onDataLoaded reports whether the server's Status was 1. onObjectError gets a string resource
     * id, error_server for unparseable JSON or error_internet for a network failure.
     */
    public interface Listener{
        void onDataLoaded(Boolean success);
        void onObjectError(int resource);
    }

    public AutoImgAdapter(Context context) {
        this.context = context;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public int getViewTypeCount() {
        return TYPES;
    }


    @Override
    public int getItemViewType(int position) {
        // The type comes from the item's class, so the order of the instanceof checks only matters
        // for classes that share a hierarchy.
        Object object = items.get(position);

        if (object instanceof AutoSection) {
            return SECTION;
        } else if (object instanceof AutoAccesorio) {
            return AUTO_ACC;
        } else if (object instanceof AutoImg) {
            return AUTO_IMG;
        }

        return UNKNOW;
    }

    // only pictures open: a section header has none to show
    @Override
    public boolean isEnabled(int position) {
        return getItemViewType(position) == AUTO_IMG;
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
        // Positions double as ids, so ids are not stable across reloads.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object item = items.get(position);
        int type = getItemViewType(position);
        ViewHolderSection viewHolderSection = null;
        ViewHolderAcc viewHolderAcc = null;
        ViewHolderImg viewHolderImg = null;

        // A new row inflates the layout for its type and keeps its views in a holder on the tag. A
        // recycled row comes from a row of the same view type, so the cast of its tag to that
        // type's holder matches.
        if (convertView == null) {
            switch (type) {
                case SECTION:
                    viewHolderSection = new ViewHolderSection();
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_auto_section, parent, false);
                    viewHolderSection.name = convertView.findViewById(R.id.item_auto_section_name);
                    convertView.setTag(viewHolderSection);
                    break;
                case AUTO_ACC:
                    viewHolderAcc = new ViewHolderAcc();
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_auto_acc, parent, false);
                    viewHolderAcc.img = convertView.findViewById(R.id.item_autoacc_image);
                    viewHolderAcc.precio = convertView.findViewById(R.id.item_autoacc_price);
                    convertView.setTag(viewHolderAcc);
                    break;
                case AUTO_IMG:
                    viewHolderImg = new ViewHolderImg();
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_auto_fotos, parent, false);
                    viewHolderImg.img = convertView.findViewById(R.id.item_autofoto_image);
                    convertView.setTag(viewHolderImg);
                    break;
                case UNKNOW:
                break;
            }
        } else {
            switch (type) {
                case SECTION:
                    viewHolderSection = (ViewHolderSection) convertView.getTag();
                    break;
                case AUTO_ACC:
                    viewHolderAcc = (ViewHolderAcc) convertView.getTag();
                    break;
                case AUTO_IMG:
                    viewHolderImg = (ViewHolderImg) convertView.getTag();
                    break;
            }
        }

        switch (type) {
            case SECTION:
                AutoSection section = (AutoSection) item;
                viewHolderSection.name.setText(section.getNombre());
                break;
            case AUTO_ACC:
                AutoAccesorio autoAccesorio = (AutoAccesorio) item;
                break;
            case AUTO_IMG:
                final AutoImg auto_img = (AutoImg) item;
                final ImageView img = viewHolderImg.img;
                // Posting defers the work until the view has been laid out, so the measured size
                // is known. For example, a 300×200 image gives a crop ratio of 1.5 around the
                // center before rounding.
                viewHolderImg.img.post(new Runnable() {
                    @Override
                    public void run() {
                        int widthImage = img.getMeasuredWidth();
                        int heightImage = img.getMeasuredHeight();

                        Log.e("HONDA",widthImage+" "+heightImage);

                        List<Transformation> transformations = new ArrayList<>();
                        transformations.add(new CropTransformation((float) widthImage / heightImage, CropTransformation.GravityHorizontal.CENTER, CropTransformation.GravityVertical.CENTER));
                        // The corners get a radius of 5 and a margin of 1, applied after the crop.
                        transformations.add(new RoundedCornersTransformation(5, 1));
                        // The image URL is the fixed upload path with the photo's getFoto() value
                        // appended.
                        Picasso.get().load("http://crm.example/upload/fotos_ext_int/" + auto_img.getFoto()).transform(transformations).into(img);
                    }
                });
                // The ImageView carries its AutoImg as tag, so code holding only the view can find
                // the photo it shows.
                viewHolderImg.img.setTag(auto_img);
                break;
        }

        return convertView;
    }

    private static class ViewHolderSection {
        TextView name;
    }

    private static class ViewHolderAcc {
        TextView precio;
        ImageView img;
    }

    private static class ViewHolderImg {
        ImageView img;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * Starts an asynchronous POST for car idc_carro. The list changes only in the response
     * callback.
     */
    public void load(final String idc_carro) {

        RequestQueue requestQueue = Helpers.queue(context);

        // Request a string response from the provided URL.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://app.example/api/c_autos/get_fotos",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            Log.e("HONDA",response);

                            if (jsonObject.optInt("Status", 0) == 1) {
                                // The items are cleared only when the Status is 1, so a failed or
                                // rejected load keeps the current list.
                                items.clear();

                                // If "Data", "ext" or "int" is missing, getJSONObject or
                                // getJSONArray throws JSONException, and the catch below reports
                                // error_server.
                                JSONObject data = jsonObject.getJSONObject("Data");
                                JSONArray jext = data.getJSONArray("ext");
                                JSONArray jint = data.getJSONArray("int");


                                // With two exterior photos and one interior photo the list becomes
                                // five items: header, photo, photo, header, photo.
                                items.add(new AutoSection("Exterior"));

                                for (int i = 0; i < jext.length(); i++) {
                                    JSONObject autoimg = jext.getJSONObject(i);
                                    items.add(new AutoImg(autoimg));
                                }

                                items.add(new AutoSection("Interior"));

                                for (int i = 0; i < jint.length(); i++) {
                                    JSONObject autoimg = jint.getJSONObject(i);
                                    items.add(new AutoImg(autoimg));
                                }

                                if (listener != null) {
                                    listener.onDataLoaded(true);
                                }

                                // The listener hears about the load before the list is redrawn.
                                notifyDataSetChanged();


                            } else {
                                if (listener != null) {
                                    listener.onDataLoaded(false);
                                }
                                notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            // A parse failure reports error_server and does not call
                            // notifyDataSetChanged.
                            Log.e("HONDA",e.toString());
                            if (listener != null) {
                                listener.onObjectError(R.string.error_server);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (listener != null) {
                    listener.onObjectError(R.string.error_internet);
                }

            }
        }) {
            // Sent as POST form fields: the API token and the car id.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("token","YOUR_API_TOKEN");
                params.put("id", idc_carro);
                return params;
            }
        };

        requestQueue.add(stringRequest);
    }
}
