/*
 * Stand-in for the Play billing library (Google's store service, which can't be had here): the
 * result of a billing call, a its response code and b its debug message.
 */
package c.a.a.a;

public class t {
    public int a;
    public String b;

    public static b_2 a() {
        return new b_2();
    }

    public static class b_2 {
        public int a;
        public String b;

        public t a() {
            t result = new t();
            result.a = a;
            result.b = b;
            return result;
        }
    }
}
