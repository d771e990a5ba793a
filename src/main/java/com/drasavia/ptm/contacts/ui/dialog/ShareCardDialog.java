/*
 * Confirmation dialog for sending the name card of contactItem to a target chosen through
 * setTargetInfo. afterOnCreate picks a branch from sendType and the matching id: type 1 reads a
 * user record from the local user DAO, and type 2 reads a chat group. Each branch fills the avatar
 * and name and starts a StrangerActions load whose callback, onStrangerBound for users and
 * onLoaded for sessions, adds tag drawables to the name. The description always shows
 * contactItem's user name, whatever the target. A confirm click runs sendCard with a progress
 * indicator, then closes the dialog and calls onSent if no error arrives.
 */
package com.drasavia.ptm.contacts.ui.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.Transformation;
import com.drasavia.android.ptm.base.BaseActivity;
import com.drasavia.android.ptm.base.TagDrawables;
import com.drasavia.android.ptm.base.ClickUtils;
import com.drasavia.android.ptm.base.DensityUtils;
import com.drasavia.android.ptm.base.widget.PTMTagsTextView;
import com.drasavia.android.ptm.base.widget.dialog.AbstractContentDialog;
import com.drasavia.android.ptm.core.DaoFactory;
import com.drasavia.android.ptm.data.model.ChatGroup;
import com.drasavia.android.ptm.data.model.ExtendedRecord;
import com.drasavia.android.ptm.data.model.SessionExtra;
import com.drasavia.components.async.AsyncCallback;
import com.drasavia.ptm.account.service.AccountPrefs;
import com.drasavia.ptm.contacts.R2;
import com.drasavia.ptm.contacts.avatar.AvatarLoader;
import com.drasavia.ptm.contacts.avatar.AvatarTransformation;
import com.drasavia.ptm.contacts.biz.strangers.DefaultStrangerSource;
import com.drasavia.ptm.contacts.biz.strangers.SessionStrangerParams;
import com.drasavia.ptm.contacts.biz.strangers.SessionStrangerTarget;
import com.drasavia.ptm.contacts.biz.strangers.StrangerActions;
import com.drasavia.ptm.contacts.biz.strangers.StrangerCallback;
import com.drasavia.ptm.contacts.biz.strangers.UserStrangerTarget;
import com.drasavia.ptm.contacts.biz.strangers.remote.StrangerDetail;
import com.drasavia.ptm.contacts.biz.strangers.remote.StrangerSource;
import com.drasavia.ptm.contacts.biz.strangers.session.SessionStrangerInfo;

import java.util.concurrent.Callable;

public class ShareCardDialog extends AbstractContentDialog implements UserStrangerTarget.Callback, StrangerCallback<SessionStrangerTarget, SessionStrangerInfo>{

  public void setListener(ShareCardListener listener) {
    this.listener = listener;
  }

  public interface ShareCardListener{
    void onSent();
  }

  private BaseActivity activity;
  private SessionExtra contactItem;
  private ChatGroup sessionInfo;
  private ExtendedRecord contactInfo;
  /**
   * A value of 1 selects a single user and 2 a group session; for any other value neither lookup
   * runs and only the title, button and description are set.
   */
  private int sendType;
  private String sessionId;
  private String userId;

  private ImageView avatarView;
  private PTMTagsTextView nickNameView;
  private TextView descView;
  private UserStrangerTarget userTargetView;
  private SessionStrangerTarget sessionTargetView;
  private ShareCardListener listener;

  public ShareCardDialog(BaseActivity activity, SessionExtra contactItem) {
    super(activity, R2.ContactsStyleR.dialog);
    this.activity = activity;
    this.contactItem = contactItem;
  }

  /**
   * afterOnCreate reads these values, so setting them after it has run does not change the
   * dialog's content.
   */
  public void setTargetInfo(String sessionId, int sendType, String userId) {
    this.sessionId = sessionId;
    this.sendType = sendType;
    this.userId = userId;
  }

  @Override
  public View onCreateContentView() {
    return View.inflate(getContext(), R2.ContactsLayoutR.layout_group_owen_dialog, null);
  }

