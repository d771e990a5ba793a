/*
 * Shows one learner's stage result. A header holds the avatar, name, status text and a
 * StudyResultDataRenderer, and a RecyclerView of replies sits below it. On every resume the
 * StudyResultInfo is fetched asynchronously and converted into a StudyResultData. Answers come
 * from homework and opus, remark and media come from study advice, and answerTitle and media come
 * from the teacher comment. The renderer reports user actions back through its Callback. Audio
 * goes to a shared AudioPlayManager, source rows open HomeWorkListFragment2, media opens
 * MediaPreviewFragment, and comment titles send a JSON payload to the intent router's openMiniApp.
 * The loaded studyResult is kept so the title clicks can use it later.
 */
package com.drasavia.android.ptm.apps.ui.studyresult;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.Transformation;
import com.drasavia.android.components.ActivityTracker;
import com.drasavia.android.net.CollectionUtils;
import com.drasavia.android.net.Mapper;
import com.drasavia.android.net.Predicate;
import com.drasavia.android.ptm.apps.AppResources;
import com.drasavia.android.ptm.apps.biz.StudyReportRepository;
import com.drasavia.android.ptm.apps.biz.studyresult.AudioChunk;
import com.drasavia.android.ptm.apps.biz.studyresult.StudyAttachment;
import com.drasavia.android.ptm.apps.biz.studyresult.StudyComment;
import com.drasavia.android.ptm.apps.biz.studyresult.StudyResultInfo;
import com.drasavia.android.ptm.audio.AudioPlayManager;
import com.drasavia.android.ptm.audio.AudioUtils;
import com.drasavia.android.ptm.base.AppDelegateProxy;
import com.drasavia.android.ptm.base.BaseFragment;
import com.drasavia.android.ptm.base.ShellActivity;
import com.drasavia.android.ptm.base.preview.DefaultPreviewMediaLongClickHandler;
import com.drasavia.android.ptm.base.preview.MediaPreviewFragment;
import com.drasavia.android.ptm.base.preview.PreviewItem;
import com.drasavia.android.ptm.base.ClickUtils;
import com.drasavia.android.ptm.base.DensityUtils;
import com.drasavia.components.async.AsyncCallback;
import com.drasavia.ptm.account.AccountRes;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 完成情况详情页
 */
