/*
 * Stand-in for Realm's @Ignore (io.realm, a native database with no JVM build): a field that is not
 * stored. The in-memory store copies no field so marked.
 */
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Ignore {
}
