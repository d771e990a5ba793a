/*
 * Plain holder for the settings of one scribble-service connection. equals and hashCode cover all
 * eight fields, so a config built again with the same values compares equal and hashes alike, and
 * a changed setting shows up as inequality.
 */
package com.cytato.scribble.entity;

/**
 * Where and as whom to join the scribble service; two configs with the same values are equal.
 */
public class ScribbleConfig {
    private boolean newService;
    private int role;
    private String roomId;
    private int userId;
    private String userName;
    private int roomType;
    private int servicePort;
    private String serviceUrl;

    public boolean isNewService() {
        return newService;
    }

    public void setNewService(boolean newService) {
        this.newService = newService;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getRoomType() {
        return roomType;
    }

    public void setRoomType(int roomType) {
        this.roomType = roomType;
    }

    public int getServicePort() {
        return servicePort;
    }

    public void setServicePort(int servicePort) {
        this.servicePort = servicePort;
    }

    public String getServiceUrl() {
        return serviceUrl;
    }

    public void setServiceUrl(String serviceUrl) {
        this.serviceUrl = serviceUrl;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ScribbleConfig)) {
            return false;
        }
        ScribbleConfig c = (ScribbleConfig) o;
        // Primitive fields compare with ==; the three strings go through Objects.equals, so two
        // null room ids, names or URLs count as equal.
        return newService == c.newService && role == c.role && userId == c.userId && roomType == c.roomType
                && servicePort == c.servicePort && java.util.Objects.equals(roomId, c.roomId)
                && java.util.Objects.equals(userName, c.userName) && java.util.Objects.equals(serviceUrl, c.serviceUrl);
    }

    @Override
    public int hashCode() {
        // Hashes the same eight fields equals compares, keeping equal configs at equal hash codes;
        // a config changed after being used as a map key or set member is no longer found there.
        return java.util.Objects.hash(newService, role, roomId, userId, userName, roomType, servicePort, serviceUrl);
    }
}
