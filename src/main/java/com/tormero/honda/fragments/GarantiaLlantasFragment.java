/*
 * Shows a list of tire locations through LlantasAdapter, with a spinner that stays on until the
 * adapter reports back. loadView attaches the adapter to the list, turns the spinner on, registers
 * a listener and calls load(); pulling down calls load() again. Both the data-loaded and
 * object-error callbacks post message 302, which only hides the spinner. Taps on a row arrive with
 * an action tag and the row's Llanta, and the listener either dials the phone number or starts
 * navigation to the location.
 */
package com.tormero.honda.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tormero.honda.R;
import com.tormero.honda.adapters.LlantasAdapter;
import com.tormero.honda.classes.Errors;
import com.tormero.honda.classes.Llanta;
import com.tormero.honda.helpers.Alerts;
import com.tormero.honda.helpers.Helpers;

public class GarantiaLlantasFragment extends Fragment {
    private Activity activity;
    SwipeRefreshLayout loading;
    LlantasAdapter llantasAdapter;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_garantia_llantas, container, false);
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

        loading=view.findViewById(R.id.swiperefresh);
        llantasAdapter= new LlantasAdapter(activity);
        ListView
           llantas_list=view.findViewById(R.id.llantas_list);
        llantas_list.setAdapter(llantasAdapter);
        // Turned on by hand before the first load, since no swipe gesture has started it.
        loading.setRefreshing(true);

        llantasAdapter.setListener(new LlantasAdapter.Listener() {
            @Override
            public void onObjectError(int code) {
                // Adapter errors also post 302, so a failed load just hides the spinner without
                // the error toast.
                handler.sendEmptyMessage(302);
            }

            @Override
            public void onDataLoaded(Boolean success) {
                handler.sendEmptyMessage(302);
            }

            @Override
            public void onClick(View view) {
                // Rows carry two tags: KEY_TAG names the action ("telefono" or "navigation") and
                // KEY_OBJECT holds that row's Llanta.
                String tag=(String)view.getTag(R.string.KEY_TAG);
                Llanta
                    llanta=(Llanta)view.getTag(R.string.KEY_OBJECT);
                switch (tag){
                    case "telefono":
                        // The number must be longer than three characters to be dialed: "123" is
                        // ignored, "5551234" is called.
                        if(llanta.getTelefono().length()>3){
                            Helpers.call(activity,llanta.getTelefono());
                        }
                        break;
                    case "navigation":
                        // Both coordinates must be longer than three characters; the address goes
                        // along with them to the navigation helper.
                        if(llanta.getLatitud().length()>3 &&
                                llanta.getLongitud().length()>3) {
                            Helpers.navigation(activity,llanta.getLatitud(),llanta.getLongitud(),llanta.getDireccion());
                        }
                        break;
                }
            }
        });
        loading.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                llantasAdapter.load();
            }
        });
        // The first load starts only after the listener is set, so its callback can post the
        // message that hides the spinner.
        llantasAdapter.load();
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
    private Handler handler=new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what){
                // 302 only hides the spinner. Errors.SERVER and Errors.INTERNET also show a connection-error toast.
                case 302:
                    loading.setRefreshing(false);
                    break;
                case Errors.INTERNET:
                case Errors.SERVER:
                    loading.setRefreshing(false);
                    Alerts.toast(activity,R.string.error_internet);
                    break;

            }
            return true;
        }
    });
}
