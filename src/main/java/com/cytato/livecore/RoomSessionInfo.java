/*
 * Holds the service data fetched for entering a class: join info, room- and user-level
 * configuration, small-class groups, upload-log settings and a client parameter string. Setting
 * the group list rebuilds a derived user-to-group map, so the two stay consistent as long as the
 * list is replaced through its setter; changing the list in place requires calling
 * rebuildUserGroupMap by hand.
 */
package com.cytato.livecore;

import com.cytato.livecore.model.RoomLevelConfigInfo;
import com.cytato.livecore.model.SmallClassGroup;
import com.cytato.livecore.model.UploadLogFileInfo;
import com.cytato.livecore.model.UserLevelConfigInfo;
import com.cytato.livecore.model.WcrClassJoinInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 进入课堂相关的服务数据
 */

public class RoomSessionInfo {

    private boolean enabled;
    private WcrClassJoinInfo joinInfo;
    private RoomLevelConfigInfo roomLevelConfig;
    private UserLevelConfigInfo userLevelConfig;
    private List<SmallClassGroup> smallClassGroups;
    /**
     * 根据分组列表重新构造的一张 MAP <user_id, group_id>
     */
    private Map<Integer, Integer> userGroupMap;
    private UploadLogFileInfo uploadLogFile;

    private String clientParam;

    public WcrClassJoinInfo getJoinInfo() {
        return joinInfo;
    }

    public void setJoinInfo(WcrClassJoinInfo joinInfo) {
        this.joinInfo = joinInfo;
    }

    public RoomLevelConfigInfo getRoomLevelConfig() {
        return roomLevelConfig;
    }

    public void setRoomLevelConfig(RoomLevelConfigInfo roomLevelConfig) {
        this.roomLevelConfig = roomLevelConfig;
    }

    public UserLevelConfigInfo getUserLevelConfig() {
        return userLevelConfig;
    }

    public void setUserLevelConfig(UserLevelConfigInfo userLevelConfig) {
        this.userLevelConfig = userLevelConfig;
    }

    public List<SmallClassGroup> getSmallClassGroups() {
        return smallClassGroups;
    }

    public void setSmallClassGroups(List<SmallClassGroup> smallClassGroups) {
        this.smallClassGroups = smallClassGroups;
        // Keeps userGroupMap in step with the new list, including when the list is null.
        rebuildUserGroupMap();
    }

    /**
     * Returns the derived map itself, which is null while no group list is set.
     */
    public Map<Integer, Integer> getUserGroupMap() {
        return userGroupMap;
    }

    public UploadLogFileInfo getUploadLogFile() {
        return uploadLogFile;
    }

    public void setUploadLogFile(UploadLogFileInfo uploadLogFile) {
        this.uploadLogFile = uploadLogFile;
    }

    public String getClientParam() {
        return clientParam;
    }

    public void setClientParam(String clientParam) {
        this.clientParam = clientParam;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public RoomSessionInfo() {

    }

    /**
     * 根据分组列表重建 user_id 到 group_id 的映射
     */
    public void rebuildUserGroupMap() {
        // A null group list yields a null map rather than an empty one, so callers must check for
        // null.
        if (smallClassGroups == null) {
            userGroupMap = null;
            return;
        }
        userGroupMap = new HashMap<>();
        for (SmallClassGroup group : smallClassGroups) {
            // Groups without a user list are skipped and contribute no entries.
            if (group.getGroup_users() == null) {
                continue;
            }
            // A user listed in several groups maps to the last group seen: group 1 with users [10,
            // 11] and group 2 with [11] give {10=1, 11=2}.
            for (int groupUserId : group.getGroup_users()) {
                userGroupMap.put(groupUserId, group.getGroup_id());
            }
        }
    }
}
