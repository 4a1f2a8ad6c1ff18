/*
 * Login screen with two ways in: Facebook login, which reads the user's profile through the Graph
 * API, or a form whose email and name are checked locally. Both paths end alike: they set the
 * login flag in Preferences, store NOMBRE, EMAIL and FACEBOOK (the Facebook id, or "NO" for the
 * form), open HomeActivity and finish. This is the data LauncherActivity reads later. The handler
 * moves feedback onto the main thread: 301 disables both buttons and shows the spinner, 302 undoes
 * that, and the Errors codes show toasts.
 */
package com.tormero.honda.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.iid.FirebaseInstanceId;
import com.tormero.honda.R;
import com.tormero.honda.classes.Errors;
import com.tormero.honda.classes.Preferences;
import com.tormero.honda.fragments.AvisoPrivacidadFragment;
import com.tormero.honda.helpers.Alerts;
import com.tormero.honda.helpers.History;
import com.tormero.honda.helpers.Validator;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {

    private TextInputEditText email;
    private TextInputEditText nombre;
    private Button            login;

    private LoginButton         loginButton_facebook;
    private CallbackManager     callbackManager;
    private SwipeRefreshLayout loading;

    /**
     * Push token read when the screen is created; it may be null if none has been issued yet.
     */
    String token;

    /**
     * Bound to the main thread's looper, so the Facebook callbacks can post here to change buttons
     * and the spinner.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch ( msg.what ) {
                //Acciones visuales del loading
                case 301:
                    loginButton_facebook.setEnabled(false);
                    login.setEnabled(false);
                    loading.setRefreshing(true);
                    break;
                case 302:
                    loading.setRefreshing(false);
                    loginButton_facebook.setEnabled(true);
                    login.setEnabled(true);
                    break;
                // Toasts use the application context, so they still show if this activity is
                // finishing.
                case Errors.LOGIN:
                    Alerts.toast(getApplicationContext(), R.string.error_credentials);
                    break;
                case Errors.SERVER:
                    Alerts.toast(getApplicationContext(), R.string.error_server);
                    break;
                case Errors.FACEBOOK:
                    Alerts.toast(getApplicationContext(), R.string.error_facebook);
                    break;
            }// fin del switch
        }
    };

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        // The SDK is set up before the layout is inflated, because that layout holds the Facebook
        // LoginButton found in setupFacebook.
        FacebookSdk.sdkInitialize( getApplicationContext() );
        AppEventsLogger.activateApp( this );
        setContentView(R.layout.activity_login);

        email  = findViewById(R.id.login_email_edittext);
        nombre = findViewById(R.id.login_nombre_editext);

        login = findViewById(R.id.login_acceder_button);
        loading = findViewById(R.id.swiperefresh);

        // Swiping is disabled so the spinner only reflects the 301 and 302 messages.
        loading.setEnabled(false);

        token = FirebaseInstanceId.getInstance().getToken();

        History history = new History();
        history.add(getApplicationContext(), History.LOGIN);

        // Only a non-null token is written, so a token stored earlier is not overwritten with
        // nothing.
        if(token !=null) {
            Preferences.write(this, "TOKEN", token);
            Log.e("HONDA",token);
        }

        setupFacebook();
    }
    //Logear usuario con facebook
    public void setupFacebook(){
        loginButton_facebook = findViewById( R.id.login_button );
        // Email is requested but the user may refuse it, which getFacebookInfo handles by storing
        // "NO".
        loginButton_facebook.setReadPermissions("email", "public_profile");

        // Callback registration
        callbackManager = CallbackManager.Factory.create();
        // callbackManager must exist before this registration, and onActivityResult must forward
        // results to it or none of these callbacks ever fire.
        loginButton_facebook.registerCallback( callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess( LoginResult loginResult ) {
                // The buttons are locked and the spinner shown before the profile request, so
                // repeated taps cannot start a second request while it runs.
                handler.sendEmptyMessage(301);
                getFacebookInfo();
            }

            // Nothing to undo on cancel, since the spinner is only shown after a successful login.
            @Override
            public void onCancel() {
            }

            @Override
            public void onError( FacebookException exception ) {
                Log.i("HONDA FACEBOOK"," "+exception.toString());
                // The toast comes first, then 302 unlocks the buttons so the user can try again.
                handler.sendEmptyMessage(Errors.FACEBOOK);
                handler.sendEmptyMessage(302);
            }
        });
    }
    //Conseguir la información básica del usuario
    private void getFacebookInfo(){
        // Asks the Graph API for the profile of the account that just logged in, using the current
        // access token.
        GraphRequest request = GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(),
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        try {
                            // A failed profile request brings no object
                            if (object == null) throw new JSONException("No profile");
                            // getString throws JSONException when a field is missing, so a missing
                            // id or name lands in the same catch as a null object.
                            String id        = object.getString("id");
                            String full_name = object.getString("first_name")+" "+object.getString("last_name");

                            // Example: a profile with only id and names stores EMAIL as "NO", the
                            // same value the form path uses for FACEBOOK.
                            String emailFb = "NO";
                            if (object.has("email")) {
                                emailFb      = object.getString("email");
                            }
                            Log.i("facebook",id+full_name+emailFb);

                            // The spinner is not cleared on success because the activity finishes
                            // right after opening HomeActivity.
                            Preferences.setLogin(LoginActivity.this, true);
                            Preferences.write(LoginActivity.this,"NOMBRE",full_name);
                            Preferences.write(LoginActivity.this,"EMAIL",emailFb);
                            Preferences.write(LoginActivity.this,"FACEBOOK",id);

                            Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
                            startActivity(intent);
                            finish();

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Every failure shows the Facebook error toast and then sends 302 to
                            // unlock the buttons.
                            handler.sendEmptyMessage(Errors.FACEBOOK);
                            handler.sendEmptyMessage(302);
                        }
                    }
                });
        //Parametros a solicitar
        Bundle parameters = new Bundle();
        // The callback reads exactly these fields, so any field it reads must be listed here.
        parameters.putString("fields", "id,first_name,last_name,email");
        request.setParameters(parameters);
        request.executeAsync();
    }
    //Aceder con al app con los datos requeridos
    public void login( View view ) {
        // Form login: nothing is stored unless check passes, and name and email are trimmed before
        // saving.
        if( this.check() ) {
            Preferences.setLogin(LoginActivity.this, true);
            Preferences.write(LoginActivity.this,"NOMBRE",nombre.getText().toString().trim());
            Preferences.write(LoginActivity.this,"EMAIL",email.getText().toString().trim());
            // "NO" stands in for a Facebook id, so LauncherActivity always finds a value under
            // FACEBOOK.
            Preferences.write(LoginActivity.this,"FACEBOOK","NO");

            Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
            startActivity(intent);
            finish();
        }
    }
    //Verificar formularios
    public boolean check(){
        boolean success = true;
        // Old errors are cleared first, so a field fixed since the last attempt loses its message.
        email.setError(null);
        nombre.setError(null);

        if(!Validator.isValidEmail(email.getText().toString().trim())){
            email.setError("El correo es invalido");
            success = false;
        }
        // Both fields are always checked, with no early return, so both errors can show at once; a
        // name needs at least 2 characters after trimming, so "A " fails.
        if(nombre.getText().toString().trim().length()<2) {
            nombre.setError("El nombre no es valido");
            success = false;
        }
        return success;
    }
    //Abrir aviso de privacidad
    public void openAvisoPrivacidad(View view){
        AvisoPrivacidadFragment fragment = new AvisoPrivacidadFragment();
        fragment.show(getFragmentManager(), "LoginActivity.fragment");
        // The dialog's result is ignored; closing it does not change anything on this screen.
        fragment.setListener(new AvisoPrivacidadFragment.Listener() {
            @Override
            public void onFinishDialog(boolean activate) {
            }
        });
    }
    public void addVin( View view ){
        // This screen is not finished, so pressing back on AddVINActivity returns here.
        Intent intent = new Intent( this, AddVINActivity.class );
        startActivity( intent );
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the Facebook login activity result to callbackManager, which in turn calls the
        // callback registered in setupFacebook.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
