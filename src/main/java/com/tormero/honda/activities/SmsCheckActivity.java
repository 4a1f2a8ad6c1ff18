/*
 * Checks an SMS code. verify takes the text from code_sms_edittext and, if it is exactly 4
 * characters, verifyCode posts it with the saved cell number and a token to the verify endpoint. A
 * reply with Status 1 closes the screen with RESULT_OK; any other reply, a parse failure or a
 * network error shows a toast and keeps the screen open for another try.
 */
package com.tormero.honda.activities;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.tormero.honda.R;
import com.tormero.honda.classes.Preferences;
import com.tormero.honda.helpers.Helpers;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SmsCheckActivity extends AppCompatActivity {

    private EditText code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms_check);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowHomeEnabled(true);
        }

        code = findViewById(R.id.code_sms_edittext);
    }

    public void verifyCode(final String code) {
        RequestQueue requestQueue = Helpers.queue(getApplicationContext());
        String url = "https://backend.example/api/c_sms/verify";

        final StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    Log.e("HONDA", response);
                    // A reply without "Status" counts as 0, which is treated as a wrong code.
                    final int status = jsonObject.optInt("Status", 0);
                    // runOnUiThread runs the block at once when it is called on the UI thread, and
                    // posts it to the UI thread otherwise.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (status == 1) {
                                setResult(RESULT_OK);
                                finish();
                            } else {
                                Toast.makeText(SmsCheckActivity.this, "Código incorrecto", Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                } catch (JSONException e) {
                    // A reply that is not valid JSON is shown to the user as a wrong code.
                    Toast.makeText(SmsCheckActivity.this, "Código incorrecto", Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Every Volley failure, including an HTTP error status from the server, shows the
                // connection message.
                Toast.makeText(SmsCheckActivity.this, "Error en su conexión de internet", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("cell", Preferences.read(SmsCheckActivity.this, Preferences.CELL));
                params.put("code", code);
                params.put("token", "YOUR_API_TOKEN");
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }


    /**
     * Finishing without setResult leaves the default RESULT_CANCELED, so only a verified code
     * yields RESULT_OK.
     */
    @Override
    public void onBackPressed() {
        this.finish();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    public void verify(View view) {
        String codeStr = code.getText().toString().trim();
        // The length is counted after trim, so " 1234 " passes, while "123" or "12345" is rejected
        // with no request sent.
        if (codeStr.length() == 4) {
            verifyCode(codeStr);
        } else {
            Toast.makeText(SmsCheckActivity.this, "Código incorrecto", Toast.LENGTH_LONG).show();
        }
    }
}
