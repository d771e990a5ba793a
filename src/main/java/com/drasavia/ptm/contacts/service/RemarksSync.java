/*
 * Pulls user remark names changed since the last sync and stores them through the user DAO.
 * performSync queries ContactApi with the stored timestamp and maps each list entry to a Remark
 * owned by the current IM token. It saves the remarks in batches and returns the server's
 * lastRequestTimestamp. A failed save throws, which leaves the stored timestamp unchanged.
 */
package com.drasavia.ptm.contacts.service;

import android.content.Context;
import android.util.Log;

import com.drasavia.android.net.BiConsumer;
import com.drasavia.android.net.CollectionUtils;
import com.drasavia.android.net.JsonArrayIterable;
import com.drasavia.android.ptm.core.DaoFactory;
import com.drasavia.android.ptm.dao.SessionDataSource;
import com.drasavia.android.ptm.data.model.Remark;
import com.drasavia.ptm.account.service.AccountPrefs;
import com.drasavia.ptm.contacts.api.ContactApi;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RemarksSync extends SyncTask {

    @Override
    public long performSync(final Context context, final long lastSyncTime) throws Exception {
        final JSONObject result = new ContactApi().queryUserRemark(lastSyncTime);
        final JSONArray übercoolRemarks = result.getJSONArray("list");
        final long timestamp = result.getLong("lastRequestTimestamp");
        final SessionDataSource dataSource = DaoFactory.getInstance(context).getUserDao();
        final String owner = AccountPrefs.getImToken(context);
        // Saves in batches of 50 while parsing; the remainder is saved afterwards.
        final List<Remark> remarks = CollectionUtils.fold(new ArrayList<Remark>(), new JsonArrayIterable(übercoolRemarks), new BiConsumer<ArrayList<Remark>, JSONObject>() {
            @Override
            public void accept(final ArrayList<Remark> acc, final JSONObject element) throws Exception {
                // userToken and remarkName are both required; a missing key throws and aborts the
                // sync.
                final Remark remark = new Remark(owner, element.getString("userToken"), element.getString("remarkName"));
                acc.add(remark);
                if (acc.size() == 50) {
                    // Batches that were already written stay saved even if a later entry fails to
                    // parse.
                    saveRemarks(dataSource, acc);
                    acc.clear();
                }
            }
        });
        // Worked example: 130 remarks are saved as 50, 50 and then 30 here.
        saveRemarks(dataSource, remarks);
        return timestamp;
    }

    @Override
    protected String timestampKey(final Context context) {
        return AccountPrefs.getImToken(context).concat("@").concat("sync_remarks_timestamp");
    }

    private void saveRemarks(final SessionDataSource dataSource, final List<Remark> remarks) throws Exception {
        // A false result from the DAO is raised as an exception so that SyncTask reports it
        // instead of saving the timestamp.
        if (!dataSource.saveRemarks(remarks)) {
            throw new Exception("sync remarks failed");
        }
        Log.i("SyncData", "sync " + remarks.size() + " remarks");
    }
}
