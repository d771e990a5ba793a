/*
 * Hosts a paged image annotation screen in which each image from the arguments gets its own
 * DoodleFragment page in a ViewPager with numbered tabs, and one shared toolbar drives whichever
 * page is current. The tool mode (brush, text or bitmap pinups) and the chosen thickness, font
 * size and color are kept in fields and reapplied to a page when it becomes selected. Undo, redo
 * and clear button states follow counts from the page's recorder or from SyncDoodleEvent posts on
 * the event bus. On confirm every page is asked to save; each callback posts a message to a
 * handler that gathers the saved DoodleParams and returns them to the calling activity once the
 * counts match. Leaving while any page has items shows a confirmation dialog, and storage
 * permission is requested at creation, with the activity finishing if it is refused.
 */
package com.drasavia.android.ptm.apps.doodle;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.drasavia.android.components.ActivityHelper;
import com.drasavia.android.ptm.apps.R;
import com.drasavia.android.ptm.base.BaseFragment;
import com.drasavia.android.ptm.base.doodle.DoodleFragment;
import com.drasavia.android.ptm.base.doodle.DoodleParams;
import com.drasavia.android.ptm.base.doodle.core.DoodleItem;
import com.drasavia.android.ptm.base.doodle.core.DoodleRecorder;
import com.drasavia.android.ptm.base.doodle.event.ImageConvertBitmapErrorEvent;
import com.drasavia.android.ptm.base.doodle.event.SyncDoodleEvent;
import com.drasavia.android.ptm.base.ClickUtils;
import com.drasavia.android.ptm.base.widget.DoodleTabLayout;
import com.drasavia.android.ptm.base.widget.dialog.CommonDialog;
import com.drasavia.components.ui.statusbar.StatusBarHelper;

import java.util.ArrayList;
import java.util.List;

import org.dxw.android.permission.PermissionManager;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the click listener for every toolbar view and as the selection callback for the three
 * setting layouts, so one instance routes all toolbar input to the current page.
 */
