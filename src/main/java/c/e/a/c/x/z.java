package c.e.a.c.x;

import java.util.Collection;

public final class z {

    /** Whether the collection is null or empty. */
    public static boolean a(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /** Whether the collection holds anything. */
    public static boolean b(Collection<?> collection) {
        return !a(collection);
    }
}
