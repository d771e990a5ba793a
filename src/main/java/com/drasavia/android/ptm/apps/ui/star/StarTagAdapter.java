/*
 * Binds each PhraseBean to a row with its name and a rating bar showing its score. When the user
 * changes a rating, the new score is written into the bean and the listener is notified. The
 * listener can then read every score straight from the adapter's data.
 */
package com.drasavia.android.ptm.apps.ui.star;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.drasavia.android.ptm.apps.AppResources;
import com.drasavia.android.ptm.apps.biz.phrase.PhraseBean;
import com.drasavia.android.ptm.base.widget.PTMRatingBar;

public class StarTagAdapter extends BaseQuickAdapter<PhraseBean,BaseViewHolder>{

    private Context mContext;
    /**
     * Notified after each rating change, once the bean holds the new score.
     */
    private StarChangeListener mListener;
    public StarTagAdapter(Context context,StarChangeListener listener) {
        super(AppResources.LayoutRes.item_star_tag);
        this.mContext = context;
        this.mListener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, PhraseBean item) {
        bindItem(helper,item);
    }

    /**
     * A new rating listener is attached on every bind so it captures the bean this recycled row
     * now shows.
     */
    protected void bindItem(BaseViewHolder holder, final PhraseBean phrase) {
        holder.setText(AppResources.IdRes.tv_name, phrase.getPhrase());

        PTMRatingBar ratingBar = holder.getView(AppResources.IdRes.rb_star);
        ratingBar.setStar(phrase.getScore());
        ratingBar.setOnRatingChangeListener(new PTMRatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChanged(float mark) {
                // The bean is updated before the listener runs, so listeners that scan the data
                // see the new score.
                phrase.setScore(mark);
                mListener.onChange(phrase);
            }
        });
    }

    public interface StarChangeListener{
        void onChange(PhraseBean bean);
    }
}
