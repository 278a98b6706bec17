/*
 * Stand-in for the Play billing library (Google's store service, which can't be had here): the
 * parameters of an acknowledgement, a the developer payload and b the purchase token.
 */
package c.a.a.a;

public class a_2 {
    public String a;
    public String b;

    public a_2(String developerPayload) {
        this.a = developerPayload;
    }
}
