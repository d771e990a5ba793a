/*
 * Opens a user profile screen for a contact-card chat message. The handler parses the message
 * content as JSON, reads the card's user token and launches UserProfileFragment inside
 * ShellActivity using the host fragment's context. Malformed JSON is only printed, so nothing
 * opens.
 */
package com.drasavia.android.ptm.im.ui.chat.action;

import com.drasavia.android.ptm.base.BaseFragment;
import com.drasavia.android.ptm.base.ShellActivity;
import com.drasavia.android.ptm.im.ui.chat.ChatMessage2;
import com.drasavia.ptm.contacts.ui.UserProfileFragment;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactCardAction implements MessageAction {

    private final BaseFragment host;

    public ContactCardAction(BaseFragment host) {
        this.host = host;
    }

    @Override
    public void handle(ChatMessage2 message) {
        try {
            JSONObject contentJson = new JSONObject(message.getContent());
            // optString does not throw on a missing key, so a card lacking the token still
            // launches the profile screen.
            String token = contentJson.optString("cardUserToken");
            ShellActivity.Config config = new ShellActivity.Config(host.getContext()).setFragment(UserProfileFragment.class)
                    .setArguments(UserProfileFragment.newArguments(token));
            ShellActivity.start(config);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
