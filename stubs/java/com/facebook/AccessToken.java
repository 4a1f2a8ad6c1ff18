/*
 * Stand-in for the Facebook SDK's AccessToken (com.facebook, a sign-in service): the signed-in local
 * account and the permissions it granted.
 */
package com.facebook;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public final class AccessToken {

    private static AccessToken current;

    private final String userId;
    private final Set<String> permissions;

    public AccessToken(String userId, Collection<String> permissions) {
        this.userId = userId;
        this.permissions = new HashSet<>(permissions);
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
    }

    public String getUserId() {
        return userId;
    }

    public Set<String> getPermissions() {
        return permissions;
    }
}
