package com.drasavia.android.ptm.base.update;

import org.json.JSONObject;

/**
 * The answer of the upgrade check.
 */
public class UpdateInfo {

    /**
     * NoUpdate: nothing newer; Optional: the user may skip it; Force: the app cannot be used
     * without it.
     */
    public enum UpgradeType {
        NoUpdate, Optional, Force
    }

    private final UpgradeType upgradeType;
    private final String versionName;
    private final String description;
    private final String downloadUrl;

    public UpdateInfo(UpgradeType upgradeType, String versionName, String description, String downloadUrl) {
        this.upgradeType = upgradeType;
        this.versionName = versionName;
        this.description = description;
        this.downloadUrl = downloadUrl;
    }

    /**
     * "upgradeType" 0 (or no data) is no update, 1 optional, 2 forced.
     */
    public static UpdateInfo fromJson(JSONObject data) {
        if (data == null) {
            return new UpdateInfo(UpgradeType.NoUpdate, null, null, null);
        }
        int type = data.optInt("upgradeType");
        UpgradeType upgradeType = type == 2 ? UpgradeType.Force : type == 1 ? UpgradeType.Optional : UpgradeType.NoUpdate;
        return new UpdateInfo(upgradeType, data.optString("versionName"), data.optString("description"),
                data.optString("downloadUrl"));
    }

    public UpgradeType getUpgradeType() {
        return upgradeType;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getDescription() {
        return description;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
