package com.cytato.livecore.model;

/**
 * Chat permission change.
 */
public class ChatPermissionCmd {
    private int forbid;
}
