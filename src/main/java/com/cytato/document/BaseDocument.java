/*
 * Gives Document implementations shared listener bookkeeping, an authorization flag, the id of the
 * opened document, and empty defaults for the remaining commands, so a subclass overrides only the
 * commands it handles. Subclasses notify the listeners list directly and use runOnBackground and
 * runDelayed to move work onto the shared BackgroundExecutor. DocumentListenerAdapter offers the
 * same do-nothing convenience on the listener side.
 */
package com.cytato.document;

import com.cytato.commonutils.BackgroundExecutor;
import com.cytato.doc.DocCommandListener;
import com.cytato.model.AdjustDocGeometryCommand;
import com.cytato.model.DocCommand;
import com.cytato.model.DocPlayControlCommand;
import com.cytato.model.DocScrollCommand;
import com.cytato.model.DocSendCommand;
import com.cytato.model.GotoDocPageCommand;
import com.cytato.model.MouseEventCommand;

import java.util.ArrayList;
import java.util.List;

/**
 * 文档基类
 */

public abstract class BaseDocument implements Document {
    /**
     * Created lazily on first registration, so it stays null until then; code that iterates it
     * must check for null first, as WebDocument does.
     */
    protected List<DocCommandListener> listeners;

    /**
     * 当前关注的文档
     */
    private String docId;
    protected boolean docAuthorized;

    /**
     * Duplicates are allowed: a listener registered twice is notified twice, and each remove call
     * takes out only one occurrence.
     */
    @Override
    public void registerDocumentListener(DocCommandListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        listeners.add(listener);
    }

    @Override
    public void unRegisterDocumentListener(DocCommandListener listener) {
        if (listeners != null && !listeners.isEmpty()) {
            listeners.remove(listener);
        }
    }

    @Override
    public void clearListeners() {
        if (listeners != null) {
            listeners.clear();
        }
    }

    @Override
    public void setDocAuthorized(boolean authorized) {
        docAuthorized = authorized;
    }

    /**
     * Records the document id in docId; an override that does not call super leaves docId
     * unchanged.
     */
    @Override
    public void openDoc(final DocCommand command) {
        docId = command.getDocId();
    }

    /**
     * These empty bodies make each command a no-op unless a subclass overrides it.
     */
    @Override
    public void removeDoc(final String docId) {

    }

    @Override
    public void activeDoc(final String docId) {

    }

    @Override
    public void minDoc(final String docId) {
    }

    @Override
    public void adjustDocPosition(AdjustDocGeometryCommand command) {

    }

    @Override
    public void gotoDocPage(GotoDocPageCommand command) {

    }

    @Override
    public void scrollDoc(DocScrollCommand command) {
    }

    @Override
    public void play(DocPlayControlCommand command) {
    }

    @Override
    public void sendMessageToDoc(DocSendCommand command) {
    }

    @Override
    public void gestureOnDoc(MouseEventCommand command) {
    }

    @Override
    public void setWhiteBoardColor(String color) {

    }

    /**
     * Both helpers hand the runnable to the shared BackgroundExecutor instance; runDelayed passes
     * the delay through unchanged.
     */
    protected void runOnBackground(Runnable runnable) {
        BackgroundExecutor.getInstance().execute(runnable);
    }

    protected void runDelayed(Runnable runnable, long delay) {
        BackgroundExecutor.getInstance().executeDelayed(runnable, delay);
    }

    /**
     * Implements DocCommandListener with empty callbacks, so a listener can extend it and override
     * only the callbacks it needs.
     */
    public static class DocumentListenerAdapter implements DocCommandListener {

        @Override
        public void onDocCommand(DocCommand command, boolean success, String errorReason) {
        }

        @Override
        public void onPlayControl(DocPlayControlCommand command, boolean success) {

        }

        @Override
        public void onTextCommand(final String docId, boolean success) {

        }

        @Override
        public void onTextRemoved(final String docId, boolean result) {

        }

        @Override
        public void onGotoPage(GotoDocPageCommand command, boolean success) {

        }

        @Override
        public void onScroll(DocScrollCommand command, boolean result) {

        }

        @Override
        public void onSend(DocSendCommand command) {

        }

        @Override
        public void onMouseEvent(MouseEventCommand command, boolean success) {

        }

        @Override
        public void onPageSwitched(int contentHeight) {

        }

        @Override
        public void onPageRemoved(int oldContentHeight) {

        }

    }
}
