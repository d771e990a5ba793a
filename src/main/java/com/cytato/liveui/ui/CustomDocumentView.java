/*
 * Acts as a single Document that hands each command to one of several inner Document handlers. The
 * view inflates a layout with a web view and a video player and wraps each in its own Document,
 * registered under that Document's type. openDoc picks a handler by the command's doc type and
 * records the command by doc id. Later per-document commands look up that record to find the type,
 * then the handler. Listener registration and clearing fan out to every registered handler. A
 * document must be opened before its other commands have any effect.
 */
package com.cytato.liveui.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.cytato.commonutils.webview.WcrWebView;
import com.cytato.doc.DocCommandListener;
import com.cytato.document.Document;
import com.cytato.document.VideoDocument;
import com.cytato.document.WebDocument;
import com.cytato.liveui.LiveUiResources;
import com.cytato.mediaplayerlib.controller.exoplayer.ExoPlayerView;
import com.cytato.model.AdjustDocGeometryCommand;
import com.cytato.model.DocCommand;
import com.cytato.model.DocPlayControlCommand;
import com.cytato.model.DocScrollCommand;
import com.cytato.model.DocSendCommand;
import com.cytato.model.GotoDocPageCommand;
import com.cytato.model.MouseEventCommand;

import java.util.concurrent.ConcurrentHashMap;

public class CustomDocumentView extends FrameLayout implements Document {

    private ExoPlayerView videoView;

    private WcrWebView webView;

    /**
     * Keyed by document type, so each type has at most one handler; registering a type again
     * replaces the earlier handler.
     */
    private ConcurrentHashMap<Integer, Document> documentMap;

    /**
     * Maps a doc id to the command that opened it; its getDocType() is how the later per-id
     * commands find their handler.
     */
    private ConcurrentHashMap<String, DocCommand> docCmdMap;

    public CustomDocumentView(Context context) {
        super(context);

        init();
    }

    public CustomDocumentView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public CustomDocumentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    private void init() {
        inflate(getContext(), LiveUiResources.Layout2.liveui_layout_wcr_document, this);

        webView = findViewById(LiveUiResources.IdRes.webview);
        videoView = findViewById(LiveUiResources.IdRes.player_video);

        webView.disableTouch();

        WebDocument webDocument = new WebDocument(webView);
        // The video document takes both the player and the view that hosts it.
        VideoDocument videoDocument = new VideoDocument(videoView.getPlayer(), videoView);

        // Each handler is stored under the type it reports itself, which is the same value openDoc
        // reads from a command's getDocType().
        registerDocument(videoDocument.getDocumentType(), videoDocument);
        registerDocument(webDocument.getDocumentType(), webDocument);
    }


    public void registerDocument(int sourceType, Document document) {
        // Created on first registration; init() registers two handlers, so the map exists once
        // construction finishes.
        if (null == documentMap) {
            documentMap = new ConcurrentHashMap<>();
        }
        documentMap.put(sourceType, document);
    }

    public void unRegisterDocument(int sourceType) {
        // Removing an absent type is a no-op, so unregistering twice is harmless.
        if (null != documentMap && !documentMap.isEmpty()) {
            documentMap.remove(sourceType);
        }
    }

    public void unRegisterDocument(Document document) {
        if (null != documentMap && !documentMap.isEmpty()) {
            // The type is read from the document, so removal works on the type key even if another
            // instance is registered under it.
            documentMap.remove(document.getDocumentType());
        }
    }

    private void addDocCmd(DocCommand cmd) {
        if (null == docCmdMap) {
            docCmdMap = new ConcurrentHashMap<>();
        }

        // A second open with the same doc id replaces the stored command, so later commands follow
        // the newest type.
        docCmdMap.put(cmd.getDocId(), cmd);
    }

    /**
     * Always false; setDocAuthorized below stores nothing, so this never changes.
     */
    public boolean getDocAuthorized() {
        return false;
    }

    @Override
    public void setWhiteBoardColor(String color) {

    }

    @Override
    public void setDocAuthorized(boolean authorized) {

    }

    @Override
    public void registerDocumentListener(DocCommandListener listener) {
        if (null != documentMap) {
            for (Document document : documentMap.values()) {
                document.registerDocumentListener(listener);
            }
        }
    }

