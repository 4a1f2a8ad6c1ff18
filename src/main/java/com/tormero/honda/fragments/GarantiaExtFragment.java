/*
 * Shows the extended-warranty page with one button that opens SolicitudGarantiaExtActivity to
 * request it. onAttach stores the host activity, onCreateView inflates the layout, and
 * onActivityCreated calls loadView, which finds the button and wires its click. The other
 * overrides only call their super methods.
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

import com.tormero.honda.R;
import com.tormero.honda.activities.SolicitudGarantiaExtActivity;

public class GarantiaExtFragment extends Fragment {
    private Activity activity;
    private Button garantia;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_garantia_ext, container, false);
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
        garantia = view.findViewById(R.id.garantiaext_solicitud);
        garantia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity saved in onAttach serves as both the intent's context and the
                // launcher, so the request screen opens on top of that activity.
                Intent intent = new Intent(activity, SolicitudGarantiaExtActivity.class);
                activity.startActivity(intent);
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
