/*
 * Defines the contract a rendered courseware document offers its owner: listener registration and
 * clearing, an authorization flag, a type code, and commands to open, remove, activate, minimize
 * and position documents, change page, scroll, control playback, send messages, forward gestures
 * and set the whiteboard color. Command methods return void; implementations such as WebDocument
 * report outcomes through the registered DocCommandListener callbacks.
 */
package com.cytato.document;

import com.cytato.doc.DocCommandListener;
import com.cytato.model.AdjustDocGeometryCommand;
import com.cytato.model.DocCommand;
import com.cytato.model.DocPlayControlCommand;
import com.cytato.model.DocScrollCommand;
import com.cytato.model.DocSendCommand;
import com.cytato.model.GotoDocPageCommand;
import com.cytato.model.MouseEventCommand;

/**
 * 课件接口
 */

public interface Document {

    void registerDocumentListener(DocCommandListener listener);

    void unRegisterDocumentListener(DocCommandListener listener);

    void clearListeners();

    void setDocAuthorized(boolean authorized);

    /**
     * 返回支持的文件类型
     */
    int getDocumentType();

    void openDoc(DocCommand command);

    void removeDoc(String docId);

    void activeDoc(String docId);

    void minDoc(String docId);

    void adjustDocPosition(AdjustDocGeometryCommand command);

    void gotoDocPage(GotoDocPageCommand command);

    void scrollDoc(DocScrollCommand command);

    void play(DocPlayControlCommand command);

    void sendMessageToDoc(DocSendCommand command);

    void gestureOnDoc(MouseEventCommand command);

    void setWhiteBoardColor(String color);
}
