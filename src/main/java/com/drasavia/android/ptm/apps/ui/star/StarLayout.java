/*
 * Shows a horizontal strip of phrase groups over a vertical list of star-rated tags for the
 * selected group. setBaseActivity creates the loader and calls initData. initData restores the
 * saved group id, requests the groups and installs the callback that reacts to results. Once
 * groups arrive, the saved group is kept if it still exists, otherwise the first group is chosen
 * and saved, and then its tags are loaded. When tags arrive, scores from selectStarList are copied
 * onto matching tags. Each rating change sends every tag scored above zero to the outside
 * StarListListener, which must be set before ratings change or a group fallback clears a
 * selection, since both call it directly.
 */
package com.drasavia.android.ptm.apps.ui.star;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drasavia.android.ptm.apps.AppResources;
import com.drasavia.android.ptm.apps.biz.phrase.PhraseBean;
import com.drasavia.android.ptm.apps.ui.phrase.TabGroupAdapter;
import com.drasavia.android.ptm.base.AppUtils.ClickUtils;
import com.drasavia.android.ptm.base.AppUtils.DensityUtils;
import com.drasavia.android.ptm.base.AppUtils.PreferenceHelper;
import com.drasavia.android.ptm.base.BaseActivity;
import com.drasavia.android.ptm.base.ShellActivity;
import com.drasavia.android.ptm.base.widget.EmptyViews;

import java.util.ArrayList;
import java.util.List;

public class StarLayout extends FrameLayout implements View.OnClickListener,StarTagAdapter.StarChangeListener{
    public StarLayout(Context context) {
        super(context);
        init(context);
    }

    public StarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public StarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private RecyclerView mRecyclerView;
    private RecyclerView mRecyclerViewTab;

    private TextView mTvManageGroup;
    private TextView mTvManageStarTag;

    private TabGroupAdapter mAdapterTab;
    private StarTagAdapter mAdapter;

    private StarDataLoader mStarDelegate;
    /**
     * Zero means no group; the value is saved under KEY_STAR_GROUP_ID.
     */
    private long mCurrentGroupId;
    private String mCurrentGroupName;
    private StarListListener callback;
    /**
     * Tags with a score above zero, as last reported or given through setStarData; used to restore
     * scores when a group's tags are reloaded.
     */
    private List<PhraseBean> selectStarList = new ArrayList<>();

    /**
     * Must come before a tab is selected or a retry happens, since both use mStarDelegate.
     */
    public void setBaseActivity(BaseActivity baseActivity){
        mStarDelegate = new StarDataLoader(baseActivity);
        initData();

    }

    public void initData(){
        // Falls back to 0 when nothing has been saved.
        mCurrentGroupId = PreferenceHelper.getInstance(getContext()).getLong(KEY_STAR_GROUP_ID,0L);
        // The callback is installed just after the load starts, which works because the loader
        // reads it only on completion.
        mStarDelegate.loadGroups();
        mStarDelegate.setCallback(new StarDataLoader.StarDataLoaderCallback() {
            @Override
            public void onGroupsLoaded(final List<PhraseBean> items) {
                mAdapterTab.setNewData(items);
                if (items.size() > 0){
                    // The saved id is kept only if it is non-zero and still listed; with saved id
                    // 7 and groups [3,7], 7 stays selected and takes the second group's name.
                    if (mCurrentGroupId != 0 && findGroupIndex(items, mCurrentGroupId) >= 0){
                        int count = items.size();
                        for (int i = 0; i < count; i++){
                            if (mCurrentGroupId == items.get(i).getPhraseId()){
                                mCurrentGroupName = items.get(i).getPhrase();
                                break;
                            }
                        }
                    } else {
                        // The group changed, so the old selection is cleared and reported; the
                        // listener receives selectStarList itself, now empty.
                        if (selectStarList.size() > 0){
                            selectStarList.clear();
                            callback.onChange(selectStarList);
                        }
                        mCurrentGroupId = items.get(0).getPhraseId();
                        mCurrentGroupName = items.get(0).getPhrase();
                        saveSelectGroupId();
                    }
                    mAdapterTab.setSelectedGroupId(mCurrentGroupId);
                    // Tag management is offered only while a group exists.
                    mTvManageStarTag.setVisibility(VISIBLE);
                    //有分组contentView可用
                    mStarDelegate.loadStars(mCurrentGroupId);
                } else {
                    //无分组contentView不可用
                    mCurrentGroupId = 0;
                    // INVISIBLE hides the button but keeps its space in the layout.
                    mTvManageStarTag.setVisibility(INVISIBLE);
                    mAdapter.setNewData(new ArrayList<PhraseBean>());
                    saveSelectGroupId();
                }
            }

            @Override
            public void onStarsLoaded(List<PhraseBean> items) {
                // Copies each selected tag's score onto the loaded tag with the same phrase id; a
                // selected id 5 scored 3.0 shows three stars on tag 5.
                if (selectStarList.size() > 0){
                    int starList = items.size();
                    for (int i = 0; i < starList; i++){
                        int selectList = selectStarList.size();
                        for (int k = 0; k < selectList; k++){
                            PhraseBean bean = selectStarList.get(k);
                            if (items.get(i).getPhraseId() == bean.getPhraseId()){
                                items.get(i).setScore(bean.getScore());
                            }
                        }
                    }
                }
                mAdapter.setNewData(items);
                if (items.size() == 0){
                    // The list is empty, so the default empty view is set again in case a reload
                    // view replaced it.
                    mAdapter.setEmptyView(StarDataLoader.createEmptyView(getContext()));
                }
            }

            @Override
            public void onLoadFailed() {
                // The old tags are cleared in place, and the reload view's retry runs initData
                // again.
                List<PhraseBean> list = mAdapter.getData();
                if (list.size() > 0){
                    list.clear();
                    mAdapter.notifyDataSetChanged();
                }
                mAdapter.setEmptyView(createReloadView());
            }

            @Override
            public void onQuitConfirmed() {

            }
        });

    }

