/*
 * Lets an interaction report its id, its closing and a Bundle result.
 */
package com.cytato.liveui.callback;

import android.os.Bundle;

public interface InteractionCallback {

    int getInteractionId();

    void onInteractionClosed();

    void onInteractionResult(Bundle bundle);
}
