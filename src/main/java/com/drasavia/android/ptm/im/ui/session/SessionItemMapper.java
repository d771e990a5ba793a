/*
 * Turns stored SessionInfo records into SessionItem rows through MessageConverter and also serves
 * as a generic Mapper. With flagMode on, subscriber-number items get one fixed flag value and no
 * badge. With it off, items pass through as converted.
 */
package com.drasavia.android.ptm.im.ui.session;

import android.content.Context;

import com.drasavia.android.net.Mapper;
import com.drasavia.android.ptm.base.im.SessionFlags;
import com.drasavia.android.ptm.data.model.SessionInfo;
import com.drasavia.android.ptm.im.ui.model.MessageConverter;

public class SessionItemMapper implements Mapper {

	private final Context context;
	private final boolean flagMode;

	public SessionItemMapper(Context context, boolean flagMode) {
		this.context = context;
		this.flagMode = flagMode;
	}

	public SessionItem toSessionItem(SessionInfo sessionInfo) {
		SessionItem target = MessageConverter.toSessionItem(
				context,
				sessionInfo);
		if (flagMode && SessionFlags.isSubscriberNumber(target.getFlags())) {
			target.setFlags(1073741856L);
			target.setShowBadge(false);
		}
		return target;
	}

	@Override
	public Object map(Object in) {
		// The unchecked cast means every input must be a SessionInfo; anything else throws
		// ClassCastException.
		return toSessionItem((SessionInfo) in);
	}
}