    public void setCallback(StarListListener callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        // ClickUtils.isFastClick drops clicks that come too close together.
        if (ClickUtils.isFastClick()){
            return;
        }
        //starGroup分组管理，starGroup star标签管理
        if (v == mTvManageGroup){
            // Both buttons open PhraseGroupFragment with the same request code; only the tag
            // button passes the current group id and name.
            ShellActivity.startForResult(REQ_STAR_GROUP,
                    new ShellActivity.Config(getContext()).setTitleRes(AppResources.StringRes.title_star_group)
                            .setFragment(PhraseGroupFragment.class));
        } else if (v == mTvManageStarTag){
            Bundle arguments = PhraseGroupFragment.createArguments(mCurrentGroupId, mCurrentGroupName);
            ShellActivity.startForResult(REQ_STAR_GROUP,
                    new ShellActivity.Config(getContext()).setTitleRes(AppResources.StringRes.title_star_group)
                            .setFragment(PhraseGroupFragment.class).setArguments(arguments));
        }
    }

    //合并tag，用选择和展示
    @Override
    public void onChange(PhraseBean bean) {
        List<PhraseBean> list = getStarData();
        selectStarList.clear();
        selectStarList.addAll(list);
        callback.onChange(list);
    }

    //评分大于0的tag数据
    public List<PhraseBean> getStarData(){
        // Returns a new list each time with only the tags scored strictly above 0; scores [0, 2.5,
        // 0] yield one tag.
        List<PhraseBean> list = mAdapter.getData();
        List<PhraseBean> starPhraseBeans = new ArrayList<>();
        int count = list.size();
        for (int i = 0; i < count; i++){
            if (list.get(i).getScore() > 0.0F){
                starPhraseBeans.add(list.get(i));
            }
        }
        return starPhraseBeans;
    }

    /**
     * An empty list is ignored, so this cannot clear the selection.
     */
    public void setStarData(List<PhraseBean> list){
        if (list.size() > 0){
            selectStarList.clear();
            selectStarList.addAll(list);
        }

    }

    public interface StarListListener{
        void onChange(List<PhraseBean> list);
    }

    private void init(Context context){
        // Inflating with this as the root attaches the layout directly to this view.
        View view = View.inflate(context, AppResources.LayoutRes.layout_star,this);
        mTvManageGroup = view.findViewById(AppResources.IdRes.tv_manage_group);
        mTvManageStarTag = view.findViewById(AppResources.IdRes.tv_manage_star_tag);

        mRecyclerView = view.findViewById(AppResources.IdRes.recycler_view_list);
        mRecyclerViewTab = view.findViewById(AppResources.IdRes.recycler_view_tab);

        // The cast requires the tab strip's parent in the layout to be a RelativeLayout; the 76dp
        // margin is applied to the existing params object.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mRecyclerViewTab.getLayoutParams();
        layoutParams.rightMargin = DensityUtils.dp2px(76.0F);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        mAdapter = new StarTagAdapter(getContext(),this);
        // An empty view is shown until the first tags load.
        mAdapter.setEmptyView(StarDataLoader.createEmptyView(getContext()));
        mRecyclerView.setAdapter(mAdapter);

        mRecyclerViewTab.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        mAdapterTab = new TabGroupAdapter(getContext());
        mRecyclerViewTab.setAdapter(mAdapterTab);

        // Switching groups keeps selectStarList, so tags with matching ids in the new group get
        // those scores.
        mAdapterTab.setOnGroupSelectedListener(new TabGroupAdapter.OnGroupSelectedListener() {
            @Override
            public void onGroupSelected(PhraseBean group, int position) {
                mCurrentGroupId = group.getPhraseId();
                mCurrentGroupName = group.getPhrase();
                //获取分组下的tag
                mStarDelegate.loadStars(mCurrentGroupId);
                //保存选中的分组id
                saveSelectGroupId();
            }
        });

        mTvManageGroup.setOnClickListener(this);
        mTvManageStarTag.setOnClickListener(this);

    }

    private View createReloadView() {
        // Retry reruns the whole sequence starting from the group query.
        View emptyView = EmptyViews.createEmptyViewWithActions(getContext(), 0,0,0, AppResources.StringRes.error_request_interrupted,new EmptyViews.OnRetryListener() {
            @Override
            public void onRetry() {
                initData();
            }
        });
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return emptyView;
    }

    /**
     * Request code used when opening group or tag management.
     */
    public static final int REQ_STAR_GROUP = 2000;

    private static final String KEY_STAR_GROUP_ID = "key_star_group_id";

    /**
     * Persists the current id, including 0 when no group exists.
     */
    private void saveSelectGroupId(){
        PreferenceHelper.getInstance(getContext()).putLong(KEY_STAR_GROUP_ID,mCurrentGroupId);
    }

    /**
     * Linear search by phrase id that returns -1 when the id is absent.
     */
    private static int findGroupIndex(List<PhraseBean> items, long groupId){
        int count = items.size();
        for (int i = 0; i < count; i++){
            if (items.get(i).getPhraseId() == groupId){
                return i;
            }
        }
        return -1;
    }
}
