/*
 * Stand-in for the Facebook SDK's LoginButton (com.facebook.login.widget, a sign-in service). A tap
 * signs in the local account of FacebookSdk.account() with the read permissions set last, and reports
 * an error when no account is set.
 */
package com.facebook.login.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginResult;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * A tap signs in at once with no login screen and calls the callback directly, ignoring the
 * callback manager, which in the SDK carries the result back.
 */
public class LoginButton extends AppCompatButton {

    private List<String> readPermissions = Collections.emptyList();
    private FacebookCallback<LoginResult> callback;

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                login();
            }
        });
    }

    public void setReadPermissions(String... permissions) {
        readPermissions = Arrays.asList(permissions);
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    private void login() {
        if (callback == null) return;
        String id = FacebookSdk.account().getProperty("id", "");
        if (id.isEmpty()) {
            AccessToken.setCurrentAccessToken(null);
            callback.onError(new FacebookException("No Facebook account is set"));
            return;
        }
        AccessToken token = new AccessToken(id, readPermissions);
        AccessToken.setCurrentAccessToken(token);
        callback.onSuccess(new LoginResult(token));
    }
}
