package com.drasavia.ptm.contacts.adapter;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * The linear layout manager of the contact lists.
 */
public class ContentLinearLayoutManager extends LinearLayoutManager {

    public ContentLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
