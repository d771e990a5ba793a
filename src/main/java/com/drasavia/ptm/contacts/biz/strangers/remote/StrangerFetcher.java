/*
 * Loads a stranger's profile for Glide as a StrangerDetail. loadData first reads the extended
 * record and the session for the owner and stranger tokens from the local user DAO. When a record
 * exists, the detail is built from it. Otherwise the contact is fetched through ContactBiz2 and
 * mapped the same way. Results and remote failures reach Glide through the DataCallback, and the
 * fetcher keeps no state between calls.
 */
package com.drasavia.ptm.contacts.biz.strangers.remote;

import android.content.Context;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;
import com.drasavia.android.ptm.core.DaoFactory;
import com.drasavia.android.ptm.dao.SessionDataSource;
import com.drasavia.android.ptm.data.model.ExtendedRecord;
import com.drasavia.android.ptm.data.model.SessionExtra;
import com.drasavia.ptm.contacts.bean.ContactDetail;
import com.drasavia.ptm.contacts.biz.ContactBiz2;

public class StrangerFetcher implements DataFetcher<StrangerDetail> {

    final Context context;

    /**
     * Supplies the owner and stranger tokens that key both local lookups and the remote fetch.
     */
    final StrangerSource source;

    public StrangerFetcher(final Context context, final StrangerSource source) {
        this.context = context;
        this.source = source;
    }

    @Override
    public void loadData(final Priority priority, final DataFetcher.DataCallback<? super StrangerDetail> callback) {
        final String owner = source.getOwner();
        final String stranger = source.getUserToken();
        final SessionDataSource sessionDataSource = DaoFactory.getInstance(context).getUserDao();
        final ExtendedRecord record = sessionDataSource.findExtendedRecord(owner, stranger);
        final SessionExtra sessionData = sessionDataSource.findSession(owner, stranger);
        // Flag bit 0x40000000 is added when there is no session data or the contact relation is 0.
        if (record != null) {
            // Name, avatar, label and tag mask come from the stored record; for example, a tag
            // mask of 5 with no session row yields 5 | 0x40000000.
            final StrangerDetail detail = new StrangerDetail(owner, record.getUserToken(), record.getUserName(), record.getAvatar(), record.getLabel(), record.getTagMask() | ((sessionData != null ? 0 : 1073741824)));
            callback.onDataReady(detail);
        } else {
            try {
                // Runs only when no local record exists; any exception from the fetch or the
                // mapping goes to onLoadFailed instead of propagating.
                final ContactDetail contactDetail = ContactBiz2.getInstance(context).fetchContactDetail(stranger);
                // Here the remark name fills the label slot, and the extra bit is set when
                // getGender() returns 0.
                final StrangerDetail detail = new StrangerDetail(owner, contactDetail.getUserToken(), contactDetail.getName(), contactDetail.getAvatar(), contactDetail.getRemarkName(), contactDetail.getUserTags() | ((contactDetail.getGender() != 0 ? 0 : 1073741824)));
                callback.onDataReady(detail);
            } catch (Exception ex) {
                callback.onLoadFailed(ex);
            }
        }
    }

    @Override
    public void cleanup() {

    }

    @Override
    public void cancel() {

    }

    @Override
    public Class<StrangerDetail> getDataClass() {
        return StrangerDetail.class;
    }

    @Override
    public DataSource getDataSource() {
        return DataSource.REMOTE;
    }
}
