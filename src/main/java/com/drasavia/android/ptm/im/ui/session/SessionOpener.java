/*
 * Picks and launches the screen for a session, and the first matching rule returns.
 * Subscriber-number sessions open a filtered list, and three flag types go to the app's intent
 * router. Next, engine login info may hand the session to the deep link router. Group, class and
 * single chats open ChatFragment, and anything else shows an error toast. The request code given
 * at construction is used only by the two ShellActivity.startForResult paths.
 */
package com.drasavia.android.ptm.im.ui.session;

import android.content.Context;

import com.drasavia.android.ptm.base.AppDelegateProxy;
import com.drasavia.android.ptm.base.ShellActivity;
import com.drasavia.android.ptm.base.im.SessionDescription;
import com.drasavia.android.ptm.base.im.SessionFlags;
import com.drasavia.android.ptm.base.router.DeepLinkRouter;
import com.drasavia.android.ptm.im.R;
import com.drasavia.android.ptm.im.session.ImEngine;
import com.drasavia.android.ptm.im.executor.ImLoginInfo;
import com.drasavia.android.ptm.im.ui.chat.ChatFragment;
import com.drasavia.uibase.toast.PtmToaster;

public class SessionOpener {

	private final int requestCode;

	public SessionOpener(int requestCode) {
		this.requestCode = requestCode;
	}

	public void open(Context context, SessionDescription description) {
		if (SessionFlags.isSubscriberNumber(description.flags)) {
			ShellActivity.Config config = new ShellActivity.Config(context)
					.setTitleRes(R.string.session_subscriber_number)
					.setFragment(FilteredSessionFragment.class);
			ShellActivity.startForResult(requestCode, config);
			return;
		}
		if (SessionFlags.hasFlagSixteen(description.flags)) {
			AppDelegateProxy.from(context).getIntentRouter().openVideo(context, description);
			return;
		}
		if (SessionFlags.hasFlagThirtyTwo(description.flags)) {
			AppDelegateProxy.from(context).getIntentRouter().openFile(context, description);
			return;
		}
		if (SessionFlags.hasFlagSixtyFour(description.flags)) {
			AppDelegateProxy.from(context).getIntentRouter().openLocation(context, description);
			return;
		}
		// Deep link routing is tried before the chat fallback: the token is checked first, then
		// the server. A null loginInfo, or neither value being routable, falls through to the chat
		// check.
		ImLoginInfo loginInfo = ImEngine.getInstance(context)
				.loadSessionInfo(description.sessionId, description.peerId);
		if (loginInfo != null) {
			DeepLinkRouter router = AppDelegateProxy.from(context).getDeepLinkRouter();
			if (router.canRoute(loginInfo.getToken())) {
				router.route(loginInfo.getToken(), context);
				return;
			}
			if (router.canRoute(loginInfo.getServer())) {
				router.route(loginInfo.getServer(), context);
				return;
			}
		}
		// Reached only when no earlier rule matched. For example, a single chat whose login info
		// routes nowhere opens ChatFragment with an empty title.
		if (SessionFlags.isChatGroup(description.flags)
				|| SessionFlags.isClassGroup(description.flags)
				|| SessionFlags.isSingleChat(description.flags)) {
			ShellActivity.Config config = new ShellActivity.Config(context)
					.setTitle("")
					.setFragment(ChatFragment.class)
					.setArguments(ChatFragment.createArguments(description));
			ShellActivity.startForResult(requestCode, config);
		} else {
			new PtmToaster(context).errorToast(R.string.session_cannot_be_opened);
		}
	}
}
