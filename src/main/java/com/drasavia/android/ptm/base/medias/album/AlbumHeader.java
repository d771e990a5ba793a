/*
 * A three-tab header (album, video, capture) inflated from a layout. Each tab's selected state is
 * toggled together with an indicator view found in that tab's parent. A click clears all tabs,
 * selects the clicked one and reports it to the callback. When a callback is set, the capture tab
 * is cleared again right after its callback runs, so it works as a one-off action. selectTab lets
 * the host set the highlighted tab from a page index.
 */
package com.drasavia.android.ptm.base.medias.album;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drasavia.android.ptm.base.ResourceIds;

public class AlbumHeader extends LinearLayout implements View.OnClickListener {

    public interface Callback {

        void onAlbumClick(AlbumHeader header);

        void onVideoClick(AlbumHeader header);

        void onCaptureClick(AlbumHeader header);
    }

    private Callback callback;

    private TextView albumTab;
    private TextView videoTab;
    private TextView captureTab;

    public AlbumHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        View.inflate(context, ResourceIds.layout.layout_album_header, this);
        albumTab = (TextView) findViewById(ResourceIds.id.v_album);
        videoTab = (TextView) findViewById(ResourceIds.id.v_video);
        captureTab = (TextView) findViewById(ResourceIds.id.v_capture);

        // The album tab starts highlighted so the header never opens with no selection.
        setTabSelected(albumTab, true);
        albumTab.setOnClickListener(this);
        videoTab.setOnClickListener(this);
        captureTab.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        resetTabs();
        setTabSelected(v, true);
        // With no callback set, the clicked tab stays selected, the capture tab included.
        if (callback != null) {
            if (albumTab == v) {
                callback.onAlbumClick(this);
                return ;
            }
            if (videoTab == v) {
                callback.onVideoClick(this);
                return ;
            }

            if (captureTab == v) {
                callback.onCaptureClick(this);
                // resetTabs already cleared the other tabs, so after a capture click no tab is
                // highlighted unless the callback reselects one, for example through selectTab.
                setTabSelected(v, false);
                return ;
            }
        }
    }


    private void setTabSelected(View view, boolean selected) {
        ((ViewGroup) view.getParent()).findViewById(ResourceIds.id.indicator).setSelected(selected);
        view.setSelected(selected);
    }

    private void resetTabs() {
        setTabSelected(albumTab, false);
        setTabSelected(videoTab, false);
        setTabSelected(captureTab, false);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Index 0 selects album, 1 selects video and 2 selects capture. Any other index leaves every
     * tab cleared.
     */
    public void selectTab(int pageIndex) {
        resetTabs();
        switch (pageIndex) {
            case 0:
                setTabSelected(albumTab, true);
                break;
            case 1:
                setTabSelected(videoTab, true);
                break;
            case 2:
                setTabSelected(captureTab, true);
                break;
        }
    }
}
