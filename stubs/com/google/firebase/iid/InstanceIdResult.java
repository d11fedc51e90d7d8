// Plain stand-in for Firebase Instance ID's result (firebase-iid), whose host, Google Play
// services on a device, is not here.
package com.google.firebase.iid;

public class InstanceIdResult {

    private final String token;

    InstanceIdResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
