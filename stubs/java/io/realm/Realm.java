/*
 * Stand-in for Realm (io.realm, a native database with no JVM build): one in-memory store shared by the
 * whole process, records kept per class in insertion order and keyed by their @PrimaryKey field.
 */
package io.realm;

import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Transactions do nothing and one instance serves every caller, so writes succeed outside a
 * transaction, whereas Realm throws on those and hands out reference-counted instances per thread.
 */
public class Realm {

    private static final Map<Class<?>, LinkedHashMap<Object, RealmObject>> STORE = new HashMap<>();
    private static final Realm INSTANCE = new Realm();

    public static Realm getDefaultInstance() {
        return INSTANCE;
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(clazz);
    }

    public void beginTransaction() {
    }

    public void commitTransaction() {
    }

    public void close() {
    }

    /** Stores a copy of the object, or copies its fields into the stored record with the same key. */
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        synchronized (STORE) {
            LinkedHashMap<Object, RealmObject> table = table(object.getClass());
            Object key = key(object);
            @SuppressWarnings("unchecked")
            E stored = (E) table.get(key);
            try {
                if (stored == null) {
                    @SuppressWarnings("unchecked")
                    E created = (E) object.getClass().getDeclaredConstructor().newInstance();
                    stored = created;
                    table.put(key, stored);
                }
                for (Field f : storedFields(object.getClass())) f.set(stored, f.get(object));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            return stored;
        }
    }

    /** A copy of a stored object that is no longer the stored record. */
    public <E extends RealmObject> E copyFromRealm(E object) {
        // Any object is copied here, even one never stored, whereas Realm rejects an object it
        // does not manage.
        try {
            @SuppressWarnings("unchecked")
            E copy = (E) object.getClass().getDeclaredConstructor().newInstance();
            for (Field f : storedFields(object.getClass())) f.set(copy, f.get(object));
            return copy;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static void delete(RealmObject object) {
        synchronized (STORE) {
            table(object.getClass()).values().remove(object);
        }
    }

    @SuppressWarnings("unchecked")
    static <E extends RealmObject> List<E> all(Class<E> clazz) {
        synchronized (STORE) {
            return new ArrayList<>((java.util.Collection<E>) table(clazz).values());
        }
    }

    static Field field(Class<?> clazz, String name) {
        try {
            Field f = clazz.getDeclaredField(name);
            f.setAccessible(true);
            return f;
        } catch (NoSuchFieldException e) {
            throw new IllegalArgumentException("Invalid field name: " + name, e);
        }
    }

    private static LinkedHashMap<Object, RealmObject> table(Class<?> clazz) {
        return STORE.computeIfAbsent(clazz, c -> new LinkedHashMap<>());
    }

    private static Object key(RealmObject object) {
        try {
            for (Field f : storedFields(object.getClass())) {
                if (f.isAnnotationPresent(PrimaryKey.class)) return f.get(object);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        throw new IllegalArgumentException(object.getClass().getSimpleName() + " has no primary key");
    }

    private static List<Field> storedFields(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        for (Field f : clazz.getDeclaredFields()) {
            if (Modifier.isStatic(f.getModifiers()) || f.isAnnotationPresent(Ignore.class)) continue;
            f.setAccessible(true);
            fields.add(f);
        }
        return fields;
    }
}
