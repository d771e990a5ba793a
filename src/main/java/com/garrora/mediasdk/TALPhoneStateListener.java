/*
 * Watches telephony call states and reports the end of a call to an OnCallStatus callback. Ringing
 * or off-hook sets a flag, and the next idle state clears it and calls onCallEnded once.
 */
package com.garrora.mediasdk;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

public class TALPhoneStateListener extends PhoneStateListener {
    /**
     * Set by ringing or off-hook. It stops an idle state with no earlier call from firing
     * onCallEnded, and stops repeated idle states from firing it twice.
     */
    private boolean isCalling = false;

    public interface OnCallStatus {
        public void onCallBegin();
        public void onCallEnded();
    }

    private OnCallStatus onCallStatus;

    /**
     * The callback is used without a null check, so it must not be null.
     */
    public TALPhoneStateListener(OnCallStatus onCallStatus) {
        this.onCallStatus = onCallStatus;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        Log.d("TALPhoneStateListener", "onCallStateChanged " + state);
        super.onCallStateChanged(state, incomingNumber);
        switch (state) {
            case TelephonyManager.CALL_STATE_IDLE: {
                // Idle after a call clears the flag before calling back, so the end is reported
                // once per call.
                if(isCalling) {
                    Log.d("TALPhoneStateListener", "CALL_STATE_IDLE incomingNumber:" + incomingNumber);
                    isCalling = false;
                    onCallStatus.onCallEnded();
                }
            }
            break;
            case TelephonyManager.CALL_STATE_OFFHOOK: {
                Log.d("TALPhoneStateListener", "CALL_STATE_OFFHOOK incomingNumber:" + incomingNumber);
                isCalling = true;
            }
            break;
            case TelephonyManager.CALL_STATE_RINGING: {
                Log.d("TALPhoneStateListener", "CALL_STATE_RINGING incomingNumber:" + incomingNumber);
                isCalling = true;
            }
            break;
            default:
                break;
        }
    }
}
