/*
 * Stand-in for Realm's RealmResults (io.realm, a native database with no JVM build). Like Realm's, the
 * results are live: each read runs the query again over the in-memory store.
 */
package io.realm;

import java.util.AbstractList;

public class RealmResults<E extends RealmObject> extends AbstractList<E> {

    private final RealmQuery<E> query;

    RealmResults(RealmQuery<E> query) {
        this.query = query;
    }

    @Override
    public E get(int location) {
        return query.run().get(location);
    }

    @Override
    public int size() {
        return query.run().size();
    }

    public E first() {
        if (isEmpty()) throw new IndexOutOfBoundsException("No results were found.");
        return get(0);
    }
}
