package com.cytato.liveui.groupclass.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.cytato.liveui.smallclass.widget.VideoWindow;

/**
 * One student's video window in the group-class top area; it works as the small-class window.
 */
public class GroupStudentVideoWindow extends VideoWindow {

    public GroupStudentVideoWindow(Context context) {
        super(context);
    }

    public GroupStudentVideoWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
