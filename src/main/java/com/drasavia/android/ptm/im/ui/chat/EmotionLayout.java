/*
 * Builds an emoji picker panel the first time it is sized. The panel is a grid of emotions from
 * EmotionHelper above a fixed-height bar with a delete cell and a send cell. Grid and spacing
 * sizes come from the measured height, so the grid fits above the bar. A decoration pads the first
 * and last rows with half of any leftover height. Taps on a grid item, the delete cell or the send
 * cell go to the EmotionCallback set with setCallback, and the send cell's visibility follows
 * setDisableSendButton whether that is called before or after the views exist.
 */
package com.drasavia.android.ptm.im.ui.chat;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drasavia.android.ptm.base.recycler.RecyclerItemClickHelper;
import com.drasavia.android.ptm.base.DensityUtils;
import com.drasavia.android.ptm.im.R;
import com.drasavia.android.ptm.im.ui.emotion.Emotion;
import com.drasavia.android.ptm.im.ui.emotion.EmotionHelper;
import com.drasavia.android.ptm.im.ui.emotion.EmotionRecyclerView;

public class EmotionLayout extends LinearLayout implements RecyclerItemClickHelper.ItemClickListener {
    /**
     * Grid height cap in dp; onSizeChanged uses the smaller of this and whatever height is left
     * above the button bar.
     */
    private static final int DESIGN_EMOTION_VIEW_HEIGHT = 204;

    /**
     * Receives the panel's three actions; each method gets this layout back, so one callback can
     * serve several panels.
     */
    public interface EmotionCallback {
        void onEmotionSelected(Emotion emotion, EmotionHelper helper, EmotionLayout layout);

        void onDeleteEmotion(EmotionLayout layout);

        void onSendEmotions(EmotionLayout layout);
    }

    private EmotionRecyclerView emotionView;
    private EmotionHelper emotionHelper;

    private ImageView btnDelete;
    private TextView btnSend;

    private EmotionCallback callback;

    /**
     * Kept so that a value set before the views exist can be applied when onSizeChanged builds
     * them.
     */
    private boolean disableSendButton = false;

    public EmotionLayout(Context context) {
        super(context);
        init(context);
    }

    public EmotionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EmotionLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setCallback(EmotionCallback callback) {
        this.callback = callback;
    }

