/*
 * Wraps the profile, class and notification settings endpoints. It turns their JSON into
 * UserProfile, ClassItem and NotifySettings objects, or passes edits straight to UserApi and
 * BusinessApi. Reads tolerate gaps: a null response gives an empty object or list, and most
 * missing fields get fixed defaults. The two notification setters save to the server first and
 * only then cache Y or N locally under the IM token followed by the rule code, so a failed save
 * leaves the local copy unchanged.
 */
package com.drasavia.ptm.account.service;

import android.content.Context;

import com.drasavia.android.net.BiConsumer;
import com.drasavia.android.net.CollectionUtils;
import com.drasavia.android.net.JsonArrayIterable;
import com.drasavia.android.ptm.base.AppUtils.PreferenceHelper;
import com.drasavia.android.ptm.base.BaseApi;
import com.drasavia.android.ptm.base.api.ApiException2;
import com.drasavia.android.ptm.base.api.BusinessApi;
import com.drasavia.ptm.account.api.UserApi;
import com.drasavia.ptm.account.model.ClassItem;
import com.drasavia.ptm.account.model.NotifySettings;
import com.drasavia.ptm.account.model.UserProfile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingsService extends BaseApi {

    public SettingsService(Context context) {
        super(context);
    }

    /**
     * Returns the response's data field, or "" when it is missing.
     */
    public String fetchRandomResource(String randomType) throws ApiException2, JSONException {
        UserApi api = new UserApi();

        JSONObject json = api.getRandomResources(randomType);

        return json.optString("data");
    }

    public void updateInfo(String nickName, String gender, String avatar) throws ApiException2, JSONException {
        UserApi api = new UserApi();
        api.updateInfo(nickName,gender,avatar);
    }

    /**
     * The rule list is folded into a fresh NotifySettings. Each entry must carry string ruleCode
     * and ruleValue, or getString throws JSONException. Codes other than the three requested are
     * ignored, and a later entry with the same code overwrites an earlier one. When the list is
     * null, every field of the returned object is null, and nothing is cached locally on either
     * path.
     */
    public NotifySettings loadNotifySettings(String id) throws Exception {
        AccountPrefs.getImToken(getContext());
        // The three rule codes requested; the fold below recognizes exactly these.
        List<String> codes = Arrays.asList("NEW_MESSAGE_NOTIFY", "SHOW_NOTIFY_MESSAGE_DETAIL", "SEARCH_BY_PHONE");
        final NotifySettings model = new NotifySettings();
        final BusinessApi api = new BusinessApi();
        final JSONArray list = api.findRuleConfigByCodes(id, codes);
        if (list != null) {
            return CollectionUtils.fold(new NotifySettings(), new JsonArrayIterable(list), (BiConsumer<NotifySettings, JSONObject>) (result, json) -> {
                String code = json.getString("ruleCode");
                String value = json.getString("ruleValue");
                if ("NEW_MESSAGE_NOTIFY".equals(code)) {
                    result.setNewMessageNotify(value);
                } else if ("SHOW_NOTIFY_MESSAGE_DETAIL".equals(code)) {
                    result.setShowMessageDetail(value);
                } else if ("SEARCH_BY_PHONE".equals(code)) {
                    result.setSearchByPhone(value);
                }
            });
        }
        return model;
    }

    /**
     * 保存：在通知消息中显示消息详情
     * @param bool 是或否
     * @throws JSONException
     * @throws ApiException2
     */
    public void updateShowMessageDetail(boolean bool) throws JSONException, ApiException2 {
        // The IM token serves as both masterKey and targetKey and also prefixes the local cache
        // key. With a token of abc, the cache key is abcSHOW_NOTIFY_MESSAGE_DETAIL.
        String masterKey = AccountPrefs.getImToken(getContext());
        JSONObject json = new JSONObject();
        json.put("masterKey", masterKey);
        json.put("targetKey", masterKey);
        json.put("ruleCode", "SHOW_NOTIFY_MESSAGE_DETAIL");
        json.put("ruleValue", bool ? "Y" : Character.valueOf('N'));
        BusinessApi api = new BusinessApi();
        // If saveRuleConfig throws, the local write below is skipped and the cached value stays as
        // it was.
        api.saveRuleConfig(new JSONArray(Collections.singleton(json)));
        PreferenceHelper.get(getContext()).putString(masterKey + "SHOW_NOTIFY_MESSAGE_DETAIL", bool ? "Y" : "N");
    }

    /**
     * 保存：新消息通知
     * @param bool 是或否
     * @throws JSONException
     * @throws ApiException2
     */
    public void updateNewMessageNotify(boolean bool) throws JSONException, ApiException2 {
        String masterKey = AccountPrefs.getImToken(getContext());
        JSONObject json = new JSONObject();
        json.put("masterKey", masterKey);
        json.put("targetKey", masterKey);
        json.put("ruleCode", "NEW_MESSAGE_NOTIFY");
        json.put("ruleValue", bool ? "Y" : Character.valueOf('N'));
        BusinessApi api = new BusinessApi();
        api.saveRuleConfig(new JSONArray(Collections.singleton(json)));
        // Reached only if saveRuleConfig did not throw. The key is the IM token followed by
        // NEW_MESSAGE_NOTIFY.
        PreferenceHelper.get(getContext()).putString(masterKey + "NEW_MESSAGE_NOTIFY", bool ? "Y" : "N");
    }

    /**
     * 修改账号昵称
     * @param accountId 账号
     * @param nickName 昵称
     * @throws ApiException2
     * @throws JSONException
     */
    public void updateNickName(long accountId,String nickName) throws ApiException2, JSONException {
        UserApi api = new UserApi();
        api.updateChildNickName(accountId,nickName);
    }

    /**
     * 修改账号头像
     * @param accountId 账号
     * @param avatar 头像
     * @throws ApiException2
     * @throws JSONException
     */
    public void updateAvatar(long accountId,String avatar) throws ApiException2, JSONException {
        UserApi api = new UserApi();
        api.updateChildAvatar(accountId,avatar);
    }

    /**
     * 修改性别
     * @param accountId 账号
     * @param gender 性别
     * @throws ApiException2
     * @throws JSONException
     */
    public void updateGender(long accountId,int gender) throws ApiException2, JSONException  {
        UserApi api = new UserApi();
        api.updateChildGender(accountId,gender);
    }

    /**
     * 修改生日
     * @param accountId 账号
     * @param birthday 生日
     * @throws ApiException2
     * @throws JSONException
     */
    public void updateBirthday(long accountId,long birthday) throws ApiException2, JSONException  {
        UserApi api = new UserApi();
        api.updateChildBirthday(accountId,birthday);
    }

    /**
     * 获取用户(孩子)信息
     * @param accountId 账号
     * @throws ApiException2
     * @throws JSONException
     */
    public UserProfile fetchUserProfile(long accountId) throws ApiException2, JSONException {
        // A null response returns a profile with Java defaults: null strings, birthday 0, gender 0
        // and genderModified false.
        UserProfile userModel = new UserProfile();
        UserApi api = new UserApi();
        JSONObject result = api.getChildInfo(accountId);
        if (result != null) {
            userModel.setAvatar(result.optString("avatar", ""));
            userModel.setBirthday(result.optLong("birthday", 0));
            userModel.setNickName(result.optString("nickName", ""));
            // isNull is true for an absent key as well as for JSON null, so both give -1. A
            // present value that is not a number gives 0 from optInt.
            userModel.setGender(result.isNull("gender") ? -1 : result.optInt("gender", 0));
            userModel.setGenderModified(result.optBoolean("genderModified", false));
        }
        return userModel;
    }

    /**
     * 获取班级列表
     * @param accountId 账号
     * @throws ApiException2
     * @throws JSONException
     */
    public List<ClassItem> fetchClassList(long accountId) throws ApiException2, JSONException {
        List<ClassItem> classItems = new ArrayList<>();
        UserApi api = new UserApi();
        JSONArray array = api.getCurrentClassList(accountId);
        if (array != null) {
            int len = array.length();
            for (int i = 0; i < len; i++) {
                ClassItem item = new ClassItem();
                // getJSONObject throws JSONException if an element is not an object, which ends
                // the whole call with no partial list.
                JSONObject json = array.getJSONObject(i);
                // classId and classState default to 0 when missing.
                item.setClassId(json.optLong("classId", 0));
                item.setLearnerName(json.optString("learnerName", ""));
                item.setAddress(json.optString("address", ""));
                item.setClassName(json.optString("className", ""));
                item.setClassState(json.optInt("classState", 0));
                item.setOrgName(json.optString("orgName", ""));
                // optString on a JSON null returns the text "null". isNull is checked first so
                // that both null and absent location fields become "".
                item.setProvince(json.isNull("province") ? "" : json.optString("province"));
                item.setCity(json.isNull("city") ? "" : json.optString("city", ""));
                item.setDistrict(json.isNull("district") ? "" : json.optString("district", ""));
                classItems.add(item);
            }
        }
        return classItems;
    }

    /**
     * Parses the same way as fetchClassList but from the history endpoint, with start and limit
     * passed through for paging. A null array gives an empty list.
     */
    public List<ClassItem> fetchClassPage(long accountId,int start,int limit) throws ApiException2, JSONException {
        List<ClassItem> classItems = new ArrayList<>();
        UserApi api = new UserApi();
        JSONArray array = api.getHistoryClassList(accountId,start,limit);
        if (array != null) {
            int len = array.length();
            for (int i = 0; i < len; i++) {
                ClassItem item = new ClassItem();
                JSONObject json = array.getJSONObject(i);
                item.setClassId(json.optLong("classId", 0));
                item.setLearnerName(json.optString("learnerName", ""));
                item.setAddress(json.optString("address", ""));
                item.setClassName(json.optString("className", ""));
                item.setClassState(json.optInt("classState", 0));
                item.setOrgName(json.optString("orgName", ""));
                // Same location handling as fetchClassList: a JSON null or absent field becomes
                // "".
                item.setProvince(json.isNull("province") ? "" : json.optString("province"));
                item.setCity(json.isNull("city") ? "" : json.optString("city", ""));
                item.setDistrict(json.isNull("district") ? "" : json.optString("district", ""));
                classItems.add(item);
            }
        }
        return classItems;
    }
    public boolean isChildDetailChanged(long accountId) throws ApiException2, JSONException {
        UserApi api = new UserApi();
        return api.checkChildDetailChanged(accountId);
    }
}
