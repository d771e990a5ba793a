package com.drasavia.android.components;

import android.app.Activity;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

/**
 * What a field editor screen does with its value: set up the input and the submit button, follow
 * edits, and submit. Created by class name, so implementations need a public no-arg constructor.
 */
public interface FieldSubmitter {
    void submit(String value, String oldValue, Bundle arguments, Activity activity);

    void setupEditText(EditText editText, Activity activity);

    void setupSubmitButton(TextView button, Activity activity);

    void updateSubmitButton(TextView button, Activity activity, String oldValue, String value);
}
