/*
 * Turns homework and production items into list rows through the quick-adapter base class, which
 * builds each row's HomeWorkVH holder and calls convert to fill it. Filling a row sets text, a
 * rounded thumbnail, a selection flag and a type label, then splits the item's attachments into a
 * media grid and an audio-count line. onCreateViewHolder adds the grid's touch and click handlers
 * once per holder, not on every bind. Those handlers find the current item through the grid's tag,
 * which each bind overwrites, so the tag must be set at bind time.
 */
package com.drasavia.android.ptm.apps.ui.studyresult;

import android.net.Uri;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.Transformation;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.drasavia.android.components.DateUtils;
import com.drasavia.android.net.CollectionUtils;
import com.drasavia.android.net.Mapper;
import com.drasavia.android.net.Predicate;
import com.drasavia.android.ptm.apps.R;
import com.drasavia.android.ptm.apps.biz.studyresult.AudioChunk;
import com.drasavia.android.ptm.apps.biz.studyresult.HomeWorkItem;
import com.drasavia.android.ptm.apps.biz.studyresult.StudyAttachment;
import com.drasavia.android.ptm.apps.ui.components.MultiGridLayout;
import com.drasavia.android.ptm.base.DensityUtils;
import com.drasavia.ptm.account.AccountRes;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HomeWorkAdapter extends BaseQuickAdapter {

    /**
     * Receives grid attachment taps and may be null; the grid click handler checks it before each
     * call.
     */
    private HomeWorkItemListener listener;

    public HomeWorkAdapter(HomeWorkItemListener listener) {
        // Every holder comes from createBaseViewHolder as a HomeWorkVH, and the casts in convert
        // and onCreateViewHolder rely on that.
        super(R.layout.item_homework_info);
        this.listener = listener;
    }

    @Override
    protected BaseViewHolder createBaseViewHolder(View view) {
        return new HomeWorkVH(view);
    }

    @Override
    protected void convert(BaseViewHolder holder, Object item) {
        // Each data entry must be a HomeWorkItem, or this cast throws ClassCastException.
        bindHomeWorkInfo((HomeWorkVH) holder, (HomeWorkItem) item);
    }

    protected void bindHomeWorkInfo(final HomeWorkVH vh, final HomeWorkItem item) {
        vh.title.setText(item.getTitle());
        // The creation time is read as epoch milliseconds and shown in the shared relative
        // study-date format.
        vh.time.setText(DateUtils.formatRelative(new StudyDateFormatter(), new Date(item.getCreateTime())));
        // Both branches set visibility because holders are recycled; a row with no description
        // would otherwise show a previous row's text.
        if (TextUtils.isEmpty(item.getDescription())) {
            vh.tvContent.setVisibility(View.GONE);
        } else {
            vh.tvContent.setVisibility(View.VISIBLE);
            vh.tvContent.setText(item.getDescription());
        }
        // The image is center-cropped first and then given 4dp rounded corners, so the corners
        // apply to the cropped shape; the default avatar shows while loading and on failure.
        com.bumptech.glide.Glide.with(mContext)
                .load(Uri.parse(item.getImageUrl()))
                .dontAnimate()
                .placeholder(AccountRes.DrawableIds.icon_default_avatar)
                .error(AccountRes.DrawableIds.icon_default_avatar)
                .transform(new Transformation[]{new com.bumptech.glide.load.resource.bitmap.CenterCrop(), new RoundedCorners(DensityUtils.dp2px(4.0F))})
                .into(vh.image);

        // Taps on the selection flag go to the adapter's child-click listener rather than the
        // row's item-click listener.
        vh.addOnClickListener(R.id.iv_selection_flag);

        // The selected state is set both ways, since a recycled holder may still carry the
        // previous row's state.
        if (item.isSelected()) {
            vh.selectionFlag.setSelected(true);
        } else {
            vh.selectionFlag.setSelected(false);
        }

        // Type 1 gets the homework label and type 2 the production label; any other type leaves
        // tvTitle unchanged.
        switch (item.getType()) {
            case 1:
                vh.tvTitle.setText(R.string.homework_detail);
                break;
            case 2:
                vh.tvTitle.setText(R.string.production_detail);
                break;
        }

        if (item.isSelectable()) {
            vh.selectionFlag.setVisibility(View.VISIBLE);
        } else {
            vh.selectionFlag.setVisibility(View.GONE);
        }

        bindMediaAndAudio(vh, item);
        // The grid click callback reads this tag back to know which item was tapped.
        vh.studyMedias.setTag(item);
    }

    private void bindMediaAndAudio(HomeWorkVH vh, HomeWorkItem item) {
        // Splits the attachments by type code: 1 goes to images, 2 to videos and 3 to audios, and
        // any other code is left out of both sections.
        List<StudyAttachment> attaches = item.getAttachments();
        List<StudyAttachment> images = CollectionUtils.filter(attaches, new Predicate<StudyAttachment>() {
            @Override
            public boolean test(StudyAttachment attachment) {
                return attachment.getType() == 1;
            }
        });
        List<StudyAttachment> videos = CollectionUtils.filter(attaches, new Predicate<StudyAttachment>() {
            @Override
            public boolean test(StudyAttachment attachment) {
                return attachment.getType() == 2;
            }
        });
        List<StudyAttachment> audios = CollectionUtils.filter(attaches, new Predicate<StudyAttachment>() {
            @Override
            public boolean test(StudyAttachment att) {
                return att.getType() == 3;
            }
        });
        // Images are added before videos, so the grid lists all images first whatever the original
        // order; for example, [video A, image B] shows B, then A.
        List<StudyAttachment> medias = new ArrayList<>();
        medias.addAll(images);
        medias.addAll(videos);

        // A new grid adapter is built on every bind that has media; with none, the grid is only
        // hidden.
        if (medias.isEmpty()) {
            vh.studyMedias.setVisibility(View.GONE);
        } else {
            vh.studyMedias.setVisibility(View.VISIBLE);
            // Each image or video becomes an AudioChunk carrying its type code and URL, which is
            // the form the grid adapter takes.
            StudyResultMediasAdapter mediasAdapter = new StudyResultMediasAdapter(
                    CollectionUtils.map(medias, new Mapper() {

                        @Override
                        public Object map(Object attachment) {
                            return toChunk((StudyAttachment) attachment);
                        }

                        public AudioChunk toChunk(StudyAttachment attachment) {
                            String url = attachment.getUrl();
                            int type = attachment.getType();
                            return new AudioChunk(type, url);
                        }
                    }));
            vh.studyMedias.setAdapter(mediasAdapter);
        }
        if (audios.isEmpty()) {
            vh.hwLayoutAudio.setVisibility(View.GONE);
        } else {
            vh.hwLayoutAudio.setVisibility(View.VISIBLE);
            // The audio line shows only how many audio attachments there are, formatted into the
            // audio_count string; for example, 2 audios give that string with 2.
            String fmt = mContext.getResources().getString(R.string.audio_count);
            vh.tvAudioDuration.setText(String.format(fmt, audios.size()));
        }
    }

    @Override
    public HomeWorkVH onCreateViewHolder(ViewGroup parent, int viewType) {
        // The base class builds the holder through createBaseViewHolder, so the cast to HomeWorkVH
        // holds.
        final HomeWorkVH vh = (HomeWorkVH) super.onCreateViewHolder(parent, viewType);
        // The grid handlers are attached only when the row layout has that view.
        if (vh.studyMedias != null) {
            vh.studyMedias.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // On finger lift the touch is passed on as a click on the whole row; returning
                    // false still lets the grid handle the touch itself.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        //屏蔽touch事件冲突
                        vh.getView(R.id.item_view).performClick();
                    }
                    return false;
                }
            });
            vh.studyMedias.setCallback(new MultiGridLayout.OnItemClickCallback() {
                @Override
                public void onItemClick(int position, RecyclerView.Adapter adapter, MultiGridLayout parent) {
                    //multigrid 附件点击
                    if (listener != null) {
                        // The tapped position is ignored; the listener gets the whole item that
                        // was bound to this grid, plus the grid view.
                        listener.onAction((HomeWorkItem) parent.getTag(), parent);
                    }
                }
            });
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final HomeWorkVH vh = (HomeWorkVH) holder;
        // Both onBindViewHolder overloads go through bindItemViewHolder, so row binding has a
        // single path.
        bindItemViewHolder(vh, position);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        bindItemViewHolder((HomeWorkVH) holder, position);
    }

    public void bindItemViewHolder(final HomeWorkVH vh, int position) {
        // The base implementation handles header and footer positions and calls convert for data
        // rows.
        super.onBindViewHolder(vh, position);
    }

    /**
     * Implemented by the host to react to a tap on a row's attachment grid.
     */
    public interface HomeWorkItemListener {

        void onAction(HomeWorkItem item, View view);
    }
}
