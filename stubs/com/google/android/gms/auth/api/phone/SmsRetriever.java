// Plain stand-in for Google Play services' SMS Retriever (play-services-auth-api-phone), whose
// host, Play services on a device, is not here: the real one fails with "API not available".
// The SMS itself comes as Play services sends it: a broadcast of SMS_RETRIEVED_ACTION carrying
// EXTRA_STATUS and EXTRA_SMS_MESSAGE.
package com.google.android.gms.auth.api.phone;

import android.content.Context;

public final class SmsRetriever {

    public static final String SMS_RETRIEVED_ACTION = "com.google.android.gms.auth.api.phone.SMS_RETRIEVED";
    public static final String EXTRA_SMS_MESSAGE = "com.google.android.gms.auth.api.phone.EXTRA_SMS_MESSAGE";
    public static final String EXTRA_STATUS = "com.google.android.gms.auth.api.phone.EXTRA_STATUS";

    private SmsRetriever() {
    }

    public static SmsRetrieverClient getClient(Context context) {
        return new SmsRetrieverClient();
    }
}
