/*
 * Connects a chat channel and an image uploader to a UI-side ChatEventListener. A caller sets the
 * room with setLiveRoom and then calls joinChatRoom, which creates the channel, routes its
 * "custom_event" callbacks into dispatchChatEvent, and joins with user and class details copied
 * from the room's join info. dispatchChatEvent turns each event's JSON payload into a model object
 * chosen by the event type and hands it to the listener. Image uploads report back through the
 * upload callback, which notifies an ImageSendListener found by send key and finally posts the
 * image details as a chat message on the same channel.
 */
package com.cytato.livecore.viewmodel;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.cytato.chat.channel.ChatChannel;
import com.cytato.chat.channel.ChatChannelFactory;
import com.cytato.chat.channel.model.ChatListener;
import com.cytato.chat.channel.model.ChatUserInfo;
import com.cytato.chat.channel.model.HistoryMsg;
import com.cytato.chat.upload.ImageUploadPresenter;
import com.cytato.commonutils.json.JsonParser;
import com.cytato.livecore.RoomSessionInfo;
import com.cytato.livecore.chatconfig.ChatConfigFactory;
import com.cytato.livecore.model.ChatMessage;
import com.cytato.livecore.model.ChatNoticeCmd;
import com.cytato.livecore.model.ChatPermissionCmd;
import com.cytato.livecore.model.ChatUser;
import com.cytato.livecore.model.WcrClassJoinInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatViewModel extends BaseViewModel {
    /**
     * Stays null when the factory returns no channel; the upload callback then reports a failure
     * instead of sending.
     */
    private ChatChannel chatChannel;
    /**
     * Every dispatch checks this for null, so events that arrive before setListener are parsed and
     * then dropped.
     */
    private ChatEventListener listener;
    private RoomSessionInfo liveRoom;

    private ImageUploadPresenter imageSender;
    /**
     * Keyed by imageSender.getSendKey(localUrl); an upload whose key has no entry still runs, but
     * its start, progress and result callbacks reach nobody.
     */
    private Map<String, ImageSendListener> imageSendListeners = new HashMap<>();


    public void setListener(ChatEventListener listener) {
        this.listener = listener;
    }

    public void setLiveRoom(RoomSessionInfo liveRoom) {
        this.liveRoom = liveRoom;
    }

    /**
     * Needs setLiveRoom first, otherwise it throws. The image uploader is built even when no
     * channel was created, so an upload can start and only fail when it finishes.
     */
    public void joinChatRoom() {
        if (liveRoom == null) {
            throw new RuntimeException("chat room not init");
        }

        ChatChannel channel = ChatChannelFactory.create(liveRoom.getClientParam());

        if (channel != null) {
            chatChannel = channel;
            // The listener is attached before join, so any event the join itself raises already
            // reaches dispatchChatEvent.
            chatChannel.addEventListener("custom_event", this::dispatchChatEvent);
            logInfo("chat channel begin join", new Object[0]);
            channel.join(buildChatUserInfo(liveRoom.getJoinInfo(), liveRoom.isEnabled()));
        }

        imageSender = new ImageUploadPresenter(new ImageUploadPresenter.UploadCallback() {
            @Override
            public void startSendImage(String localUrl, int w, int h, String imageUrl) {
                // The upload callback is a class with behaviour of its own; each override calls
                // super first and then routes to the per-image listener.
                super.startSendImage(localUrl, w, h, imageUrl);
                ImageSendListener listener = imageSendListeners.get(imageSender.getSendKey(localUrl));

                if (listener != null) {
                    listener.onImageSendStart(localUrl);
                }
            }


            @Override
            public void updateSendImageProgress(String localUrl, int progress) {
                super.updateSendImageProgress(localUrl, progress);
                ImageSendListener listener = imageSendListeners.get(imageSender.getSendKey(localUrl));

                if (listener != null) {
                    listener.onImageSendProgress(localUrl, progress);
                }
            }

            @Override
            public void finishSendImage(String localUrl, String imageUrl, int width, int height) {
                super.finishSendImage(localUrl, imageUrl, width, height);

                // The chat message body is this JSON object, for example name set to the local
                // path, url to the uploaded address, width 640 and height 480.
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("name", localUrl);
                jsonObject.addProperty("url", imageUrl);
                jsonObject.addProperty("width", width);
                jsonObject.addProperty("height", height);

                final ImageSendListener listener = imageSendListeners.get(imageSender.getSendKey(localUrl));

                // Without a joined channel the uploaded image is never posted to chat; only the
                // listener hears the fixed failure text.
                if (chatChannel == null) {
                    if (listener != null) {
                        listener.onImageSendFail("chat channel not joined");
                    }
                    return;
                }

                chatChannel.sendMessage(jsonObject.toString(), messageResult -> {
                    // Result code 0 means success; any other code passes the channel's message
                    // text to onImageSendFail.
                    if (messageResult.getCode() == 0) {
                        if (listener != null) {
                            listener.onImageSendFinish(localUrl, imageUrl);
                        }
                    } else {
                        if (listener != null) {
                            listener.onImageSendFail(messageResult.getMsg());
                        }
                    }
                });
            }
        }, ChatConfigFactory.buildChatConfig(liveRoom));
    }

    /**
     * Payloads are JSON strings. Null or empty data drops the event before the type check, so even
     * disconnected and reconnect need a non-empty payload to reach the listener. Types not listed
     * fall to default and are ignored.
     */
    private void dispatchChatEvent(String type, String data) {
        if (TextUtils.isEmpty(data)) {
            return;
        }

        switch (type) {
            case "slef_join_room":
                // Parsed through the raw Result class, so the String type argument is not checked
                // when parsing.
                ChatListener.Result<String> chatRoomInfo = JsonParser.getInstance().fromJson(data, ChatListener.Result.class);

                if (listener != null) {
                    listener.onSelfJoinRoom(chatRoomInfo);
                }
                break;
            case "join_room":
                ChatUser chatUser = JsonParser.getInstance().fromJson(data, ChatUser.class);
                if (listener != null) {
                    listener.onJoinRoom(chatUser);
                }
                break;
            case "leave_room":
                ChatUser chatLeaveUser = JsonParser.getInstance().fromJson(data, ChatUser.class);
                if (listener != null) {
                    listener.onLeaveRoom(chatLeaveUser);
                }
                break;
            case "message":
                ChatMessage chatMessage = JsonParser.getInstance().fromJson(data, ChatMessage.class);
                if (listener != null) {
                    listener.onMessage(chatMessage);
                }
                break;
            case "notice":
                ChatNoticeCmd registerCmd = JsonParser.getInstance().fromJson(data, ChatNoticeCmd.class);
                if (listener != null) {
                    listener.onNotice(registerCmd);
                }
                break;
            case "offline":
                ChatUser chatOfflineUser = JsonParser.getInstance().fromJson(data, ChatUser.class);
                if (listener != null) {
                    listener.onOffline(chatOfflineUser);
                }
                break;
            case "history_message":
                // Expects data.history_list as an array. Each element is re-serialized and parsed
                // on its own, and elements that parse to null are skipped, so three entries with
                // one unreadable yield a list of two.
                List<HistoryMsg> historyMsgs = new ArrayList<>();
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    JSONObject dataObj = jsonObject.optJSONObject("data");
                    if (dataObj != null) {
                        JSONArray array = dataObj.optJSONArray("history_list");
                        if (array != null) {
                            for (int i = 0, length = array.length(); i < length; ++i) {
                                HistoryMsg msg = JsonParser.getInstance().fromJson(array.opt(i).toString(), HistoryMsg.class);
                                if (msg != null) {
                                    historyMsgs.add(msg);
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The listener is called only when at least one message was read. Only the
                // JSONObject constructor throws here, so malformed data leaves the list empty and
                // no callback fires.
                if (historyMsgs.size() > 0) {
                    if (listener != null) {
                        listener.onHistoryMessages(historyMsgs);
                    }
                }

                break;
            case "get_notice":
                try {
                    JSONObject object = new JSONObject(data);

                    // optInt returns 0 for a missing code, so a reply with no code field is
                    // handled the same as success.
                    if (object.optInt("code") == 0) {
                        JSONObject dataObject = object.optJSONObject("data");
                        ChatNoticeCmd chatNoticeCmdRead;
                        chatNoticeCmdRead = dataObject == null ? null : JsonParser.getInstance().fromJson(dataObject.toString(), ChatNoticeCmd.class);

                        if (chatNoticeCmdRead != null) {
                            // The notice is stamped with the device's current time in
                            // milliseconds, replacing any time it carried, and then goes to the
                            // same onNotice as pushed notices.
                            chatNoticeCmdRead.setUnixTime(System.currentTimeMillis());

                            if (listener != null) {
                                listener.onNotice(chatNoticeCmdRead);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "disconnected":
                if (listener != null) {
                    listener.onDisconnected();
                }
                break;
            case "reconnect":
                if (listener != null) {
                    listener.onReconnect();
                }
                break;
            case "unspeak":
            // Both event types carry the same permission payload and share one callback.
            case "unspeak_list":
                ChatPermissionCmd permissionCmd = JsonParser.getInstance().fromJson(data, ChatPermissionCmd.class);
                if (listener != null) {
                    listener.onPermissionChanged(permissionCmd);
                }
                break;
            default:
                break;
        }
    }

    public void pauseChannel() {
        if (chatChannel != null) {
            chatChannel.pause();
        }
    }

    /**
     * Releases the channel through the factory that created it; does nothing if joinChatRoom never
     * produced one.
     */
    public void destroyChannel() {
        if (chatChannel != null) {
            ChatChannelFactory.release(chatChannel);
        }
    }

    /**
     * Copies user fields from info.getUser() and class fields from info.getClassInfo(), so both
     * must be non-null. The class ID comes from getRealClassID and the role from getOriginalRole,
     * and is51Plan is the room's isEnabled() value passed in by joinChatRoom.
     */
    private ChatUserInfo buildChatUserInfo(WcrClassJoinInfo info, boolean is51Plan) {
        ChatUserInfo chatUserInfo = new ChatUserInfo();
        ChatUserInfo.ClassInfo classInfo = new ChatUserInfo.ClassInfo();

        chatUserInfo.setUserToken(info.getUser().getUserToken());
        chatUserInfo.setUserRole(info.getUser().getOriginalRole());
        chatUserInfo.setUserId(info.getUser().getUserId());
        chatUserInfo.setUserCode(info.getUser().getUserCode());
        chatUserInfo.setUserName(info.getUser().getUserName());
        chatUserInfo.setAvatar(info.getUser().getAvatar());
        chatUserInfo.setIs51plan(is51Plan);

        classInfo.setTeacherID(info.getClassInfo().getTeacherID());
        classInfo.setIsZhiboyun(info.getClassInfo().getIsZhiboyun());
        classInfo.setClassType(info.getClassInfo().getClasstype());
        classInfo.setClassID(info.getClassInfo().getRealClassID());
        classInfo.setClassTitle(info.getClassInfo().getClassTitle());
        classInfo.setCourseId(info.getClassInfo().getCourseId());
        classInfo.setTeacherName(info.getClassInfo().getTeacherName());
        classInfo.setInstitutionID(info.getClassInfo().getInstitutionID());

        chatUserInfo.setClassInfo(classInfo);

        return chatUserInfo;
    }

    /**
     * Each method matches event types in dispatchChatEvent: onNotice is fed by both "notice" and
     * "get_notice", and onPermissionChanged by both "unspeak" and "unspeak_list".
     */
    public interface ChatEventListener {
        void onDisconnected();

        void onReconnect();

        void onJoinRoom(ChatUser chatUser);

        void onSelfJoinRoom(ChatListener.Result<String> roomInfo);

        void onLeaveRoom(ChatUser chatUser);

        void onOffline(ChatUser chatUser);

        void onMessage(ChatMessage chatMessage);

        void onHistoryMessages(List<HistoryMsg> historyMessages);

        void onNotice(ChatNoticeCmd chatNoticeCmd);

        void onPermissionChanged(ChatPermissionCmd cmd);

    }

    /**
     * Called from the upload callback; onImageSendFail carries only a message, with no file path.
     */
    public interface ImageSendListener {
        void onImageSendStart(String filePath);

        void onImageSendProgress(String filePath, int progress);

        void onImageSendFinish(String filePath, String imageUrl);

        void onImageSendFail(String message);
    }
}
