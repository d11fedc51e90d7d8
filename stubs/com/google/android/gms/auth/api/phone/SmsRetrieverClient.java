// Plain stand-in for Google Play services' SmsRetrieverClient (play-services-auth-api-phone),
// whose host, Play services on a device, is not here.
package com.google.android.gms.auth.api.phone;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class SmsRetrieverClient {

    SmsRetrieverClient() {
    }

    /**
     * Starting always succeeds; the app then waits for the SMS_RETRIEVED_ACTION broadcast.
     */
    public Task<Void> startSmsRetriever() {
        return Tasks.forResult(null);
    }
}
