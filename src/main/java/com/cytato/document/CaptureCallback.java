package com.cytato.document;

import android.graphics.Color;
import android.view.View;

import com.cytato.model.DocCommand;

/**
 * The whiteboard document: opening it shows the board, removing it hides it, and the teacher may
 * change its colour. The listener hears when it is shown and hidden.
 */
public class CaptureCallback extends BaseDocument {

    /**
     * Hears the board shown and hidden.
     */
    public interface Listener {
        void onShow();

        void onHide();
    }

    private final View board;
    private final Listener listener;

    public CaptureCallback(View board, Listener listener) {
        this.board = board;
        this.listener = listener;
    }

    @Override
    public int getDocumentType() {
        return 4;
    }

    @Override
    public void openDoc(DocCommand command) {
        super.openDoc(command);
        board.setVisibility(View.VISIBLE);
        listener.onShow();
    }

    @Override
    public void removeDoc(String docId) {
        board.setVisibility(View.GONE);
        listener.onHide();
    }

    @Override
    public void setWhiteBoardColor(String color) {
        try {
            board.setBackgroundColor(Color.parseColor(color));
        } catch (IllegalArgumentException | NullPointerException e) {
            // not a colour: the board keeps its colour
        }
    }
}
