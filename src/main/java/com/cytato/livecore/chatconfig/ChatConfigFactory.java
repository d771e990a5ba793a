/*
 * Turns a RoomSessionInfo into the ChatConfigData that the chat component takes. It copies the
 * joined user's identity and the class details from the session's WcrClassJoinInfo into the chat's
 * own User and ClassInfo types. It then adds the IM page URL from the room-level config, the
 * session's client parameter as the server address, and an API host picked from the static
 * LiveConfig environment. Each call returns a new object.
 */
package com.cytato.livecore.chatconfig;

import com.cytato.chat.entity.ChatConfigData;
import com.cytato.livecore.LiveConfig;
import com.cytato.livecore.RoomSessionInfo;
import com.cytato.livecore.model.ClassStatus;
import com.cytato.livecore.model.WcrClassJoinInfo;

public class ChatConfigFactory {

    /**
     * Expects the session to carry join info with both a user and a class info set, since each is
     * read without a null check.
     */
    public static ChatConfigData buildChatConfig(RoomSessionInfo info) {
        WcrClassJoinInfo classJoinInfo = info.getJoinInfo();
        ChatConfigData.User chatUser = new ChatConfigData.User();
        WcrClassJoinInfo.User user = classJoinInfo.getUser();
        chatUser.setToken(user.getUserToken());
        chatUser.setUserAvatar(user.getAvatar());
        chatUser.setUserCode(user.getUserCode());
        chatUser.setUserId(user.getUserId());
        chatUser.setUserName(user.getUserName());
        // Gets the numeric role code from getUserRole, such as "1" for a teacher, not the raw role
        // string.
        chatUser.setUserRole(user.getUserRole());
        chatUser.setGroup_id(user.getGroup_id());
        chatUser.setGroup_name(user.getGroup_name());

        ChatConfigData.ClassInfo chatClassInfo = new ChatConfigData.ClassInfo();
        WcrClassJoinInfo.ClassInfo classInfo = classJoinInfo.getClassInfo();
        // Uses the combined class UUID, so class "abc" in institution "12" is sent as "abc_12".
        chatClassInfo.setClassId(classInfo.getClassUUID());
        // Only CLASS_OVER maps to 2; every other state, and a null state, maps to 1.
        chatClassInfo.setClassStatus(classInfo.getClassState() == ClassStatus.CLASS_OVER ? 2 : 1);
        chatClassInfo.setClassType(classInfo.getClasstype());
        // The institution ID must be numeric text here, because Integer.parseInt throws
        // NumberFormatException on anything else, including null.
        chatClassInfo.setInstitutionId(Integer.parseInt(classInfo.getInstitutionID()));
        chatClassInfo.setZhiboyun(classInfo.getIsZhiboyun() == 1);

        ChatConfigData chatConfigData = new ChatConfigData();
        chatConfigData.setUser(chatUser);
        chatConfigData.setClassInfo(chatClassInfo);
        chatConfigData.setPageUrl(info.getRoomLevelConfig().getImPageUrl());
        String serverAddress = info.getClientParam();
        chatConfigData.setServerAddress(serverAddress);
        // Stays empty when LiveConfig.apiEnvironment matches none of the four branches below.
        String apiUrl = "";
        if (LiveConfig.apiEnvironment == LiveConfig.ApiEnvironment.DEVELOP) {
            apiUrl = LiveConfig.developApiHost;
        } else if (LiveConfig.apiEnvironment == LiveConfig.ApiEnvironment.TEST) {
            apiUrl = LiveConfig.testApiHost;
        } else if (LiveConfig.apiEnvironment == LiveConfig.ApiEnvironment.PREONLINE) {
            apiUrl = LiveConfig.preonlineApiHost;
        } else if (LiveConfig.apiEnvironment == LiveConfig.ApiEnvironment.ONLINE) {
            apiUrl = LiveConfig.onlineApiHost;
        }
        chatConfigData.setApiHost(apiUrl);
        return chatConfigData;
    }

}
