package com.drasavia.android.ptm.base.medias.picker;

import android.app.Activity;

import com.drasavia.lib.album.AlbumDefaults;

/**
 * The parts a MediaPickerDelegate works with. Parts left null are skipped: no image or audio
 * picker, no cropper, no filter, and the default video check.
 */
public class PickerConfig {

    public MediaPathProvider pathProvider = new MediaPathProvider();
    public ContentPicker imagePicker;
    public ContentPicker audioPicker;
    public MediaValidator videoValidator;
    /**
     * Longest video accepted, in seconds.
     */
    public int maxDuration = 300;
    public ImageCropper cropper;
    public MediaFilter mediaFilter;

    public static PickerConfig forActivity(Activity activity) {
        return new PickerConfig();
    }

    /**
     * The range pick of the chat input: up to the album's default count, no crop.
     */
    public static RangeRequest defaultConfig() {
        return new RangeRequest(AlbumRequest.create(), new CropState(false, AlbumDefaults.DEFAULT_MAX_SIZE));
    }
}
