// Small working replacement of the OtpView library (com.mukesh:otpview), which no registry serves
// here: the callback of OtpView.
package com.mukesh;

/**
 * Told the whole code once its last digit is in.
 */
public interface OtpListener {
    void onOtpEntered(String otp);
}
