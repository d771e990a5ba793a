/*
 * Wraps one private SharedPreferences file that holds the logged-in account: uid, IM token,
 * session ids, profile strings and a fill-status bit field. saveLoginSession and
 * saveLoginSessionWithEntryTime write the whole login set in one editor. Static helpers read
 * single keys through a fresh instance, isLoggedIn decides login state from uid, session and fill
 * status, and clear wipes the file. Missing keys read as "", 0 or 0L, so callers test for
 * emptiness rather than null; getSession is the exception.
 */
package com.drasavia.ptm.account.service;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.drasavia.android.ptm.base.PreferenceHelper;
import com.drasavia.android.ptm.base.session.SessionInfo;

public class AccountPrefs {
    private Context context;

    public AccountPrefs(Context context) {
        this.context = context;
    }

    /**
     * A missing uid reads as 0, which the login checks treat as not logged in.
     */
    public static long getUid(Context context) {
        AccountPrefs prefs = new AccountPrefs(context);
        return prefs.getLong("key_uid");
    }

    public static String getImToken(Context context) {
        return new AccountPrefs(context).getString("key_user_im_token");
    }

    public static String getNickName(Context context) {
        AccountPrefs prefs = new AccountPrefs(context);
        return prefs.getString("key_nick_name");
    }
    public static String getAvatar(Context context) {
        return new AccountPrefs(context).getString("key_avatar");
    }
    public static String getGender(Context context) {
        return new AccountPrefs(context).getString("key_gender");
    }

    public static String getMobile(Context context){
        return new AccountPrefs(context).getString("mobile");
    }

    /**
     * The user's new-message notification setting, as SettingsService stores it: on unless "N".
     */
    public static boolean isNotificationEnabled(Context context) {
        return !"N".equals(PreferenceHelper.getInstance(context).getString(getImToken(context) + "NEW_MESSAGE_NOTIFY"));
    }

    @SuppressLint("ApplySharedPref")
    public static boolean isLoggedIn(Context context) {
        AccountPrefs prefs = new AccountPrefs(context);
        // The compat flag defaults to true, so this check runs on every call until some call finds
        // a uid and a session. At that point the flag is turned off and the fill status is forced
        // to 7 with a synchronous commit, and later calls go straight to isFullyLoggedIn. clear()
        // removes the flag as well, so after logout the first call that finds a session takes this
        // branch again.
        if (prefs.getPreferences().getBoolean("key_compat_below_402", true)) {
            if (hasSession(prefs)) {
                prefs.getPreferences().edit().putBoolean("key_compat_below_402", false).putInt("key_user_info_fill_status", 7).commit();
                return true;
            }
        }
        return isFullyLoggedIn(prefs);
    }

    /**
     * Example: a status of 5 is binary 101, and 5 & 7 = 5, so the check fails. Only a value with
     * bits 1, 2 and 4 all set, such as 7 or 15, passes.
     */
    private static boolean isFullyLoggedIn(AccountPrefs prefs) {
        long uid = prefs.getLong("key_uid");
        String session = prefs.getString("key_session_id");
        int status = prefs.getInt("key_user_info_fill_status");
        // all three fill-status bits must be set
        return uid > 0 && !TextUtils.isEmpty(session) && (status & 7) == 7;
    }

    /**
     * The same test as isFullyLoggedIn without the fill-status check.
     */
    private static  boolean hasSession(AccountPrefs prefs) {
        long uid = prefs.getLong("key_uid");
        String session = prefs.getString("key_session_id");
        return uid > 0 && !TextUtils.isEmpty(session);
    }

    /**
     * apply() writes to disk in the background. The value is visible to reads at once but may not
     * be on disk yet.
     */
    public void putString(String key, String value) {
        getPreferences().edit().putString(key, value).apply();
    }

    public void putInt(String key, int value) {
        getPreferences().edit().putInt(key, value).apply();
    }
    /**
     * A missing key comes back as "".
     */
    public String getString(String key) {
        synchronized (this) {
            return getPreferences().getString(key,"");
        }
    }
    public int getInt(String key) {
        synchronized (this) {
            return getPreferences().getInt(key, 0);
        }
    }
    public long getLong(String key) {
        synchronized (this) {
            return getPreferences().getLong(key,0);
        }
    }
    /**
     * Uses commit(), so the avatar is on disk when this returns, unlike putString.
     */
    public void setAvatar(String avatar) {
        synchronized (this) {
            getPreferences().edit().putString("key_avatar", avatar).commit();
        }
    }

    /**
     * All values go into one editor and one apply, so readers see either none of them or all of
     * them. It also marks the license and privacy agreement as accepted.
     */
    public void saveLoginSession(long uid, String userToken, String mobile, String nickName, String avatar, String sessionId, String accountType,String gender,int fillInfoStatus) {
        synchronized (this) {
            getPreferences().edit().putString("mobile", mobile)
                    .putLong("key_uid", uid)
                    .putString("key_user_im_token", userToken)
                    .putString("key_nick_name", nickName)
                    .putString("key_avatar", avatar)
                    .putString("key_session_id", sessionId)
                    .putString("key_account_type", accountType)
                    .putString("key_gender",gender)
                    .putBoolean("key_agreed_with_license_privacy", true)
                    .putInt("key_user_info_fill_status",fillInfoStatus)
                    .apply();
        }
    }

    /**
     * Writes the same set as saveLoginSession plus key_entry_time.
     */
    public void saveLoginSessionWithEntryTime(long uid, String userToken, String mobile, String nickName, String avatar, String sessionId, String accountType,String gender,int fillInfoStatus, long entryTime) {
        synchronized (this) {
            getPreferences().edit().putString("mobile", mobile)
                    .putLong("key_uid", uid)
                    .putString("key_user_im_token", userToken)
                    .putString("key_nick_name", nickName)
                    .putString("key_avatar", avatar)
                    .putString("key_session_id", sessionId)
                    .putString("key_account_type", accountType)
                    .putString("key_gender",gender)
                    .putBoolean("key_agreed_with_license_privacy", true)
                    .putInt("key_user_info_fill_status",fillInfoStatus)
                    .putLong("key_entry_time", entryTime)
                    .apply();
        }
    }

    /**
     * Unlike getString, absent ids come back as null here, not "".
     */
    public SessionInfo getSession() {
        synchronized (this) {
            SharedPreferences prefs = getPreferences();
            return new SessionInfo(prefs.getString("key_session_id", null), prefs.getString("key_sub_session_id", null));
        }
    }

    /**
     * Removes every key in the file, key_compat_below_402 included. The synchronous commit means a
     * login check right after sees the logged-out state.
     */
    @SuppressLint("ApplySharedPref")
    public void clear() {
        synchronized (this) {
            getPreferences().edit().clear().commit();
        }
    }

    @SuppressLint("ApplySharedPref")
    public void setSubSessionId(String subSessionId) {
        synchronized (this) {
            getPreferences().edit().putString("key_sub_session_id", subSessionId).commit();
        }
    }

    /**
     * Every accessor goes through this, so all keys live in the one file named here.
     */
    private SharedPreferences getPreferences() {
        synchronized (this) {
            return context.getSharedPreferences("profile_3.1.2", Context.MODE_PRIVATE);
        }
    }

}
