package com.drasavia.android.ptm.base.service;

import android.content.Context;

import com.drasavia.android.ptm.base.api.ApiException2;
import com.drasavia.android.ptm.base.api.BusinessApi;
import com.drasavia.android.ptm.base.notice.NoticeInfo;
import com.drasavia.android.ptm.base.update.UpdateInfo;
import com.drasavia.ptm.account.service.AccountPrefs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * BusinessApi under the names the screens use, with the answers turned into models.
 */
public class ApiClient extends BusinessApi {

    private final Context context;

    private ApiClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public static ApiClient create(Context context) {
        return new ApiClient(context);
    }

    /**
     * The start-up cover (flash screen) settings.
     */
    public NoticeInfo getAdConfig() throws JSONException, ApiException2 {
        return NoticeInfo.fromJson(getStartupCover());
    }

    /**
     * appKey is the numeric app id sent as "appk", channel goes as "appv".
     */
    public UpdateInfo checkUpgrade(String channel, int appKey) throws JSONException, ApiException2 {
        return UpdateInfo.fromJson(upgradePackage(appKey, channel).optJSONObject("data"));
    }

    /**
     * Binds the push client id to the signed-in user.
     */
    public JSONObject submitFeedback(String clientId) throws JSONException, ApiException2 {
        return bindPushClient(clientId);
    }

    /**
     * Saves one rule of the signed-in user, such as "notice_authority" = "1".
     */
    public JSONObject updateTargetContent(String ruleCode, String ruleValue) throws JSONException, ApiException2 {
        String masterKey = AccountPrefs.getImToken(context);
        JSONObject rule = new JSONObject();
        rule.put("masterKey", masterKey);
        rule.put("targetKey", masterKey);
        rule.put("ruleCode", ruleCode);
        rule.put("ruleValue", ruleValue);
        return saveRuleConfig(new JSONArray().put(rule));
    }

    /**
     * Asks the server what a scanned code stands for.
     */
    public QrResult getQrCode(String content) throws JSONException, ApiException2 {
        JSONObject data = parseQrcode(content);
        return new QrResult(data.optInt("type"), data);
    }

    /**
     * The QR code text of a user card.
     */
    public String getPlayUrl(String userToken) throws JSONException, ApiException2 {
        return qrText(createQrcodeMode1(userToken));
    }

    /**
     * The QR code text of a group chat.
     */
    public String getUploadUrl(String groupSessionKey) throws JSONException, ApiException2 {
        return qrText(createQrcodeMode2(groupSessionKey));
    }

    private static String qrText(JSONObject data) {
        return data.optString("url", data.optString("qrcodeUrl"));
    }

    /**
     * The stored transcription text of a voice file, by its file key and biz type.
     */
    public String getTargetContent(String fileKey, String bizType) throws JSONException, ApiException2 {
        return querySpeechByFileKey(fileKey, bizType).optString("transcriberResult");
    }

    /**
     * Reports one voice-to-text record (a row of tbl_voice_text_record, see UserProfile).
     */
    public void submitConvertTask(com.drasavia.android.ptm.data.model.UserProfile record) throws JSONException, ApiException2 {
        JSONObject json = new JSONObject();
        json.put("bizType", record.getBizType());
        json.put("fileKey", record.getFileKey());
        json.put("fileUrl", record.getFileUrl());
        json.put("fileSize", record.getFileSize());
        json.put("fileDate", record.getFileDate());
        json.put("duration", record.getDuration());
        json.put("platform", record.getPlatform());
        json.put("transcriberTaskId", record.getTranscriberTaskId());
        json.put("transcriberResult", record.getTranscriberResult());
        json.put("transcriberBegin", record.getTranscriberBegin());
        json.put("transcriberEnd", record.getTranscriberEnd());
        addConvertRecord(json);
    }

    public AccessToken getAccessToken(String bizType, String platform) throws JSONException, ApiException2 {
        JSONObject data = getSpeechAccessToken(bizType, platform);
        return new AccessToken(data.optString("appKey"), data.optString("accessToken"),
                data.optInt("createTime"), data.optInt("expireTime"));
    }
}
