/*
 * Builds a utilities screen with a three-day weather forecast, the USD to MXN rate, a pager of
 * garita pages with dot indicators, and a torch toggle. onCreate finds the views and then starts
 * three independent loads. The network callbacks store their results in the clima and peso fields
 * and post message codes to a single Handler, which is the only place that copies those fields
 * into the views and stops the refresh spinner. Menu dialogs save the chosen city or garita to
 * Preferences, so the next onCreate starts from the same choice. The torch toggle runs only after
 * the camera permission check; when the permission has to be requested, it continues from
 * onRequestPermissionsResult.
 */
package com.tormero.honda.activities;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.tormero.honda.R;
import com.tormero.honda.adapters.GaritasAdapter;
import com.tormero.honda.classes.Clima;
import com.tormero.honda.classes.Preferences;
import com.tormero.honda.helpers.Helpers;
import com.tormero.honda.helpers.History;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UtilidadesActivity extends AppCompatActivity {


    private ImageView icon_1, icon_2, icon_3;
    private TextView temperatura_1, temperatura_2, temperatura_3, ciudad, pesos, manana, pasadomanana, info;
    private SwipeRefreshLayout pullToRefresh;
    /**
     * Message codes handled by the handler below; they only need to be distinct within that
     * switch.
     */
    private static final int REFRESH_ON = 3, REFRESH_OFF = 4, UPDATE_CLIMA = 5, UPDATE_PESO = 6;
    /**
     * Replaced in the weather success callback just before UPDATE_CLIMA is posted, so the handler
     * always reads the newest response; it stays null until a response parses.
     */
    private Clima clima;
    /**
     * Text of the MXN rate from the last exchange response, or an empty string when the response
     * had no MXN entry.
     */
    private String peso;
    /**
     * Torch state as tracked by this activity, not read back from the hardware; it starts off and
     * each successful toggle flips it.
     */
    private boolean linterna = false;
    /**
     * Used only on the pre-M torch path; it is non-null while the torch is on there.
     */
    private Camera mCam;
    /**
     * One indicator per pager page, built when the adapter reports its data loaded; dotsCount is
     * the adapter count captured at that moment and bounds the loops in the page listener.
     */
    private ImageView[] dots;
    private int dotsCount;
    private ViewPager pager;
    private GaritasAdapter adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_utilidades);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);



        new History().add(getApplicationContext(), History.UTILIDADES);

        pullToRefresh = findViewById(R.id.swiperefresh);
        // The spinner is started through the handler; only the weather request later turns it off,
        // through UPDATE_CLIMA or REFRESH_OFF, since the dollar and garita loads never touch it.
        handler.sendEmptyMessage(REFRESH_ON);

        // Disabling the layout stops the swipe gesture from starting a refresh, so the spinner is
        // driven only by the messages above.
        pullToRefresh.setEnabled(false);


        temperatura_1 = findViewById(R.id.temperatura_1);
        temperatura_2 = findViewById(R.id.temperatura_2);
        temperatura_3 = findViewById(R.id.temperatura_3);

        icon_1 = findViewById(R.id.icon_1);
        icon_2 = findViewById(R.id.icon_2);
        icon_3 = findViewById(R.id.icon_3);

        ciudad = findViewById(R.id.ciudad_clima);
        pesos = findViewById(R.id.peso);
        manana = findViewById(R.id.manana);
        pasadomanana = findViewById(R.id.pasadomanana);

        info = findViewById(R.id.info);


        // Every view field is assigned before the loads start, because their callbacks write into
        // these views.
        loadGaritas();

        // An empty (unset) value is replaced by the Tijuana coordinates.
        loadClima(Preferences.read(this, "LATITUD").length() != 0 ? Preferences.read(this, "LATITUD") : Clima.tijuana_latitud, Preferences.read(this, "LONGITUD").length() != 0 ? Preferences.read(this, "LONGITUD") : Clima.tijuana_longitud);
        loadDollar();

    }


    /**
     * Created with the activity on the main thread, so each case runs there and may update views.
     * Network callbacks only set fields and post a code, and all drawing happens here.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_ON:
                    pullToRefresh.setRefreshing(true);
                    break;

                case REFRESH_OFF:
                    pullToRefresh.setRefreshing(false);
                    break;

                case UPDATE_CLIMA:
                    temperatura_1.setText(clima.getTemperatura_1());
                    temperatura_2.setText(clima.getTemperatura_2());
                    temperatura_3.setText(clima.getTemperatura_3());

                    info.setText(clima.getInfo());

                    // Icon names from the forecast are turned into drawable names by swapping
                    // hyphens for underscores, for example "a-b" becomes "a_b"; getIdentifier
                    // returns 0 when no drawable has that name.
                    int resID_1 = getResources().getIdentifier(clima.getIcon_1().replace("-", "_"), "drawable", getPackageName());
                    icon_1.setImageResource(resID_1);

                    int resID_2 = getResources().getIdentifier(clima.getIcon_2().replace("-", "_"), "drawable", getPackageName());
                    icon_2.setImageResource(resID_2);

                    int resID_3 = getResources().getIdentifier(clima.getIcon_3().replace("-", "_"), "drawable", getPackageName());
                    icon_3.setImageResource(resID_3);


                    // getCurrentDay gives 0 for Sunday to 6 for Saturday, so adding 1 or 2 can
                    // reach 7 or 8; getNextDay wraps these. On a Saturday (6) this shows Domingo,
                    // then Lunes.
                    manana.setText(getNextDay(getCurrentDay() + 1));
                    pasadomanana.setText(getNextDay(getCurrentDay() + 2));


                    // The city name is read from Preferences on each update, so a city picked in
                    // the menu shows as soon as its forecast arrives.
                    String text_ciudad = "Tijuana";

                    // Same rule as the coordinates: unset, the header keeps "Tijuana".
                    if (Preferences.read(UtilidadesActivity.this, "CIUDAD").length() != 0) {
                        text_ciudad = Preferences.read(UtilidadesActivity.this, "CIUDAD");
                    }

                    ciudad.setText("Clima " + text_ciudad);

                    // A successful weather load ends the spinner here, so no separate REFRESH_OFF
                    // is posted on that path.
                    pullToRefresh.setRefreshing(false);
                    break;

                case UPDATE_PESO:
                    // Sets only the rate text; the spinner state is left as it is.
                    pesos.setText(peso);
                    break;
            }
        }
    };



    /**
     * Requests the daily forecast for the given coordinates in Spanish and metric units. A parsed
     * response posts UPDATE_CLIMA. A parse or network failure posts REFRESH_OFF and leaves the
     * shown values as they were. The city menu calls it again without posting REFRESH_ON, so those
     * reloads show no spinner.
     */
    public void loadClima(String latitud, String longitud) {

        RequestQueue queue = Helpers.queue(this);
        String url = "https://api.darksky.net/forecast/YOUR_DARKSKY_API_KEY/" + latitud + "," + longitud + "/?lang=es&units=si";

        StringRequest strRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {

                            //                          JSON Parser

                            JSONObject json = new JSONObject(response);
                            // Expects a "daily" object holding a "data" array with one object per
                            // day; a missing key throws JSONException and reaches the catch below.
                            JSONObject data = json.getJSONObject("daily");

                            JSONArray dias = data.getJSONArray("data");

                            // A fresh Clima for each response, so values from an earlier city are
                            // never mixed in; only the days the loop reaches get their setters
                            // called.
                            clima = new Clima();

                            // Only the first three days are used
                            for (int i = 0; i < dias.length(); i++) {

                                JSONObject dia = dias.getJSONObject(i);

                                if (i == 0) {
                                    clima.setIcon_1(dia.getString("icon"));
                                    // Rounds the daily maximum to whole degrees, for example 23.6
                                    // becomes "24ºC"; the fixed locale keeps the digits the same
                                    // whatever the device locale.
                                    clima.setTemperatura_1(String.format(Locale.ENGLISH, "%.0f", dia.getDouble("temperatureMax")) + "ºC");
                                    clima.setInfo(dia.getString("summary"));
                                } else if (i == 1) {
                                    clima.setIcon_2(dia.getString("icon"));
                                    clima.setTemperatura_2(String.format(Locale.ENGLISH, "%.0f", dia.getDouble("temperatureMax")) + "ºC");
                                } else if (i == 2) {
                                    clima.setIcon_3(dia.getString("icon"));
                                    clima.setTemperatura_3(String.format(Locale.ENGLISH, "%.0f", dia.getDouble("temperatureMax")) + "ºC");
                                    // Setting i to the array length ends the loop after the third
                                    // day, so the remaining days are never parsed.
                                    i = dias.length();
                                }


                            }

                            handler.sendEmptyMessage(UPDATE_CLIMA);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A parse failure only stops the spinner; the views keep their
                            // previous text.
                            handler.sendEmptyMessage(REFRESH_OFF);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                handler.sendEmptyMessage(REFRESH_OFF);

            }
        }

        ) {
            // Adds no parameters; everything the request needs is in the URL.
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                return params;
            }
        };
        queue.add(strRequest);

    }


    /**
     * Fetches current rates with USD as the base and keeps the MXN rate as text for UPDATE_PESO.
     */
    public void loadDollar() {

        RequestQueue queue = Helpers.queue(this);
        String url = "https://frankfurter.app/current?from=USD";

        StringRequest strRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {


                            JSONObject json = new JSONObject(response);
                            JSONObject data = json.getJSONObject("rates");
                            // optString returns the fallback "" when there is no MXN key, so the
                            // view is cleared instead of an exception being thrown.
                            peso = data.optString("MXN", "");

                            handler.sendEmptyMessage(UPDATE_PESO);

                        } catch (JSONException e) {
                            // This request posts no spinner message; on a parse error or network
                            // failure the rate text stays unchanged.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


            }
        }

        ) {
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                return params;
            }
        };
        queue.add(strRequest);

    }



    /**
     * Binds a GaritasAdapter to the pager and asks it to load the saved garita code, or the
     * default below. The dot indicators and page listener are only created once the adapter
     * reports its data as loaded.
     */
    public void loadGaritas(){

        pager = findViewById(R.id.pager);

        adapter = new GaritasAdapter(UtilidadesActivity.this);
        adapter.setListener(new GaritasAdapter.GaritasListener() {
            @Override
            public void onDataLoaded(Boolean loaded) {

                if (loaded){

                    LinearLayout viewPagerCount = findViewById(R.id.viewPagerCount);

                    // The dot count is taken from the adapter at load time and is not updated
                    // later.
                    dotsCount = adapter.getCount();
                    dots = new ImageView[dotsCount];

                    for (int i = 0; i < dotsCount; i++) {
                        dots[i] = new ImageView(UtilidadesActivity.this);
                        dots[i].setImageDrawable(ContextCompat.getDrawable(UtilidadesActivity.this, R.drawable.non_selected_item_dot));

                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        params.setMargins(4, 0, 4, 0);

                        viewPagerCount.addView(dots[i], params);
                    }

                    // Highlights dot 0, matching the first page, which the pager shows after its
                    // adapter is set.
                    dots[0].setImageDrawable(ContextCompat.getDrawable(UtilidadesActivity.this, R.drawable.selected_item_dot));


                    pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                        }

                        @Override
                        public void onPageSelected(int position) {

                            // Clears every dot and then highlights the selected one, so exactly
                            // one dot is marked after each page change.
                            for (int i = 0; i < dotsCount; i++) {
                                dots[i].setImageDrawable(ContextCompat.getDrawable(UtilidadesActivity.this, R.drawable.non_selected_item_dot));
                            }
                            dots[position].setImageDrawable(ContextCompat.getDrawable(UtilidadesActivity.this, R.drawable.selected_item_dot));
                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {

                        }
                    });


                }
            }

            @Override
            public void onObjectError(String error) {

            }
        });

        // The adapter is attached before loadGarita runs, so the pager is already bound when the
        // data arrives.
        pager.setAdapter(adapter);


        // Default code used when no preference is saved; it is the same code the third garita menu
        // choice writes.
        String text_garita = "250302";

        // An empty preference means unset, as for the city.
        if (Preferences.read(UtilidadesActivity.this, "GARITA").length() != 0) {
            text_garita = Preferences.read(UtilidadesActivity.this, "GARITA");
        }

        adapter.loadGarita(text_garita);

    }




    private long mLastClickTime = 0;


    /**
     * Starts VideoActivity; the View parameter gives it the signature of a click handler.
     */
    public void openVideos(View view) {

        startActivity(new Intent(UtilidadesActivity.this, VideoActivity.class));

    }



    /**
     * Back and the toolbar up arrow both end here and close only this activity.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }


    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.utilidades, menu);


        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {


            case R.id.cambiar_garita:
                // The item order must match the switch indexes below. Each choice re-sorts the
                // adapter by its code and saves the code, so the next loadGaritas starts from it.
                final CharSequence garitas[] = new CharSequence[]{"Otay", "San Ysidro", "Calexico West", "Calexico East", "Tecate"};
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Garita preferida").setItems(garitas, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                adapter.sort("250601", false);
                                Preferences.write(UtilidadesActivity.this, "GARITA", "250601");
                                break;
                            case 1:
                                adapter.sort("250401", false);
                                Preferences.write(UtilidadesActivity.this, "GARITA", "250401");
                                break;
                            case 2:
                                adapter.sort("250302", false);
                                Preferences.write(UtilidadesActivity.this, "GARITA", "250302");
                                break;
                            case 3:
                                adapter.sort("250301", false);
                                Preferences.write(UtilidadesActivity.this, "GARITA", "250301");
                                break;
                            case 4:
                                adapter.sort("250501", false);
                                Preferences.write(UtilidadesActivity.this, "GARITA", "250501");
                                break;

                        }

                    }
                });
                builder.create().show();
                break;

            case R.id.cambiar_clima:
                // Each choice saves latitude, longitude and city name before calling loadClima, so
                // the name is already stored when the handler reads it on UPDATE_CLIMA.
                final CharSequence ciudades[] = new CharSequence[]{"Tijuana", "Mexicali", "Ensenada", "Rosarito", "Tecate"};
                builder = new AlertDialog.Builder(this);
                builder.setTitle("Ciudad preferida").setItems(ciudades, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                Preferences.write(UtilidadesActivity.this, "LATITUD", Clima.tijuana_latitud);
                                Preferences.write(UtilidadesActivity.this, "LONGITUD", Clima.tijuana_longitud);
                                Preferences.write(UtilidadesActivity.this, "CIUDAD", "Tijuana");
                                loadClima(Clima.tijuana_latitud, Clima.tijuana_longitud);
                                break;
                            case 1:
                                Preferences.write(UtilidadesActivity.this, "LATITUD", Clima.mexicali_latitud);
                                Preferences.write(UtilidadesActivity.this, "LONGITUD", Clima.mexicali_longitud);
                                Preferences.write(UtilidadesActivity.this, "CIUDAD", "Mexicali");
                                loadClima(Clima.mexicali_latitud, Clima.mexicali_longitud);
                                break;
                            case 2:
                                Preferences.write(UtilidadesActivity.this, "LATITUD", Clima.ensenada_latitud);
                                Preferences.write(UtilidadesActivity.this, "LONGITUD", Clima.ensenada_longitud);
                                Preferences.write(UtilidadesActivity.this, "CIUDAD", "Ensenada");
                                loadClima(Clima.ensenada_latitud, Clima.ensenada_longitud);
                                break;
                            case 3:
                                Preferences.write(UtilidadesActivity.this, "LATITUD", Clima.rosarito_latitud);
                                Preferences.write(UtilidadesActivity.this, "LONGITUD", Clima.rosarito_longitud);
                                Preferences.write(UtilidadesActivity.this, "CIUDAD", "Rosarito");
                                loadClima(Clima.rosarito_latitud, Clima.rosarito_longitud);
                                break;
                            case 4:
                                Preferences.write(UtilidadesActivity.this, "LATITUD", Clima.tecate_latitud);
                                Preferences.write(UtilidadesActivity.this, "LONGITUD", Clima.tecate_longitud);
                                Preferences.write(UtilidadesActivity.this, "CIUDAD", "Tecate");
                                loadClima(Clima.tecate_latitud, Clima.tecate_longitud);
                                break;

                        }

                    }
                });
                builder.create().show();
                break;

            case R.id.linterna:

                // When the permission is missing, the check starts a request and returns false;
                // the toggle then runs from onRequestPermissionsResult after a grant.
                if(isCameraPermissionGranted()){
                    linterna_OFF_ON();
                }

                break;

        }

        // The superclass result is returned for every item, including the ones handled above.
        return super.onOptionsItemSelected(item);

    }


    /**
     * Toggles the torch and flips linterna; on devices without a camera flash it does nothing. API
     * 23 and up uses CameraManager torch mode, and older versions set the flash mode on an opened
     * Camera.
     */
    public void linterna_OFF_ON() {
        boolean isFlashAvailable = getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
        if (isFlashAvailable) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                CameraManager camManager = (CameraManager) getSystemService(CAMERA_SERVICE);

                try {
                    // Uses the first camera id in the list. If setTorchMode throws, linterna is
                    // not flipped, so the tracked state still matches the last successful change.
                    String cameraId = camManager.getCameraIdList()[0];
                    if (linterna) {
                        camManager.setTorchMode(cameraId, false);
                        linterna = false;
                    } else {
                        camManager.setTorchMode(cameraId, true);
                        linterna = true;
                    }

                } catch (CameraAccessException e) {
                    e.printStackTrace();
                }
            } else {
                // The camera opened to light the torch is kept until the torch goes off.
                if (mCam == null) mCam = android.hardware.Camera.open();
                Camera.Parameters p = mCam.getParameters();
                if (linterna) {
                    p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    mCam.setParameters(p);
                    mCam.startPreview();
                    // Releasing the camera and clearing mCam means the next switch-on opens it
                    // again at the null check above.
                    mCam.release();
                    mCam = null;
                    linterna = false;
                } else {
                    p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                    mCam.setParameters(p);
                    mCam.startPreview();
                    linterna = true;
                }
            }
        }
    }

    public int getCurrentDay() {
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday; subtracting 1 gives 0 to 6, the
        // indexes of the dias array in getNextDay.
        return Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
    }

    /**
     * Maps a day index from 0 to 8 to a Spanish day name, with 7 wrapping to Domingo and 8 to
     * Lunes.
     */
    public String getNextDay(int day) {


        if (day == 7) {
            day = 0;
        }

        if (day == 8) {
            day = 1;
        }

        String dias[] = new String[]{"Domingo", "Lunes", "Martes", "Miercoles", "Jueves", "Viernes", "Sabado"};

        if (7 == day) {
            return dias[0];
        }

        return dias[day];

    }


    public void onRequestPermissionsResult(int requestCode, String permissions[],
                                           int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked; a grant toggles the torch at once, completing the menu
        // tap that started the request.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            Log.e("GGLOBAL", "Permission: " + permissions[0] + "was " + grantResults[0]);

            linterna_OFF_ON();

        }

    }


    /**
     * On API 23 and up it checks the runtime CAMERA permission; if missing, it requests it with
     * code 1 and returns false. Below 23 it always returns true.
     */
    public boolean isCameraPermissionGranted() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.CAMERA)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.e("GGLOBAL", "Permission is granted");

                return true;
            } else {

                Log.e("GGLOBAL", "Permission is revoked");
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation

            Log.e("GGLOBAL", "Permission is granted");
            return true;

        }
    }
}