public class DoodleMainFragment extends BaseFragment implements View.OnClickListener,
        ColorLayout.ColorSelectListener, FontSizeLayout.FontSizeSelectListener,
        ThicknessLayout.ThicknessSelectListener {

    private DoodleTabLayout tabLayout;
    private ViewPager viewPager;
    private DoodlePagerAdapter pagerAdapter;
    private RecyclerView recyclerView;
    /**
     * Adapter whose items are drawable resource ids from pinupIds; clicking one adds that drawable
     * to the current page.
     */
    private BaseQuickAdapter pinupAdapter;
    /**
     * Row holding the thickness, font size and color tabs; it is hidden while one of the three
     * setting layouts is open and shown again once a value is picked, so the row and a picker are
     * not on screen together.
     */
    private View settingPanel;
    private TextView brushTab, textTab, bitmapTab;
    private TextView thicknessTab, fontSizeTab, colorTab, confirmButton;
    private ImageView backButton, undoButton, redoButton, clearButton;

    private ThicknessLayout thicknessLayout;
    private FontSizeLayout fontSizeLayout;
    private ColorLayout colorLayout;
    /**
     * Child fragment list cached by getFragments on its first call and not fetched again
     * afterwards.
     */
    private List<Fragment> fragments;
    /**
     * Images from the arguments; the pager adapter reads this same list, so its size is the page
     * count.
     */
    private List<DoodleParams> images;
    private int startIndex;
    /**
     * Filled by initPinupList and handed to the pinup adapter as its data.
     */
    private List<Integer> pinupIds = new ArrayList<>();

    /**
     * Successful save results, created by the handler on its first message and set back to null in
     * onDestroy.
     */
    private List<DoodleParams> resultImages;
    /**
     * Raised by every save callback and lowered by the handler for each failure; compared with the
     * size of resultImages to decide when all results are in.
     */
    private int pendingCount = 0;

    private String mode = "brush";   // brush, text or bitmap
    /**
     * Last values picked in the setting layouts, shared by all pages; 0 means nothing was picked
     * yet, and restoreTool skips such values.
     */
    private int thicknessValue = 0;
    private int fontSizeValue = 0;
    private int colorValue = 0;

    /**
     * Builds the bundle initViews reads: the image list and the page to open first. For example, a
     * list of three images with position 2 opens on the third page, whose tab reads "3".
     */
    public static Bundle newArguments(ArrayList<DoodleParams> images, int position) {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("extra_image_list", images);
        bundle.putInt("extra_image_index", position);
        return bundle;
    }

    /**
     * Registers for the event bus, paired with the unregister in onDestroy, so the subscribers
     * below only run while the fragment exists. The permission request starts before any view is
     * built; a denial finishes the activity.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarHelper.makeStatusBarTransparent(getActivity());
        ActivityHelper.setup(getActivity());
        requestStoragePermission();
        EventBus.getDefault().register(this);
    }

    /**
     * Clears the save counters and unregisters from the bus, balancing the registration made in
     * onCreate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        pendingCount = 0;
        resultImages = null;
        EventBus.getDefault().unregister(this);
    }

    /**
     * Keeps the undo, redo and clear buttons in step with the counts pages post on the bus; it
     * runs on the main thread because it touches views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleSyncDoodleEvent(SyncDoodleEvent event) {
        updateUndoRedo(event.undoCount, event.redoCount);
    }

    /**
     * When a page posts that its image could not become a bitmap, the tool tabs are re-evaluated
     * from the current page's readiness.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleSyncImageConvertBitmapError(ImageConvertBitmapErrorEvent event) {
        updateToolsEnabled();
    }

    /**
     * Back press is always consumed here; confirmExit decides, directly or through its dialog,
     * whether the screen closes.
     */
    @Override
    public boolean interceptBackPress() {
        confirmExit();
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.main_doodle_fragment;
    }

    /**
     * Without arguments there is nothing to edit, so the activity is closed before any view is
     * bound. A missing image list becomes an empty one, which gives a pager with no pages.
     */
    @Override
    protected void initViews(View root) {
        Bundle bundle = getArguments();
        if (bundle == null) {
            finishActivity();
            return;
        }
        // The class loader is set so the bundle can recreate the DoodleParams entries when it is
        // unparcelled.
        bundle.setClassLoader(getClass().getClassLoader());
        images = bundle.getParcelableArrayList("extra_image_list");
        if (images == null) {
            images = new ArrayList<>();
        }
        startIndex = bundle.getInt("extra_image_index", 0);

        tabLayout = (DoodleTabLayout) root.findViewById(R.id.sliding_tab_layout);
        viewPager = (ViewPager) root.findViewById(R.id.view_pager);
        pagerAdapter = new DoodlePagerAdapter(getChildFragmentManager(), images);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setViewPager(viewPager);
        // Keeping size - 1 pages off screen on each side keeps every page created, so getFragments
        // sees all pages when checking for edits or saving; with 4 images the limit is 3, so from
        // any page the other three stay alive.
        viewPager.setOffscreenPageLimit(images.size() - 1);
        viewPager.setCurrentItem(startIndex);

        // The listener is added after setCurrentItem, so moving to the start page does not trigger
        // it; the button views it uses are bound further down.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Rebuilds the toolbar from the newly shown page: undo and redo from its recorder,
            // tool tabs from its readiness, then the shared mode and values are reapplied. It
            // returns early if the adapter has not yet recorded a primary page.
            @Override
            public void onPageSelected(int position) {
                DoodleFragment fragment = pagerAdapter.getCurrentFragment();
                if (fragment == null) {
                    return;
                }
                DoodleRecorder recorder = fragment.getRecorder();
                updateUndoRedo(recorder.getItemCount(), recorder.getRedoItemCount());
                updateToolsEnabled();
                restoreTool(fragment);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        bindViews(root);
        initPinupList(root);
    }

    /**
     * Every branch needs a current page, so clicks before the adapter has one are dropped. Brush,
     * text and bitmap tabs require a ready page and show a toast otherwise; the setting tabs swap
     * the settings row for the matching picker.
     */
    @Override
    public void onClick(View v) {
        DoodleFragment fragment = pagerAdapter.getCurrentFragment();
        if (fragment == null) {
            return;
        }
        if (v == backButton) {
            confirmExit();
        } else if (v == confirmButton) {
            // Stops a quick second tap from starting another save pass over all pages.
            if (ClickUtils.isFastDoubleClick()) {
                return;
            }
            saveAllImages();
        } else if (v == undoButton) {
            fragment.undo();
        } else if (v == redoButton) {
            fragment.redo();
        } else if (v == clearButton) {
            // Clearing the recorder empties both histories, so the buttons are set to zero counts
            // right here.
            fragment.getRecorder().clear();
            updateUndoRedo(0, 0);
        } else if (v == brushTab) {
            if (!fragment.isReady()) {
                showToast(getString(R.string.doodle_toast_error));
                return;
            }
            selectTab(v, fragment);
        } else if (v == textTab) {
            if (!fragment.isReady()) {
                showToast(getString(R.string.doodle_toast_error));
                return;
            }
            selectTab(v, fragment);
        } else if (v == bitmapTab) {
            if (!fragment.isReady()) {
                showToast(getString(R.string.doodle_toast_error));
                return;
            }
            selectTab(v, fragment);
        } else if (v == thicknessTab) {
            settingPanel.setVisibility(View.GONE);
            thicknessLayout.setVisibility(View.VISIBLE);
        } else if (v == fontSizeTab) {
            settingPanel.setVisibility(View.GONE);
            fontSizeLayout.setVisibility(View.VISIBLE);
        } else if (v == colorTab) {
            settingPanel.setVisibility(View.GONE);
            colorLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Applies the thickness to the current page, stores it so restoreTool can carry it to other
     * pages, then closes the picker and brings back the settings row. When the page is not ready
     * the picker stays open and nothing is stored.
     */
    @Override
    public void onThicknessSelected(int thickness) {
        DoodleFragment fragment = pagerAdapter.getCurrentFragment();
        if (!fragment.isReady()) {
            showToast(getString(R.string.doodle_toast_error));
            return;
        }
        fragment.setThickness(thickness);
        thicknessValue = thickness;
        thicknessLayout.setVisibility(View.GONE);
        settingPanel.setVisibility(View.VISIBLE);
    }

    /**
     * Same flow as thickness: the value reaches the page and the shared field only when the page
     * is ready.
     */
    @Override
    public void onFontSizeSelected(int fontSize) {
        DoodleFragment fragment = pagerAdapter.getCurrentFragment();
        if (!fragment.isReady()) {
            showToast(getString(R.string.doodle_toast_error));
            return;
        }
        fragment.setFontSize(fontSize);
        fontSizeValue = fontSize;
        fontSizeLayout.setVisibility(View.GONE);
        settingPanel.setVisibility(View.VISIBLE);
    }

    /**
     * Same flow as thickness; the stored color is reused by restoreTool in both brush and text
     * modes.
     */
    @Override
    public void onColorSelected(int color) {
        DoodleFragment fragment = pagerAdapter.getCurrentFragment();
        if (!fragment.isReady()) {
            showToast(getString(R.string.doodle_toast_error));
            return;
        }
        fragment.setColor(color);
        colorValue = color;
        colorLayout.setVisibility(View.GONE);
        settingPanel.setVisibility(View.VISIBLE);
    }

    /**
     * Looks up the toolbar views and wires them to this fragment; it has to run before any
     * callback that touches them, such as updateUndoRedo.
     */
    private void bindViews(View root) {
        settingPanel = root.findViewById(R.id.view_setting);
        brushTab = (TextView) root.findViewById(R.id.tv_brush);
        textTab = (TextView) root.findViewById(R.id.tv_text);
        bitmapTab = (TextView) root.findViewById(R.id.tv_bitmap);
        thicknessTab = (TextView) root.findViewById(R.id.tv_setting_thickness);
        fontSizeTab = (TextView) root.findViewById(R.id.tv_setting_font_size);
        colorTab = (TextView) root.findViewById(R.id.tv_setting_color);
        confirmButton = (TextView) root.findViewById(R.id.tv_confirm);

        backButton = (ImageView) root.findViewById(R.id.iv_back);
        undoButton = (ImageView) root.findViewById(R.id.iv_undo);
        redoButton = (ImageView) root.findViewById(R.id.iv_redo);
        clearButton = (ImageView) root.findViewById(R.id.iv_clear);

        // Undo, redo and clear start dimmed at half alpha until a page reports its counts.
        undoButton.setAlpha(0.5f);
        redoButton.setAlpha(0.5f);
        clearButton.setAlpha(0.5f);

        thicknessLayout = (ThicknessLayout) root.findViewById(R.id.thickness_layout);
        thicknessLayout.setCallback(this);
        fontSizeLayout = (FontSizeLayout) root.findViewById(R.id.font_size_layout);
        fontSizeLayout.setCallback(this);
        colorLayout = (ColorLayout) root.findViewById(R.id.color_layout);
        colorLayout.setCallback(this);

        brushTab.setOnClickListener(this);
        textTab.setOnClickListener(this);
        bitmapTab.setOnClickListener(this);
        thicknessTab.setOnClickListener(this);
        fontSizeTab.setOnClickListener(this);
        colorTab.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        undoButton.setOnClickListener(this);
        redoButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
    }

    /**
     * Asks for both storage permissions through the base activity; on refusal an error toast is
     * shown and the activity finishes.
     */
    private void requestStoragePermission() {
        String permissions[] = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE};
        getBaseActivity().requestPermissions(permissions, new PermissionManager.Callback() {
            @Override
            public void onPermissionRequestResults(int requestCode, String[] permissions,
                                                   int[] result, boolean granted) {
                if (!granted) {
                    showErrorToast(R.string.read_or_write_not_available);
                    finishActivity();
                }
            }
        });
    }

    /**
     * Dims all three mode tabs and closes any open picker, then highlights the chosen tab, records
     * the mode for restoreTool and tells the page. Brush shows the thickness tab but not font
     * size, text the reverse, and both keep the color tab; bitmap hides the settings row and shows
     * the pinup strip.
     */
    private void selectTab(View v, DoodleFragment fragment) {
        brushTab.setAlpha(0.5f);
        textTab.setAlpha(0.5f);
        bitmapTab.setAlpha(0.5f);
        thicknessLayout.setVisibility(View.GONE);
        fontSizeLayout.setVisibility(View.GONE);
        colorLayout.setVisibility(View.GONE);
        if (v == brushTab) {
            mode = "brush";
            brushTab.setAlpha(1f);
            settingPanel.setVisibility(View.VISIBLE);
            thicknessTab.setVisibility(View.VISIBLE);
            fontSizeTab.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            fragment.selectBrush();
        } else if (v == textTab) {
            mode = "text";
            textTab.setAlpha(1f);
            settingPanel.setVisibility(View.VISIBLE);
            fontSizeTab.setVisibility(View.VISIBLE);
            thicknessTab.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            fragment.selectText();
        } else if (v == bitmapTab) {
            mode = "bitmap";
            bitmapTab.setAlpha(1f);
            // In bitmap mode only the pinup strip is shown; the thickness and font size tabs keep
            // whatever visibility they had.
            settingPanel.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            fragment.selectBitmap();
        }
    }

    /**
     * Callers cast each entry to DoodleFragment, so the child fragment manager is expected to hold
     * only pager pages.
     */
    private List<Fragment> getFragments() {
        if (fragments == null) {
            fragments = getChildFragmentManager().getFragments();
        }
        return fragments;
    }

    /**
     * With no items on any page the screen just closes. Otherwise a dialog offers to keep
     * commenting, which only dismisses it, or to give up, which dismisses it and finishes without
     * returning results.
     */
    private void confirmExit() {
        List<DoodleItem> items = getEditedItems();
        boolean isEdited = items.size() > 0;
        if (!isEdited) {
            finishActivity();
            return;
        }
        CommonDialog dialog = new CommonDialog(getContext());
        dialog.show();
        dialog.setTitle(getString(R.string.tip_doodle))
                .setCancelText(getString(R.string.continue_commenting))
                .setConfirmText(getString(R.string.give_up))
                .setConfirmColor(R.color.color_FF6214)
                .setConfirmListener(new CommonDialog.ConfirmListener() {
                    @Override
                    public void onConfirm(Dialog dialog) {
                        dialog.dismiss();
                        finishActivity();
                    }
                })
                .setCancelListener(new CommonDialog.CancelListener() {
                    @Override
                    public void onCancel(Dialog dialog) {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Concatenates the items of every page and skips pages that return null; callers only use the
     * size of the result.
     */
    private List<DoodleItem> getEditedItems() {
        List<DoodleItem> items = new ArrayList<>();
        List<Fragment> fragments = getFragments();
        int size = fragments.size();
        for (int i = 0; i < size; i++) {
            DoodleFragment fragment = (DoodleFragment) fragments.get(i);
            List<DoodleItem> children = fragment.getItems();
            if (children != null) {
                items.addAll(children);
            }
        }
        return items;
    }

    /**
     * With no items on any page the activity finishes without a result. Otherwise a progress
     * indicator is shown and every page is saved, including pages with no items; each callback
     * raises pendingCount and posts a message, and the handler decides when all results are in.
     */
    private void saveAllImages() {
        List<DoodleItem> items = getEditedItems();
        int size = items.size();
        if (size == 0) {
            finishActivity();
            return;
        }
        showProgress();
        List<Fragment> fragments = getFragments();
        size = fragments.size();
        for (int i = 0; i < size; i++) {
            DoodleFragment fragment = (DoodleFragment) fragments.get(i);
            fragment.save(new DoodleFragment.SaveCallback() {
                @Override
                public void onSaved(DoodleParams image) {
                    // The count is raised before the message is posted, so this save is already
                    // counted when its message reaches the handler.
                    pendingCount++;
                    Message msg = resultHandler.obtainMessage(0);
                    msg.obj = image;
                    resultHandler.sendMessage(msg);
                }

                @Override
                public void onFailed(String error) {
                    // A failed page is counted and posts an empty message, so it adds nothing to
                    // the result list and its count is taken back when the message is handled.
                    pendingCount++;
                    resultHandler.sendMessage(resultHandler.obtainMessage(0));
                }
            });
        }
    }

    /**
     * Lists thirty pinup drawables in order, shows them in a horizontal strip, and adds the
     * clicked one to the current page when that page is ready.
     */
    private void initPinupList(View root) {
        pinupIds.add(R.drawable.pinup0);
        pinupIds.add(R.drawable.pinup1);
        pinupIds.add(R.drawable.pinup2);

        pinupIds.add(R.drawable.pinup3);
        pinupIds.add(R.drawable.pinup4);
        pinupIds.add(R.drawable.pinup5);
        pinupIds.add(R.drawable.pinup6);
        pinupIds.add(R.drawable.pinup7);
        pinupIds.add(R.drawable.pinup8);
        pinupIds.add(R.drawable.pinup9);
        pinupIds.add(R.drawable.pinup10);
        pinupIds.add(R.drawable.pinup11);
        pinupIds.add(R.drawable.pinup12);
        pinupIds.add(R.drawable.pinup13);
        pinupIds.add(R.drawable.pinup14);
        pinupIds.add(R.drawable.pinup15);
        pinupIds.add(R.drawable.pinup16);
        pinupIds.add(R.drawable.pinup17);
        pinupIds.add(R.drawable.pinup18);
        pinupIds.add(R.drawable.pinup19);
        pinupIds.add(R.drawable.pinup20);
        pinupIds.add(R.drawable.pinup21);
        pinupIds.add(R.drawable.pinup22);
        pinupIds.add(R.drawable.pinup23);
        pinupIds.add(R.drawable.pinup24);
        pinupIds.add(R.drawable.pinup25);
        pinupIds.add(R.drawable.pinup26);
        pinupIds.add(R.drawable.pinup27);
        pinupIds.add(R.drawable.pinup28);
        pinupIds.add(R.drawable.pinup29);

        recyclerView = (RecyclerView) root.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(),
                LinearLayoutManager.HORIZONTAL, false));
        pinupAdapter = createPinupAdapter();
        recyclerView.setAdapter(pinupAdapter);
        pinupAdapter.setNewData(pinupIds);

        pinupAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The adapter item is the drawable id itself; it goes to addPinup with null as the
                // first argument.
                int value = (Integer) pinupAdapter.getItem(position);
                DoodleFragment fragment = pagerAdapter.getCurrentFragment();
                if (fragment == null) {
                    return;
                }
                if (!fragment.isReady()) {
                    showToast(getString(R.string.doodle_toast_error));
                    return;
                }
                fragment.addPinup(null, value);
            }
        });
    }

    /**
     * Builds an adapter whose rows use item_bitmap and show each drawable id as the row image.
     */
    private BaseQuickAdapter<Integer, BaseViewHolder> createPinupAdapter() {
        return new BaseQuickAdapter<Integer, BaseViewHolder>(R.layout.item_bitmap) {
            @Override
            protected void convert(BaseViewHolder helper, Integer item) {
                bindImage(helper, item);
            }

            protected void bindImage(BaseViewHolder helper, Integer image) {
                ImageView imageView = helper.getView(R.id.iv_bitmap);
                imageView.setImageResource(image);
            }
        };
    }

    /**
     * Each button is enabled and fully opaque when its count is positive, otherwise disabled at
     * half alpha, and clear follows either count: (0, 2) disables undo but enables redo and clear,
     * while (0, 0) disables all three.
     */
    private void updateUndoRedo(int undoCount, int redoCount) {
        if (undoCount > 0) {
            undoButton.setAlpha(1.0f);
            undoButton.setEnabled(true);
        } else {
            undoButton.setAlpha(0.5f);
            undoButton.setEnabled(false);
        }
        if (redoCount > 0) {
            redoButton.setAlpha(1.0f);
            redoButton.setEnabled(true);
        } else {
            redoButton.setAlpha(0.5f);
            redoButton.setEnabled(false);
        }
        if (undoCount > 0 || redoCount > 0) {
            clearButton.setAlpha(1.0f);
            clearButton.setEnabled(true);
        } else {
            clearButton.setAlpha(0.5f);
            clearButton.setEnabled(false);
        }
    }

    /**
     * Enables the thickness, color and font size tabs together when the current page is ready, and
     * dims and disables them otherwise; the mode tabs are left as they are.
     */
    private void updateToolsEnabled() {
        DoodleFragment fragment = pagerAdapter.getCurrentFragment();
        if (!fragment.isReady()) {
            thicknessTab.setAlpha(0.5f);
            colorTab.setAlpha(0.5f);
            fontSizeTab.setAlpha(0.5f);
            thicknessTab.setEnabled(false);
            colorTab.setEnabled(false);
            fontSizeTab.setEnabled(false);
        } else {
            thicknessTab.setAlpha(1.0f);
            colorTab.setAlpha(1.0f);
            fontSizeTab.setAlpha(1.0f);
            thicknessTab.setEnabled(true);
            colorTab.setEnabled(true);
            fontSizeTab.setEnabled(true);
        }
    }


    /**
     * Puts a newly selected page into the shared mode and reapplies stored values: brush gets
     * thickness and color, text gets font size and color, bitmap only switches mode. For example,
     * a nonzero color picked on page 1 is pushed to page 2 on swipe, while a thickness still at 0
     * leaves page 2 with its own.
     */
    private void restoreTool(DoodleFragment fragment) {
        if (mode.equals("brush")) {
            fragment.selectBrush();
                 if (thicknessValue != 0) {
                    fragment.setThickness(thicknessValue);
                 }
                 if (colorValue != 0) {
                    fragment.setColor(colorValue);
                 }
        } else if (mode.equals("text")) {
            fragment.selectText();
                 if (fontSizeValue != 0) {
                    fragment.setFontSize(fontSizeValue);
                 }
                 if (colorValue != 0) {
                    fragment.setColor(colorValue);
                 }
        } else if (mode.equals("bitmap")) {
                    fragment.selectBitmap();
        }
    }

    /**
     * Creates one DoodleFragment per image on demand and tracks the page the pager marks as
     * primary, which the outer class treats as the current page.
     */
    private static class DoodlePagerAdapter extends FragmentPagerAdapter {

        /**
         * Null until the pager first calls setPrimaryItem; some callers check for that before
         * acting.
         */
        private DoodleFragment currentFragment;
        private final List<DoodleParams> images;

        public DoodlePagerAdapter(FragmentManager fm, List<DoodleParams> images) {
            super(fm);
            this.images = images;
        }

        @Override
        public Fragment getItem(int position) {
            // Each page receives its single DoodleParams through newArguments.
            DoodleFragment fragment = new DoodleFragment();
            fragment.setArguments(DoodleFragment.newArguments(images.get(position)));
            return fragment;
        }

        @Override
        public int getCount() {
            return images.size();
        }

        /**
         * Tab titles are 1-based, so position 0 reads "1".
         */
        @Override
        public CharSequence getPageTitle(int position) {
            return String.valueOf(position + 1);
        }

        /**
         * The pager calls this with the shown page's object, which is how the current page becomes
         * known; the cast holds because getItem only creates DoodleFragment pages.
         */
        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            currentFragment = (DoodleFragment) object;
            super.setPrimaryItem(container, position, object);
        }

        public DoodleFragment getCurrentFragment() {
            return currentFragment;
        }

        @Override
        public int getItemPosition(Object object) {
            // Pages are always recreated when the data set changes
            return PagerAdapter.POSITION_NONE;
        }
    }

    /**
     * Handles save results one message at a time: a message carrying a DoodleParams is a success,
     * an empty one a failure. A Handler built without a looper argument uses the looper of the
     * thread that constructs the fragment.
     */
    private Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Created on the first message, since onDestroy sets it back to null.
            if (resultImages == null) {
                resultImages = new ArrayList<>();
            }
            if (msg.obj != null) {
                resultImages.add((DoodleParams) msg.obj);
            } else {
                pendingCount--;
            }
            // pendingCount counts every save callback, less the failures already handled here,
            // while resultImages holds only successes. The result is delivered when they match. For example, with
            // three pages all saved, the third message brings the list to 3 and the activity
            // finishes with all three images.
            if (pendingCount == resultImages.size()) {
                hideProgress();
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // Results go back under the same key newArguments uses for input, so the caller
                // reads them the way it passed images in; the cast holds because resultImages is
                // created as an ArrayList above.
                bundle.putParcelableArrayList("extra_image_list",
                        (ArrayList<? extends Parcelable>) resultImages);
                intent.putExtras(bundle);
                finishWithResult(Activity.RESULT_OK, intent);
            }
        }
    };
}
