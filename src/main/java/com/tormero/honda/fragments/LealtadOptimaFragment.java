package com.tormero.honda.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tormero.honda.R;

/**
 * The "Lealtad Óptima" loyalty programme: what it is and what it gives.
 */
public class LealtadOptimaFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_lealtad_optima, container, false);
    }
}
