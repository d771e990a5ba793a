/*
 * Moves the teacher, self and student video windows out of the top window area into a two-page
 * grid while the room's layout is in gather mode, and puts them back when the mode ends. bindRoom
 * must run first: it takes the view models and registers the user and layout listeners that drive
 * enterGatherMode, exitGatherMode and the join and leave handlers. streamWindows maps user ids to
 * the windows placed in grid slots, and each registered listener checks the gathering flag before
 * acting. Only windows on the visible page are set playing, and a separate media player follows
 * teacher play and stream events while gathering and not paused.
 */
package com.cytato.liveui.smallclass.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cytato.commonutils.ui.CustomGridLayout;
import com.cytato.commonutils.ui.adapter.AbsAdapter;
import com.cytato.liveui.R;
import com.cytato.liveui.R2;
import com.cytato.livecore.interact.InteractAction;
import com.cytato.livecore.model.RoomLevelConfigInfo;
import com.cytato.livecore.model.WcrUser;
import com.cytato.livecore.viewmodel.InteractPresenter;
import com.cytato.livecore.viewmodel.LayoutViewModel;
import com.cytato.livecore.viewmodel.UserViewModel;
import com.cytato.mediaplayerlib.api.Player;
import com.cytato.mediaplayerlib.impl.PlayerImpl;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class GatherModeController {
    public static final String TAG = "GatherModeController";
    @BindView(R2.id.view_teacher_video)
    FrameLayout teacherVideoContainer;
    @BindView(R2.id.img_pre_page)
    ImageView imgPrePage;
    @BindView(R2.id.img_next_page)
    ImageView imgNextPage;
    @BindView(R2.id.pager)
    ViewPager pager;
    /**
     * Taken from topWindowArea on each entry into gather mode; restoreViews moves these same views
     * back, so they must still be set when it runs.
     */
    private VideoWindow teacherWindow;
    private VideoWindow selfWindow;
    private CustomScrollView studentScrollView;
    private RoomLevelConfigInfo levelConfig;

    private UserViewModel userController;
    private InteractPresenter streamController;
    private LayoutViewModel layoutController;
    /**
     * Page 0 is a 4 by 5 grid of 20 slots, with slot 0 for the self window and slots 1 to 19 for
     * students; page 1 is 2 by 5 with 10 student slots. Each slot is a FrameLayout whose first
     * child is a placeholder image.
     */
    private CustomGridLayout[] gridLayouts = new CustomGridLayout[2];

    /**
     * Pixel size of one grid cell, set by initCellSize before the grids are built; cellHeight also
     * fixes the height of page 1.
     */
    private int cellWidth;
    private int cellHeight;
    /**
     * userId->VideoWindow
     */
    private Map<String, VideoWindow> streamWindows;
    /**
     * Users whose scribble-authorize icon was visible on entry; the icons are hidden during gather
     * mode and restoreViews shows them again only for these users.
     */
    private Map<String, Boolean> scribbleAuthorizedUsers = new HashMap<>();

    /**
     * The same record for the self window.
     */
    private boolean scribbleAuthorized;
    private boolean gathering;

    /**
     * Set by pause and cleared by resume; while set, teacher play and stream events are ignored.
     */
    private boolean paused;
    private ViewGroup container;
    private InteractAction room;
    private Player mediaPlayer;
    private TopWindowArea topWindowArea;

    /**
     * Order matters here: ButterKnife.bind fills the annotated fields used just below, and
     * initCellSize must run before initGridLayouts because page 1's height is computed from
     * cellHeight. Page 0 is shown first, so only the next-page arrow starts selected.
     */
    public GatherModeController(View root, TopWindowArea topWindowArea) {
        ButterKnife.bind(this, root);
        mediaPlayer = new PlayerImpl(root.getContext());
        container = (ViewGroup) root;
        this.topWindowArea = topWindowArea;
        imgNextPage.setSelected(true);
        initCellSize(root.getContext());

        initGridLayouts(root.getContext());
        pager.setAdapter(pagerAdapter);
        pager.setPageMargin((int) com.cytato.commonutils.util.DisplayUtil.dp2px(2));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The arrow leading to the other page is marked selected; then videos on the newly
                // shown page may play and those on the hidden page are paused, so only the visible
                // page's windows stream.
                imgPrePage.setSelected(position == 1);
                imgNextPage.setSelected(position == 0);

                updatePageVideoState(position, true);
                int anotherPos = position == 0 ? 1 : 0;
                updatePageVideoState(anotherPos, false);
            }
        });

    }

    /**
     * Fits the largest area of a fixed width-to-height ratio into the screen minus 95 dp of
     * height, then splits it into 5 columns and 4 rows after removing 8 dp and 6 dp. Example: with
     * a 2000 px wide screen and 1000 px of usable height, the scaled width is 2240, which exceeds
     * 2000, so the height becomes 2000 / 2.240876 = 892 and the width stays 2000.
     */
    private void initCellSize(Context context) {
        int wWidth = com.cytato.commonutils.util.DisplayUtil.getScreenWidth(context);
        //可用高度：窗口高度减去上下区域高度
        int wHeight = (int) (com.cytato.commonutils.util.DisplayUtil.getScreenHeight(context) - com.cytato.commonutils.util.DisplayUtil.dp2px(95.0F));
        //宽高比例
        final float standardRate = 2.240876F;
        int scaledWidth = (int) (wHeight * standardRate);
        //按高度算出的宽度超过窗口宽度时，使用窗口宽度计算高度，反之使用算出的宽度
        if (scaledWidth > wWidth) {
            wHeight = (int) (wWidth / standardRate);
        } else {
            wWidth = scaledWidth;
        }

        // Integer division, so pixels left over after five equal columns are dropped.
        cellWidth = (int) (wWidth - com.cytato.commonutils.util.DisplayUtil.dp2px(8.0F)) / 5;

        cellHeight = (int) (wHeight - com.cytato.commonutils.util.DisplayUtil.dp2px(6.0F)) / 4;
    }

    /**
     * Must be called before gather mode can start: enterGatherMode reads levelConfig, which is
     * assigned only once the room reports its config loaded, and the listeners registered here
     * trigger every mode change.
     */
    public void bindRoom(InteractAction room) {
        this.room = room;
        room.addOnConfigLoadedListener(new InteractAction.OnConfigLoadedListener() {
            @Override
            public void onConfigLoaded() {
                levelConfig = room.getRoomInfo().getLevelConfig();
            }
        });
        this.userController = room.getViewModel(UserViewModel.class);
        this.streamController = room.getViewModel(InteractPresenter.class);
        this.layoutController = room.getViewModel(LayoutViewModel.class);
        registerListeners();
    }

    //进入大图展示模式
    private void enterGatherMode() {
        // The windows are moved, not duplicated: while gathering they live in this controller's
        // containers and are absent from topWindowArea until restoreViews returns them.
        teacherWindow = topWindowArea.mTeacherVideoWindow;
        selfWindow = topWindowArea.mSelfVideoWindow;
        studentScrollView = topWindowArea.mStudentScrollView;
        // Remembers whether the scribble icon was showing before hiding it, so restoreViews can
        // show it again.
        if (selfWindow.findViewById(R.id.student_scribble_authorize_img) != null && selfWindow.findViewById(R.id.student_scribble_authorize_img).getVisibility() == View.VISIBLE) {
            scribbleAuthorized = true;
        }
        selfWindow.findViewById(R.id.student_scribble_authorize_img).setVisibility(View.GONE);
        //添加老师的窗口
        for (WcrUser user : userController.getUsers()) {
            // The teacher window moves into the gather container only when a teacher is currently
            // playing and it is not already there; otherwise it stays in topWindowArea.
            if (user.getActorType().equals("teacher") && user.isPlaying() && teacherVideoContainer.indexOfChild(teacherWindow) < 0) {
                ((ViewGroup) teacherWindow.getParent()).removeView(teacherWindow);
                LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                teacherVideoContainer.addView(teacherWindow, lp);
                break;
            }
        }

        //添加学生的窗口
        for (VideoWindow studentWindow : studentScrollView.getStreamViewCache().values()) {
            // Each cached window carries its WcrUser as the view tag.
            WcrUser user = (WcrUser) studentWindow.getTag();

            if (studentWindow.findViewById(R.id.student_scribble_authorize_img) != null && studentWindow.findViewById(R.id.student_scribble_authorize_img).getVisibility() == View.VISIBLE) {
                scribbleAuthorizedUsers.put(user.getUserId(), true);
            }
            studentWindow.findViewById(R.id.student_scribble_authorize_img).setVisibility(View.GONE);

            if (streamWindows == null) {
                streamWindows = new LinkedHashMap<>(30);
            }

            // A user already in streamWindows keeps its slot.
            if (streamWindows.get(user.getUserId()) == null) {
                //找到一个空的position，将放置视频的容器添加到这个position
                int pageIndex = streamWindows.size() < 19 ? 0 : 1;

                FrameLayout placeholder = (FrameLayout) gridLayouts[pageIndex].getChildAt(pageIndex == 0 ? streamWindows.size() + 1 : streamWindows.size() - 19);

                //将窗口放到容器中
                ((ViewGroup) studentWindow.getParent()).removeView(studentWindow);
                // A view can have only one parent, so it is detached from the scroll view first;
                // added after the placeholder image, it becomes child 1 of the slot, which
                // updatePageVideoState relies on.
                placeholder.addView(studentWindow);
                streamWindows.put(user.getUserId(), studentWindow);

                //不在当前页时，暂停播放视频
                if (pageIndex != pager.getCurrentItem()) {
                    // Students placed on the page not shown are paused right away.
                    userController.setVideoPlaying(user, false);
                }
                // Runs later on the window's message queue and sets the window to fill its slot.
                studentWindow.post(new Runnable() {
                    @Override
                    public void run() {
                        matchWindowSize(studentWindow);
                    }
                });


            }
        }

        //添加自己的窗口
        ((ViewGroup) selfWindow.getParent()).removeView(selfWindow);
        // The self window always takes page 0 slot 0, which student placement never uses.
        ViewGroup view = (ViewGroup) gridLayouts[0].getChildAt(0);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        view.addView(selfWindow, lp);

        // The gather resolution is a string of the form width*height; split takes a regex, hence
        // the escaped star, so "640*360" gives width 640 and height 360. The encoder is then
        // reconfigured with these values and the gather bitrate and fps.
        String[] resolutionStr = levelConfig.getGatherEncodedResolution().split("\\*");
        int width = Integer.parseInt(resolutionStr[0]);
        int height = Integer.parseInt(resolutionStr[1]);
        int bitrate = (int) levelConfig.getGatherCaptureBitrate();
        int fps = levelConfig.getGatherCaptureFps();
        streamController.setVideoEncoderConfig(width, height, bitrate, fps);
        gathering = true;

        //将一些控件放到最前面
        container.post(new Runnable() {
            @Override
            public void run() {
                // Deferred to the container's message queue so it runs after the moves above.
                bringOverlaysToFront();
            }
        });
        //设置更新第一页的音视频
        updatePageVideoState(0, true);
    }

    private static void matchWindowSize(VideoWindow window) {
        ViewGroup.LayoutParams lp = window.getLayoutParams();
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setLayoutParams(lp);
    }

    /**
     * Shows the gather container and lifts it above its siblings, then lifts four sibling views
     * above it; each bringToFront makes the view the last child of its parent, so the order of
     * these calls sets the stacking.
     */
    private void bringOverlaysToFront() {
        container.setVisibility(View.VISIBLE);
        container.bringToFront();

        ((ViewGroup) container.getParent()).findViewById(R.id.layout_title).bringToFront();
        ((ViewGroup) container.getParent()).findViewById(R.id.animation_background).bringToFront();
        ((ViewGroup) container.getParent()).findViewById(R.id.award_animation).bringToFront();
        ((ViewGroup) container.getParent()).findViewById(R.id.change_stream_service).bringToFront();
    }

    /**
     * Used when the layout leaves gather mode: restores the windows and restarts the local preview
     * in the self window.
     */
    private void exitGatherMode() {
        if (!gathering) {
            return;
        }
        restoreViews(true);
    }

    /**
     * Public way out that restores the windows without touching the local preview; does nothing
     * unless gathering.
     */
    public void stopGatherMode() {
        if (!gathering) {
            return;
        }
        restoreViews(false);
    }

    private void restoreViews(boolean restoreStream) {
        //恢复老师的窗口
        ((ViewGroup) teacherWindow.getParent()).removeView(teacherWindow);
        // Each window goes back at its standard size rather than the fill-parent size it had in
        // the grid.
        LayoutParams lp = new LayoutParams(teacherWindow.getStandardWidth(), teacherWindow.getStatndardHeight());
        topWindowArea.mTeacherContainerFl.addView(teacherWindow, lp);

        //恢复自己的窗口
        ((ViewGroup) selfWindow.getParent()).removeView(selfWindow);
        LayoutParams lp2 = new LayoutParams(selfWindow.getStandardWidth(), selfWindow.getStatndardHeight());
        // With restoreStream true, the local preview is stopped and started again inside the self
        // window's video view.
        if (restoreStream) {
            streamController.stopPreview();
            streamController.startPreview(selfWindow.getStudentVideoView(), 1);
        }
        topWindowArea.mSelfContainerFl.addView(selfWindow, lp2);

        //恢复所有学生的窗口
        if (streamWindows != null) {
            for (Map.Entry<String, VideoWindow> entry : streamWindows.entrySet()) {
                ((ViewGroup) entry.getValue().getParent()).removeView(entry.getValue());
                // Students still in the student map return to the scroll view, with their scribble
                // icon shown again if it was visible on entry; those no longer present are passed
                // to studentLeaveWithoutUpdateUi instead.
                if (userController.getStudentMap().get(entry.getKey()) != null) {
                    ViewGroup.LayoutParams lp3 = new ViewGroup.LayoutParams(selfWindow.getStandardWidth(), selfWindow.getStatndardHeight());
                    if (scribbleAuthorizedUsers.get(entry.getKey()) != null && scribbleAuthorizedUsers.get(entry.getKey())) {
                        entry.getValue().findViewById(R.id.student_scribble_authorize_img).setVisibility(View.VISIBLE);
                    }
                    studentScrollView.mScrollStudentViewContainer.addView(entry.getValue(), lp3);
                } else {
                    studentScrollView.studentLeaveWithoutUpdateUi(entry.getKey());
                }
            }
            // The scroll view is refreshed once, after all windows have been moved.
            studentScrollView.updateView();
            streamWindows.clear();
        }

        // Hides the grid, leaves page 0 selected and clears the flag and scribble records so the
        // next entry starts fresh.
        container.setVisibility(View.GONE);
        mediaPlayer.stop();
        pager.setCurrentItem(0);
        gathering = false;
        if (scribbleAuthorized) {
            selfWindow.findViewById(R.id.student_scribble_authorize_img).setVisibility(View.VISIBLE);
        }
        scribbleAuthorized = false;
        scribbleAuthorizedUsers.clear();
    }

    public void resume() {
        paused = false;
    }

    /**
     * Pauses the teacher stream player only while gathering; resume just clears the flag, so
     * playback restarts on the next teacher play or stream event.
     */
    public void pause() {
        if (gathering && mediaPlayer != null) {
            mediaPlayer.pause();
        }
        paused = true;
    }

    /**
     * Builds both pages once. Each slot is a new FrameLayout holding only the placeholder image,
     * so windows added later become child 1. Only page 1 gets explicit layout params, two rows
     * tall at cellHeight * 2 - 1 pixels.
     */
    private void initGridLayouts(final Context context) {
        for (int i = 0; i < gridLayouts.length; i++) {
            CustomGridLayout gridLayout = new CustomGridLayout(context);
            final int itemCount = i == 0 ? 20 : 10;
            final int rowCount = i == 0 ? 4 : 2;
            gridLayout.setColumnCount(5);
            gridLayout.setRowCount(rowCount);
            gridLayout.setHorizontalSpacing((int) com.cytato.commonutils.util.DisplayUtil.dp2px(2));
            gridLayout.setVerticalSpacing((int) com.cytato.commonutils.util.DisplayUtil.dp2px(2));
            gridLayout.setAdapter(new AbsAdapter() {
                @Override
                public int getCount() {
                    return itemCount;
                }

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    FrameLayout item = new FrameLayout(context);

                    ImageView img = new ImageView(context);
                    img.setImageResource(R.drawable.liveui_placeholder);
                    img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    img.setBackground(new ColorDrawable(Color.parseColor("#CC0F0F14")));
                    item.addView(img);

                    return item;
                }
            });
            if (i == 1) {
                LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, cellHeight * 2 - 1);
                gridLayout.setLayoutParams(lp);
            }

            gridLayouts[i] = gridLayout;
        }
    }

    /**
     * Two fixed pages, each wrapping the prebuilt grid of the same index in a new FrameLayout;
     * instantiateItem returns that wrapper itself, which is why isViewFromObject compares
     * identity.
     */
    private PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            FrameLayout contentView = new FrameLayout(container.getContext());
            contentView.addView(gridLayouts[position]);
            container.addView(contentView);

            // Taps on a page are forwarded to the controller's root container, so the click
            // listener set on that view also handles them.
            contentView.setOnClickListener(view -> onPageClick(view));
            return contentView;
        }

        private void onPageClick(View view) {
            GatherModeController.this.container.performClick();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    };

    //更新第一页和第二页对应视频的播放和停止
    private void updatePageVideoState(int index, boolean playVideo) {
        //如果数组为null,直接返回
        if (gridLayouts == null) {
            // gridLayouts becomes null in release while gathering, after which this does nothing.
            return;
        }
        //得到对应的page
        CustomGridLayout page = gridLayouts[index];

        //遍历page里面的内容
        for (int i = 0; i < page.getChildCount(); i++) {
            //得到framelayout
            ViewGroup child = (ViewGroup) page.getChildAt(i);
            //如果framelayout的子view的个数大于1，说明有视频窗口
            if (child.getChildCount() > 1) {
                //第一个子view是占位图，第二个子view是VideoWindow
                View videoWindow = child.getChildAt(1);
                // A slot with more than one child holds a window at index 1; slots with only the
                // placeholder, or whose window has no tagged user, are skipped.
                if (videoWindow != null) {
                    //取出tag得到user
                    WcrUser user = (WcrUser) videoWindow.getTag();
                    //控制相应用户视频的播放和暂停
                    if (user != null) {
                        // A user plays only if playVideo is true and the user's video is open;
                        // otherwise the user is paused. Example: on switching to page 1, page 1
                        // users with video open start, and every page 0 user is paused even with
                        // video open.
                        if (user.isVideoOpen() && playVideo) {
                            userController.setVideoPlaying(user, true);
                        } else {
                            userController.setVideoPlaying(user, false);
                        }
                    }
                }
            }

        }
    }
    
    /**
     * Linked to the arrow by the binding class; the page change listener then updates the arrows
     * and video states.
     */
    @OnClick({R2.id.img_pre_page})
    void onPrePage(View view){
        pager.setCurrentItem(0);
    }

    @OnClick({R2.id.img_next_page})
    void onNextPage(View view) {
        pager.setCurrentItem(1);
    }

    public boolean isGathering() {
        return gathering;
    }

    /**
     * User join and leave events go to the student handlers, which ignore everything outside
     * gather mode; layout events drive the mode and the teacher stream player.
     */
    private void registerListeners() {
        userController.setUserListener(new UserViewModel.UserListener() {
            @Override
            public void onUserJoined(WcrUser user) {
                onStudentJoined(user);
            }

            @Override
            public void onUserLeft(WcrUser user) {
                onStudentLeft(user);
            }
        });

        layoutController.setLayoutListener(new LayoutViewModel.LayoutListener() {
            @Override
            public void onGatherModeChanged(boolean is2v2) {
                // Repeated notices of the current mode are ignored. The flag is assigned after the
                // call too; enterGatherMode has already set it, and restoreViews has already
                // cleared it.
                if (gathering == is2v2) {
                    return;
                }
                if (is2v2) {
                    enterGatherMode();
                } else {
                    exitGatherMode();
                }
                gathering = is2v2;
            }

            @Override
            public void onTeacherPlayStateChanged(boolean play) {
                if (!gathering || paused) {
                    return;
                }
                if (play) {
                    mediaPlayer.play();
                } else {
                    mediaPlayer.pause();
                }
            }

            @Override
            public void onTeacherStreamChanged(String teacherId, String streamId, boolean audioOnly) {
                if (!gathering || paused) {
                    return;
                }
                // Each stream change reloads the player with the new stream id; an audio-only
                // stream is prepared but left paused.
                mediaPlayer.setDataSource(streamId);
                mediaPlayer.prepare(true);
                if (audioOnly) {
                    mediaPlayer.pause();
                } else {
                    mediaPlayer.play();
                }
            }
        });
    }

    private void showTeacherVideo(WcrUser user) {
        if (gathering) {
            exitGatherMode();
            return;
        }
        // Hides the leave and camera-off icons, shows the user's name, moves the window into the
        // gather container if needed and starts the teacher's video in its video view.
        TextView teacherNameTv = (TextView) teacherWindow.findViewById(R.id.teacher_name_tv);
        teacherWindow.findViewById(R.id.teacher_leave_room_img).setVisibility(View.GONE);
        teacherWindow.findViewById(R.id.teacher_forbid_video_img).setVisibility(View.GONE);
        teacherNameTv.setText(user.getUserName());
        if (teacherVideoContainer.indexOfChild(teacherWindow) < 0) {
            ((ViewGroup) teacherWindow.getParent()).removeView(teacherWindow);
            // Borrows layout params from the container's first child, so the container must
            // already hold a child here.
            LayoutParams lp = (LayoutParams) teacherVideoContainer.getChildAt(0).getLayoutParams();
            teacherVideoContainer.addView(teacherWindow, lp);
        }
        FrameLayout videoContainer = (FrameLayout) teacherWindow.findViewById(R.id.teacher_video);
        userController.startPlayVideo(videoContainer, 1, user);
    }

    private void hideTeacherVideo(WcrUser user) {
        // Acts only when the teacher window is in the gather container: stops the video and shows
        // the leave icon.
        if (teacherVideoContainer.indexOfChild(teacherWindow) < 0) {
            return;
        }
        userController.stopPlayVideo(user);
        teacherWindow.findViewById(R.id.teacher_leave_room_img).setVisibility(View.VISIBLE);
        teacherWindow.findViewById(R.id.teacher_forbid_video_img).setVisibility(View.GONE);
    }

    private void onStudentJoined(WcrUser user) {
        if (!gathering) {
            return;
        }
        // Teacher events arrive through the same user listener, so they are split off here by
        // actor type.
        if (user.getActorType().equals("teacher")) {
            showTeacherVideo(user);
            return;
        }

        if (streamWindows == null) {
            streamWindows = new LinkedHashMap<>(30);
        }

        // Same slot rule as in enterGatherMode, using the map size before this user is added.
        int pageIndex = streamWindows.size() < 19 ? 0 : 1;

        CustomGridLayout page = gridLayouts[pageIndex];
        VideoWindow studentWindow;
        // A returning user keeps the window and slot left in the map by onStudentLeft; a new
        // user's window is taken from the scroll view and moved into the slot given by the map
        // size.
        if (streamWindows.get(user.getUserId()) == null) {
            studentWindow = studentScrollView.getVideoWindowByUserId(user.getUserId());
            ((ViewGroup) studentWindow.getParent()).removeView(studentWindow);
            ((ViewGroup) page.getChildAt(pageIndex == 0 ? streamWindows.size() + 1 : streamWindows.size() - 19)).addView(studentWindow);

            streamWindows.put(user.getUserId(), studentWindow);
        } else {
            studentWindow = streamWindows.get(user.getUserId());
        }
        // A window landing on the hidden page is paused at once.
        if (pageIndex != pager.getCurrentItem()) {
            userController.setVideoPlaying(user, false);
        }
        studentWindow.post(new Runnable() {
            @Override
            public void run() {
                matchWindowSizeLater(studentWindow);
            }
        });
        // Refreshes the shown page, which also resumes a returning user whose slot is on it.
        updatePageVideoState(pager.getCurrentItem(), true);
    }

    private static void matchWindowSizeLater(VideoWindow window) {
        ViewGroup.LayoutParams lp = window.getLayoutParams();
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setLayoutParams(lp);
    }

    private void onStudentLeft(WcrUser user) {
        if (!gathering) {
            return;
        }
        // The teacher's departure is handled by hideTeacherVideo.
        if ("teacher".equals(user.getActorType())) {
            hideTeacherVideo(user);
            return;
        }
        if (streamWindows == null || streamWindows.isEmpty()) {
            return;
        }
        VideoWindow studentWindow = streamWindows.get(user.getUserId());
        // The window stays in its slot and in streamWindows, showing a leave icon and the user's
        // name in place of the video with the other indicators hidden; restoreViews later drops
        // users missing from the student map.
        if (studentWindow != null) {
            userController.stopPlayVideo(user);
            ImageView imgLeaveRoom = (ImageView) studentWindow.findViewById(R.id.student_leave_room_img);
            TextView tvStudentVideoCover = (TextView) studentWindow.findViewById(R.id.tv_student_video_center_tip);
            tvStudentVideoCover.setText(user.getUserName());
            imgLeaveRoom.setVisibility(View.VISIBLE);
            studentWindow.findViewById(R.id.student_forbid_video_img).setVisibility(View.GONE);
            studentWindow.findViewById(R.id.student_dianzan_layout).setVisibility(View.GONE);
            studentWindow.findViewById(R.id.student_audio_img).setVisibility(View.GONE);
            studentWindow.findViewById(R.id.student_group_iv).setVisibility(View.GONE);
            tvStudentVideoCover.setVisibility(View.VISIBLE);
            studentWindow.findViewById(R.id.student_name_tv).setVisibility(View.GONE);
        }
        // Play states of the shown page are refreshed after the change.
        updatePageVideoState(pager.getCurrentItem(), true);


    }

    public void release() {
        // The player is always released; the views and controllers are released only while
        // gather mode is on.
        if (!gathering) {
            mediaPlayer.release();
            return;
        }
        // Clearing gridLayouts makes later updatePageVideoState calls return early.
        pager.removeAllViews();
        streamWindows = null;
        gridLayouts = null;

        streamController = null;
        userController = null;
        layoutController = null;

        mediaPlayer.release();
    }
}