    public void setDisableSendButton(boolean disableSendButton) {
        this.disableSendButton = disableSendButton;
        // btnSend is null until the first onSizeChanged, which then applies the stored flag
        // itself. The wrapper cell is hidden rather than the button, so the whole slot leaves the
        // bar.
        if (btnSend != null) {
            ((ViewGroup) btnSend.getParent()).setVisibility(disableSendButton ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onItemClicked(RecyclerView recyclerView, int position, View view) {
        // The cast assumes the click helper is attached only to emotionView; a position with no
        // emotion yields null and is ignored.
        Emotion emotion = ((EmotionRecyclerView) recyclerView).getItemAtPosition(position);
        if (emotion != null && callback != null) {
            callback.onEmotionSelected(emotion, emotionHelper, this);
        }
    }


    private void init(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        // The helper supplies the emotion list when the grid is built and is handed back to the
        // callback on each selection.
        emotionHelper = EmotionHelper.getInstance(context);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        Context context = getContext();

        final int btnSize = DensityUtils.dp2px(44f);
        final int btnHeight = DensityUtils.dp2px(30f);
        // The bar is the 30dp button plus 16dp above and below it, 62dp in total.
        final int btnBarHeight = btnHeight + (DensityUtils.dp2px(16f) * 2);


        final int minEmotionHeight = DensityUtils.dp2px(DESIGN_EMOTION_VIEW_HEIGHT);

        final int calculatedEmotionHeight = h - btnBarHeight;

        // Worked example at density 1 with h = 300: bar 62, calculatedEmotionHeight 238, actual
        // height capped to 204. When the panel is shorter than the cap plus the bar, the grid
        // takes all of the space that is left.
        final int actualEmotionViewHeight = Math.min(minEmotionHeight, calculatedEmotionHeight);

        final int emotionHorizontalGapCount = 6;
        final int emotionVerticalGapCount = 3;

        // With the example, emotionVerticalGap = 204 / 3 = 68 and is passed to
        // EmotionRecyclerView. emotionHorizontalGap = (238 - 204) / 2 = 17 is the slack split
        // between the top and the bottom and is used by SpacingItemDecoration. The slack is 0
        // whenever the cap is not reached.
        int emotionVerticalGap = actualEmotionViewHeight / emotionVerticalGapCount;
        int emotionHorizontalGap = (calculatedEmotionHeight - actualEmotionViewHeight) / 2;


        // The views are built once and sized from the first w and h; later size changes skip this
        // block and keep those sizes.
        if (emotionView == null) {
            emotionView = new EmotionRecyclerView(context,
                    emotionVerticalGapCount, emotionHorizontalGapCount, emotionVerticalGap);
            emotionView.setEmotions(emotionHelper.getEmotions());
            // The recycler gets all of the height above the bar, not the capped height; the
            // decoration's offsets fill the difference.
            addView(emotionView, new LinearLayout.LayoutParams(w, calculatedEmotionHeight));

            LinearLayout btnBar = new LinearLayout(context);
            btnBar.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
            addView(btnBar, new LinearLayout.LayoutParams(w, btnBarHeight));

            btnDelete = new ImageView(context);
            btnDelete.setImageResource(R.drawable.icon_rm_emotion);
            btnDelete.setScaleType(ImageView.ScaleType.CENTER);
            btnDelete.setLayoutParams(new ViewGroup.LayoutParams(btnSize, btnHeight));
            btnDelete.setBackgroundResource(R.drawable.round_fill_white);
            // Each button sits in a centered 56x44dp cell, and the click listeners go on that
            // cell, so the whole cell is the touch target.
            LinearLayout deleeView = new LinearLayout(context);
            deleeView.setGravity(Gravity.CENTER);
            deleeView.setLayoutParams(new LayoutParams(DensityUtils.dp2px(56f),
                    DensityUtils.dp2px(44f)));
            deleeView.addView(btnDelete);
            btnBar.addView(deleeView);

            btnSend = new TextView(context);
            btnSend.setBackgroundResource(R.drawable.round_fill_ff6214);
            btnSend.setText(R.string.send);
            btnSend.setTextColor(Color.WHITE);
            btnSend.setTextSize(14);
            btnSend.setGravity(Gravity.CENTER);
            btnSend.setLayoutParams(new LinearLayout.LayoutParams(btnSize, btnHeight));
            LinearLayout vw = new LinearLayout(context);
            vw.setGravity(Gravity.CENTER);
            vw.setLayoutParams(new LayoutParams(DensityUtils.dp2px(56f),
                    DensityUtils.dp2px(44f)));
            vw.addView(btnSend);
            btnBar.addView(vw);

            // Applies a setDisableSendButton call made before the views existed.
            vw.setVisibility(disableSendButton ? View.GONE : View.VISIBLE);

            emotionView.addItemDecoration(new SpacingItemDecoration(emotionVerticalGapCount, emotionHorizontalGapCount, emotionHorizontalGap));
        }
        // This line and the two listeners below run on every size change, not only the first, and
        // reassign handlers on the same views each time.
        RecyclerItemClickHelper.attach(emotionView).setOnItemClickListener(this);

        ((ViewGroup) btnDelete.getParent()).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onDeleteEmotion(EmotionLayout.this);
                }
            }
        });
        ((ViewGroup) btnSend.getParent()).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onSendEmotions(EmotionLayout.this);
                }
            }
        });

        // Children are added or changed during a size change; posting requestLayout runs it after
        // the current layout pass, so the new views get measured and placed.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                EmotionLayout.this.requestLayout();
            }
        }, 1);
    }


    /**
     * Adds the leftover height above the first row and below the last row; in the example each row
     * gets 17 px.
     */
    private static class SpacingItemDecoration extends RecyclerView.ItemDecoration {
        private final int topOffset;
        /**
         * Holds the number of rows, not columns; the layout passes emotionVerticalGapCount (3)
         * here.
         */
        private final int spanCount;
        private final int columnCount;

        public SpacingItemDecoration(int spanCount, int columnCount, int height) {
            this.spanCount = spanCount;
            this.columnCount = columnCount;
            this.topOffset = height;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // With six columns, positions 0-5 are row 0 and 12-17 are row 2. Rows in between, or
            // past spanCount - 1, keep the default offsets. NO_POSITION (-1) divided by six
            // truncates to 0, so it is treated as the first row.
            final int row = parent.getChildAdapterPosition(view) / columnCount;
            if (row == 0) {
                outRect.set(0, topOffset, 0, 0);
            } else if (row == spanCount - 1) {
                outRect.set(0, 0, 0, topOffset);
            }
        }
    }
}
