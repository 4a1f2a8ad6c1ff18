/*
 * Shows tracked devices as map markers and refreshes them every 20 seconds while the activity is
 * in the foreground. A Timer started in onResume and cancelled in onStop posts load to the UI
 * thread, and load asks requestDevice for the device list. That callback joins the device ids and
 * passes them to requestGPS, whose callback copies each device's label onto the matching Source
 * and redraws the markers from data_source. When the device list fails, newHash logs in again with
 * stored credentials through requestHash, which saves the returned hash in preferences. The menu
 * lets the user pick a device to highlight and zoom to, or clear the stored location login.
 */
package com.tormero.honda.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.tormero.honda.R;
import com.tormero.honda.classes.Device;
import com.tormero.honda.classes.Helpers;
import com.tormero.honda.classes.ListenerRequest;
import com.tormero.honda.classes.Preferences;
import com.tormero.honda.classes.Source;
import com.tormero.honda.request.LocationRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class MapLocationActivity extends AppCompatActivity implements GoogleMap.OnMarkerClickListener {

    /**
     * Time of the last accepted menu click from elapsedRealtime; a click less than 1000 ms after
     * it is ignored.
     */
    private long mLastClickTime = 0;
    /**
     * Allows one re-login from newHash: cleared when a login is attempted and set again when a
     * device list loads successfully.
     */
    private Boolean check = true;

    //GOOGLEMAP
    //-----------------------------------------------------------------------------------
    final private static int PERMISSIONS_REQUEST_READ_FINE_LOCATION = 100;
    /**
     * Null until onMapReady, and loadMarkers draws nothing until then.
     */
    private GoogleMap map;
    private LocationRequest requestDevice;
    private LocationRequest requestHash;
    private LocationRequest requestGPS;
    private SwipeRefreshLayout swipeRefreshLayout;

    Timer timer;
    /**
     * Only the first timer tick shows the spinner, because load sets this to false after it runs.
     */
    private boolean refresh = true;

    /**
     * Devices from the last device list, in the same order as the selectCar dialog items, so a
     * clicked index maps straight back to its device.
     */
    ArrayList<Object> data_device = new ArrayList<>();
    /**
     * Source objects keyed by device id string, replaced whole on each GPS response and drawn by
     * loadMarkers.
     */
    HashMap<String, Object> data_source = new HashMap<>();
    /**
     * Id of the selected device as a string, whose marker is drawn red while all others are blue;
     * empty until a car is picked.
     */
    private String keyDevice = "";

    private TimerTask updateSourceTask() {
        return new TimerTask() {

            @Override
            public void run() {
                // TimerTask runs on the Timer's own thread, so load is posted to the UI thread,
                // where it touches views and starts requests.
                runOnUiThread(new Runnable() {
                    public void run() {
                        Log.e("UPDATE", "UPDATE");
                        load(refresh);
                    }
                });
            }
        };
    }

    public void start(int wait) {

        // don't run if it is already running
        if (timer != null) {
            return;
        }

        // The first run comes after wait ms, then one every 20000 ms; for example, start(5000)
        // loads at 5 s, 25 s and 45 s.
        timer = new Timer();
        timer.scheduleAtFixedRate(updateSourceTask(), wait, 20000);
    }

    public void stop() {
        if (timer == null) {
            return;
        }
        // A cancelled Timer cannot be scheduled again, so the field is nulled, which lets start
        // create a fresh one.
        timer.cancel();
        timer = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_location);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
        setUpViews();
        setUpMap();
        setUpRequest();
    }

    public void setUpViews() {
        swipeRefreshLayout = findViewById(R.id.swiperefresh);
        swipeRefreshLayout.setEnabled(false);
    }

    public void setUpMap() {
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map_tijuana);
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                map = googleMap;

                // The camera starts on a fixed coordinate at zoom 6 until a device is focused.
                LatLng tijuana = new LatLng(32.533210, -117.015237);
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(tijuana, 6));

                // Marker clicks are routed to onMarkerClick.
                map.setOnMarkerClickListener(MapLocationActivity.this);
            }
        });
    }

    public void setUpRequest() {

        requestHash = new LocationRequest(this);
        requestHash.setListener(new ListenerRequest.Listener() {
            @Override
            public void onObjectError(String error) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        swipeRefreshLayout.setRefreshing(false);
                        Toast.makeText(MapLocationActivity.this, "Por favor, inténtalo mas tarde", Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onDataLoaded(String tag, final Object data) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                // The response data is the hash string, written to preferences
                                // under hash_location.
                                String hash = (String) data;
                                Preferences.write(MapLocationActivity.this, "hash_location", hash);
                            }
                        });
                    }
                });
            }
        });


        requestDevice = new LocationRequest(this);
        requestDevice.setListener(new ListenerRequest.Listener() {
            @Override
            public void onObjectError(String error) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        swipeRefreshLayout.setRefreshing(false);
                        // On a failed device list, newHash tries a fresh login, and the next timer
                        // tick asks for the list again.
                        newHash();
                    }
                });
            }

            @Override
            public void onDataLoaded(String tag, final Object data) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        swipeRefreshLayout.setRefreshing(false);
                        check = true;

                        // The ids are joined with a comma and a space, so devices 12 and 34 become
                        // "12, 34", and sent in a single GPS request.
                        data_device = Helpers.castObjectToArray(data);
                        String[] ids = new String[data_device.size()];
                        for (int d = 0; d < data_device.size(); d++) {
                            Device device = (Device) data_device.get(d);
                            ids[d] = Integer.toString(device.getId());
                        }
                        String devices = TextUtils.join(", ", ids);

                        requestGPS.locationDevice(devices);
                    }
                });
            }
        });


        requestGPS = new LocationRequest(this);
        requestGPS.setListener(new ListenerRequest.Listener() {
            @Override
            public void onObjectError(String error) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        swipeRefreshLayout.setRefreshing(false);
                        Toast.makeText(MapLocationActivity.this, "Por favor, inténtalo mas tarde", Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onDataLoaded(String tag, final Object data) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        swipeRefreshLayout.setRefreshing(false);
                        HashMap<String, Object> source = Helpers.castObjectToMap(data);

                        // Labels come from the device list, so each Source found under a listed
                        // device's id takes that device's label; other sources keep whatever label
                        // they had.
                        for (int d = 0; d < data_device.size(); d++) {
                            Device device = (Device) data_device.get(d);

                            if (source.containsKey(Integer.toString(device.getId()))) {

                                Source s = (Source) source.get(Integer.toString(device.getId()));

                                s.setLabel(device.getLabel());
                            }
                        }

                        data_source = source;
                        // Passing false leaves the camera where the user put it during periodic
                        // updates.
                        loadMarkers(false);
                    }
                });
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        // Polling stops while the activity is not visible, and onResume restarts it with no delay.
        stop();
    }

    @Override
    public void onResume() {
        super.onResume();
        start(0);
    }

    public void loadMarkers(boolean focus) {
        if (map != null) {
            // Markers are rebuilt from scratch on each call, from the current data_source.
            map.clear();

            for (Map.Entry<String, Object> entry : data_source.entrySet()) {
                String key = entry.getKey();
                Source source = (Source) entry.getValue();

                LatLng position = new LatLng(source.getGps().getLocation().getLat(), source.getGps().getLocation().getLng());
                MarkerOptions marker = new MarkerOptions()
                        .position(position)
                        .title(source.getLabel())
                        .snippet("Ultima actualización: " + source.getLastUpdate());

                if (key.equals(keyDevice)) {
                    marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_location_red));
                    Marker m = map.addMarker(marker);

                    // Only the selected device's marker is zoomed to level 18 with its info window
                    // opened, and only when focus is true, as it is after a choice in selectCar.
                    if (focus) {
                        map.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 18));
                        m.showInfoWindow();
                    }
                } else {
                    marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_location_blue));
                    map.addMarker(marker);
                }
            }
        }
    }

    public void newHash() {
        // The first failure since the last good device list triggers a login with the stored user
        // and pass; later failures only show a toast until a list loads and sets check again.
        if (check) {
            check = false;
            String user = Preferences.read(this, "user_location");
            String pass = Preferences.read(this, "pass_location");
            requestHash.login(user, pass);
        } else {
            Toast.makeText(MapLocationActivity.this, "Por favor, inténtalo mas tarde", Toast.LENGTH_LONG).show();
        }
    }

    public void load(boolean effect) {
        // The spinner shows only when effect is true; refresh is cleared after the first call, so
        // later timer ticks update silently.
        if (effect) swipeRefreshLayout.setRefreshing(true);
        requestDevice.listDevice();
        refresh = false;
    }

    //SYSTEM
    //-----------------------------------------------------------------------------------
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.map_location, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Clicks within 1000 ms of the last accepted one are consumed and ignored.
        if ((SystemClock.elapsedRealtime() - mLastClickTime) < 1000) {
            return true;
        }

        mLastClickTime = SystemClock.elapsedRealtime();
        int id = item.getItemId();

        if (id == R.id.search) {
            selectCar();
        } else if (id == R.id.logout) {
            logout();
        }

        return super.onOptionsItemSelected(item);
    }

    public void selectCar() {
        // Polling is paused while the dialog is open, so no timer-driven load starts between
        // building the list and the click; choosing a car or cancelling restarts it after 5000 ms.
        stop();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String[] array = new String[data_device.size()];
        // Dialog items are the device labels, in data_device order.
        for (int i = 0; i < data_device.size(); i++) array[i] = ((Device) data_device.get(i)).getLabel();

        builder.setTitle("Selecciona un auto")
                .setItems(array, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Device d = (Device) data_device.get(which);
                        keyDevice = Integer.toString(d.getId());
                        loadMarkers(true);
                        start(5000);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        start(5000);
                    }
                });
        builder.create().show();
    }

    public void logout() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("¿Esta segur@ que desea borrar su usuario de localización de este celular?");
        builder.setPositiveButton("SI", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Clears the login flag and the stored user, pass and hash, then closes the
                // activity; the NO button only dismisses the dialog.
                Preferences.setLoginLocation(MapLocationActivity.this, false);
                Preferences.write(MapLocationActivity.this, "pass_location", "");
                Preferences.write(MapLocationActivity.this, "user_location", "");
                Preferences.write(MapLocationActivity.this, "hash_location", "");
                finish();
            }
        });
        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

            }
        });

        final AlertDialog dialog = builder.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                // The dialog's buttons only exist once it is shown, so the text colour is set in
                // the OnShowListener.
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.DKGRAY);
            }
        });

        dialog.show();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public boolean onMarkerClick(Marker m) {
        LatLng position = new LatLng(m.getPosition().latitude, m.getPosition().longitude);
        // Returning false keeps the map's default marker handling, so the info window still opens
        // after the camera jumps to zoom 18 on the marker.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 18));
        return false;
    }
}
