/*
 * Provides a panel with a horizontal strip of selected images, an album button and a keyboard
 * button, and forwards each user action to one SelectedImageLayoutCallback. The caller fills the
 * strip through setRvImageData. Deleting an image edits the adapter's list in place, updates the
 * album button and then reports the new list through onImageListChange. The album button switches
 * to a disabled "full" state when the list size equals MAX_NUM. All three constructors run init,
 * so the views and adapter exist as soon as the view is built.
 */
package com.drasavia.android.ptm.rnmodules.medias;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.drasavia.android.ptm.base.medias.ImageLoader;
import com.drasavia.zhixuezhen.app.teacher.R;

import java.util.List;

public class SelectedImagesLayout extends FrameLayout implements View.OnClickListener, RnSelectedImageAdapter.OnDeleteClickListener {

    private RecyclerView mRvImageList;
    private TextView mTvGotoAlbum;
    private ImageView mIvShowKeyboard;
    private RnSelectedImageAdapter imageAdapter;
    private SelectedImageLayoutCallback selectedImageLayoutCallback;
    /**
     * Image count at which the album button is disabled.
     */
    private static final int MAX_NUM = 9;
    public SelectedImagesLayout(Context context) {
        super(context);
        init(context);
    }

    public SelectedImagesLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SelectedImagesLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setSelectedImageLayoutCallback(SelectedImageLayoutCallback selectedImageLayoutCallback) {
        this.selectedImageLayoutCallback = selectedImageLayoutCallback;
    }

    /**
     * Returns the adapter created in init; the null branch gives the same result as returning the
     * field.
     */
    public RnSelectedImageAdapter getAdapter() {
        if (imageAdapter != null) {
            return imageAdapter;
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        // Only the keyboard and album ids are handled; other ids are ignored, and nothing is sent
        // while no callback is set.
        switch (v.getId()) {
            case R.id.iv_show_keyboard:
                if (selectedImageLayoutCallback != null) {
                    selectedImageLayoutCallback.onShowKeyBoard(v, this);
                }
                break;
            case R.id.tv_goto_album:
                if (selectedImageLayoutCallback != null) {
                    selectedImageLayoutCallback.onGotoAlbum(v);
                }
                break;
        }
    }

    public void setRvImageData(List<RNImageSelectBean> imageData) {
        if (imageAdapter != null) {
            // replaceData swaps the adapter's contents, and the album button is then updated from
            // the same list.
            imageAdapter.replaceData(imageData);
            setGotoAlbumEnable(imageData);
        }
    }

    private void setGotoAlbumEnable(List<RNImageSelectBean> imageData) {
        // Only a size of exactly 9 disables the button; e.g. with 8 images it stays enabled in
        // orange, and adding the ninth turns it grey.
        if (imageData.size() == MAX_NUM) {
            mTvGotoAlbum.setText(R.string.image_full);
            mTvGotoAlbum.setTextColor(getResources().getColor(R.color.color_b1b1b1));
            mTvGotoAlbum.setEnabled(false);
        } else {
            mTvGotoAlbum.setText(R.string.goto_album);
            mTvGotoAlbum.setTextColor(getResources().getColor(R.color.color_FF6214));
            mTvGotoAlbum.setEnabled(true);
        }
    }

    @Override
    public void onDeleteClick(View view, RNImageSelectBean selectedImage, int position) {
        // Removes by object. The position comes from RnSelectedImageAdapter.onClick and was
        // computed before this removal, so it points at the removed row for the removal animation.
        imageAdapter.getData().remove(selectedImage);
        imageAdapter.notifyItemRemoved(position);
        setGotoAlbumEnable(imageAdapter.getData());
        if (selectedImageLayoutCallback != null) {
            //通知图片列表发生了改变
            selectedImageLayoutCallback.onImageListChange(imageAdapter.getData(), this);
        }
    }

    public interface SelectedImageLayoutCallback {
        void onShowKeyBoard(View view, SelectedImagesLayout layout);
        void onGotoAlbum(View view);
        void onItemClick(RnSelectedImageAdapter adapter, View view, int position);
        void onImageListChange(List<RNImageSelectBean> data, SelectedImagesLayout layout);
    }

    private void init(Context context) {
        // Inflates into this FrameLayout; the lookups below depend on it, and createAdapter must
        // follow them because it binds to mRvImageList.
        View.inflate(context, R.layout.layout_rn_reply_image_preview, this);
        mRvImageList = findViewById(R.id.image_list);
        mTvGotoAlbum = findViewById(R.id.tv_goto_album);
        mIvShowKeyboard = findViewById(R.id.iv_show_keyboard);
        mRvImageList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        imageAdapter = createAdapter();
        DividerItemDecoration mItemDecoration = new DividerItemDecoration(getContext(),LinearLayoutManager.HORIZONTAL);
        mItemDecoration.setDrawable(getResources().getDrawable(R.drawable.image_list_divider));
        mRvImageList.addItemDecoration(mItemDecoration);

        mTvGotoAlbum.setOnClickListener(SelectedImagesLayout.this);
        mIvShowKeyboard.setOnClickListener(SelectedImagesLayout.this);
        imageAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (adapter != null) {
                    if (selectedImageLayoutCallback != null) {
                        // The callback gets the typed imageAdapter rather than the generic adapter
                        // argument.
                        selectedImageLayoutCallback.onItemClick(imageAdapter, view, position);
                    }
                }
            }
        });
    }

    private RnSelectedImageAdapter createAdapter() {
        RnSelectedImageAdapter imageAdapter = new RnSelectedImageAdapter(new ImageLoader(getContext(), R.drawable.default_error), this);
        imageAdapter.bindToRecyclerView(mRvImageList);
        return imageAdapter;
    }
}
