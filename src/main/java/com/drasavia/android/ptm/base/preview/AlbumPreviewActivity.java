/*
 * Shows album media full screen in a ViewPager so the user can select or deselect items. A caller
 * launches it through start(), passing the name of a PreviewSelectionController subclass and a
 * Bundle. Once the layout is inflated, initSelector creates that controller by reflection and
 * loads its items in the background into AlbumPagerAdapter. Selection taps, the count shown in the
 * footer and the confirm step all go through the controller. Confirming returns RESULT_OK, while
 * back, back press or dismiss return RESULT_PREVIEW. Taps and video playback show or hide the top
 * and bottom bars.
 */
package com.drasavia.android.ptm.base.preview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.drasavia.android.components.ActivityHelper;
import com.drasavia.android.ptm.base.BaseActivity;
import com.drasavia.android.ptm.base.R;
import com.drasavia.android.ptm.base.medias.album.AlbumFooter;
import com.drasavia.android.ptm.base.preview.selection.PreviewSelectionController;
import com.drasavia.components.async.AsyncCallback;
import com.drasavia.lib.album.AlbumImage;

import java.util.List;
import java.util.concurrent.Callable;

public class AlbumPreviewActivity extends BaseActivity
    implements PreviewFragment.PreviewFragmentListener, VideoPreviewFragment.PlaybackListener {

  /**
   * 预览结果
   */
  public static final int RESULT_PREVIEW = 1;

  private static final String EXTRA_SOURCE = "extra_source";
  private static final String EXTRA_ARGUMENTS = "extra_arguments";
  /**
   * Used in both directions: on launch it says whether the footer offers the original-photo
   * option, and in the result it carries the footer's origin state or the confirmed origin choice.
   */
  private static final String EXTRA_ALLOW_ORIGIN = "extra_allow_origin";

  private ViewPager viewPager;
  private AlbumFooter footer;
  private ImageView backButton;
  private AlbumPagerAdapter pagerAdapter;
  private ImageView selectionFlag;

  private PreviewSelectionController selector;

  /**
   * 启动Preview
   *
   * @param fromClass 定义如何加载数据
   */
  public static void start(int requestCode, @NonNull Activity activity,
                           @NonNull Class<? extends PreviewSelectionController> fromClass, @NonNull Bundle args) {
    // This overload never offers the original-photo option.
    start(requestCode, activity, fromClass, false, args);
  }

  /**
   * 启动Preview
   *
   * @param fromClass 定义如何加载数据
   */
  public static void start(int requestCode, @NonNull Activity activity,
                           @NonNull Class<? extends PreviewSelectionController> fromClass,
                           boolean allowOrigin, @NonNull Bundle args) {
    Intent intent = new Intent(activity, AlbumPreviewActivity.class);
    // Only the class name travels in the intent, and loadSelector instantiates it with
    // newInstance, so the class needs a public no-argument constructor.
    intent.putExtra(EXTRA_SOURCE, fromClass.getName());
    intent.putExtra(EXTRA_ALLOW_ORIGIN, allowOrigin);
    intent.putExtra(EXTRA_ARGUMENTS, args);
    activity.startActivityForResult(intent, requestCode);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ActivityHelper.setup(this);
  }

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_album_media_preview;
  }

  @Override
  protected void onLayoutInflated(View rootView) {
    viewPager = (ViewPager) rootView.findViewById(R.id.view_pager);
    footer = (AlbumFooter) rootView.findViewById(R.id.album_footer);

    pagerAdapter = new AlbumPagerAdapter(getSupportFragmentManager(), this, this);

    // Keeps the origin controls and selection flag in step with the page now shown; this relies on
    // selector, which initSelector sets before the adapter is attached.
    viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
      @Override
      public void onPageSelected(int position) {
        AlbumImage info = pagerAdapter.getMediaItem(position);
        String mime = info.getType();
        footer.setOriginPhotoControlsVisibility("image".equals(mime));
        selectionFlag.setSelected(selector.isSelected(info));
      }
    });

    backButton = (ImageView) rootView.findViewById(R.id.iv_back);
    backButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finishWithOriginFlag();
      }
    });

    selectionFlag = (ImageView) rootView.findViewById(R.id.iv_selection_flag);
    selectionFlag.setVisibility(View.GONE);
    selectionFlag.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The flag's selected state mirrors the controller for the current item, so it decides
        // whether this tap deselects or selects; if the controller refuses, the flag and count
        // stay unchanged.
        boolean selected = v.isSelected();
        int pos = viewPager.getCurrentItem();
        AlbumImage info = pagerAdapter.getMediaItem(pos);
        if (selected) {
          if (selector.canDeselect(info)) {
            selector.deselect(info);
            v.setSelected(false);
            footer.setSelectionCount(selector.getSelectionCount());
          }
        } else {
          if (selector.canSelect(info)) {
            selector.select(info);
            v.setSelected(true);
            footer.setSelectionCount(selector.getSelectionCount());
          }
        }
      }
    });

    footer.setCallback(new AlbumFooter.ConfirmCallback() {
      @Override
      public void onConfirm(AlbumFooter footer, boolean originPhoto) {
        finishWithSelection(originPhoto);
      }
    });

    footer.setStyle(new AlbumFooter.Style() {
      @Override
      public int getIconRes() {
        return R.drawable.selector_icon_radio_white;
      }

      @Override
      public int getTextColor() {
        return 0xffffffff;
      }
    });

    footer.setAllowOriginPhoto(getIntent().getBooleanExtra(EXTRA_ALLOW_ORIGIN, false));

    // Runs last because the async callback uses pagerAdapter, viewPager, selectionFlag and footer,
    // all of which are assigned above.
    initSelector();
  }


  @Override
  public void onBackPressed() {
    // Sets RESULT_PREVIEW with the footer's origin state before the default back handling;
    // onDismiss takes this same path.
    finishWithOriginFlag();
    super.onBackPressed();
  }

  private void finishWithOriginFlag() {
    Intent intent = new Intent();
    intent.putExtra(EXTRA_ALLOW_ORIGIN, footer.allowOriginPhoto());
    setResult(RESULT_PREVIEW, intent);
    finish();
  }

  private void finishWithSelection(boolean origin) {
    // selector stays null when loading the controller failed, and then confirming does nothing.
    if (selector == null) {
      return;
    }
    // The controller decides whether confirming is allowed, and on false the activity stays open;
    // on success the launch arguments are echoed back so the caller can match the result.
    if (selector.confirm(origin)) {
      Intent intent = new Intent();
      intent.putExtra(EXTRA_ARGUMENTS, getIntent().getBundleExtra(EXTRA_ARGUMENTS));
      intent.putExtra(EXTRA_ALLOW_ORIGIN, origin);
      setResult(RESULT_OK, intent);
      finish();
    }
  }

  /**
   * 初始化Selector
   */
  private void initSelector() {
    String fromClassName = getIntent().getStringExtra(EXTRA_SOURCE);
    Bundle args = getIntent().getBundleExtra(EXTRA_ARGUMENTS);
    loadSelector(fromClassName, args);
  }

  private void loadSelector(String fromClassName, Bundle args) {
    try {
      // Any failure here closes the screen without setting a result: a null or unknown class name,
      // a class that is not a PreviewSelectionController, or init throwing.
      Class<?> clazz = Class.forName(fromClassName);
      selector = (PreviewSelectionController) clazz.newInstance();
      selector.init(this, args);
    } catch (Exception ex) {
      ex.printStackTrace();
      finish();
      return;
    }

    // loadItems runs through getAsyncCaller rather than inline, and the callback then fills the
    // pager.
    getAsyncCaller().execute(new Callable<List<AlbumImage>>() {
      @Override
      public List<AlbumImage> call() {
        return selector.loadItems();
      }
    }, new AsyncCallback<List<AlbumImage>>() {
      @Override
      public void onResult(List<AlbumImage> data, Exception exp) {
        if (exp != null) {
          handleException(exp);
        } else {
          assert (data != null);
          pagerAdapter.addItems(data);
          int current = selector.getInitialPosition(data);
          // The adapter is attached only after the items are added, and the controller chooses the
          // start page.
          viewPager.setAdapter(pagerAdapter);
          viewPager.setCurrentItem(current);

          // With no items the pager stays empty and the selection flag keeps the GONE state set in
          // onLayoutInflated.
          if (data.isEmpty()) {
            return;
          }

          // Sets the flag and footer for the start page directly, instead of waiting for a
          // page-change event.
          AlbumImage info = pagerAdapter.getMediaItem(current);

          selectionFlag.setSelected(selector.isSelected(info));
          selectionFlag.setVisibility(selector.isSelectionEnabled() ? View.VISIBLE : View.GONE);

          footer.setOriginPhotoControlsVisibility("image".equals(info.getType()));
          footer.refreshSelectCountTextView(selector.getSelectionCount(), selector.getMaxSelectionCount());
        }
      }
    });
  }


  /**
   * 显示或者隐藏导航栏
   */
  private void setBarsVisible(boolean visible) {
    // The bars are the footer and the back button's parent container; INVISIBLE keeps their layout
    // space, so the pager does not resize when they toggle.
    ViewGroup parent = (ViewGroup) backButton.getParent();
    if (visible) {
      footer.setVisibility(View.VISIBLE);
      parent.setVisibility(View.VISIBLE);
    } else {
      footer.setVisibility(View.INVISIBLE);
      parent.setVisibility(View.INVISIBLE);
    }
  }

  @Override
  public void onTap(PreviewFragment fragment) {
    // isShown is false when the footer or any ancestor is hidden, so each tap flips the bars.
    setBarsVisible(!footer.isShown());
  }

  @Override
  public void onDismiss(PreviewFragment fragment) {
    onBackPressed();
  }

  @Override
  public boolean onLongPress(PreviewFragment fragment) {
    return false;
  }

  @Override
  public void onPlaybackStopped(VideoPreviewFragment fragment, VideoPlayer player) {
    // The bars hide while a video plays and come back when it stops or completes.
    setBarsVisible(true);
  }

  @Override
  public void onPlaybackStarted(VideoPreviewFragment fragment, VideoPlayer player) {
    setBarsVisible(false);
  }

  @Override
  public void onPlaybackCompleted(VideoPreviewFragment fragment, VideoPlayer player) {
    setBarsVisible(true);
  }
}
