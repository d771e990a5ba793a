/*
 * Shows the replay page's teacher name, online count, notice bar and an embedded ChatView. Every
 * constructor inflates the layout, binds the views with ButterKnife and hooks ChatView callbacks
 * that update the notice bar and the chat-input tag. Chat only starts once initChatPage receives a
 * room. Taps on the chat input area go to the listener from setOnClickChatBtnListener, and back
 * presses are delegated to ChatView.
 */
package com.cytato.liveui.playback.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cytato.chat.ui.ChatView;
import com.cytato.commonutils.text.TextFormatter;
import com.cytato.liveui.LiveUiResources;
import com.cytato.liveui.R;
import com.cytato.livecore.LiveRoomManager;
import com.cytato.livecore.chatconfig.ChatConfigFactory;
import com.cytato.livecore.room.RoomView;
import com.cytato.livecore.model.WcrClassJoinInfo;

public class TeacherAndChatView extends RelativeLayout implements TeacherChatView {

    private static final String TAG = "TeacherAndChatView";
    @BindView(R.id.text_view_teacher_name)
    TextView mTvTeacherName;
    @BindView(R.id.text_view_online_num)
    TextView mTvNumber;
    @BindView(R.id.text_view_notice_bar)
    TextView mTvNoticeBar;
    @BindView(R.id.img_chat_hook)
    ImageView mImgHookv;
    @BindView(R.id.img_no_teacher_tag)
    ImageView mImageViewNoTeacherTag;
    @BindView(R.id.img_chat_input_tag)
    ImageView mImageViewChatTag;
    @BindView(R.id.chat_webview)
    ChatView mChatView;

    private ChatClickListener mListener;

    /**
     * All constructors chain to the three-argument one, so initView runs exactly once per
     * instance.
     */
    public TeacherAndChatView(Context context) {
        this(context, null);
    }

    public TeacherAndChatView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TeacherAndChatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), LiveUiResources.Layout2.liveui_layout_play_back_teacher_chat_view, this);

        // Binding must follow inflate, because the fields are looked up in the inflated hierarchy.
        // setViews must follow binding, because it uses mChatView.
        ButterKnife.bind(this);
        setViews();
    }

    private void setViews() {
        mChatView.setListener(new ChatView.SimpleListener() {
            @Override
            public void noticeNotify(String noticeContent) {
                if (mTvNoticeBar != null) {
                    // A null or empty notice shows the fixed "no notice" text. Any other text is
                    // passed through TextFormatter after the prefix.
                    if (TextUtils.isEmpty(noticeContent)) {
                        mTvNoticeBar.setText("公告: 暂无公告");
                    } else {
                        mTvNoticeBar.setText(String.format("公告: %s", TextFormatter.format(noticeContent)));
                    }
                    LiveRoomManager.getLogger().infoWithTag(TAG,"displayNoticeBar---:" + noticeContent);
                }
            }

            @Override
            public void unspeakState(boolean state) {

                // true hides the chat-input tag and false shows it.
                if (state) {
                    mImageViewChatTag.setVisibility(GONE);
                } else {
                    mImageViewChatTag.setVisibility(VISIBLE);
                }
                LiveRoomManager.getLogger().infoWithTag(TAG,"unspeakState 【 " + state + " 】");
            }
        });
    }


    @Override
    public void init(WcrClassJoinInfo joinInfo) {
        // Expects join info that carries class info; only the teacher name is shown.
        String teacherName = joinInfo.getClassInfo().getTeacherName();
        mTvTeacherName.setText(teacherName);
    }

    @Override
    public void initChatPage(RoomView roomView) {
        // Without a room the chat is left uninitialised.
        if (roomView == null) {
            return;
        }
        mChatView.initChatView(ChatConfigFactory.buildChatConfig(roomView.getRoom()));
    }


    @Override
    public void setOnClickChatBtnListener(ChatClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public void sendChatMessage(String text) {
        if (mChatView != null) {
            mChatView.sendChatMessage(text);
        }
    }

    @Override
    public void setImageViewNoTeacherTagVisibility(int visibility) {
        if (mImageViewNoTeacherTag != null) {
            mImageViewNoTeacherTag.setVisibility(visibility);
        }
    }

    @Override
    public void showOnlineCount(int count) {
        // The count is shown as plain decimal text, e.g. 25 becomes "25".
        mTvNumber.setText(String.format("%s", count));
    }

    /**
     * Taps on the chat input area are forwarded only if a listener has been set; otherwise they
     * are ignored.
     */
    @OnClick(R.id.chat_input_layout)
    public void sendMessage() {
        if (mListener != null) {
            mListener.onClick();
        }
    }

    /**
     * Returns whether ChatView consumed the back press, and false when there is no chat view.
     */
    @Override
    public boolean onBackForward() {
        if (mChatView != null) {
            return mChatView.onBackForward();
        }
        return false;
    }
}
