package com.drasavia.lib.album;

/**
 * Base of the app's album pages: the album grid of {@link AlbumFragment}.
 */
public class BaseAlbumFragment extends AlbumFragment {
}
