/*
 * Feeds a ViewPager with one page per border crossing. loadGarita GETs the XML feed at
 * URL.garitas, and parse walks it with a pull parser, keeping only ports listed in PUERTOS. sort
 * then moves the requested port to the front and reports to the listener. Each page shows the
 * crossing's name and four delay values, with "--" where the feed gave none. getItemPosition
 * returns POSITION_NONE, so the pager rebuilds every page after each notifyDataSetChanged.
 */
package com.tormero.honda.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.tormero.honda.R;
import com.tormero.honda.classes.Garita;
import com.tormero.honda.classes.URL;
import com.tormero.honda.helpers.Helpers;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One page per border crossing of the region with its wait times, read from CBP's border wait-times
 * feed (URL.garitas). The preferred crossing is the first page.
 */
public class GaritasAdapter extends PagerAdapter {

    /** The region's crossings by CBP port number: Otay, San Ysidro, Calexico West, Calexico East, Tecate */
    public static final List<String> PUERTOS = Arrays.asList("250601", "250401", "250302", "250301", "250501");

    private final Context context;
    private final ArrayList<Garita> items = new ArrayList<>();
    private GaritasListener listener;

    /**
     * onObjectError receives a message string already resolved from a resource, not a resource id.
     */
    public interface GaritasListener {
        void onDataLoaded(Boolean loaded);
        void onObjectError(String error);
    }

    public GaritasAdapter(Context context) {
        this.context = context;
    }

    public void setListener(GaritasListener listener) {
        this.listener = listener;
    }

    /** Loads the feed, keeps the region's crossings and reports once, with the given port first. */
    public void loadGarita(final String puerto) {
        Helpers.queue(context).add(new StringRequest(Request.Method.GET, URL.garitas, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // If parse throws, the listener gets error_server and the method returns
                    // before sort, so onDataLoaded is not called.
                    items.clear();
                    items.addAll(parse(response));
                } catch (XmlPullParserException | IOException e) {
                    if (listener != null) listener.onObjectError(context.getString(R.string.error_server));
                    return;
                }
                // This call, with report set to true, is the only one here that leads to
                // onDataLoaded.
                sort(puerto, true);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (listener != null) listener.onObjectError(context.getString(R.string.error_internet));
            }
        }));
    }

    /**
     * Moves the port's crossing to the first page, the others keeping their order; report tells the
     * listener the pages are loaded (only the load does, the screen adds its page dots then).
     */
    public void sort(String puerto, boolean report) {
        // Two passes keep the relative order of the rest. For example, with ids 250601, 250401 and
        // 250501, sort("250501") gives 250501, 250601, 250401. A port that is not present leaves
        // the order unchanged, and duplicates of it all move to the front.
        ArrayList<Garita> sorted = new ArrayList<>();
        for (Garita garita : items) if (garita.getId().equals(puerto)) sorted.add(garita);
        for (Garita garita : items) if (!garita.getId().equals(puerto)) sorted.add(garita);
        items.clear();
        items.addAll(sorted);
        notifyDataSetChanged();
        // With report false only the pages are refreshed, and the listener hears nothing.
        if (report && listener != null) listener.onDataLoaded(!items.isEmpty());
    }

    /** The feed's ports of the region, each read by its elements' paths under <port> */
    static ArrayList<Garita> parse(String xml) throws XmlPullParserException, IOException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(xml));
        ArrayList<Garita> garitas = new ArrayList<>();
        // path holds the names of the elements currently open, from the root down to the current
        // one.
        ArrayList<String> path = new ArrayList<>();
        // port is non-null only between a port start tag and its end tag, so text outside any port
        // is ignored.
        Map<String, String> port = null;
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG) {
                path.add(parser.getName());
                if (parser.getName().equals("port")) port = new HashMap<>();
            } else if (event == XmlPullParser.TEXT && port != null) {
                // The key is the path below port. For example, the open elements port,
                // passenger_vehicle_lanes, standard_lanes and delay_minutes give the key
                // "passenger_vehicle_lanes/standard_lanes/delay_minutes". If whitespace between
                // tags comes through as text, it trims to "" under the enclosing element's key and
                // leaves the leaf values untouched.
                port.put(TextUtils.join("/", path.subList(path.indexOf("port") + 1, path.size())), parser.getText().trim());
            } else if (event == XmlPullParser.END_TAG) {
                if (parser.getName().equals("port") && port != null) {
                    // The record is finished only at the port end tag, and a port whose number is
                    // not in PUERTOS is dropped.
                    if (PUERTOS.contains(value(port, "port_number"))) garitas.add(garita(port));
                    port = null;
                }
                // The name is removed after the port check, so path always mirrors the open
                // elements for the next event.
                path.remove(path.size() - 1);
            }
        }
        return garitas;
    }

    /**
     * The crossing name is appended only when it differs from the port name. Port "A" with
     * crossing "B" becomes "A - B", while an empty crossing or "A" leaves "A".
     */
    private static Garita garita(Map<String, String> port) {
        String nombre = value(port, "port_name");
        String crossing = value(port, "crossing_name");
        if (!crossing.isEmpty() && !crossing.equals(nombre)) nombre += " - " + crossing;
        return new Garita(value(port, "port_number"), nombre,
                value(port, "passenger_vehicle_lanes/standard_lanes/delay_minutes"),
                value(port, "passenger_vehicle_lanes/NEXUS_SENTRI_lanes/delay_minutes"),
                value(port, "passenger_vehicle_lanes/ready_lanes/delay_minutes"),
                value(port, "pedestrian_lanes/standard_lanes/delay_minutes"));
    }

    /**
     * An absent key becomes "", which minutos later shows as "--".
     */
    private static String value(Map<String, String> port, String path) {
        String value = port.get(path);
        return value == null ? "" : value;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        Garita garita = items.get(position);
        View page = LayoutInflater.from(context).inflate(R.layout.item_garita, container, false);
        ((TextView) page.findViewById(R.id.garita_nombre)).setText(garita.getNombre());
        ((TextView) page.findViewById(R.id.garita_normal)).setText(minutos(garita.getTiempo_normal()));
        ((TextView) page.findViewById(R.id.garita_sentri)).setText(minutos(garita.getTiempo_sentri()));
        ((TextView) page.findViewById(R.id.garita_lane)).setText(minutos(garita.getTiempo_lane()));
        ((TextView) page.findViewById(R.id.garita_peatonal)).setText(minutos(garita.getTiempo_peatonal()));
        container.addView(page);
        return page;
    }

    /** A lane without a delay (closed, or no update yet) shows "--" */
    private static String minutos(String delay) {
        // For example, "15" becomes "15 min".
        return delay.isEmpty() ? "--" : delay + " min";
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object page) {
        // The page returned by instantiateItem is the view itself, which is why isViewFromObject
        // can compare the two by identity.
        container.removeView((View) page);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object page) {
        return view == page;
    }

    /** Pages are made again after a sort */
    @Override
    public int getItemPosition(@NonNull Object page) {
        return POSITION_NONE;
    }
}
