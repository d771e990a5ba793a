/*
 * Maps FieldSubmitter's setup and update hooks onto configureInput, configureAction and
 * onInputChanged, so an implementer writes those three plus submit.
 */
package com.drasavia.android.components;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

/**
 * A {@link FieldSubmitter} under the names the contact inputs implement.
 */
public interface ArgumentsSubmitter extends FieldSubmitter {
    void configureInput(EditText editText, Activity activity);

    void configureAction(TextView action, Activity activity);

    void onInputChanged(TextView action, Activity activity, String current, String original);

    @Override
    default void setupEditText(EditText editText, Activity activity) {
        configureInput(editText, activity);
    }

    @Override
    default void setupSubmitButton(TextView button, Activity activity) {
        configureAction(button, activity);
    }

    @Override
    default void updateSubmitButton(TextView button, Activity activity, String oldValue, String value) {
        // updateSubmitButton receives oldValue then value, but onInputChanged takes the current
        // value first, hence the swapped order.
        onInputChanged(button, activity, value, oldValue);
    }
}
