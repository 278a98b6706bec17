// Stand-in for the core library's settings listener type (the library is not served): the settings
// loader's caller hands one in and it is passed on; no member of it is called here.
package f.a.a.a.p.b;

public interface k_2 {
}
