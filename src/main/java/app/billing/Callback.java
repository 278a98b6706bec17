/*
 * Generic one-method interface that hands a single result of type T to its caller.
 */
package app.billing;

public interface Callback<T>
{
    void onResult(T param);
}