    @Override
    public void unRegisterDocumentListener(DocCommandListener listener) {
        if (null != documentMap) {
            for (Document document : documentMap.values()) {
                document.unRegisterDocumentListener(listener);
            }
        }
    }

    @Override
    public void openDoc(DocCommand docCommand) {
        // A command whose type has no handler is ignored and not recorded, so later commands for
        // that doc id are also ignored.
        Document document = documentMap.get(docCommand.getDocType());
        if (null != document) {
            document.openDoc(docCommand);
            addDocCmd(docCommand);
        }
    }

    @Override
    public void activeDoc(String docId) {

    }

    @Override
    public void removeDoc(String docId) {
        // Only this method and the listener methods check for a missing docCmdMap.
        // sendMessageToDoc, scrollDoc, gotoDocPage, adjustDocPosition, play and minDoc read it
        // directly and so need a prior successful openDoc.
        DocCommand cmd = null == docCmdMap ? null : docCmdMap.get(docId);
        if (null != cmd) {
            Document document = documentMap.get(cmd.getDocType());
            if (null != document) {
                document.removeDoc(docId);
            }
            docCmdMap.remove(docId);
        }
    }

    @Override
    public void sendMessageToDoc(DocSendCommand cmd) {
        // Routed through the recorded open command: no record for the id means the message is
        // dropped.
        DocCommand docCmd = docCmdMap.get(cmd.getDocId());
        if (null != docCmd) {
            Document document = documentMap.get(docCmd.getDocType());
            if (null != document) {
                document.sendMessageToDoc(cmd);
            }
        }
    }

    @Override
    public void gestureOnDoc(MouseEventCommand cmd) {
        // Gestures ignore doc ids and always go to the handler registered under type 5; if none is
        // registered, the gesture is dropped.
        Document document = documentMap.get(5);
        if (null != document) {
            document.gestureOnDoc(cmd);
        }
    }

    @Override
    public void scrollDoc(DocScrollCommand scrollCommand) {
        DocCommand cmd = docCmdMap.get(scrollCommand.getDocId());
        if (null != cmd) {
            Document document = documentMap.get(cmd.getDocType());
            if (null != document) {
                document.scrollDoc(scrollCommand);
            }
        }
    }

    @Override
    public void gotoDocPage(GotoDocPageCommand cmd) {
        DocCommand docCmd = docCmdMap.get(cmd.getDocId());
        if (null != docCmd) {
            Document document = documentMap.get(docCmd.getDocType());
            if (null != document) {
                document.gotoDocPage(cmd);
            }
        }
    }

    @Override
    public void adjustDocPosition(AdjustDocGeometryCommand cmd) {
        DocCommand docCmd = docCmdMap.get(cmd.getDocId());
        if (null != docCmd) {
            Document document = documentMap.get(docCmd.getDocType());
            if (null != document) {
                document.adjustDocPosition(cmd);
            }
        }
    }

    @Override
    public void play(DocPlayControlCommand playCommand) {
        DocCommand docCmd = docCmdMap.get(playCommand.getDocId());
        if (null != docCmd) {
            Document document = documentMap.get(docCmd.getDocType());
            if (null != document) {
                document.play(playCommand);
            }
        }
    }


    @Override
    public void minDoc(String docId) {
        DocCommand cmd = docCmdMap.get(docId);
        if (null != cmd) {
            Document document = documentMap.get(cmd.getDocType());
            if (null != document) {
                document.minDoc(docId);
            }
            // Like removeDoc, the record is dropped, so later commands for this id are ignored
            // until it is opened again.
            docCmdMap.remove(docId);
        }
    }

    @Override
    public void clearListeners() {
        if (null != documentMap) {
            for (Document document : documentMap.values()) {
                document.clearListeners();
            }
        }
    }

    public void destroy() {
        // After the maps are cleared, any command reaching this view is ignored or, for the
        // methods that read the maps directly, needs a new registration and open first.
        webView.destroy();
        documentMap.clear();
        // docCmdMap is only created once a document has been opened
        if (null != docCmdMap) {
            docCmdMap.clear();
        }
    }

    @Override
    public int getDocumentType() {
        // -1 is not used as a key by init(), so this view is never chosen as a handler by type.
        return -1;
    }

    public String getDocumentId() {
        return null;
    }
}
