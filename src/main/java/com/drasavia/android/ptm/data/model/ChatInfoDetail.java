/*
 * Adds no members to ChatInfo, so it keeps every field, default and accessor.
 */
package com.drasavia.android.ptm.data.model;

public class ChatInfoDetail extends ChatInfo {
}
