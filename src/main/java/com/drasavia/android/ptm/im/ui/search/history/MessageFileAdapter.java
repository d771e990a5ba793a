/*
 * Binds file-message search hits in a BaseQuickAdapter list. Each row shows the file's date,
 * highlighted name, size and type name, plus an icon chosen from the numeric file type, and starts
 * a sender load through StrangerActions. The adapter itself is the callback for every row's sender
 * target. onLoaded finds the name and avatar views through the target's parent, so a finished load
 * lands in the row that currently holds that target.
 */
package com.drasavia.android.ptm.im.ui.search.history;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.drasavia.android.ptm.base.DensityUtils;
import com.drasavia.android.ptm.base.FileUtils;
import com.drasavia.android.ptm.base.widget.PTMTagsTextView;
import com.drasavia.android.ptm.dateformat.RelativeDateFormatter;
import com.drasavia.android.ptm.fileview.FileTypes;
import com.drasavia.android.ptm.im.ImResources;
import com.drasavia.android.ptm.im.ui.model.MessageConverter;
import com.drasavia.android.ptm.im.ui.search.SearchResult;
import com.drasavia.ptm.contacts.R2;
import com.drasavia.ptm.contacts.biz.strangers.SenderStrangerTarget;
import com.drasavia.ptm.contacts.biz.strangers.StrangerActions;
import com.drasavia.ptm.contacts.biz.strangers.StrangerCallback;
import com.drasavia.ptm.contacts.biz.strangers.remote.StrangerDetail;
import com.drasavia.ptm.contacts.common.KeywordHighlighter;

import java.util.Date;

public class MessageFileAdapter extends BaseQuickAdapter implements StrangerCallback<SenderStrangerTarget, StrangerDetail> {

    /**
     * Used for Glide requests, date formatting and keyword highlighting.
     */
    private Context context;

    public MessageFileAdapter(Context context, int layoutResId) {
        super(layoutResId);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Object o) {
        // Every item must be a FileSearchItem, because bindFileItem casts it.
        bindFileItem(baseViewHolder, (SearchResult) o);
    }

    protected void bindFileItem(BaseViewHolder baseViewHolder, SearchResult searchResult) {
        FileSearchItem result = (FileSearchItem) searchResult;
        SenderStrangerTarget sender = baseViewHolder.getView(ImResources.id.sender_stranger_target);
        // Set on each bind because rows are reused; the one callback for all rows is this adapter.
        sender.setCallback(this);
        StrangerActions.load(com.bumptech.glide.Glide.with(context), result.getContact(), sender);

        ImageView fileImgView = baseViewHolder.getView(ImResources.id.iv_file_img);
        TextView fileNameView = baseViewHolder.getView(ImResources.id.tv_file_name);
        // fileTypeView shows FileTypes.nameOf for the same code that picks the icon below.
        TextView fileTypeView = baseViewHolder.getView(ImResources.id.tv_file_type);
        TextView fileSizeView = baseViewHolder.getView(ImResources.id.tv_file_size);
        TextView dateView = baseViewHolder.getView(ImResources.id.tv_date);

        // Set outside the try block, so the date shows even if a later step throws.
        dateView.setText(MessageConverter.formatRelative(RelativeDateFormatter.withoutTime(context), new Date(result.getSendTime())));
        try {
            // The name is highlighted against the query stored in the result itself.
            fileNameView.setText(KeywordHighlighter.highlight(context, result.getFileName(),result.getQuery()));
            fileSizeView.setText(FileUtils.formatFileSize(result.getFileSize()));
            int fileType = result.getFileType();
            fileTypeView.setText(FileTypes.nameOf(fileType));
            // Codes 1 and 2 get icon_word, 3 and 4 icon_xls, 5 and 6 icon_ppt, 7 icon_pdf, 8
            // icon_txt, 9 icon_mp3, and any other value icon_other; for example, 4 loads icon_xls.
            switch (fileType) {
                case 1:
                case 2:
                    com.bumptech.glide
                    .Glide
                    .with(context).load(Integer.valueOf(ImResources.DrawableIds.icon_word)).into(fileImgView);
                    break;
                case 3:
                case 4:
                    com.bumptech.glide
                            .Glide
                            .with(context).load(Integer.valueOf(ImResources.DrawableIds.icon_xls)).into(fileImgView);
                    break;
                case 5:
                case 6:
                    com.bumptech.glide
                            .Glide
                            .with(context).load(Integer.valueOf(ImResources.DrawableIds.icon_ppt)).into(fileImgView);
                    break;
                case 7:
                    com.bumptech.glide
                            .Glide
                            .with(context).load(Integer.valueOf(ImResources.DrawableIds.icon_pdf)).into(fileImgView);
                    break;
                case 8:
                    com.bumptech.glide
                            .Glide
                            .with(context).load(Integer.valueOf(ImResources.DrawableIds.icon_txt)).into(fileImgView);
                    break;
                case 9:
                    com.bumptech.glide
                            .Glide
                            .with(context).load(Integer.valueOf(ImResources.DrawableIds.icon_mp3)).into(fileImgView);
                    break;
                default:
                    com.bumptech.glide
                            .Glide
                            .with(context).load(Integer.valueOf(ImResources.DrawableIds.icon_other)).into(fileImgView);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoaded(SenderStrangerTarget target, StrangerDetail info) {
        // Assumes the target's parent is a View that holds the name and avatar ids from the
        // contacts resources.
        View parent = (View) target.getParent();
        PTMTagsTextView textView = parent.findViewById(R2.ContactsIdR.tv_name);
        textView.setText(info.getNickName());
        ImageView avatarImgView = parent.findViewById(R2.ContactsIdR.iv_avatar);

        // Crops to fill, then rounds the corners by 4 dp converted to pixels, with the default
        // avatar as placeholder and on error.
        com.bumptech.glide
                .Glide
                .with(context)
                .load(info.getAvatarUrl())
                .transform(new CenterCrop(), new RoundedCorners(DensityUtils.dpToPx(4.0F)))
                .placeholder(R2.ContactsMipmapR.icon_default_avatar)
                .error(R2.ContactsMipmapR.icon_default_avatar)
                .into(avatarImgView);
    }
}
