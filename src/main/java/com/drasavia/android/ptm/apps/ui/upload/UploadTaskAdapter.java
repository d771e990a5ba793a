/*
 * Binds upload task items to swipeable list rows and sends row button presses back to an action
 * listener. onCreateViewHolder inflates a row, makes this adapter the click handler for its retry
 * and delete buttons, and reports each swipe open or close to a shared swipe-layout manager.
 * bindItem turns the integer status code into title text, status text, the set of visible widgets
 * and whether swiping is allowed. It also stores the item as each button's tag, so onClick can
 * give the bound item to the listener.
 */
package com.drasavia.android.ptm.apps.ui.upload;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.drasavia.android.components.BaseListAdapter;
import com.drasavia.android.components.SwipeLayoutManagerComponent;
import com.drasavia.android.ptm.apps.AppResources;

public class UploadTaskAdapter extends BaseListAdapter<UploadTaskItem, UploadTaskViewHolder>
    implements View.OnClickListener
{
    /**
     * Row action callback; it receives the adapter so the handler can change or remove rows on it.
     */
    public interface ActionListener {
        void onRetry(UploadTaskAdapter adapter, UploadTaskItem item);

        void onDelete(UploadTaskAdapter adapter, UploadTaskItem item);
    }

    private final Context mContext;
    private final SwipeLayoutManagerComponent mSwipeLayoutManager;
    private final ActionListener mListener;

    public UploadTaskAdapter(Context context, SwipeLayoutManagerComponent swipeLayoutManager, ActionListener listener) {
        this.mContext = context;
        this.mSwipeLayoutManager = swipeLayoutManager;
        this.mListener = listener;
    }

    @Override
    public UploadTaskViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = View.inflate(parent.getContext(), AppResources.LayoutRes.item_upload_task, null);

        final UploadTaskViewHolder holder = new UploadTaskViewHolder(view);
        // A single listener serves every row; onClick tells the buttons apart by view id and gets
        // the item from the tag set in bindItem.
        holder.retryButton.setOnClickListener(this);
        holder.deleteButton.setOnClickListener(this);
        final SwipeLayout swipeLayout = holder.swipeLayout;
        swipeLayout.addSwipeListener(new SimpleSwipeListener() {
            @Override
            public void onOpen(SwipeLayout layout) {
                // The manager is given each row as it opens and is cleared when any row closes.
                mSwipeLayoutManager.submit(layout);
            }

            @Override
            public void onClose(SwipeLayout layout) {
                mSwipeLayoutManager.clear();
            }
        });
        return holder;
    }

    @Override
    public void bindItem(UploadTaskItem item, UploadTaskViewHolder holder, int position) {
        Glide.with(holder.itemView).load(item.biz.bizIconUrl).into(holder.icon);
        final int status = item.status;
        // The title is the biz name with the status text appended, so a code outside the mapped
        // set shows "unknown".
        holder.titleText.setText(item.biz.bizName.concat(statusText(status)));

        // Status 0 uses the plain waiting string rather than the upload_status_waiting one that
        // goes into the title; every other code reuses statusText.
        holder.statusText.setText(status == 0 ? resolveString(AppResources.StringRes.waiting) : statusText(status));
        holder.progressBar.setMax(item.max);
        holder.progressBar.setProgress(item.progress);
        holder.speedText.setText(item.speedText);
        holder.sizeText.setText(item.sizeText);
        // Every optional widget is hidden first, so a recycled row keeps none of the previous
        // item's visibility; the switch below then shows only the widgets for this status.
        holder.statusText.setVisibility(View.GONE);
        holder.retryButton.setVisibility(View.GONE);
        holder.progressBar.setVisibility(View.GONE);
        holder.speedText.setVisibility(View.GONE);
        holder.sizeText.setVisibility(View.GONE);

        // Only failed (-1) and waiting (0) tasks can be swiped to delete
        holder.swipeLayout.setSwipeEnabled(status == -1 || status == 0);

        // Uploading (1) shows progress, speed and size; waiting (0) and finished (200) show the
        // status text; failed (-1) shows retry; any other code, such as -2, leaves them all
        // hidden.
        switch (status) {
            case 0:
                holder.statusText.setVisibility(View.VISIBLE);
                break;
            case 1:
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.speedText.setVisibility(View.VISIBLE);
                holder.sizeText.setVisibility(View.VISIBLE);
                break;
            case 200:
                holder.statusText.setVisibility(View.VISIBLE);
                break;
            case -1:
                holder.retryButton.setVisibility(View.VISIBLE);
                break;
            default:
        }

        // The tags are reset on every bind, so a recycled button reports the item it now shows.
        holder.retryButton.setTag(item);
        holder.deleteButton.setTag(item);
    }

    @Override
    public void onClick(View v) {
        // The two ids are checked separately; a view with neither id does nothing.
        if (v.getId() == AppResources.IdRes.iv_retry) {
            mListener.onRetry(UploadTaskAdapter.this, (UploadTaskItem) v.getTag());
        }

        if (v.getId() == AppResources.IdRes.swipe_delete) {
            mListener.onDelete(UploadTaskAdapter.this, (UploadTaskItem) v.getTag());
        }
    }

    /**
     * Maps a status code to its localized label: 1 gives the uploading string, and an unmapped
     * code such as 7 gives the literal "unknown".
     */
    private String statusText(int status) {
        switch (status) {
            case -2:
                return resolveString(AppResources.StringRes.upload_Status_deleted);
            case 200:
                return resolveString(AppResources.StringRes.upload_status_finished);
            case 1:
                return resolveString(AppResources.StringRes.upload_status_uploading);
            case 0:
                return resolveString(AppResources.StringRes.upload_status_waiting);
            case -1:
                return resolveString(AppResources.StringRes.upload_status_failed);
            default:
                return "unknown";
        }
    }

    private String resolveString(int resId) {
        return mContext.getString(resId);
    }
}
