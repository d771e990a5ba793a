package com.cytato.doc;

import com.cytato.model.DocCommand;
import com.cytato.model.DocPlayControlCommand;
import com.cytato.model.DocScrollCommand;
import com.cytato.model.DocSendCommand;
import com.cytato.model.GotoDocPageCommand;
import com.cytato.model.MouseEventCommand;

/**
 * @Description 网页文档-指令（“白板”“PPT”“网页”）
 */

public interface DocCommandListener {
    /**
     * 文档页面切换
     *
     * @param page 页码
     */
    void onPageSwitched(int page);

    /**
     * 文档动画发送
     *
     * @param docCommand 文档动画
     * @param containing 是否包含文档，用于区分指令是发送给哪方
     * @param pageId     documentId
     */
    void onDocCommand(DocCommand docCommand, boolean containing, String pageId);

    /**
     * 文档操作发送
     *
     * @param command    文档播放指令
     */
    void onPlayControl(DocPlayControlCommand command, boolean containing);

    /**
     * 文档滚动发送
     *
     * @param docScrollCommand 文档滚动指令
     * @param containing       是否包含文档，用于区分指令是发送给哪方
     */
    void onScroll(DocScrollCommand docScrollCommand, boolean containing);

    /**
     * 文档编辑发送
     *
     * @param command 文档编辑指令
     */
    void onSend(DocSendCommand command);

    /**
     * 文档翻页
     */
    void onGotoPage(GotoDocPageCommand gotoDocPageCommand, boolean containing);

    /**
     * 文档指针
     *
     * @param mouseEventCommand 指针指令
     * @param containing        是否包含文档，用于区分指令是发送给哪方
     */
    void onMouseEvent(MouseEventCommand mouseEventCommand, boolean containing);

    /**
     * 小白板操作
     *
     * @param command    小白板指令
     * @param containing 是否包含小白板指令
     */
    void onTextCommand(String command, boolean containing);

    /**
     * 移除文档
     *
     * @param page 文档id
     */
    void onPageRemoved(int page);


    /**
     * 移除小白板
     *
     * @param command    小白板ID
     * @param containing 是否包含移除的小白板
     */
    void onTextRemoved(String command, boolean containing);

}
