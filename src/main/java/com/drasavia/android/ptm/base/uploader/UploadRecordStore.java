/*
 * Saves upload results per scope and name through the app's upload cache DAO. It serves a result
 * back only on the calendar day it was saved, and older rows read as missing.
 */
package com.drasavia.android.ptm.base.uploader;

import android.content.Context;

import com.drasavia.android.ptm.core.DaoFactory;
import com.drasavia.android.ptm.data.model.CacheEntry;
import com.drasavia.source.MediaSource;

import java.util.Date;

public class UploadRecordStore implements RecordStore {
   private final Context context;
   private final String  scope;

   public UploadRecordStore(Context context, String scope) {
      this.context = context;
      this.scope = scope;
   }

   @Override public MediaSource loadRecord(String name) {
      CacheEntry cacheEntry = DaoFactory.getInstance(context).getUploadCacheDao().find(scope, name);
      // A missing row and a row from an earlier day both return null, so the caller has to upload
      // again.
      if (cacheEntry == null || !isSameDay(cacheEntry.getTimestamp())) {
         return null;
      }
      return new MediaSource(cacheEntry.getResultKey(), cacheEntry.getResultEndPoint());

   }

   @Override public void saveRecord(String name, MediaSource entry) {
      // The row is stamped with the save time, which isSameDay compares later.
      CacheEntry cacheEntry = new CacheEntry(this.scope,
            name,
            entry.second,
            entry.first,
            System.currentTimeMillis());
      DaoFactory.getInstance(context).getUploadCacheDao().insert(cacheEntry);
   }

   /**
    * Compares year, month and day in the device's default time zone. A row saved at 23:50 and read
    * at 00:10 the next day fails, though only twenty minutes passed.
    */
   private boolean isSameDay(long ts) {
      Date cacheDate = new Date(ts);
      Date now = new Date(System.currentTimeMillis());
      return (now.getYear() == cacheDate.getYear())
            && (now.getMonth() == cacheDate.getMonth())
            && (now.getDate() == cacheDate.getDate());
   }
}
