/*
 * Stand-in for Realm's RealmObject (io.realm, a native database with no JVM build). A stored object is
 * the instance that queries return, so changing it changes the stored record.
 */
package io.realm;

public abstract class RealmObject {

    public final void deleteFromRealm() {
        Realm.delete(this);
    }
}
