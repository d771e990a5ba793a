/*
 * Lays out a horizontal row of tabs with a fixed 48dp height, built from an array of TabItem once
 * the bar has a nonzero size. setTabItems stores the items and builds at once if the bar is
 * already laid out; otherwise the layout listener added in the constructor builds them on the
 * first nonzero layout. Each tab is a TabItemView whose click goes through onClick to selectTab,
 * which records the index, marks the matching child selected and notifies the TabCheckedListener.
 * The selected position survives state save and restore through SavedState.
 */
package com.drasavia.components.ui.tabbar;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.AbsSavedState;
import android.view.View;
import android.widget.LinearLayout;

import com.drasavia.components.ui.system.DensityUtils;

public class IOSLikeTabBar extends LinearLayout implements View.OnClickListener {
    private TabItem[] tabItems;
    private TabCheckedListener listener;
    private int selectedIndex;

    public IOSLikeTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.HORIZONTAL);
        // The listener removes itself after the first nonzero layout, so later size changes do not
        // rebuild the tabs or resize them.
        addOnLayoutChangeListener(new OnLayoutChangeListener() {
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                int width = right - left;
                int height = bottom - top;
                if (width > 0 && height > 0) {
                    IOSLikeTabBar.this.rebuildTabs();
                    removeOnLayoutChangeListener(this);
                }
            }
        });
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState state = new SavedState(superState);
        // The saved index comes from which child is selected, not from selectedIndex, and is 0
        // when none is.
        state.selectedTab = getSelectedTab();
        return state;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        // Setting selectedIndex first means that, if the children are not built yet, rebuildTabs
        // applies this index later without notifying.
        selectedIndex = ss.selectedTab;
        View selectedChild = getChildAt(selectedIndex);
        if (selectedChild != null) {
            // performClick goes through onClick and selectTab with notify true, so the listener
            // fires again on restore.
            selectedChild.performClick();
        }
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is forced to exactly 48dp whatever the parent asks; e.g. density 2 gives 96.5,
        // cast to 96 px. The width spec passes through unchanged.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((int) DensityUtils.dpToPx(48), MeasureSpec.EXACTLY));
    }

    @Override
    public void onClick(View v) {
        // The child position matches the tabItems index because rebuildTabs adds one view per
        // item, in order.
        selectTab(indexOfChild(v), true);
    }

    public void setTabItems(TabItem[] items) {
        this.tabItems = items;
        if (getWidth() > 0 && getHeight() > 0) {
            rebuildTabs();
        }
    }

    public void setOnTabCheckedChangedListener(TabCheckedListener listener) {
        this.listener = listener;
    }

    public void selectTab(int index, boolean notify) {
        this.selectedIndex = index;
        updateSelection(index, notify);
    }

    public void updateSelection(int index, boolean notify) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            getChildAt(i).setSelected(i == index);
        }
        if (notify && this.listener != null) {
            // The listener gets the TabItem at the same index as the selected child.
            listener.onTabChecked(index, tabItems[index], this);
        }
    }


    public void rebuildTabs() {
        int width = getWidth();
        int height = getHeight();
        if (width == 0 || height == 0) {
            return;
        }
        if (tabItems == null) {
            return;
        }
        // Old views are dropped before re-adding; a TabItem given its own view with withTabView
        // gets that same view back.
        removeAllViews();
        int length = tabItems.length;
        int i = 0;
        while (i < length) {
            TabItem item = tabItems[i];
            TabItemView itemView = createTabView(item);
            itemView.setTabItem(item);
            itemView.setTag(item);
            itemView.setOnClickListener(this);
            // Integer division sizes the tabs, e.g. a width of 1082 with 5 items gives 216 px each
            // and leaves 2 px unused.
            addView(itemView, width / length, height);
            i++;
        }

        // Reapplies the stored selection to the new views without notifying, so a rebuild does not
        // fire the listener.
        updateSelection(selectedIndex, false);
    }


    public int getSelectedTab() {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            if (getChildAt(i).isSelected()) {
                return i;
            }
        }
        // No selected child, or no children at all, reads the same as the first tab.
        return 0;
    }


    private TabItemView createTabView(TabItem item) {
        TabItemView itemView = item.tabView;
        if (itemView == null) {
            itemView = new TabItemView(getContext());
        }
        return itemView;
    }

    public static class SavedState extends AbsSavedState {
        /**
         * A ClassLoaderCreator: on API 24 and later the class loader goes to AbsSavedState's
         * two-argument constructor; earlier versions use the Parcel-only one. Both paths read the
         * superclass state first and then the tab int, matching writeToParcel.
         */
        public static final Creator<SavedState> CREATOR = new ClassLoaderCreator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return createSavedState(in);
            }

            @Override
            public SavedState createFromParcel(Parcel in, ClassLoader loader) {
                return createSavedState(in, loader);
            }

            @Override
            public SavedState[] newArray(int size) {
                return newSavedStateArray(size);
            }

            public SavedState createSavedState(Parcel in, ClassLoader loader) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    return new SavedState(in, loader);
                } else {
                    return new SavedState(in);
                }
            }

            public SavedState createSavedState(Parcel in) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    return new SavedState(in, null);
                } else {
                    return new SavedState(in);
                }
            }

            SavedState[] newSavedStateArray(int size) {
                return new SavedState[size];
            }
        };
        int selectedTab;

        protected SavedState(Parcelable superState) {
            super(superState);
        }

        @TargetApi(Build.VERSION_CODES.N)
        SavedState(Parcel in, ClassLoader loader) {
            super(in, loader);
            this.selectedTab = in.readInt();
        }

        SavedState(Parcel in) {
            super(in);
            this.selectedTab = in.readInt();
        }

        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            // Written after the superclass state; both Parcel constructors read it back in this
            // same order.
            dest.writeInt(this.selectedTab);
        }
    }

}
