/*
 * Hands out DAO objects that all share one DatabaseHelper. getInstance creates the helper once,
 * from the application context and under the class lock, and returns a new lightweight factory on
 * each call. Every getter then builds a new DAO over that shared helper, so nothing beyond the
 * helper is cached. getInstance must have run before getHelper or any getter, otherwise they work
 * with a null helper.
 */
package com.drasavia.android.ptm.core;

import android.annotation.SuppressLint;
import android.content.Context;

import com.drasavia.android.ptm.dao.ChatGroupDao;
import com.drasavia.android.ptm.dao.ChatGroupDataSource;
import com.drasavia.android.ptm.dao.ChatGroupMemberDao;
import com.drasavia.android.ptm.dao.ConfigDataSource;
import com.drasavia.android.ptm.dao.DownloadCacheDao;
import com.drasavia.android.ptm.dao.FriendDao;
import com.drasavia.android.ptm.dao.FriendGroupDao;
import com.drasavia.android.ptm.dao.FriendGroupDataSource;
import com.drasavia.android.ptm.dao.MediaDao;
import com.drasavia.android.ptm.dao.MediaDataSource;
import com.drasavia.android.ptm.dao.MessageDataSource;
import com.drasavia.android.ptm.dao.SessionDao;
import com.drasavia.android.ptm.dao.SessionDataSource;
import com.drasavia.android.ptm.dao.SqliteMessageDao;
import com.drasavia.android.ptm.dao.UploadCacheDao;
import com.drasavia.android.ptm.dao.UploadFileDao;
import com.drasavia.android.ptm.dao.UploadTaskDao;
import com.drasavia.android.ptm.dao.UserDataSource;
import com.drasavia.android.ptm.dao.VoiceTextRecordDao;

public class DaoFactory extends org.dxw.dao.BaseDaoFactory {
    /**
     * Static so every factory and DAO shares one helper; it is built from the application context,
     * not the caller's, so it does not hold on to a screen.
     */
    @SuppressLint("StaticFieldLeak")
    private static DatabaseHelper helper;

    public synchronized static DaoFactory getInstance(Context context) {
        if (helper == null) {
            helper = new DatabaseHelper(context.getApplicationContext());
        }
        return new DaoFactory();
    }

    public DatabaseHelper getHelper() {
        return helper;
    }

    public UploadTaskDao getUploadTaskDao() {
        return new UploadTaskDao(helper);
    }

    public UploadFileDao getUploadFileDao() {
        return new UploadFileDao(helper);
    }

    public UploadCacheDao getUploadCacheDao() {
        return new UploadCacheDao(helper);
    }

    public DownloadCacheDao getDownloadCacheDao() {
        return new DownloadCacheDao(helper);
    }


    public MessageDataSource getMessageDao() {
        return new SqliteMessageDao(helper);
    }

    /**
     * Each getter's declared type is the interface callers see: here a SessionDao typed as
     * UserDataSource, and below getUserDao returns a FriendDao typed as SessionDataSource.
     */
    public UserDataSource getSessionDao() {
        return new SessionDao(helper);
    }

    public MediaDataSource getMediaDao() {
        return new MediaDao(helper);
    }

    public SessionDataSource getUserDao() {
        return new FriendDao(helper);
    }

    public FriendGroupDataSource getFriendGroupDao() {
        return new FriendGroupDao(helper);
    }

    public ChatGroupDataSource getChatGroupDao() {
        return new ChatGroupDao(helper);
    }

    public ChatGroupMemberDao getChatGroupMemberDao() {
        return new ChatGroupMemberDao(helper);
    }

    /**
     * Returns a VoiceTextRecordDao typed as ConfigDataSource, built through getHelper, which
     * yields the same shared helper.
     */
    public ConfigDataSource getVoiceTextRecordDao() {
        return new VoiceTextRecordDao(getHelper());
    }
}
