/*
 * Stand-in for the Facebook SDK (com.facebook, a sign-in service). Sign-in goes to the local account
 * named in a settings file: stubs/facebook-account.properties, or the file the system property
 * "facebook.account" names.
 */
package com.facebook;

import android.content.Context;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public final class FacebookSdk {

    private static Context applicationContext;

    public static void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }

    /** The local account's fields (id, first_name, last_name, email); empty when no account is set. */
    public static Properties account() {
        Properties account = new Properties();
        String file = System.getProperty("facebook.account", "stubs/facebook-account.properties");
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            account.load(reader);
        } catch (IOException e) {
            account.clear();
        }
        return account;
    }
}
