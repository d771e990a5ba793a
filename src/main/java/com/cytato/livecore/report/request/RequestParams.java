/*
 * Builds the query maps for the room-entry calls from the join info. User-level params are the
 * room-level set plus the token and a fixed platform value, while the chat-service set is a
 * smaller, separate map of lesson, user and institution. Each call returns a fresh HashMap, so
 * callers may add keys without affecting later calls.
 */
package com.cytato.livecore.report.request;

import com.cytato.livecore.model.WcrClassJoinInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Parameters of the room-entry calls (user config, room config, chat service).
 */
public class RequestParams {

    public static Map<String, String> buildUserLevelParams(WcrClassJoinInfo joinInfo) {
        // Starts from the room-level map and adds two keys, so the user-level call sends seven
        // keys in all.
        Map<String, String> params = buildRoomLevelParams(joinInfo);
        params.put("token", joinInfo.getUser().getUserToken());
        // A fixed platform string, the same on every call.
        params.put("platform", "5");
        return params;
    }

    public static Map<String, String> buildRoomLevelParams(WcrClassJoinInfo joinInfo) {
        // HashMap accepts null values, so a missing id becomes a null entry instead of throwing.
        // joinInfo, its class info and its user must be non-null, though.
        Map<String, String> params = new HashMap<>();
        params.put("lesson_id", joinInfo.getClassInfo().getClassUUID());
        // String.valueOf turns whatever getClasstype returns into text, so a type of 3 is sent as
        // "3".
        params.put("class_type", String.valueOf(joinInfo.getClassInfo().getClasstype()));
        params.put("institution_id", joinInfo.getClassInfo().getInstitutionID());
        params.put("user_id", joinInfo.getUser().getUserId());
        params.put("teacher_id", joinInfo.getClassInfo().getTeacherID());
        return params;
    }

    public static Map<String, String> buildChatServiceParams(WcrClassJoinInfo joinInfo) {
        // Three keys only, with no class type, teacher or token.
        Map<String, String> params = new HashMap<>();
        params.put("lesson_id", joinInfo.getClassInfo().getClassUUID());
        params.put("user_id", joinInfo.getUser().getUserId());
        params.put("institution_id", joinInfo.getClassInfo().getInstitutionID());
        return params;
    }
}
