/*
 * Stand-in for the Play billing library (Google's store service, which can't be had here): the
 * billing client, implemented by c.a.a.a.l.
 */
package com.android.billingclient.api;

public abstract class BillingClient {

    public abstract boolean isReady();

    public abstract void endConnection();
}
