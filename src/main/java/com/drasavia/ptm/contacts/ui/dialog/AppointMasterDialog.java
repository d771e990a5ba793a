/*
 * Shows a confirmation dialog that cannot be dismissed, for handing a group to one of its members.
 * It fills the avatar, nickname and description from the GroupMember and starts a StrangerActions
 * load whose result reaches onStrangerBound, which adds tag drawables to the nickname. A confirm
 * click starts appointMaster on the activity's async caller, and its success callback starts
 * removeAndNotify, so the second step never starts unless the first one has succeeded. The
 * activity passed to the constructor supplies strings, progress UI, the async caller and error
 * handling for both steps.
 */
package com.drasavia.ptm.contacts.ui.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.Transformation;
import com.drasavia.android.ptm.base.BaseActivity;
import com.drasavia.android.ptm.base.TagDrawables;
import com.drasavia.android.ptm.base.im.ClearSessionEvent;
import com.drasavia.android.ptm.base.im.SessionDescription;
import com.drasavia.android.ptm.base.DensityUtils;
import com.drasavia.android.ptm.base.widget.PTMTagsTextView;
import com.drasavia.android.ptm.base.widget.dialog.AbstractContentDialog;
import com.drasavia.components.async.AsyncCallback;
import com.drasavia.ptm.account.service.AccountPrefs;
import com.drasavia.ptm.contacts.R2;
import com.drasavia.ptm.contacts.biz.ContactsBiz;
import com.drasavia.ptm.contacts.biz.entities.GroupMember;
import com.drasavia.ptm.contacts.biz.strangers.DefaultStrangerSource;
import com.drasavia.ptm.contacts.biz.strangers.StrangerActions;
import com.drasavia.ptm.contacts.biz.strangers.UserStrangerTarget;
import com.drasavia.ptm.contacts.biz.strangers.remote.StrangerDetail;
import com.drasavia.ptm.contacts.biz.strangers.remote.StrangerSource;

import java.util.concurrent.Callable;

/**
 * Confirmation dialog for appointing a group member as master. Confirming runs two background
 * steps in a fixed order: changeMaster, then dismissGroup, and only then does it notify the
 * listener.
 */
public class AppointMasterDialog extends AbstractContentDialog implements UserStrangerTarget.Callback{

  /**
   * The listener is optional: when it is null, the final step still closes the dialog and skips
   * only the notification.
   */
  public void setListener(OnAppointedListener listener) {
    this.listener = listener;
  }

  public interface OnAppointedListener{
    void onAppointed();
  }

  private BaseActivity activity;
  private GroupMember member;
  private String groupId;

  private ImageView avatarView;
  private PTMTagsTextView nickNameView;
  private TextView descView;
  private UserStrangerTarget targetView;
  private OnAppointedListener listener;

  /**
   * The member and groupId stored here are read later by afterOnCreate and by both background
   * steps, so they must be non-null for those calls.
   */
  public AppointMasterDialog(BaseActivity activity, GroupMember member, String groupId) {
    super(activity, R2.ContactsStyleR.dialog);
    this.activity = activity;
    this.member = member;
    this.groupId = groupId;
  }

  @Override
  public View onCreateContentView() {
    return View.inflate(getContext(), R2.ContactsLayoutR.layout_group_owen_dialog, null);
  }

  @Override
  protected void initViews() {
    initWindow(.8f, 0, Gravity.CENTER);
    // Neither touching outside nor the back key closes the dialog, so it stays up while the
    // background steps run; on success removeAndNotify closes it with cancel().
    setCanceledOnTouchOutside(false);
    setCancelable(false);
  }

  @Override
  protected void afterOnCreate(Bundle savedInstanceState) {
    super.afterOnCreate(savedInstanceState);
    avatarView = (ImageView) findViewById(R2.ContactsIdR.iv_avatar);
    nickNameView = (PTMTagsTextView) findViewById(R2.ContactsIdR.tv_nick_name);
    descView = (TextView) findViewById(R2.ContactsIdR.tv_desc);
    targetView = (UserStrangerTarget) findViewById(R2.ContactsIdR.user_stranger_target);
    // The callback is registered before StrangerActions.load below, so onStrangerBound can
    // fire for that load.
    targetView.setCallback(this);

      setTitle(activity.getString(R2.ContactsStringIds.title_appoint_master));
      nickNameView.setText(member.getNickName());
      // The current user's IM token is the creator id for the stranger lookup, paired with the
      // member's user id as the target.
      String createdBy = AccountPrefs.getImToken(getContext());
      DefaultStrangerSource source = new DefaultStrangerSource(createdBy , member.getUserId());
      StrangerActions.load(
              com.bumptech.glide.Glide.with(activity), source, targetView
      );
      descView.setText(activity.getString(R2.ContactsStringIds.appoint_master_to_desc, member.getNickName()));
      // The avatar falls back to the default icon both while loading and on failure, and is
      // centre-cropped and then rounded with a 4dp radius converted to pixels.
      com.bumptech.glide.Glide.with(getContext())
              .load(member.getAvatar())
              .placeholder(R2.ContactsMipmapR.icon_default_avatar)
              .error(R2.ContactsMipmapR.icon_default_avatar)
              .transform(new CenterCrop(), new RoundedCorners(DensityUtils.dp2px(4f)))
              .into(avatarView);
  }


  @Override
  public void onClick(View v) {
    // Base-class click handling runs first, and this override adds only the confirm case; clicks
    // on any other view are left entirely to the base class.
    super.onClick(v);
    if (v == mTvConfirm) {
      appointMaster();
    } 
  }

  @Override
  public void onStrangerBound(UserStrangerTarget target, StrangerSource source, StrangerDetail info) {
    // Only the tag drawable changes here; the nickname text set in afterOnCreate stays as it is.
    nickNameView.setTagsDrawable(TagDrawables.getUserTagsDrawable(info.getTags()));
  }

  /**
   * The progress indicator is hidden before the error check, so it clears on both outcomes.
   * removeAndNotify runs only when changeMaster succeeds.
   */
  private void appointMaster() {
    activity.showProgress();
    activity.getAsyncCaller().execute(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // This runs inside the Callable given to the async caller, so any exception changeMaster
        // throws reaches onComplete as error instead of propagating.
        ContactsBiz.getInstance(activity).changeMaster(groupId, member.getUserId());
        return null;
      }
    }, new AsyncCallback<Void>() {
      @Override
      public void onComplete(Void result, Exception error) {
        activity.hideProgress();
        if (error != null){
          activity.handleException(error);
        } else {
          removeAndNotify();
        }
      }
    });
  }

  /**
   * Unlike appointMaster, this step shows no progress indicator, and a failure here is reported
   * after the master change has already taken effect.
   */
  private void removeAndNotify(){
    activity.getAsyncCaller().execute(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        ContactsBiz.getInstance(getContext()).dismissGroup(groupId);
        return null;
      }
    }, new AsyncCallback<Void>() {
      @Override
      public void onComplete(Void result, Exception error) {
        if (error != null){
          activity.handleException(error);
        } else {
          // The ClearSessionEvent names the group's session by the current IM token and groupId
          // and goes to the default EventBus for its subscribers.
          org.greenrobot.eventbus.EventBus.getDefault().post(new ClearSessionEvent(
                  SessionDescription.create(AccountPrefs.getImToken(getContext()), groupId, 0L)));
          // The dialog is closed before onAppointed runs, so the listener sees it already
          // cancelled.
          cancel();
          if (listener != null){
            listener.onAppointed();
          }
        }
      }
    });
  }
}
