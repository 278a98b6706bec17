/*
 * Stand-in for Firebase Messaging's push message (Google's push service, which can't be had here):
 * e is the message's bundle, f its data map once someone has mapped it.
 */
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.Map;

public class RemoteMessage {
    public final Bundle e;
    public Map<String, String> f;

    public RemoteMessage(Bundle bundle) {
        this.e = bundle;
    }
}
