package com.cytato.livecore.model;

/**
 * Whether the client must upload its logs (sign 1).
 */
public class UploadLogFileInfo {
    private int sign;

    public int getSign() {
        return sign;
    }
}
