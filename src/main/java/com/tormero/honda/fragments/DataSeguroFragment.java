/*
 * Shows the insurance details of the active car and how much of its policy term has passed. Once
 * the host activity is created, loadView binds the views, reads the first ClienteAuto whose activo
 * equals 1 from Realm and fills the texts. It then derives the progress bar and the expiry status
 * from the start and end dates. One button opens the edit screen through the host activity, and
 * the other hands the shown phone number to the dialer.
 */
package com.tormero.honda.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tormero.honda.R;
import com.tormero.honda.activities.AddSeguroActivity;
import com.tormero.honda.classes.ClienteAuto;

import io.realm.Realm;
import io.realm.RealmResults;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DataSeguroFragment extends Fragment {

    /**
     * Set in onAttach and used by the edit button, so the fragment must be attached before that
     * button is clicked.
     */
    private Activity activity;

    private TextView nombre;
    private TextView auto;
    private TextView poliza;
    private TextView fecha_inicio;
    private TextView fecha_fin;
    private TextView status;
    private ProgressBar progress;
    private Button call;
    private Button modificar;

    /**
     * Request code sent when the edit screen is launched; because the host activity starts it, the
     * result arrives in the activity's onActivityResult, not in this fragment's.
     */
    private int ADD_SEGURO = 123;

    public DataSeguroFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_data_seguro, container, false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadView(getView());
    }

    public void loadView(View v) {

        nombre = v.findViewById(R.id.data_seguro_nombre);
        auto = v.findViewById(R.id.data_seguro_auto);
        poliza = v.findViewById(R.id.data_seguro_poliza);
        fecha_fin = v.findViewById(R.id.data_seguro_fin);
        fecha_inicio = v.findViewById(R.id.data_seguro_inicio);
        status = v.findViewById(R.id.data_seguro_status);
        progress = v.findViewById(R.id.data_seguro_progress);
        call = v.findViewById(R.id.data_seguro_call);
        modificar = v.findViewById(R.id.data_seguro_modificar);

        // Tints the bar's drawable an opaque blue; SRC_IN keeps the drawable's shape.
        progress.getProgressDrawable().setColorFilter(Color.argb(255, 40, 153, 243), PorterDuff.Mode.SRC_IN);

        Realm r = Realm.getDefaultInstance();
        RealmResults<ClienteAuto> default_clienteAutos = r.where(ClienteAuto.class)
                .equalTo("activo", 1)
                .findAll();
        if (default_clienteAutos.size() > 0) {
            // This object is live, so every read of it must happen before r.close() below.
            ClienteAuto default_clienteAuto = default_clienteAutos.first();
            if (default_clienteAuto != null) {
                nombre.setText(default_clienteAuto.getNombre_seguro());
                auto.setText(default_clienteAuto.getModelo() + " " + default_clienteAuto.getAnio() + "\nVIN:" + default_clienteAuto.getVin());
                poliza.setText("POLIZA:\n" + default_clienteAuto.getPoliza());
                fecha_inicio.setText(default_clienteAuto.getFecha_inicio());
                fecha_fin.setText(default_clienteAuto.getFecha_fin());
                call.setText(default_clienteAuto.getTelefono_seguro());

                // Both dates must be in yyyy-MM-dd form; a value that fails to parse jumps to the
                // catch and leaves the bar and the status at their layout defaults.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                try {
                    Date dateFin = formatter.parse(default_clienteAuto.getFecha_fin());
                    Date dateInicio = formatter.parse(default_clienteAuto.getFecha_inicio());
                    double elapsed = System.currentTimeMillis() - dateInicio.getTime();
                    double total = dateFin.getTime() - dateInicio.getTime();
                    // Percentage of the term elapsed: for a 365-day policy at 73 days in, 73 / 365
                    // * 100 gives 20. Before the start date the value is negative, and after the
                    // end date it is above 100; ProgressBar clamps both to its range.
                    progress.setProgress((int) (elapsed / total * 100));

                    // The parsed end date is midnight at the start of that day in the default time
                    // zone, so the policy already shows as expired during its final day.
                    if (System.currentTimeMillis() > dateFin.getTime()) {
                        status.setText("Su seguro esta vencido");
                        status.setTextColor(Color.RED);
                    } else {
                        status.setText("VIGENCIA");
                        status.setTextColor(Color.BLACK);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }

        r.close();

        modificar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, AddSeguroActivity.class);
                activity.startActivityForResult(intent, ADD_SEGURO);
            }
        });

        call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Button button = (Button) v;
                String phone = button.getText().toString();
                // Keeps only digits, so a '+' and spaces are dropped: "+1 (555) 010-2030" becomes
                // "tel:15550102030". ACTION_DIAL opens the dialer without placing the call.
                phone = "tel:" + phone.replaceAll("[^0-9]", "");
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                callIntent.setData(Uri.parse(phone));
                startActivity(callIntent);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onAttach(Activity act) {
        super.onAttach(act);
        this.activity = act;
    }
}
