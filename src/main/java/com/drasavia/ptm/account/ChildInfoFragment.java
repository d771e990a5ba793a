/*
 * Shows one child's profile as a header above a paged list of the child's classes, and lets the
 * user edit avatar, nickname, gender and birthday. Each onResume resets paging and reloads:
 * loadChildInfo fetches the profile, binds it into the header and then calls loadClasses, which
 * fills the adapter and loads the first page through loadClassPage; later pages come from the
 * adapter's load-more callback. Avatar, nickname and gender taps open other fragments through
 * ShellActivity, while the birthday is picked here, saved at once and announced on the EventBus.
 * All server calls run through the base fragment's loading helper, with results delivered to
 * callbacks.
 */
package com.drasavia.ptm.account;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.drasavia.android.datepicker.CustomDatePicker;
import com.drasavia.android.datepicker.DateFormatUtils;
import com.drasavia.android.ptm.base.BaseFragment;
import com.drasavia.android.ptm.base.ShellActivity;
import com.drasavia.android.ptm.base.DateUtils;
import com.drasavia.android.ptm.base.DensityUtils;
import com.drasavia.android.ptm.base.widget.dialog.SingleButtonDialog;
import com.drasavia.components.async.AsyncCallback;
import com.drasavia.components.ui.titlebar.DefaultTitleBarConfig;
import com.drasavia.ptm.account.entity.ChildInfoChangedEvent;
import com.drasavia.ptm.account.model.ClassItem;
import com.drasavia.ptm.account.model.UserProfile;
import com.drasavia.ptm.account.service.SettingsService;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class ChildInfoFragment extends BaseFragment implements View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Id of the child shown; 0 when the argument is missing. Every service call and edit screen
     * receives it.
     */
    private long childId;
    private RelativeLayout avatarLayout;
    private RelativeLayout nickNameLayout;
    private RelativeLayout genderLayout;
    private RelativeLayout birthdayLayout;
    private ImageView avatarImage;
    private TextView nickNameText;
    private TextView genderText;
    private TextView birthdayText;
    private TextView archiveText;
    private RecyclerView classList;
    /**
     * One-based page number for fetchClassPage; reset to 1 on each resume and advanced only after
     * a full page.
     */
    private int pageIndex = 1;
    private ClassInfoAdapter adapter;
    /**
     * Cached from the bound profile so the avatar preview screen can open with the current image.
     */
    private String avatarUrl;
    private CustomDatePicker datePicker;
    private String nickName;
    /**
     * Gender code handed to the gender screen; it stays empty until a profile with gender 0 or 1
     * is bound, and any other gender value leaves the previous code in place.
     */
    private String genderCode = "";
    /**
     * True when the profile reports the gender as not yet modified; handed on to
     * GenderChangeFragment.
     */
    private boolean genderEditable;

    public static Bundle buildArguments(long childId) {
        Bundle args = new Bundle();
        args.putLong("childId", childId);
        return args;
    }

    @Override
    protected int getLayoutId() {
        return AccountRes.LayoutIds.fragment_child_info;
    }

    @Override
    protected void initViews(View contentView) {
        if (getArguments() != null) {
            childId = getArguments().getLong("childId", 0);
        }
        setupRecyclerView(contentView);
    }

    private void setupRecyclerView(View contentView) {

        classList = contentView.findViewById(AccountRes.ViewIds.rv_class_list);
        classList.setLayoutManager(new LinearLayoutManager(contentView.getContext()));

        // The adapter must be bound to classList before the header is added, and setupDatePicker
        // must follow createHeaderView because it writes to birthdayText.
        adapter = createAdapter();

        adapter.addHeaderView(createHeaderView());
        setupDatePicker();
    }

    private View createHeaderView() {
        // Inflating against the list's parent with attachToRoot false gives the header proper
        // layout params but leaves it unattached, so the adapter can add it.
        View headerView = getLayoutInflater().inflate(AccountRes.LayoutIds.header_child_info, (ViewGroup) classList.getParent(), false);
        avatarLayout = headerView.findViewById(AccountRes.ViewIds.rl_avatar);
        avatarLayout.setOnClickListener(this);
        nickNameLayout = headerView.findViewById(AccountRes.ViewIds.rl_nick_name);
        nickNameLayout.setOnClickListener(this);
        genderLayout = headerView.findViewById(AccountRes.ViewIds.rl_gender);
        genderLayout.setOnClickListener(this);
        birthdayLayout = headerView.findViewById(AccountRes.ViewIds.rl_birthday);
        birthdayLayout.setOnClickListener(this);
        avatarImage = headerView.findViewById(AccountRes.ViewIds.iv_avatar);
        nickNameText = headerView.findViewById(AccountRes.ViewIds.tv_nick_name);
        genderText = headerView.findViewById(AccountRes.ViewIds.tv_gender);
        birthdayText = headerView.findViewById(AccountRes.ViewIds.tv_birthday);
        archiveText = headerView.findViewById(AccountRes.ViewIds.tv_archive);
        return headerView;
    }

    private void setupDatePicker() {
        // The selectable range runs from 1970-01-02 to the moment the picker is built, so a future
        // birthday cannot be chosen.
        long startTime = DateFormatUtils.parseDate("1970-01-02", false);
        long endTime = System.currentTimeMillis();
        // Shows today until bindChildInfo replaces it with the stored birthday or an empty string.
        birthdayText.setText(DateFormatUtils.formatDate(endTime, false));
        datePicker = new CustomDatePicker(getContext(), new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                birthdayText.setText(DateFormatUtils.formatDate(timestamp, false));
                // Each selection saves straight away; this screen has no separate confirm step.
                saveBirthday(timestamp);
            }
        }, startTime, endTime);
        datePicker.setCancelable(true);
        datePicker.setCanShowPreciseTime(false);
        datePicker.setScrollLoop(true);
        datePicker.setCanShowAnim(false);
    }

    private void bindChildInfo(UserProfile profile) {
        avatarUrl = profile.getAvatar();
        nickName = profile.getNickName();
        nickNameText.setText(profile.getNickName());
        genderEditable = !profile.isGenderModified();
        switch (profile.getGender()) {
            case 0:
                genderCode = "MALE";
                break;
            case 1:
                genderCode = "FEMALE";
                break;
            default:
                break;
        }
        // genderTextRes gives 0 for any gender other than 0 or 1, and then the previous text
        // stays.
        if (genderTextRes(profile.getGender()) != 0) {
            genderText.setText(genderTextRes(profile.getGender()));
        }

        // A birthday of 0 means none is set; the empty text makes the birthday row open the picker
        // at today.
        if (0 == profile.getBirthday()) {
            birthdayText.setText("");
        } else {
            birthdayText.setText(DateUtils.formatDate(profile.getBirthday()));
        }
        Glide.with(this.getContext()).load(Uri.parse(profile.getAvatar())).dontAnimate()
                .placeholder(AccountRes.DrawableIds.icon_default_avatar).error(AccountRes.DrawableIds.icon_default_avatar)
                .transform(new com.bumptech.glide.load.Transformation[]{new com.bumptech.glide.load.resource.bitmap.CenterCrop(),
                        new com.bumptech.glide.load.resource.bitmap.RoundedCorners(DensityUtils.dp2px(4.0F))})
        .into(avatarImage);
        refreshTitle();
    }

    private void refreshTitle() {
        ((DefaultTitleBarConfig) getTitleBar2()).setTitle(getString(AccountRes.StringIds.child_info_title, this.nickName));
        refreshTitleBar();
    }

    /**
     * Maps 0 to the male string and 1 to the female string; any other value gives 0, meaning no
     * resource.
     */
    private int genderTextRes(int gender) {
        int genderText = 0;
        switch (gender) {
            case 0:
                genderText = AccountRes.StringIds.male;
                break;
            case 1:
                genderText = AccountRes.StringIds.female;
                break;
            default:
                break;
        }
        return genderText;
    }

    private ClassInfoAdapter createAdapter() {
        ClassInfoAdapter adapter = new ClassInfoAdapter();
        // bindToRecyclerView installs the adapter on classList; onClassPageLoaded reads it back
        // through classList.getAdapter().
        adapter.bindToRecyclerView(classList);
        return adapter;
    }

    private void loadChildInfo() {
        getLoadingHelper().execute(new Callable<UserProfile>() {
            @Override
            public UserProfile call() throws Exception {
                return new SettingsService(getContext()).fetchUserProfile(childId);
            }
        }, new AsyncCallback<UserProfile>() {
            @Override
            public void onComplete(UserProfile profile, Exception e) {
                if (null != e) {
                    handleException(e);
                } else {
                    assert profile != null;
                    bindChildInfo(profile);
                    // Classes load only after the profile succeeds; a profile error leaves the
                    // list as it was.
                    loadClasses();
                }
            }
        });
    }

    /**
     * If the child's details were already changed, a one-button notice is shown; a false result
     * shows nothing.
     */
    private void checkGenderModified() {
        getLoadingHelper().execute(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return new SettingsService(getContext()).isChildDetailChanged(childId);
            }
        }, new AsyncCallback<Boolean>() {
            @Override
            public void onComplete(Boolean modified, Exception e) {
                if (null != e) {
                    handleException(e);
                } else {
                    assert modified != null;
                    if (modified) {
                        SingleButtonDialog dialog = new SingleButtonDialog(getContext());
                        dialog.show();
                        dialog.setTitle(getResources().getString(AccountRes.StringIds.child_info_is_modified)).setConfirmText(getResources().getString(AccountRes.StringIds.affirm));
                    }
                }
            }
        });
    }

    private void saveBirthday(final long birthday) {
        showProgress();
        getLoadingHelper().execute(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                new SettingsService(getContext()).updateBirthday(childId, birthday);
                return null;
            }
        }, new AsyncCallback<Void>() {
            @Override
            public void onComplete(Void aVoid, Exception e) {
                hideProgress();
                if (null != e) {
                    handleException(e);
                } else {
                    showSuccessToast(AccountRes.StringIds.save_success);
                    // Subscribers elsewhere get a ChildInfoChangedEvent(true) after each
                    // successful birthday save.
                    EventBus.getDefault().post(new ChildInfoChangedEvent(true));
                }
            }
        });
    }

    private void loadClasses() {
        showProgress();
        getLoadingHelper().execute(new Callable<List<ClassItem>>() {
            @Override
            public List<ClassItem> call() throws Exception {
                return new SettingsService(getContext()).fetchClassList(childId);
            }
        }, new AsyncCallback<List<ClassItem>>() {
            @Override
            public void onComplete(List<ClassItem> classItems, Exception e) {
                hideProgress();
                if (null != e) {
                    handleException(e);
                } else {
                    // An empty list hides the archive label; onClassPageLoaded shows it again when
                    // the first page brings rows.
                    if (classItems.size() == 0)
                        archiveText.setVisibility(View.GONE);
                    // setNewData replaces the adapter contents with this list, and the paged
                    // results are then appended after it.
                    adapter.setNewData(classItems);
                    loadClassPage(true);
                }
            }
        });
    }

    /**
     * failLoadMoreOnError is handed on to onClassPageLoaded.
     */
    private void loadClassPage(final boolean failLoadMoreOnError) {

        // Both callers here pass true, so a failed page always marks load-more as failed.
        showProgress();
        getLoadingHelper().execute(new Callable<List<ClassItem>>() {
            @Override
            public List<ClassItem> call() throws Exception {
                SettingsService service = new SettingsService(getContext());
                // Pages hold 10 items; onClassPageLoaded tests against the same size to decide
                // whether more pages exist.
                return service.fetchClassPage(childId, pageIndex, 10);
            }
        }, new AsyncCallback<List<ClassItem>>() {
            @Override
            public void onComplete(List<ClassItem> classPage, Exception e) {
                hideProgress();
                onClassPageLoaded(classPage, e, failLoadMoreOnError);
            }
        });
    }


    private void onClassPageLoaded(List<ClassItem> classPage, final Exception e, boolean failLoadMoreOnError) {
        BaseMultiItemQuickAdapter baseQuickAdapter = (BaseMultiItemQuickAdapter) classList.getAdapter();
        if (null == baseQuickAdapter) {
            return;
        }
        if (null != e) {
            handleException(e);
            if (failLoadMoreOnError) {
                baseQuickAdapter.loadMoreFail();
            }
            return;
        }

        // The size is taken before the separator is inserted, so the separator never counts toward
        // the full-page test.
        int classSize = classPage.size();
        // 第一页有数据时在列表顶部插入分隔项
        if (classPage.size() > 0 && pageIndex == 1) {
            // Type 2 renders the item_split layout, which bindClassItem leaves unfilled.
            ClassItem split = new ClassItem();
            split.setItemTypeValue(2);
            classPage.add(0, split);
            archiveText.setVisibility(View.VISIBLE);
        }
        baseQuickAdapter.addData(classPage);
        // A short page ends paging. For example, a first page of 10 adds 11 rows, registers the
        // listener and moves pageIndex to 2; a next page of 4 calls loadMoreEnd and leaves
        // pageIndex at 2.
        if (classSize < 10) {
            baseQuickAdapter.loadMoreEnd();
        } else {
            if (pageIndex == 1) {
                // The load-more listener is registered only after a full first page, so a short
                // list never calls onLoadMoreRequested.
                baseQuickAdapter.setOnLoadMoreListener(this, classList);
            } else {
                baseQuickAdapter.loadMoreComplete();
            }
            pageIndex++;
        }
    }

    @Override
    public void onLoadMoreRequested() {
        loadClassPage(true);
    }

    private static class ClassInfoVH extends BaseViewHolder {
        TextView orgNameView;
        TextView addressView;
        TextView classNameView;
        TextView studentNameView;

        public ClassInfoVH(View view) {
            super(view);
            this.orgNameView = view.findViewById(AccountRes.ViewIds.tv_org_name);
            this.addressView = view.findViewById(AccountRes.ViewIds.tv_address);
            this.classNameView = view.findViewById(AccountRes.ViewIds.tv_class_name);
            this.studentNameView = view.findViewById(AccountRes.ViewIds.tv_student_name);
        }
    }

    /**
     * Multi-type adapter: type 1 is a class row and type 2 a separator; the profile header is
     * added to it separately.
     */
    private static class ClassInfoAdapter extends BaseMultiItemQuickAdapter<ClassItem, BaseViewHolder> {

        public ClassInfoAdapter() {
            super(new ArrayList<>());
            addItemType(1, AccountRes.LayoutIds.item_class_info);
            addItemType(2, AccountRes.LayoutIds.item_split);
        }


        @Override
        protected void convert(BaseViewHolder helper, ClassItem item) {
            bindClassItem(helper, item);
        }

        protected void bindClassItem(BaseViewHolder vh, ClassItem item) {
            // Only class rows carry data; a separator shows its layout unchanged.
            if (item.getItemTypeValue() == 1) {
                vh.setText(AccountRes.ViewIds.tv_org_name, item.getOrgName());
                // The address row is hidden only when province, city and address are all empty.
                // Otherwise they are joined with no separator: "A", "B", "C" gives "ABC", and a
                // null part prints as "null".
                if (TextUtils.isEmpty(item.getProvince()) && TextUtils.isEmpty(item.getCity()) && TextUtils.isEmpty(item.getAddress())) {
                    vh.setGone(AccountRes.ViewIds.rl_address, false);
                } else {
                    vh.setGone(AccountRes.ViewIds.rl_address, true);
                    vh.setText(AccountRes.ViewIds.tv_address, item.getProvince() + item.getCity() + item.getAddress());
                }
                vh.setText(AccountRes.ViewIds.tv_class_name, item.getClassName());
                vh.setText(AccountRes.ViewIds.tv_student_name, item.getLearnerName());
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resetting to page 1 makes the first-page branch run again on reload, and edits made in
        // other screens show up on return.
        pageIndex = 1;
        loadChildInfo();
        // Runs alongside the profile load and shows a notice only if the service reports a change.
        checkGenderModified();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == AccountRes.ViewIds.rl_avatar) {
            // The preview screen gets the child id and the avatar URL cached from the last bound
            // profile.
            Bundle bundle = AvatarPreviewFragment.createArguments(this.childId, this.avatarUrl, true);
            ShellActivity.start(new ShellActivity.Config(getContext())
                    .setFragment(AvatarPreviewFragment.class)
                    .setTitleRes(AccountRes.StringIds.avatar)
                    .setArguments(bundle));
        } else if (id == AccountRes.ViewIds.rl_nick_name) {
            ShellActivity.start(new ShellActivity.Config(getContext())
                    .setFragment(NickNameFragment.class)
                    .setArguments(NickNameFragment.buildArgs(false, true, nickName, childId)));
        } else if (id == AccountRes.ViewIds.rl_gender) {
            // The gender screen gets the editability flag, the current gender code and the child
            // id.
            Bundle bundle = GenderChangeFragment.createArguments(genderEditable, genderCode, true, childId);
            ShellActivity.start(new ShellActivity.Config(getContext())
                    .setFragment(GenderChangeFragment.class)
                    .setArguments(bundle));
        } else if (id == AccountRes.ViewIds.rl_birthday) {
            // Opens the picker at the displayed date, or at today when the text is empty, as it is
            // for an unset birthday.
            String birthday = birthdayText.getText().toString();
            if (!TextUtils.isEmpty(birthday)) {
                datePicker.show(birthday);
            } else {
                long time = System.currentTimeMillis();
                datePicker.show(DateFormatUtils.formatDate(time, false));
            }

        }
    }

    @Override
    public boolean interceptBackPress() {
        return false;
    }

    @Override
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }


}
