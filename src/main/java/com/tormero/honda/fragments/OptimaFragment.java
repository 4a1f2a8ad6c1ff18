/*
 * Shows a dialog with the Optima enrollment details of the first car marked activo 1 in Realm:
 * name and VIN on one line, then model, year and enrollment date. Its button tells the listener,
 * when one is set, and then closes the dialog.
 */
package com.tormero.honda.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.tormero.honda.R;
import com.tormero.honda.classes.ClienteAuto;

import io.realm.Realm;
import io.realm.RealmResults;

public class OptimaFragment extends DialogFragment{

    private Listener listener;

    public void setListener(Listener listener){
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view = inflater.inflate(R.layout.dialog_optima, null);
        TextView vin = view.findViewById(R.id.optima_vin);
        TextView info = view.findViewById(R.id.optima_info);

        Realm realm = Realm.getDefaultInstance();
        // This placeholder is replaced when an active car exists; with none, both text views keep
        // their layout text.
        ClienteAuto  clienteAuto = new ClienteAuto();

        RealmResults<ClienteAuto> realmResults =
                realm.where(ClienteAuto.class).
                        equalTo("activo",1).findAll();
        if(realmResults.size() > 0){
            clienteAuto = realmResults.get(0);
            vin.setText(clienteAuto.getOptima_nombre().toUpperCase() +
                    "\n" + "VIN:" + clienteAuto.getOptima_vin().toUpperCase());
            String vehiculo = clienteAuto.getOptima_modelo() + " " + clienteAuto.getOptima_anio();
            vehiculo += "\n" + "Fecha de inscripci\u00f3n:\n" + clienteAuto.getOptima_inscripcion();
            info.setText(vehiculo);
        }

        // The store is closed only after every value has been copied into the text views.
        realm.close();

        return new AlertDialog.Builder(getActivity())
                .setView(view)
                .setPositiveButton("Mas informaci\u00f3n", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        if(listener !=  null){
                            listener.onFinishDialog(true);
                        }
                        dismiss();
                    }
                })


                .create();
    }


    public interface Listener
    {
        void onFinishDialog(boolean ok);
    }

}
