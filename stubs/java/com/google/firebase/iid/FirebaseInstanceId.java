/*
 * Stand-in for Firebase's FirebaseInstanceId (com.google.firebase.iid, a push service): it mints this
 * app instance's push token once per process and answers with it, through the real Task types of
 * play-services-tasks.
 */
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseInstanceId {

    private static FirebaseInstanceId instance;

    private final String token = UUID.randomUUID().toString().replace("-", "");

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) instance = new FirebaseInstanceId();
        return instance;
    }

    public String getToken() {
        return token;
    }

    public Task<InstanceIdResult> getInstanceId() {
        return Tasks.forResult(new InstanceIdResult() {
            @Override
            public String getToken() {
                return token;
            }
        });
    }
}
