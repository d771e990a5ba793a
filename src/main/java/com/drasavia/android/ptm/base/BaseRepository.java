package com.drasavia.android.ptm.base;

import android.content.Context;

/**
 * A BaseApi under the name the local repositories extend.
 */
public abstract class BaseRepository extends BaseApi {

    public BaseRepository(Context context) {
        super(context);
    }
}
