// Small working replacement of the OtpView library (com.mukesh:otpview), which no registry serves
// here: a numeric field that takes a code of a fixed number of digits.
package com.mukesh;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Takes digits only, at most LENGTH of them, whether typed or set with setOTP. The listener hears
 * of the code when the text becomes a complete code it did not hold before.
 */
public class OtpView extends AppCompatEditText {

    // The server's codes have 4 digits.
    private static final int LENGTH = 4;

    private OtpListener listener;
    private String previous = "";

    public OtpView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH), DigitsKeyListener.getInstance("0123456789")});
        setGravity(Gravity.CENTER);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                previous = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String otp = s.toString();
                if (otp.length() == LENGTH && !otp.equals(previous) && listener != null) {
                    listener.onOtpEntered(otp);
                }
            }
        });
    }

    public void setListener(OtpListener listener) {
        this.listener = listener;
    }

    public void setOTP(String otp) {
        setText(otp);
    }

    public String getOTP() {
        return getText() == null ? "" : getText().toString();
    }

    public boolean hasValidOTP() {
        return getOTP().length() == LENGTH;
    }
}
