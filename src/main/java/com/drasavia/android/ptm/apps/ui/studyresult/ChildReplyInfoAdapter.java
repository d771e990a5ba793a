/*
 * Lists teacher replies, binding each ReplyInfo's teacher name, relative creation date and content
 * into a ReplayInfoVH. onBindViewHolder routes every bind through updateItemBackground, which runs
 * the base binding first. It then restyles data rows by position: the last data row gets a footer
 * background with its divider hidden, and the others show the divider on white.
 */
package com.drasavia.android.ptm.apps.ui.studyresult;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.drasavia.android.components.DateUtils;
import com.drasavia.android.ptm.apps.R;
import com.drasavia.android.ptm.apps.biz.studyresult.ReplyInfo;

import java.util.Date;

public class ChildReplyInfoAdapter extends BaseQuickAdapter<ReplyInfo, ReplayInfoVH> {

  public ChildReplyInfoAdapter() {
    super(R.layout.item_child_reply_info);
  }

  @Override
  protected void convert(ReplayInfoVH helper, ReplyInfo replyInfo) {
    bindReplyInfo(helper, replyInfo);
  }

  protected void bindReplyInfo(ReplayInfoVH helper,ReplyInfo replyInfo){
    helper.mTvTeacherNamePrefix.setText(replyInfo.getTeacherName());
    // getCreateTime is wrapped in a Date, so it is read as epoch milliseconds, and DateUtils
    // formats it with a StudyDateFormatter.
    helper.mTvDate.setText(DateUtils.formatRelative(new StudyDateFormatter(),new Date(replyInfo.getCreateTime())));
    helper.mTvReviewContent.setText(replyInfo.getContent());
  }

  @Override
  public void onBindViewHolder(ReplayInfoVH helper, int position) {
    updateItemBackground(helper,position);
  }

  public void updateItemBackground(ReplayInfoVH helper,int position){
    // Base binding runs first, so convert fills the texts before the row's background is chosen.
    super.onBindViewHolder(helper, position);

    /*****   更新背景   ********/
    //position 是列表的位置(头和尾也算)
    if(position == getData().size() - 1 + getHeaderLayoutCount()){//尾列表
      // Only rows of view type 0 are restyled. With one header and 3 replies, the last reply is at
      // position 3 - 1 + 1 = 3.
      if(helper.getItemViewType() == 0){
        helper.mVwLine.setVisibility(View.GONE);
        helper.itemView.setBackgroundResource(R.drawable.bg_child_reply_info_foot);
      }
    }else {//中间列表
      if(helper.getItemViewType() == 0){
        helper.mVwLine.setVisibility(View.VISIBLE);
        helper.itemView.setBackgroundResource(R.color.color_ffffff);
      }
    }
  }
}
