/*
 * Panel that shows phrase groups as a horizontal tab row and the phrases of the selected group as
 * a vertical list, remembering the selected group in preferences under key_phrase_group_id. Views
 * and adapters are built in every constructor, but nothing loads until setBaseActivity creates the
 * PhraseDelegate and calls initData; tab taps also use that delegate, so setBaseActivity must come
 * first. initData restores the saved group id and loads the groups; when they arrive, the saved
 * group, or the first group if it is missing, is selected, saved, highlighted and its phrases
 * loaded. Tapping a phrase hands its meaning text to the OnPhraseClickListener, and the two manage
 * buttons open PhraseGroupFragment for a result.
 */
package com.drasavia.android.ptm.apps.ui.phrase;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.drasavia.android.ptm.apps.R;
import com.drasavia.android.ptm.apps.biz.phrase.PhraseBean;
import com.drasavia.android.ptm.base.AppUtils.ClickUtils;
import com.drasavia.android.ptm.base.AppUtils.PreferenceHelper;
import com.drasavia.android.ptm.base.BaseActivity;
import com.drasavia.android.ptm.base.ShellActivity;
import com.drasavia.android.ptm.base.widget.EmptyViews;

import java.util.ArrayList;
import java.util.List;

public class QuickRemarkLayout extends FrameLayout implements View.OnClickListener {
    /**
     * Request code shared by both manage screens, so the result alone does not tell which one was
     * opened.
     */
    public static final int REQ_PHRASE_GROUP = 1000;

    private TextView mTvManageGroup;
    private TextView mTvManagePhrase;
    private RecyclerView mRecyclerView;
    private RecyclerView mRecyclerViewTab;
    private TabGroupAdapter mAdapterTab;
    private BaseQuickAdapter mAdapter;
    private PhraseDelegate mPhraseDelegate;
    private OnPhraseClickListener callback;
    //当前选中的分组id
    private long mCurrentGroupId;
    //当前选中的分组名称
    private String mCurrentGroupName;

    public QuickRemarkLayout(Context context) {
        super(context);
        init(context);
    }

