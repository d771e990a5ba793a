/*
 * Context task that keeps a speech service access token cached in preferences and refreshes it
 * only when the stored one is near expiry. execute reads the stored creation and expiry times; if
 * a refresh is due, it requests a new token with the key and secret and stores its four fields. A
 * failed request clears the store and passes the exception to the account's handler.
 * getCachedCredential reads the same store back, and the Parcelable form carries only the key and
 * secret.
 */
package com.drasavia.android.ptm.audio.voice2text;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.drasavia.android.ptm.base.AppDelegateProxy;
import com.drasavia.android.ptm.base.api.ApiException;
import com.drasavia.android.ptm.base.service.AccessToken;
import com.drasavia.android.ptm.base.service.ApiClient;
import com.drasavia.android.ptm.base.downloader.ContextTask;
import com.drasavia.android.ptm.base.PreferenceHelper;

import org.json.JSONException;

public class FetchSpeechTranscriberCredentialAction implements Parcelable, ContextTask {

    public static final Creator<FetchSpeechTranscriberCredentialAction> CREATOR = new Creator<FetchSpeechTranscriberCredentialAction>() {
        @Override
        public FetchSpeechTranscriberCredentialAction createFromParcel(Parcel in) {
            return new FetchSpeechTranscriberCredentialAction(in);
        }

        @Override
        public FetchSpeechTranscriberCredentialAction[] newArray(int size) {
            return new FetchSpeechTranscriberCredentialAction[size];
        }
    };
    private final String appKey;
    private final String appSecret;

    public static FetchSpeechTranscriberCredentialAction createDefault() {
        return new FetchSpeechTranscriberCredentialAction("1", "1");
    }

    public FetchSpeechTranscriberCredentialAction(String appKey, String appSecret) {
        this.appKey = appKey;
        this.appSecret = appSecret;
    }

    /**
     * Reads the two strings in the order writeToParcel writes them. Changing one order without the
     * other swaps the key and the secret.
     */
    protected FetchSpeechTranscriberCredentialAction(Parcel in) {
        appKey = in.readString();
        appSecret = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appKey);
        dest.writeString(appSecret);
    }

    @Override
    public void execute(Context context) {
        PreferenceHelper credential = getCredentialStore(context);

        int expireTime = credential.getInt("expire_time_in_seconds");
        int createdAt = credential.getInt("created_at_in_seconds");
        // Seconds since the epoch, cast to int to match the stored values.
        int currentTime = (int) (System.currentTimeMillis()/1000);

        // A token that is not near expiry means no network call at all.
        if (!isExpired(expireTime, createdAt, currentTime)) {
            return;
        }

        try {
            ApiClient apiClient = ApiClient.create(context);
            AccessToken accessToken = apiClient.getAccessToken(appKey, appSecret);
            credential.putString("app_key", accessToken.appKey);
            credential.putString("access_token", accessToken.accessToken);
            credential.putInt("created_at_in_seconds", accessToken.createTime);
            credential.putInt("expire_time_in_seconds", accessToken.expireTime);
        }
        catch (JSONException | ApiException e) {
            e.printStackTrace();
            credential.clear();

            AppDelegateProxy delegate = AppDelegateProxy.from(context);
            delegate.getAccountInfo().handleException(e);
        }
    }

    private boolean isExpired(int expireTime, int createdAt, int current) {
        int leaveHours = 5 * 60;
        // A refresh is due once the token's age reaches its lifetime minus 300 seconds. For
        // example, a token created at 1000 with a 3600 s lifetime is expired at time 4300, since
        // its age of 3300 is at least 3300. Math.abs also counts a creation time ahead of the
        // clock as age.
        return Math.abs(current - createdAt) >= expireTime - leaveHours;
    }

    private PreferenceHelper getCredentialStore(Context context) {
        // One preference file per key and secret pair, so actions built with different pairs never
        // share cached tokens.
        return PreferenceHelper.getNamed(context, String.format("speech_credential@%s@%s", appKey, appSecret));
    }

    public AccessToken getCachedCredential(Context context) {
        PreferenceHelper credential = getCredentialStore(context);
        AccessToken token = null;
        // Both the key and the token must be stored; otherwise null is returned.
        if (credential.contains("app_key") && credential.contains("access_token")) {
            String appKey = credential.getString("app_key");
            String accessToken = credential.getString("access_token");
            int createdAt = credential.getInt("created_at_in_seconds");
            int expireTime = credential.getInt("expire_time_in_seconds");
            token = new AccessToken(appKey, accessToken, createdAt, expireTime);
        }

        return token;
    }
}
