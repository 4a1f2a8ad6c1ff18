/*
 * Stand-in for the Facebook SDK's GraphRequest (com.facebook, a sign-in service): the "me" request
 * answers with the fields asked for that the local account holds; "email" only when the token was
 * granted the email permission. The answer comes on the main thread, as the SDK's does.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Properties;

public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JSONObject me = me();
                callback.onCompleted(me, new GraphResponse());
            }
        });
    }

    private JSONObject me() {
        Properties account = FacebookSdk.account();
        if (accessToken == null || !accessToken.getUserId().equals(account.getProperty("id"))) return null;
        JSONObject me = new JSONObject();
        try {
            for (String field : parameters.getString("fields", "id").split(",")) {
                field = field.trim();
                if (field.equals("email") && !accessToken.getPermissions().contains("email")) continue;
                String value = account.getProperty(field, "");
                if (!value.isEmpty()) me.put(field, value);
            }
        } catch (JSONException e) {
            return null;
        }
        return me;
    }
}