    public QuickRemarkLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);

    }

    public QuickRemarkLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setBaseActivity(BaseActivity activity) {
        mPhraseDelegate = new PhraseDelegate(activity);
        //加载数据
        initData();
    }

    public void initData() {
        // 0 means no saved group and is returned until a group id has been stored.
        mCurrentGroupId = PreferenceHelper.getInstance(getContext()).getLong("key_phrase_group_id", 0L);

        mPhraseDelegate.loadAllPhrases();
        // Each call installs a new callback in place of the old one, including calls made by the
        // retry view.
        mPhraseDelegate.setListener(new PhraseDelegate.PhraseDelegateCallback() {
            @Override
            public void onPhrasesLoaded(List<PhraseBean> groups) {
                mAdapterTab.setNewData(groups);
                if (groups.size() > 0) {//有分组、选中当前记录的选中分组，如无则默认第一页
                    // Trace: saved id 7 with group ids [3, 7] keeps 7 and takes its name; saved id
                    // 9 falls back to group 3 and saves it; saved 0 picks group 3 directly.
                    if (mCurrentGroupId != 0) {
                        int size = groups.size();
                        boolean found = false;
                        for (int i = 0; i < size; i++) {
                            PhraseBean group = groups.get(i);
                            if (mCurrentGroupId == group.getPhraseId()) {
                                mCurrentGroupName = groups.get(i).getPhrase();
                                found = true;
                                break;
                            }
                        }
                        if (!found) {
                            mCurrentGroupId = groups.get(0).getPhraseId();
                            mCurrentGroupName = groups.get(0).getPhrase();
                            saveSelectGroupId();
                        }
                    } else {
                        mCurrentGroupId = groups.get(0).getPhraseId();
                        mCurrentGroupName = groups.get(0).getPhrase();
                        saveSelectGroupId();
                    }

                    // The tab highlight follows the id, not the position, so it matches wherever
                    // the group sits in the list.
                    mAdapterTab.setSelectedGroupId(mCurrentGroupId);
                    mTvManagePhrase.setVisibility(View.VISIBLE);
                    mPhraseDelegate.loadGroupPhrases(mCurrentGroupId);
                } else {
                    //没有分组
                    mCurrentGroupId = 0;
                    // With no groups the id is reset to 0 and saved, the phrase list is emptied,
                    // and the manage-phrase button is hidden while still taking its space.
                    mTvManagePhrase.setVisibility(View.INVISIBLE);
                    mAdapter.setNewData(new ArrayList<PhraseBean>());
                    saveSelectGroupId();


                }
            }

            @Override
            public void onGroupPhrasesLoaded(List<PhraseBean> phrases) {

                mAdapter.setNewData(phrases);
                // The empty view is replaced only for an empty result, which also swaps out a
                // reload view left by an earlier failure.
                if (phrases.size() == 0) {
                    mAdapter.setEmptyView(PhraseDelegate.createEmptyView(getContext()));
                }

            }

            @Override
            public void onLoadFailed() {

                List data = mAdapter.getData();
                if (data.size() > 0) {
                    // The adapter's list is cleared in place and refreshed only if it held rows;
                    // the retry view then replaces the empty view.
                    data.clear();

                    mAdapter.notifyDataSetChanged();
                }

                mAdapter.setEmptyView(createReloadView());

            }

            @Override
            public void onExitConfirmed() {

            }

        });
    }

    public void setCallback(OnPhraseClickListener callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        // Rapid repeated taps are dropped before either screen is opened.
        if (ClickUtils.isFastClick()) {
            return;
        }
        if (v == mTvManageGroup) {
            // Group management opens with no arguments, while the phrase branch below passes the
            // current group id and name.
            ShellActivity.startForResult(REQ_PHRASE_GROUP, new ShellActivity.Config(getContext())
                    .setTitleRes(R.string.title_phrase_group)
                    .setFragment(PhraseGroupFragment.class));
        } else if (v == mTvManagePhrase) {
            Bundle arguments = PhraseGroupFragment.newArguments(mCurrentGroupId, mCurrentGroupName);
            ShellActivity.startForResult(REQ_PHRASE_GROUP, new ShellActivity.Config(getContext())
                    .setTitleRes(R.string.title_phrase_group)
                    .setFragment(PhraseGroupFragment.class)
                    .setArguments(arguments));
        }
    }

    private void init(Context context) {
        // Inflating with this as the root attaches the layout straight into this FrameLayout.
        View inflate = View.inflate(context, R.layout.layout_phrase_list, this);
        mTvManageGroup = inflate.findViewById(R.id.tv_manage_group);
        mTvManagePhrase = inflate.findViewById(R.id.tv_manage_phrase);
        mRecyclerView = inflate.findViewById(R.id.recycler_view_list);
        mRecyclerViewTab = inflate.findViewById(R.id.recycler_view_tab);

        //添加内容区域
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        mAdapter = createAdapterContent();
        // Shown until the first load supplies data.
        mAdapter.setEmptyView(PhraseDelegate.createEmptyView(getContext()));
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                PhraseBean phraseBean = (PhraseBean) adapter.getItem(position);
                if (callback != null) {
                    // The callback receives getMeaning, the same text shown in each row.
                    callback.onClickPhrase(phraseBean.getMeaning());
                }
            }
        });
        //分组tab
        mRecyclerViewTab.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        mAdapterTab = new TabGroupAdapter(getContext());
        mRecyclerViewTab.setAdapter(mAdapterTab);
        //tab选中事件
        mAdapterTab.setOnGroupSelectedListener(new TabGroupAdapter.OnGroupSelectedListener() {
            @Override
            public void onGroupSelected(PhraseBean data, int position) {
                // Selecting a tab updates the current id and name, loads that group's phrases and
                // persists the choice.
                mCurrentGroupId = data.getPhraseId();
                mCurrentGroupName = data.getPhrase();
                mPhraseDelegate.loadGroupPhrases(mCurrentGroupId);
                saveSelectGroupId();
            }
        });
        mTvManageGroup.setOnClickListener(this);
        mTvManagePhrase.setOnClickListener(this);
    }

    private BaseQuickAdapter<PhraseBean, BaseViewHolder> createAdapterContent() {
        return new BaseQuickAdapter<PhraseBean, BaseViewHolder>(R.layout.item_remark_list) {

            @Override
            protected void convert(BaseViewHolder helper, PhraseBean item) {
                bindItem(helper, item);
            }

            protected void bindItem(BaseViewHolder holder, PhraseBean dataItem) {
                holder.setText(R.id.tv_name, dataItem.getMeaning());
            }
        };
    }

    /**
     * 重新加载view
     */
    private View createReloadView() {
        View view = EmptyViews.createEmptyViewWithActions(getContext(),
                0, 0, 0, R.string.error_request_interrupted, new EmptyViews.OnRetryListener() {
                    @Override
                    public void onRetry() {
                        // A retry restarts the whole sequence, reloading the groups before any
                        // phrases.
                        initData();
                    }
                });
        // Full-size layout params let the retry view fill the list area.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    //保存选中的分组id
    private void saveSelectGroupId() {
        PreferenceHelper.getInstance(getContext()).putLong("key_phrase_group_id", mCurrentGroupId);
    }

    public interface OnPhraseClickListener {
        void onClickPhrase(String phraseContent);
    }
}
