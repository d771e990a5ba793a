/*
 * Live-class data provider that loads pages for one child: it keeps the child's user id, adds it
 * to the parcel after the parent's fields and passes it to BizManager on every page fetch.
 */
package com.drasavia.android.ptm.apps.ui.live;

import android.content.Context;
import android.os.Parcel;

import com.drasavia.android.ptm.apps.biz.BizManager;
import com.drasavia.android.ptm.apps.biz.live.LiveClassPage;

public class LiveClassDataProviderImplV2 extends LiveClassDataProviderImpl {
    private long childUserId;

    public LiveClassDataProviderImplV2(long childUserId){
        this.childUserId = childUserId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written after the superclass fields, so whatever reads this parcel must take this long
        // last, in the same order.
        dest.writeLong(childUserId);
    }

    @Override
    protected LiveClassPage fetchLiveClassPage(Context context, int page, int pageSize, int status) throws Exception {
        // childUserId goes second, between page and pageSize, matching getLiveClasses' parameter
        // order.
        return BizManager.getInstance(context).getLiveClasses(page, childUserId, pageSize, status);
    }
}
