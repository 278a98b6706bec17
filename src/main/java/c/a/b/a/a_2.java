package c.a.b.a;

/** Joins strings, as the URL builders and MainApplication's messages call it. */
public class a_2 {

    public static String a(StringBuilder builder, String first, String second) {
        builder.append(first);
        builder.append(second);
        return builder.toString();
    }

    /** The capacity is only the builder's starting size. */
    public static String a(int capacity, String first, String second, String third) {
        StringBuilder builder = new StringBuilder(capacity);
        builder.append(first);
        builder.append(second);
        builder.append(third);
        return builder.toString();
    }
}
