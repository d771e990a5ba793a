package com.cytato.liveui.launcher;

import android.app.Activity;
import android.content.Intent;

/**
 * Lets the student choose a photo to send in the class chat. The screens take the answer in
 * onActivityResult under {@link #REQUEST_CODE}.
 */
public class PhotoPicker {
    public static final int REQUEST_CODE = 35;
    private static final PhotoPicker INSTANCE = new PhotoPicker();

    public static PhotoPicker getInstance() {
        return INSTANCE;
    }

    public void takePhoto(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
