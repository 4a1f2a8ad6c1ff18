/*
 * Tells the user which active car has no insurance registered yet and offers a button to add one.
 * loadView queries the local Realm database for ClienteAuto records with activo equal to 1, takes
 * the first, and writes its model, year and VIN into the info text. When there is no match, the
 * text stays as the layout set it. The Realm instance is opened and closed inside loadView, and
 * the add button starts AddSeguroActivity from the host activity with request code 123.
 */
package com.tormero.honda.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.tormero.honda.R;
import com.tormero.honda.activities.AddSeguroActivity;
import com.tormero.honda.classes.ClienteAuto;

import io.realm.Realm;
import io.realm.RealmResults;

public class InfoSeguroFragment extends Fragment {
    private TextView info;
    private Activity activity;
    private Button add;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_info_seguro, container, false);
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
    public void loadView(View view) {
        info = view.findViewById(R.id.info_seguro);
        Realm
                realm=Realm.getDefaultInstance();
        RealmResults<ClienteAuto>
                clienteAutoRealmResults= realm.where(ClienteAuto.class)
                .equalTo("activo",1).
                        findAll(); //busca los autos activos del cliente
            // An empty result skips the message; the first() call below only runs when at least
            // one active car exists.
            if(clienteAutoRealmResults.size()>0){
                ClienteAuto
                        autoItem=clienteAutoRealmResults.first();
                if(autoItem!=null){
                    info.setText("Aun no tiene un seguro registrado "+"\n"+" para el auto "+
                            autoItem.getModelo()+" "+autoItem.getAnio()+"\n" + "VIN:"+autoItem.getVin());
                }
            }
        // The car's fields were already copied into the text, which matters because Realm objects
        // can no longer be read once their instance is closed.
        realm.close();
        add = view.findViewById(R.id.info_seguro_agregar);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, AddSeguroActivity.class);
                // Because the host activity starts it, the result for code 123 is delivered to
                // that activity's onActivityResult rather than to this fragment.
                activity.startActivityForResult(intent, 123);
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
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }
}
