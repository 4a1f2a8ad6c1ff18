/*
 * Shows a dialog with the advisor details of the car marked active in Realm and passes taps on its
 * contact buttons and its close button to a Listener. onCreateDialog reads the first ClienteAuto
 * whose activo equals 1, fills the name, phone, email and photo views, and then closes Realm. Each
 * of the three contact buttons carries that car as its tag, and onClick forwards the button id
 * with the tag so the listener picks the action.
 */
package com.tormero.honda.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormero.honda.R;
import com.tormero.honda.classes.CircleTransform;
import com.tormero.honda.classes.ClienteAuto;
import com.squareup.picasso.Picasso;

import io.realm.Realm;
import io.realm.RealmResults;

public class AsesorFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Optional: while it is null, contact taps are ignored and the close button only dismisses the
     * dialog.
     */
    private Listener listener;

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // onCreateDialog sets the tag on all three contact buttons, so the cast holds; the id
            // tells the listener which button was pressed.
            listener.click(v.getId(), (ClienteAuto) v.getTag());
        }
    }

    public interface Listener {
        void onFinishDialog(boolean done);
        void click(int id, ClienteAuto clienteAuto);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View v = inflater.inflate(R.layout.dialog_asesor, null);

        ImageView img = v.findViewById(R.id.asesor_img);
        TextView nombre = v.findViewById(R.id.asesor_nombre);
        TextView telefono = v.findViewById(R.id.asesor_tel);
        TextView email = v.findViewById(R.id.asesor_email);

        Realm r = Realm.getDefaultInstance();

        // Fallback when no car is active: the buttons carry this fresh object, which does not come
        // from Realm, and the text views keep their layout content.
        ClienteAuto default_clienteAuto = new ClienteAuto();
        RealmResults<ClienteAuto> default_clienteAutos = r.where(ClienteAuto.class)
                .equalTo("activo", 1)
                .findAll();
        if (default_clienteAutos.size() > 0) {
            // A detached copy: the buttons hand it on after the Realm is closed below
            default_clienteAuto = r.copyFromRealm(default_clienteAutos.get(0));

            nombre.setText(default_clienteAuto.getNombre_asesor() + " " + default_clienteAuto.getApellido_asesor());
            telefono.setText(default_clienteAuto.getCelular_asesor());
            email.setText(default_clienteAuto.getEmail_asesor());

            // An empty or blank photo value shows the placeholder image directly instead of
            // starting a load.
            if (default_clienteAuto.getFoto_asesor().trim().length() == 0) {
                img.setImageResource(R.drawable.user_placeholder);
            } else {
                // Picasso loads asynchronously, shows the placeholder until the image arrives and
                // applies CircleTransform before setting the image.
                Picasso.get().load(default_clienteAuto.getFoto_asesor())
                        .placeholder(R.drawable.user_placeholder)
                        .transform(new CircleTransform())
                        .into(img);
            }
        }

        r.close();

        ImageButton whatsapp = v.findViewById(R.id.asesor_whatsapp);
        whatsapp.setTag(default_clienteAuto);

        ImageButton mail = v.findViewById(R.id.asesor_sendemail);
        mail.setTag(default_clienteAuto);

        ImageButton phone = v.findViewById(R.id.asesor_phone2);
        phone.setTag(default_clienteAuto);

        whatsapp.setOnClickListener(this);
        mail.setOnClickListener(this);
        phone.setOnClickListener(this);

        return new AlertDialog.Builder(getActivity())
                .setView(v)
                .setPositiveButton("CERRAR", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onFinishDialog(true);
                        }
                        dismiss();
                    }
                })
                .create();
    }
}
