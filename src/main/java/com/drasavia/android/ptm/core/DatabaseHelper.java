/*
 * Creates and migrates the app's SQLite database, the file ptm.db at schema version 4. On a fresh
 * install onCreate builds every table, view and trigger in one transaction. On an older file
 * onUpgrade runs migration steps from the stored version upward. Every statement goes through
 * executeSql, which logs it and swallows any failure, so one bad statement neither aborts creation
 * nor stops the rest.
 */
package com.drasavia.android.ptm.core;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.drasavia.android.ptm.chat.schema.ChatGroupMembersTable;
import com.drasavia.android.ptm.chat.schema.ChatGroupMembersView;
import com.drasavia.android.ptm.chat.schema.ChatSummaryTable;
import com.drasavia.android.ptm.chat.schema.DraftTable;
import com.drasavia.android.ptm.chat.schema.MessagesTable;
import com.drasavia.android.ptm.chat.schema.MessagesView;
import com.drasavia.android.ptm.chat.schema.SessionDescriptionTable;
import com.drasavia.android.ptm.chat.schema.SessionInfoTable;
import com.drasavia.android.ptm.chat.schema.SessionView;
import com.drasavia.android.ptm.db.schema.BucketsTable;
import com.drasavia.android.ptm.db.schema.DownloadCacheTable;
import com.drasavia.android.ptm.db.schema.MediasTable;
import com.drasavia.android.ptm.db.schema.RemarksTable;
import com.drasavia.android.ptm.db.schema.SearchableSessionsView;
import com.drasavia.android.ptm.db.schema.SessionForwardsTable;
import com.drasavia.android.ptm.db.schema.UploadCacheTable;
import com.drasavia.android.ptm.db.schema.UploadFileTable;
import com.drasavia.android.ptm.db.schema.UploadTaskBundleView;
import com.drasavia.android.ptm.db.schema.UploadTaskTable;
import com.drasavia.android.ptm.db.schema.VoiceTextRecordTable;
import com.drasavia.android.ptm.db.schema.definition.ChatGroupTable;
import com.drasavia.android.ptm.db.schema.definition.ChatGroupView;
import com.drasavia.android.ptm.db.schema.definition.FriendApplyTable;
import com.drasavia.android.ptm.db.schema.definition.FriendGroupTable;
import com.drasavia.android.ptm.db.schema.definition.FriendRelationTable;
import com.drasavia.android.ptm.db.schema.definition.FriendsView;
import com.drasavia.android.ptm.db.schema.definition.StrangersView;
import com.drasavia.android.ptm.db.schema.definition.UserSessionConfigTable;
import com.drasavia.android.ptm.db.schema.definition.UserUserConfigTable;
import com.drasavia.android.ptm.db.schema.definition.UsersTable;
import com.drasavia.android.ptm.db.schema.definition.UsersView;
import com.drasavia.android.ptm.trigger.FriendApplyInsertTrigger;
import com.drasavia.android.ptm.trigger.MessageInsertTrigger;
import com.drasavia.android.ptm.trigger.MessageUpdateTrigger;

public class DatabaseHelper extends org.dxw.db.BaseSQLiteOpenHelper {

