/*
 * Bottom bar of the picker with an origin-photo toggle, a count label and a confirm button. The
 * toggle's state is held only in the icon's selected flag, which allowOriginPhoto reads and the
 * confirm click passes to ConfirmCallback. setSelectionCount hides the label and puts the count in
 * a wider button, while refreshSelectCountTextView shows "size/max" beside a narrower one, so
 * whichever runs last sets the look.
 */
package com.drasavia.android.ptm.base.medias.album;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.drasavia.android.ptm.base.R;
import com.drasavia.android.ptm.base.DensityUtils;

/**
 * 底部栏
 */
public class AlbumFooter extends LinearLayout {

    private ImageView ivOriginFlag;

    private TextView tvOriginFlag;

    private TextView tvSelectCount;

    private Button btnConfirm;

    private ConfirmCallback callback;

    private Style style;

    public AlbumFooter(Context context) {
        super(context);
        init(context);
    }

    public AlbumFooter(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AlbumFooter(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.layout_album_footer, this);

        ivOriginFlag = (ImageView) findViewById(R.id.iv_origin_flag);
        tvOriginFlag = (TextView) findViewById(R.id.tv_origin_flag);
        tvSelectCount = (TextView) findViewById(R.id.tv_select_count);
        btnConfirm = (Button) findViewById(R.id.btn_confirm);

        ViewGroup originParent = (ViewGroup) ivOriginFlag.getParent();
        // The listener sits on the icon's parent, so tapping the label area also flips the flag.
        originParent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ivOriginFlag.setSelected(!ivOriginFlag.isSelected());
            }
        });
        btnConfirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onConfirm(AlbumFooter.this, ivOriginFlag.isSelected());
                }
            }
        });

        // Starts at zero selected, which leaves confirm disabled.
        setSelectionCount(0);
    }

    public void setCallback(ConfirmCallback callback) {
        this.callback = callback;
    }

    public void setStyle(Style style) {
        this.style = style;
        invalidateByStyle(style);
    }

    private void invalidateByStyle(Style style) {
        ivOriginFlag.setImageResource(style.getIconRes());
        tvOriginFlag.setTextColor(style.getTextColor());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Reapplies a style that was set before the view was attached.
        if (style != null) {
            invalidateByStyle(style);
        }
    }

    public void setSelectionCount(int count) {
        setSelectionCount(count, true);
    }

    /**
     * Hides the count label, enables confirm only for a count above 0 and fixes the button at 62 ×
     * 28 dp; with showingCount false the button shows a plain confirm label.
     */
    public void setSelectionCount(int count, boolean showingCount) {
        tvSelectCount.setVisibility(GONE);
        btnConfirm.setEnabled(count > 0);

        RelativeLayout.LayoutParams confirmLp = (RelativeLayout.LayoutParams) btnConfirm.getLayoutParams();
        confirmLp.width = DensityUtils.dpToPx(62);
        confirmLp.height = DensityUtils.dpToPx(28);
        btnConfirm.setLayoutParams(confirmLp);
        if (showingCount) {
            btnConfirm.setText(getContext().getString(R.string.fmt_confirm_selection, count));
        } else {
            btnConfirm.setText(R.string.confirm);
        }
    }

    /**
     * Example: size 3 with max 9 shows "3/9" and enables confirm, size 0 disables it, and a size
     * above max leaves the enabled state as it was.
     */
    public void refreshSelectCountTextView(int size, int maxSelectSize) {
        tvSelectCount.setVisibility(VISIBLE);
        tvSelectCount.setText(String.format("%d/%d", size, maxSelectSize));

        RelativeLayout.LayoutParams confirmLp = (RelativeLayout.LayoutParams) btnConfirm.getLayoutParams();
        confirmLp.width = DensityUtils.dpToPx(44);
        btnConfirm.setLayoutParams(confirmLp);
        btnConfirm.setText(R.string.confirm1);

        if (size == 0) {
            btnConfirm.setEnabled(false);
        } else if (size > 0 && size <= maxSelectSize) {
            btnConfirm.setEnabled(true);
        }
    }

    public void setAllowOriginPhoto(boolean allow) {
        ivOriginFlag.setSelected(allow);
    }

    public boolean allowOriginPhoto() {
        return ivOriginFlag.isSelected();
    }

    /**
     * INVISIBLE rather than GONE keeps the controls' space, so the rest of the bar does not shift.
     */
    public void setOriginPhotoControlsVisibility(boolean visibility) {
        if (visibility) {
            tvOriginFlag.setVisibility(VISIBLE);
            ivOriginFlag.setVisibility(VISIBLE);
        } else {
            tvOriginFlag.setVisibility(INVISIBLE);
            ivOriginFlag.setVisibility(INVISIBLE);
        }
    }


    public interface Style {
        int getIconRes();

        int getTextColor();
    }

    public interface ConfirmCallback {
        void onConfirm(AlbumFooter footer, boolean allowOriginImage);
    }
}