  @Override
  protected void afterOnCreate(Bundle savedInstanceState) {
    super.afterOnCreate(savedInstanceState);
    // Callbacks are set on both target views, but only the one that matches sendType receives a
    // load.
    sessionTargetView = (SessionStrangerTarget)findViewById(R2.ContactsIdR.session_stranger_target);
    userTargetView = (UserStrangerTarget) findViewById(R2.ContactsIdR.user_stranger_target);
    avatarView = (ImageView)findViewById(R2.ContactsIdR.iv_avatar);
    nickNameView = (PTMTagsTextView) findViewById(R2.ContactsIdR.tv_nick_name);
    descView = (TextView) findViewById(R2.ContactsIdR.tv_desc);
    setTitle(activity.getString(R2.ContactsStringIds.send_to));
    setPositiveButton(activity.getString(R2.ContactsStringIds.send));
    sessionTargetView.setCallback(this);
    userTargetView.setCallback(this);
    // Send type 1: a single user
    if (sendType == 1 && !ClickUtils.isEmpty(userId)) {
      DaoFactory dao = DaoFactory.getInstance(getContext());
      contactInfo = dao.getUserDao().findExtendedRecord(AccountPrefs.getImToken(getContext()), userId);
      // A missing record is replaced by an empty ExtendedRecord, so the getters below always have
      // an object to read.
      if (contactInfo == null){
        contactInfo = new ExtendedRecord();
      }
      String nickName = contactInfo.getLabel();
      // The displayed name is the label, falling back to the user name when the label is empty.
      if (ClickUtils.isEmpty(nickName)){
        nickName = contactInfo.getUserName();
      }
      // As in the group branch, the avatar shows the default icon while it loads and on failure.
      com.bumptech.glide.Glide.with(getContext())
              .load(contactInfo.getAvatar())
              .placeholder(R2.ContactsMipmapR.icon_default_avatar)
              .error(R2.ContactsMipmapR.icon_default_avatar)
              .transform(new CenterCrop(), new RoundedCorners(DensityUtils.dp2px(4f)))
              .into(avatarView);
      nickNameView.setText(nickName);
      String createdBy = AccountPrefs.getImToken(getContext());
      DefaultStrangerSource source = new DefaultStrangerSource(createdBy , userId);
      StrangerActions.load(
              com.bumptech.glide.Glide.with(activity), source, userTargetView
      );
    }
    // Send type 2: a group session
    if (sendType == 2 && !ClickUtils.isEmpty(sessionId)){
      DaoFactory dao = DaoFactory.getInstance(getContext());
      // The chat group is looked up by the current user's IM token together with the session id.
      sessionInfo = dao.getChatGroupDao().queryChatGroup(AccountPrefs.getImToken(getContext()), sessionId);
      String chatName = sessionInfo.getName();
          // The group avatar goes through AvatarLoader, keyed by sessionId with the stored avatar,
          // and uses the large avatar transformation.
          AvatarLoader.load(
                  getContext(),
                  sessionId,
                  sessionInfo.getAvatar(),
                  avatarView,
                  AvatarTransformation.avatarLarge());
      nickNameView.setText(chatName);
      // The last argument is 4L for chat groups whose type is 2 and 0L for every other type.
      SessionStrangerParams params =
              new SessionStrangerParams(sessionInfo.getOwner(), sessionInfo.getSessionKey(), 2, null,
                      sessionInfo.getType() == 2 ? 4L : 0L);
      StrangerActions.load(
              com.bumptech.glide.Glide.with(activity), params, sessionTargetView
      );
    }
    descView.setText(activity.getString(R2.ContactsStringIds.name_card, ClickUtils.isEmpty(contactItem.getUserName()) ? "" : contactItem.getUserName()));
    // The description is limited to one line and ends in an ellipsis when the formatted text is
    // too long.
    descView.setLines(1);
    descView.setEllipsize(TextUtils.TruncateAt.END);
  }


  @Override
  public void onClick(View v) {
    // As in the other dialogs, base-class handling runs first, and only the confirm button starts
    // sendCard.
    super.onClick(v);
    if (v == mTvConfirm) {
      sendCard();
    }
  }

  @Override
  public void onLoaded(SessionStrangerTarget target, SessionStrangerInfo info) {
    // Session targets use the session tag drawables, while user targets use the user tag drawables
    // in onStrangerBound.
    nickNameView.setTagsDrawable(TagDrawables.getSessionTagsDrawable(info.getTags()));
  }

  @Override
  public void onStrangerBound(UserStrangerTarget target, StrangerSource source, StrangerDetail info) {
    nickNameView.setTagsDrawable(TagDrawables.getUserTagsDrawable(info.getTags()));
  }

  private void sendCard() {
    // The progress indicator is hidden at the start of onComplete, before the error check, so it
    // clears whether or not an error arrives.
    activity.showProgress();
    activity.getAsyncCaller().execute(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        return null;
      }
    }, new AsyncCallback<Void>() {
      @Override
      public void onComplete(Void result, Exception error) {
        activity.hideProgress();
        if (error != null){
          activity.handleException(error);
        } else {
          // The dialog is closed before onSent runs, so the listener sees it already dismissed.
          cancel();
          if (listener != null){
            listener.onSent();
          }
        }
      }
    });
  }
}
