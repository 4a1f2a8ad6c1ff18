/*
 * Shows the privacy notice web page in a dialog with an OK button that notifies an optional
 * Listener and then dismisses. A SwipeRefreshLayout serves only as a loading indicator: pulling is
 * disabled, its spinner starts when the load begins and stops when the WebViewClient reports the
 * page finished.
 */
package com.tormero.honda.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.DatePicker;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tormero.honda.R;
import com.tormero.honda.classes.URL;

public class AvisoPrivacidadFragment extends DialogFragment {

    private DatePicker datePicker;
    private Listener listener;

    public interface Listener {
        void onFinishDialog(boolean done);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View v = inflater.inflate(R.layout.dialog_aviso_privacidad, null);
        WebView webView = v.findViewById(R.id.webview);
        final SwipeRefreshLayout swipeRefreshLayout = v.findViewById(R.id.swiperefresh);

        // Disabled so a swipe cannot start a refresh; setRefreshing still shows the spinner from
        // code.
        swipeRefreshLayout.setEnabled(false);
        swipeRefreshLayout.setRefreshing(true);
        webView.loadUrl(URL.aviso_privacidad);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs for every finished page, including any page the notice links to, but
                // nothing restarts the spinner, so it shows only during the first load.
                swipeRefreshLayout.setRefreshing(false);
            }
        });

        return new AlertDialog.Builder(getActivity())
                .setView(v)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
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
