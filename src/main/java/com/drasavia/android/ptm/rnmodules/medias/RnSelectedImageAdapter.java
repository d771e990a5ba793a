/*
 * Lays out selected images at a fixed row height, with each width following the image's aspect
 * ratio within bounds, and loads each picture through the album image loader. Each row's delete
 * icon carries its bean as a tag. One click handler therefore serves every row and reports the
 * bean and its current list position to the delete listener.
 */
package com.drasavia.android.ptm.rnmodules.medias;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.drasavia.android.ptm.base.AppUtils.DensityUtils;
import com.drasavia.lib.album.AlbumImage;
import com.drasavia.lib.album.AlbumImageLoader;
import com.drasavia.zhixuezhen.app.teacher.R;

public class RnSelectedImageAdapter extends BaseQuickAdapter implements View.OnClickListener {

    private AlbumImageLoader imageLoader;

    private OnDeleteClickListener deleteListener;
    /**
     * Shared row height: 190dp converted to pixels once, when the class loads.
     */
    private static final int BASE_HEIGHT = DensityUtils.dpToPx(190.0F);

    public RnSelectedImageAdapter(AlbumImageLoader imageLoader, OnDeleteClickListener deleteListener) {
        super(R.layout.item_rn_image_preview);
        this.imageLoader = imageLoader;
        this.deleteListener = deleteListener;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        RNImageSelectBean bean = (RNImageSelectBean) getData().get(position);
        final ImageView imageView = holder.getView(R.id.image);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        if (params != null) {
            params.height = BASE_HEIGHT;
            // Width keeps the aspect ratio and is then clamped to 106–337dp; e.g. a 400x300 image
            // gives 190dp*400/300 ≈ 253dp, while 1000x100 gives 1900dp and is cut to 337dp.
            // Integer division truncates the result.
            int width = (BASE_HEIGHT * bean.width) / bean.height;
            if (width > DensityUtils.dpToPx(337.0F)) {
                width = DensityUtils.dpToPx(337.0F);
            } else if (width < DensityUtils.dpToPx(106.0F)) {
                width = DensityUtils.dpToPx(106.0F);
            }
            params.width = width;
            imageView.setLayoutParams(params);

            ImageView delete = holder.getView(R.id.iv_delete);
            RelativeLayout.LayoutParams deleteParams = (RelativeLayout.LayoutParams) delete.getLayoutParams();
            // Places the delete icon 36dp in from the image's right edge, based on the clamped
            // width.
            deleteParams.leftMargin = width - DensityUtils.dpToPx(36.0F);
            delete.setLayoutParams(deleteParams);
        }

        // Sizing runs before the base bind, so convert loads the picture into a view that already
        // has its final size.
        super.onBindViewHolder(holder, position);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        convertImage(helper, (RNImageSelectBean) item);
    }

    protected void convertImage(BaseViewHolder helper, RNImageSelectBean item) {
        if (imageLoader != null) {
            // The image view is left untouched when no loader was given.
            imageLoader.load(new AlbumImage(-1, item.getPath(), "image"), (ImageView) helper.getView(R.id.image));
        }
        helper.getView(R.id.iv_delete).setTag(item);
        helper.getView(R.id.iv_delete).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (deleteListener != null) {
            RNImageSelectBean selectedImage = (RNImageSelectBean) v.getTag();
            // The position is looked up with indexOf on the tagged bean, so it reflects the list
            // at click time; beans that are equal resolve to the first match.
            int position = getData().indexOf(selectedImage);
            deleteListener.onDeleteClick(v, selectedImage, position);
        }
    }

    public interface OnDeleteClickListener {
        void onDeleteClick(View view, RNImageSelectBean selectedImage, int position);
    }


}