public class StudyResultFragment extends BaseFragment implements View.OnClickListener,
    StudyResultDataRenderer.Callback {

  private static final byte[] keyBytes =
      AudioUtils.decodeBase64(AudioUtils.generateRandomBase64(10));
  private RecyclerView recyclerView;
  private ImageView avatarView;
  private TextView nameView;
  private TextView statusView;
  private StudyResultDataRenderer dataRenderer;
  private ReplyInfoAdapter adapter;
  private TextView emptyView;
  private long learnerId;
  private AudioPlayManager audioPlayManager;
  private StudyResultInfo studyResult;
  private int stageState;

  /**
   * Builds the arguments initViews reads. stageState is passed on unchanged to the homework list
   * opened from a source item.
   */
  public static Bundle createArguments(long learnerId, int stageState) {
    Bundle result = new Bundle();
    result.putLong("extra_learner_id", learnerId);
    result.putInt("extra_stage_state", stageState);
    return result;
  }

  @Override
  protected int getLayoutId() {
    return AppResources.LayoutRes.fragment_class_list;
  }

  @Override
  protected void initViews(View root) {
    Bundle extras = getArguments();
    // With no arguments nothing is bound. Both onResume and the load callback then touch views
    // that were never assigned.
    if (null == extras) {
      return;
    }

    learnerId = extras.getLong("extra_learner_id");
    stageState = extras.getInt("extra_stage_state");

    View header = View.inflate(root.getContext(),
        AppResources.LayoutRes.comment_detail_header, recyclerView);
    avatarView = header.findViewById(AppResources.IdRes.iv_avatar);
    nameView = header.findViewById(AppResources.IdRes.tv_name);
    statusView = header.findViewById(AppResources.IdRes.tv_comment_status);
    // The renderer, empty view and status views live inside the header, not the fragment root, so
    // they are looked up on header.
    dataRenderer = header.findViewById(AppResources.IdRes.comment_detail);
    emptyView = header.findViewById(AppResources.IdRes.tv_empty_view);
    recyclerView = root.findViewById(AppResources.IdRes.recycler_view);

    emptyView.setVisibility(View.GONE);
    recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    // Item animations are off, so replaceData swaps the reply rows without animating the changes.
    recyclerView.setItemAnimator(null);
    adapter = createReplyAdapter();
    // The header is added as an adapter header, so it scrolls together with the replies.
    adapter.addHeaderView(header);

    dataRenderer.setCallback(this);
  }

  @Override
  public void onResume() {
    // Reloads on every resume, not only the first one. Data is fetched again after returning from
    // any screen this fragment starts.
    refresh();
    super.onResume();
  }

  @Override
  public void onPause() {
    super.onPause();
    // This pause pairs with the release in onDestroyView, both on the same ActivityTracker
    // instance.
    ActivityTracker.getInstance(getContext()).pause(true);
  }

  @Override
  public void onClick(View v) {

  }

  @Override
  public void onAudioToggle(AudioData audioData, StudyResultAudioAdapter callback,
                            StudyResultDataRenderer dataRenderer) {
    // One manager is reused while the same audio adapter calls. A toggle from a different adapter
    // builds a new manager bound to that adapter, and later seek and hold calls go to it.
    if (audioPlayManager == null || audioPlayManager.getAdapterCallback() != callback) {
      audioPlayManager = new AudioPlayManager(getContext(), getLoadingHelper(), callback);
    }
    // The manager receives every toggle, so the same AudioData is passed on each time whether it
    // is starting or already playing.
    audioPlayManager.play(audioData);
  }

  @Override
  public void onAudioHold(StudyResultAudioAdapter callback, StudyResultDataRenderer dataRenderer) {
    // Hold and seek do nothing before the first toggle has created a manager.
    if (audioPlayManager != null) {
      audioPlayManager.releaseFocus();
    }
  }

  @Override
  public void onAudioSeek(int position, StudyResultAudioAdapter studyResultAudioAdapter,
                          StudyResultDataRenderer studyResultDataRenderer) {
    if (audioPlayManager != null) {
      audioPlayManager.seekTo(position);
    }
  }

  @Override
  public void onSourceItemClicked(SourceItem item,
                                  StudyResultDataRenderer.SourceAdapter sourceAdapter,
                                  StudyResultDataRenderer dataRenderer) {
    // The source type, 1 for homework or 2 for opus as set in loadStudyInfo, picks the list's
    // content and its title.
    Bundle bundle =
        HomeWorkListFragment2.createArguments(StudyResultFragment.this.learnerId, item.getType(),
            stageState);
    String title = getSourceTitle(item.getType());

    ShellActivity.Config config =
        new ShellActivity.Config(getContext()).setFragment(HomeWorkListFragment2.class)
            .setTitle(title)
            .setArguments(bundle);
    ShellActivity.start(config);
  }

  @Override
  public void onTeacherCommentTitleClicked(StudyResultDataRenderer dataRenderer) {
    // This is ignored during rapid repeat taps and until the first load has set studyResult.
    if (ClickUtils.isFastClick() || studyResult == null) {
      return;
    }
    String title =
        String.format(getString(AppResources.StringRes.somebody_teacher_comment),
            studyResult.getName());
    // Comment type 1 marks the teacher comment. onAdviceTitleClicked sends 2 for study advice.
    submitComment(title, 1,
        studyResult.getTeacherComment());
  }

  @Override
  public void onAdviceTitleClicked(StudyResultDataRenderer dataRenderer) {
    if (ClickUtils.isFastClick() || studyResult == null) {
      return;
    }
    String title =
        String.format(getString(AppResources.StringRes.somebody_study_advice),
            studyResult.getName());
    submitComment(title, 2,
        studyResult.getStudyAdvice());
  }

  /**
   * Builds a JSON payload, for example {"title":..., "stageLearnerId":..., "commentType":1,
   * "content":"text", "fileList":[{"fileUrl":..., "type":..., "seconds":..., "soundWave":...}]},
   * and passes its string form to openMiniApp.
   */
  private void submitComment(String title, int type, StudyComment comment) {
    try {
      JSONObject params = new JSONObject();
      params.put("title", title);
      params.put("stageLearnerId", studyResult.getStageLearnerId());
      params.put("commentType", type);
      // content starts as an empty string and is replaced only when the comment has non-null text.
      // A missing comment still sends "".
      params.put("content", "");

      JSONArray fileList = new JSONArray();
      if (comment != null) {
        if (comment.getContent() != null) {
          params.put("content", comment.getContent());
        }

        if (comment.getFiles() != null && comment.getFiles().size() > 0) {
          for (StudyAttachment a : comment.getFiles()) {
            JSONObject attachment = new JSONObject();
            attachment.put("fileUrl", a.getFileUrl());
            attachment.put("type", a.getType());
            attachment.put("seconds", a.getSeconds());
            attachment.put("soundWave", a.getSoundWave());
            fileList.put(attachment);
          }
        }
      }

      // fileList is always present. It is an empty array when the comment is null or has no files.
      params.put("fileList", fileList);

      FragmentActivity activity = getActivity();
      assert activity != null;
      AppDelegateProxy.from(activity).getIntentRouter().openMiniApp(activity, params.toString());
    } catch (JSONException e) {
      e.printStackTrace();
      handleException(e);
    }
  }

  @Override
  public void onTeacherCommentMediaClicked(int index, List<AudioChunk> attachments,
                                           StudyResultDataRenderer dataRenderer) {
    openPreview(index, attachments);
  }

  @Override
  public void onAdviceMediaClicked(int index, List<AudioChunk> medias,
                                   StudyResultDataRenderer dataRenderer) {
    openPreview(index, medias);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    ActivityTracker.getInstance(getContext()).release();
  }

  /**
   * Each AudioChunk becomes a PreviewItem built from its mediaType and url, in the same order. The
   * index is passed alongside so it refers to the same element in the mapped list.
   */
  private void openPreview(int index, List<AudioChunk> medias) {
    Bundle mediaPreviewBundle =
        MediaPreviewFragment.createArguments(index,
            CollectionUtils.map(medias, new Mapper<AudioChunk, PreviewItem>() {
              @Override
              public PreviewItem map(AudioChunk chunk) {
                return toPreviewItem(chunk);
              }

              public PreviewItem toPreviewItem(AudioChunk audioData) {
                return new PreviewItem(audioData.mediaType, audioData.url);
              }
            }),
            new DefaultPreviewMediaLongClickHandler());

    ShellActivity.Config config =
        new ShellActivity.Config(getContext()).setFragment(MediaPreviewFragment.class)
            .setArguments(mediaPreviewBundle).transparentStatusBarFlag().hideTitleBarFlag();
    ShellActivity.start(config);
  }

  private void refresh() {
    loadStudyInfo();
  }

  private void loadStudyInfo() {
    showProgress();
    getLoadingHelper().execute(new Callable<StudyResultInfo>() {
      @Override
      public StudyResultInfo call() throws Exception {
        return fetchInfo();
      }

      public StudyResultInfo fetchInfo() throws Exception {
        return StudyReportRepository.getInstance(getActivity()).getStudyStageStatus(learnerId);
      }
    }, new AsyncCallback<StudyResultInfo>() {
      @Override
      public void onResult(StudyResultInfo data, Exception error) {
        hideProgress();
        if (error != null) {
          handleException(error);
          return;
        }

        // Stored before any view work, so title clicks use the latest result.
        studyResult = data;

        StudyResultData dataInfo = new StudyResultData();
        Context context = getActivity();
        // Answer info.
        List<SourceItem> answers = new ArrayList<>();
        // Answers follow a fixed order, homework then opus. Their types 1 and 2 are what
        // getSourceTitle and HomeWorkListFragment2 receive.
        if (data.hasHomework()) {
          answers.add(new SourceItem(1, context.getString(
              AppResources.StringRes.app_homework), data.getHomework()));
        }

        if (data.hasOpus()) {
          answers.add(new SourceItem(2, context.getString(
              AppResources.StringRes.app_opus_short), data.getOpus()));
        }

        dataInfo.setAnswers(answers);

        // Study advice
        if (data.getStudyAdvice() != null) {
          dataInfo.setRemark(data.getStudyAdvice().getContent());
          if (data.getStudyAdvice().getFiles() != null
              && !data.getStudyAdvice().getFiles().isEmpty()) {

            List<StudyAttachment> attachments = data.getStudyAdvice().getFiles();

            // Types 1 and 2 go to picAndVideos and type 3 goes to audios. Any other type lands in
            // neither list and is not shown.
            List<StudyAttachment> picAndVideos =
                CollectionUtils.filter(attachments, new Predicate<StudyAttachment>() {
                      @Override
                      public boolean test(StudyAttachment attachment) {
                        return attachment.getMediaType() == 1 || attachment.getMediaType() == 2;
                      }
                    }
                );

            List<StudyAttachment> audios = CollectionUtils.filter(attachments,
                new Predicate<StudyAttachment>() {
                  @Override
                  public boolean test(StudyAttachment attachment) {
                    return attachment.getMediaType() == 3;
                  }
                }
            );

            List<AudioChunk> mediaList = CollectionUtils.map(picAndVideos,
                new Mapper<StudyAttachment, AudioChunk>() {

                  @Override
                  public AudioChunk map(StudyAttachment attachment) {
                    return toChunk(attachment);
                  }

                  public AudioChunk toChunk(StudyAttachment studyAttachment) {
                    return new AudioChunk(studyAttachment.getMediaType(),
                        studyAttachment.getFileUrl());
                  }

                }
            );
            List<AudioData> audioList = CollectionUtils.map(audios,
                new Mapper<StudyAttachment, AudioData>() {

                  @Override
                  public AudioData map(StudyAttachment attachment) {
                    return toAudioData(attachment);
                  }

                  public AudioData toAudioData(StudyAttachment studyAttachment) {
                    // The seconds are multiplied by 1000, so an attachment of 12 seconds is passed
                    // as 12000. The soundWave string is Base64-decoded into bytes.
                    return new AudioData(studyAttachment.getFileUrl(),
                        studyAttachment.getSeconds() * 1000,
                        AudioUtils.decodeBase64(studyAttachment.getSoundWave()));
                  }
                }
            );

            dataInfo.setCorrections(mediaList);
            dataInfo.setAudioReplies(audioList);
          } else {
            dataInfo.setCorrections(null);
            dataInfo.setAudioReplies(null);
          }

        } else {
          dataInfo.setRemark(null);
          dataInfo.setAudioReplies(null);
          dataInfo.setCorrections(null);
        }

        // Teacher comment.
        if (data.getTeacherComment() != null) {
          dataInfo.setAnswerTitle(data.getTeacherComment().getContent());

          if (data.getTeacherComment().getFiles() != null
              && !data.getTeacherComment().getFiles().isEmpty()) {
            List<StudyAttachment> attachments = data.getTeacherComment().getFiles();

            List<StudyAttachment> picAndVideos =
                CollectionUtils.filter(attachments, new Predicate<StudyAttachment>() {
                      @Override
                      public boolean test(StudyAttachment attachment) {
                        return attachment.getMediaType() == 1 || attachment.getMediaType() == 2;
                      }
                    }
                );

            List<StudyAttachment> audios = CollectionUtils.filter(attachments,
                new Predicate<StudyAttachment>() {
                  @Override
                  public boolean test(StudyAttachment attachment) {
                    return attachment.getMediaType() == 3;
                  }
                }
            );

            List<AudioChunk> mediaList = CollectionUtils.map(picAndVideos,
                new Mapper<StudyAttachment, AudioChunk>() {

                  @Override
                  public AudioChunk map(StudyAttachment attachment) {
                    return toChunk(attachment);
                  }

                  public AudioChunk toChunk(StudyAttachment studyAttachment) {
                    return new AudioChunk(studyAttachment.getMediaType(),
                        studyAttachment.getFileUrl());
                  }

                }
            );
            List<AudioData> audioList = CollectionUtils.map(audios,
                new Mapper<StudyAttachment, AudioData>() {

                  @Override
                  public AudioData map(StudyAttachment attachment) {
                    return toAudioData(attachment);
                  }

                  public AudioData toAudioData(StudyAttachment studyAttachment) {
                    return new AudioData(studyAttachment.getFileUrl(),
                        studyAttachment.getSeconds() * 1000,
                        AudioUtils.decodeBase64(studyAttachment.getSoundWave()));
                  }
                }
            );

            dataInfo.setHomeWorks(mediaList);
            dataInfo.setAudios(audioList);
          } else {
            dataInfo.setHomeWorks(null);
            dataInfo.setAudios(null);
          }

        } else {
          dataInfo.setAnswerTitle(null);
          dataInfo.setHomeWorks(null);
          dataInfo.setAudios(null);
        }

        // Statuses 1 and 2 make both sections editable. Statuses 3 to 5 set only the teacher
        // comment read-only and leave study advice as it was. Other values change neither.
        switch (data.getStatus()) {
          case 1:
          case 2:
            dataRenderer.setTeacherCommentReadonly(false);
            dataRenderer.setStudyAdviceReadonly(false);
            break;
          case 3:
          case 4:
          case 5:
            dataRenderer.setTeacherCommentReadonly(true);
            break;
        }

        // setData comes after the read-only flags, so the renderer has them when the data arrives.
        dataRenderer.setData(dataInfo);

        nameView.setText(data.getName());

        adapter.replaceData(data.getReplies());

        // The empty hint follows the replies list, which must be non-null here because isEmpty is
        // called on it.
        if (data.getReplies().isEmpty()) {
          emptyView.setVisibility(View.VISIBLE);
        } else {
          emptyView.setVisibility(View.GONE);
        }

        // The avatar loads without animation and shows the default avatar both while loading and
        // on failure. The image is center-cropped first, then rounded by 4 dp in pixels, an order
        // that keeps the corners on the cropped bounds.
        com.bumptech.glide.RequestBuilder<Drawable> request =
            com.bumptech.glide.Glide.with(getContext())
                .load(Uri.parse(data.getAvatar()))
                .dontAnimate().placeholder(AccountRes.DrawableIds.icon_default_avatar)
                .error(AccountRes.DrawableIds.icon_default_avatar)
                .transform(new Transformation[]{new com.bumptech.glide.load.resource.bitmap.CenterCrop(),
                    new RoundedCorners(DensityUtils.dp2px(4.0F))});
        request.into(avatarView);

        // Status text and color come from the two static lookups, so both stay in step for the
        // same status.
        statusView.setText(getStatusTextRes(data.getStatus()));
        statusView.setTextColor(getResources().getColor(getStatusColorRes(data.getStatus())));
      }
    });
  }

  /**
   * The adapter is bound to recyclerView, so this must run after recyclerView is assigned, as
   * initViews does.
   */
  private ReplyInfoAdapter createReplyAdapter() {
    ReplyInfoAdapter adapter = new ReplyInfoAdapter();
    adapter.bindToRecyclerView(recyclerView);
    return adapter;
  }

  /**
   * Type 1 maps to the work title and type 2 to the production title. Any other type yields an
   * empty title.
   */
  private String getSourceTitle(int sourceType) {
    String title = "";
    switch (sourceType) {
      case 1:
        title = getString(AppResources.StringRes.select_work);
        break;
      case 2:
        title = getString(AppResources.StringRes.select_production);
        break;
    }
    return title;
  }

  /**
   * Maps statuses 1 to 5 to their label strings. Any other status returns 0, which setText then
   * receives as the resource id.
   */
  public static int getStatusTextRes(int status) {
    int resId = 0;
    switch (status) {
      case 1:
        resId = AppResources.StringRes.wait_for_comment;
        break;
      case 2:
        resId = AppResources.StringRes.had_comment;
        break;
      case 3:
        resId = AppResources.StringRes.had_push;
        break;
      case 4:
        resId = AppResources.StringRes.had_head;
        break;
      case 5:
        resId = AppResources.StringRes.had_reply;
        break;
    }
    return resId;
  }

  /**
   * Status 1 uses color_FF6214. Statuses 2 to 5 and any unknown value use color_AAB0B8, the
   * initial default.
   */
  public static int getStatusColorRes(int status) {
    int resId = AppResources.ColorRes.color_AAB0B8;
    switch (status) {
      case 1:
        resId = AppResources.ColorRes.color_FF6214;
        break;
      case 2:
      case 3:
      case 4:
      case 5:
        resId = AppResources.ColorRes.color_AAB0B8;
        break;
    }
    return resId;
  }
}
