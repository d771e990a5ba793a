/*
 * Static factories that inflate the shared jlb_empty_view layout and fill in its image, title,
 * subtitle and retry button from resource ids. Each call inflates a new view, and the caller adds
 * it to a parent. A resource id of 0 or less means "not given": that part keeps its inflated
 * state, except the title, which is hidden.
 */
package com.drasavia.android.ptm.base.widget;

import android.content.Context;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drasavia.android.ptm.base.AppResourceIds;

public class EmptyViews {
    /**
     * 创建空页面
     * @param context Context
     * @param resid  string id
     * @return View view needed add to parent
     */
    public static final View createEmptyView(Context context, int resid) {
        // Passes image id 0, so the image view keeps whatever the layout inflates with.
        return createEmptyViewWithImageAndTitle(context, 0, resid);
    }

    /**
     * Takes Spanned text so styled titles can be shown. The image view is left as inflated.
     */
    public static final View createEmptyViewWithTitle(Context context, Spanned title) {
        LinearLayout emptyLayout = (LinearLayout) View.inflate(context, AppResourceIds.Layout2.jlb_empty_view, null);
        TextView textView = (TextView)emptyLayout.findViewById(AppResourceIds.Id.text_title);
        textView.setText(title);
        return emptyLayout;
    }

    public static final View createEmptyViewWithImageAndTitle(Context context, int resImg, int resTitle) {
        LinearLayout emptyLayout = (LinearLayout)View.inflate(context, AppResourceIds.Layout2.jlb_empty_view, null);
        ImageView imageView = (ImageView)emptyLayout.findViewById(AppResourceIds.Id.image_view);
        TextView textView = (TextView)emptyLayout.findViewById(AppResourceIds.Id.text_title);

        if (resImg > 0) {
            imageView.setImageResource(resImg);
        }

        // Without a title id the title is set to GONE, so it takes no space in the layout.
        if (resTitle > 0) {
            textView.setText(resTitle);
        } else {
            textView.setVisibility(View.GONE);
        }

        return emptyLayout;
    }

    public interface OnRetryListener {
        void onRetry();
    }

    public static final View createEmptyViewWithActions(final Context context, int resImg, int resTitle, int resSubTitle, int resAction, final OnRetryListener listener) {

        LinearLayout emptyLayout = (LinearLayout)View.inflate(context, AppResourceIds.Layout2.jlb_empty_view, null);

        ImageView imageView = (ImageView)emptyLayout.findViewById(AppResourceIds.Id.image_view);
        TextView textViewTitle = (TextView)emptyLayout.findViewById(AppResourceIds.Id.text_title);
        TextView textViewContent = (TextView)emptyLayout.findViewById(AppResourceIds.Id.tv_content);
        TextView textViewReload = (TextView)emptyLayout.findViewById(AppResourceIds.Id.tv_reload);


        if (resImg > 0) {
            imageView.setImageResource(resImg);
        }

        if (resTitle > 0) {
            textViewTitle.setText(resTitle);
        } else {
            textViewTitle.setVisibility(View.GONE);
        }

        // The subtitle and reload views are made visible only when their ids are positive.
        // Otherwise they keep their inflated visibility.
        if (resSubTitle > 0) {
            textViewContent.setText(resSubTitle);
            textViewContent.setVisibility(View.VISIBLE);
        }

        if (resAction > 0) {
            textViewReload.setText(resAction);
            textViewReload.setVisibility(View.VISIBLE);
        }

       // The click handler is attached even when resAction is 0. A null listener makes the tap do
       // nothing.
       textViewReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRetry();
                }
            }
        });

        return emptyLayout;
    }
}