    /**
     * Version 4 must agree with the last step in onUpgrade, which leaves oldVersion at 4.
     */
    public DatabaseHelper(Context context) {
        super(context, "ptm.db", null, 4);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The whole schema is committed together; because executeSql catches errors,
        // setTransactionSuccessful is still reached after a statement fails.
        db.beginTransaction();

        // As in onUpgrade, the upload task and file tables are created before
        // UploadTaskBundleView.
        executeSql(db, new UploadTaskTable().createTableSql());
        executeSql(db, new UploadFileTable().createTableSql());
        executeSql(db, new UploadTaskBundleView().createViewSql());

        executeSql(db, new UploadCacheTable().createTableSql());
        executeSql(db, new DownloadCacheTable().createTableSql());


        executeSql(db, new UserUserConfigTable().createTableSql());
        executeSql(db, new UserSessionConfigTable().createTableSql());

        executeSql(db, new FriendGroupTable().createTableSql());
        executeSql(db, new FriendRelationTable().createTableSql());
        executeSql(db, new UsersTable().createTableSql());
        executeSql(db, new RemarksTable().createTableSql());
        executeSql(db, new UsersView().createViewSql());
        executeSql(db, new FriendsView().createViewSql());

        executeSql(db, new ChatGroupTable().createTableSql());

        executeSql(db, new ChatGroupMembersTable().createTableSql());
        executeSql(db, new ChatGroupMembersView().createViewSql());

        executeSql(db, new MessagesTable().createTableSql());
        executeSql(db, new SessionDescriptionTable().createTableSql());
        // SessionForwardsTable is also what the step from 1 to 2 adds, so fresh installs get it
        // here without migrating.
        executeSql(db, new SessionForwardsTable().createTableSql());
        executeSql(db, new MessagesView().createViewSql());

        executeSql(db, new DraftTable().createTableSql());
        executeSql(db, new SessionInfoTable().createTableSql());
        executeSql(db, new SessionView().createViewSql());

        executeSql(db, new FriendApplyTable().createTableSql());

        executeSql(db, new ChatSummaryTable().createTableSql());
        executeSql(db, new SearchableSessionsView().createViewSql());

        executeSql(db, new StrangersView().createViewSql());

        executeSql(db, new BucketsTable().createTableSql());

        executeSql(db, new MediasTable().createTableSql());

        executeSql(db, new MessageInsertTrigger().toSql());
        executeSql(db, new MessageUpdateTrigger().toSql());
        executeSql(db, new FriendApplyInsertTrigger().toSql());
        executeSql(db, new ChatGroupView().createViewSql());

        // VoiceTextRecordTable is the table the step from 2 to 3 adds; creating it here lets a new
        // install match an upgraded one.
        executeSql(db, new VoiceTextRecordTable().createTableSql());

        // Marks the work above for commit; endTransaction without this mark would roll it all
        // back.
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Steps chain: each one bumps oldVersion so the next if also runs. From 1, all three steps
        // run in order; from 3, only the last one does.
        if (oldVersion == 1) {
            // 版本1 -> 版本2
            executeSql(db, new SessionForwardsTable().createTableSql());
            // SQLite's ADD COLUMN adds a single column, so the three session-config settings take
            // one statement each; existing rows get read_rule 1.
            executeSql(db, String.format("ALTER TABLE %s ADD COLUMN %s text default 1", "tbl_user_session_config", "read_rule"));
            executeSql(db, String.format("ALTER TABLE %s ADD COLUMN %s text", "tbl_user_session_config", "swipe_deletable"));
            executeSql(db, String.format("ALTER TABLE %s ADD COLUMN %s text", "tbl_user_session_config", "swipe_readable"));
            // The session view is dropped and recreated so it is rebuilt from the current
            // SessionView definition.
            executeSql(db, String.format("DROP VIEW IF EXISTS %s", "v_session"));
            executeSql(db, new SessionView().createViewSql());

            // %S upper-cases the name, which SQLite still matches because identifiers are
            // case-insensitive; the upload tables are dropped, discarding their rows, and rebuilt
            // from the current definitions.
            executeSql(db, String.format("DROP TABLE IF EXISTS %S", "tbl_upload_error"));
            executeSql(db, String.format("DROP TABLE IF EXISTS %S", "tbl_upload_task"));
            executeSql(db, String.format("DROP TABLE IF EXISTS %S", "tbl_upload_file"));
            executeSql(db, String.format("DROP VIEW IF EXISTS %s", "v_upload_task_bundle"));
            executeSql(db, new UploadFileTable().createTableSql());
            executeSql(db, new UploadTaskTable().createTableSql());
            executeSql(db, new UploadTaskBundleView().createViewSql());
            oldVersion = 2;
        }

        if (oldVersion == 2) {
            executeSql(db, new VoiceTextRecordTable().createTableSql());
            oldVersion = 3;
        }

        if (oldVersion == 3) {
            // Existing upload task rows get task_failed_reason 0; the bundle view is then rebuilt
            // over the widened table.
            executeSql(db, String.format("ALTER TABLE %s ADD COLUMN %s integer default 0", "tbl_upload_task_v2", "task_failed_reason"));
            executeSql(db, String.format("DROP VIEW IF EXISTS %s", "v_upload_task_bundle_v2"));
            executeSql(db, new UploadTaskBundleView().createViewSql());
            oldVersion = 4;
        }

        if (oldVersion == newVersion) return;
    }

    /**
     * A failed statement, such as an ADD COLUMN for a column that already exists, is only printed;
     * later statements still run and the caller never sees the error.
     */
    private void executeSql(SQLiteDatabase db, String sql) {
        Log.i("JLBSQLiteHelper", "SQL->" + sql);
        try {
            db.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
