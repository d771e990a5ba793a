/*
 * Declares the main message table. Each row holds a message's identifiers, sender, type and
 * content, its displayable text, local, server and modify timestamps, and its unread, send and
 * media state. SessionView aggregates these rows through MessagesView to build the session list.
 */
package com.drasavia.android.ptm.chat.schema;

import org.dxw.db.Column;
import org.dxw.db.ColumnDefinition;
import org.dxw.db.TableSchema;

public class MessagesTable extends TableSchema {

    @Override
    public String getName() {
        return "tbl_messages";
    }

    @Override
    public ColumnDefinition[] getColumns() {
        // Only msg_uuid, not user_msg_id or session_msg_id, has to be present when a row is
        // inserted. The two ids default to null. unread_user_count defaults to -1, which keeps a
        // value that was never set apart from a real count of 0.
        return new ColumnDefinition[]{
                new Column("_id", "integer", "primary key autoincrement"),//0
                new Column("owner", "text", "not null"),//1
                new Column("session_key", "text", "not null"),//2
                new Column("msg_uuid", "text", "not null"),//3
                new Column("user_msg_id", "integer", "default null"),//4
                new Column("session_msg_id", "integer", "default null"),//5
                new Column("msg_sender", "text", "not null"),//6
                new Column("msg_type", "integer", "not null"),//7
                new Column("content_type", "integer", "not null"),//8
                new Column("msg_content", "text", "not null"),//9
                new Column("msg_content_display_text", "text", "not null"),//10
                new Column("local_timestamp", "integer", "not null"),//11
                new Column("server_timestamp", "integer", "default 0"),//12
                new Column("modify_timestamp", "integer", "default 0"),//13
                new Column("unread", "integer", "default 0"),//14
                new Column("send_status", "integer", "not null"),//15
                new Column("at_me", "integer", "default 0"),//16
                new Column("unread_user_count", "integer", "default -1"),//17
                new Column("media_status", "integer", "default 0"),//18
                new Column("reverse_1", "text", "default null"),//19
                new Column("reverse_2", "text", "default null"),//20
                new Column("reverse_3", "text", "default null"),//21
        };
    }

    @Override
    public String[] getConstraints() {
        String[] constraints;
        // Storing a message whose owner and msg_uuid already exist replaces the whole row. Since
        // SQLite's REPLACE deletes and then re-inserts, the row gets a new autoincrement _id
        // unless the insert supplies one.
        constraints = new String[]{String.format("UNIQUE(%s, %s) ON CONFLICT REPLACE",
                "owner", "msg_uuid")};
        return constraints;
    }
}
