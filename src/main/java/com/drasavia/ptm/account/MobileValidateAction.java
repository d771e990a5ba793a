/*
 * Strategy plugged into MobileValidateFragment: supplies button text, description and agreement
 * visibility, and handles the submitted phone number.
 */
package com.drasavia.ptm.account;

public interface MobileValidateAction {
    CharSequence getButtonText(MobileValidateFragment fragment);

    CharSequence getDescription(MobileValidateFragment fragment);

    void onPhoneSubmitted(MobileValidateFragment fragment, String phone);

    boolean shouldShowPolice(MobileValidateFragment fragment);

}
