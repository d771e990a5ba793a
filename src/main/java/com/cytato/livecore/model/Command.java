/*
 * Holds, as string constants, the command names that the live room code uses to tag its messages,
 * grouped loosely by class control, document actions, stream handling and layout. The class is
 * final and has only constants, so there is nothing to create or call. Each field is a
 * compile-time constant, so Java copies its value into every class that reads it, and changing a
 * value means rebuilding those classes too.
 */
package com.cytato.livecore.model;

/**
 * 命令名称常量
 */

public final class Command {
    /**
     * A constant's name does not always match its value: SIGN holds "signIn", and casing varies,
     * as with "endclass" beside "signOut". Code that matches these with String.equals must use the
     * exact spelling.
     */
    public static final String SIGN = "signIn";
    public static final String SIGN_OUT = "signOut";
    public static final String AWARD = "award";
    public static final String HANDUP = "handup";
    public static final String END_CLASS = "endclass";
    public static final String START_CLASS = "startclass";
    public static final String FORCE_EXIT = "forceexit";
    public static final String TIMER = "timer";

    public static final String DOC_SEND_MESSAGE = "docSendMessage";
    /**
     * DOC_GESTURE carries "mouseEvent", a value unlike the constant's name.
     */
    public static final String DOC_GESTURE = "mouseEvent";

    /**
     * ADD_STREAM, REMOVE_STREAM and CHANGE_STREAM share one camel-case pattern, unlike several
     * lowercase values elsewhere in this class.
     */
    public static final String ADD_STREAM = "addStream";
    public static final String REMOVE_STREAM = "removeStream";
    public static final String CHANGE_STREAM = "changeStream";

    public static final String MUTE_VIDEO = "muteVideo";
    public static final String MUTE_AUDIO = "muteAudio";
    public static final String USER_STATE = "userState";
    public static final String ENABLE_TALK = "enableTalk";
    public static final String AUTHORIZE = "authorize";
    public static final String AUTHORIZE_ACK = "authorizeAck";
    public static final String RESPONDER = "responder";
    public static final String DICE = "dice";
    public static final String SYNC = "sync";
    public static final String REQ_SYNC_STATE = "reqsyncstate";
    public static final String TEACHER_STATE = "teacherstate";
    public static final String JOIN = "join";
    public static final String JOIN_ACK = "joinAck";
    public static final String LEAVE = "leave";

    /**
     * 小班上下台
     */
    public static final String AUTHORIZE_STREAM = "authorizeStream";
    /**
     * PING_STREAM_TALKER is camel-cased while STREAM_TALKER is all lower case, so the two values
     * differ in more than the "ping" prefix.
     */
    public static final String PING_STREAM_TALKER = "pingStreamTalker";
    public static final String STREAM_TALKER = "streamtalker";
    public static final String UPDATE_STREAM_DEVICE_STATUS = "updateStreamDeviceStatus";

    // 小班分组课
    public static final String SMALL_CLASS_GROUP = "group";

    public static final String REPUSH_STREAM = "repushStream";
    public static final String REDPACKET ="redPacket";
    public static final String STREAMSYNC ="streamsync";
    public static final String STREAMCTRL ="streamctrl";

    public static final String OPEN_DOC = "openDoc";
    public static final String REMOVE_DOC = "removeDoc";
    public static final String SCROLL_PAGE = "scrollPage";
    public static final String GO_TO_DOC_PAGE = "gotoDocPage";
    public static final String ONLINE_TEST = "onlineTest";
    public static final String ONLINEREAD = "onlineRead";
    public static final String ONLINE_DOC = "onlineDoc";
    public static final String ONLINE_COUNT = "onlinecount";
    /**
     * ACTIVE_DOC holds "activateDoc", a different word form from its name.
     */
    public static final String ACTIVE_DOC = "activateDoc";
    public static final String MIN_DOC = "minDoc";
    public static final String SET_SCRIBBLE_COLOR = "setScribbleColor";
    /**
     * These two names differ from their values: UPDATE_MEDIA_STATE sends "updateAVDocControl" and
     * UPDATE_DOC_VIEW sends "updateDocGeometry".
     */
    public static final String UPDATE_MEDIA_STATE = "updateAVDocControl";
    public static final String UPDATE_DOC_VIEW = "updateDocGeometry";
    /**
     * FLOAT_TO_PREVIE holds "changeFloatToPreview", the reverse direction of
     * CHANGE_PREVIEW_TOFLOAT on the next line.
     */
    public static final String FLOAT_TO_PREVIE = "changeFloatToPreview";
    public static final String CHANGE_PREVIEW_TOFLOAT = "changePreviewToFloat";

    public static final String ZEGO_PUBLISH_STREAM = "zego_publishStream";
    //1v1自由模式预览切换
    public static final String FLOAT_PREVIEW_LAYOUT_MODE = "floatPreviewLayoutMode";
    /**
     * Holds "floatPreviewGeometryChanged", a longer value than the constant's name suggests.
     */
    public static final String FLOAT_VIEW_CHANGED = "floatPreviewGeometryChanged";
}
