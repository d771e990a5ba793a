package com.cytato.player.listener;

import com.cytato.player.core.LivePlayer;
import com.cytato.player.core.PlayerInfo;

/**
 * Hears a live player: its state, its line changes and what it learns of the stream. Every call
 * comes on the main thread.
 */
public interface LivePlayerListener {

    /** The playing line's video size is known. */
    void onInfo(PlayerInfo playerInfo);

    void onStatusChanged(LivePlayer.PlayerStatus status);

    /** A line starts loading; the size is the one last played (0 before any). */
    void onPlayerPreparing(LivePlayer.Resolution resolution);

    /** A line change or a long stall; the infos name the line and the code that caused it. */
    void onPlayerEvent(LivePlayer.PlayerEvent event, LivePlayer.EventInfo... infos);
}
