package com.cytato.liveui.groupclass.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The group's information box (group name and reward count) at the head of the top window area.
 */
public class GroupInformationWindow extends LinearLayout {

    public GroupInformationWindow(Context context) {
        super(context);
    }

    public GroupInformationWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
