/*
 * Stand-in for the Play billing library (Google's store service, which can't be had here): the
 * parameters of a purchase flow: a the product, b the product to replace, c its purchase token,
 * d the account id, e the VR flow, f the proration mode, g the developer id.
 */
package c.a.a.a;

public class s {
    public x a;
    public String b;
    public String c;
    public String d;
    public boolean e;
    public int f;
    public String g;
}
