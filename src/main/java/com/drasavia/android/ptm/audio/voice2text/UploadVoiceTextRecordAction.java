/*
 * Context task that sends stored voice-to-text records to the server one at a time. Each pass
 * checks the network, takes one unreported record from the database, submits it as a conversion
 * task and writes back the outcome. The class holds no state, so its Parcelable form is empty.
 */
package com.drasavia.android.ptm.audio.voice2text;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.drasavia.android.ptm.base.api.ApiException;
import com.drasavia.android.ptm.base.service.ApiClient;
import com.drasavia.android.ptm.base.downloader.ContextTask;
import com.drasavia.android.ptm.core.DaoFactory;
import com.drasavia.android.ptm.dao.ConfigDataSource;
import com.drasavia.android.ptm.data.model.UserProfile;

import org.dxw.android.net.NetworkUtils;
import org.json.JSONException;

// 按条上传话音转文字任务
public class UploadVoiceTextRecordAction implements Parcelable, ContextTask {

    public static final Creator<UploadVoiceTextRecordAction> CREATOR = new Creator<UploadVoiceTextRecordAction>() {
        @Override
        public UploadVoiceTextRecordAction createFromParcel(Parcel in) {
            return new UploadVoiceTextRecordAction(in);
        }

        @Override
        public UploadVoiceTextRecordAction[] newArray(int size) {
            return new UploadVoiceTextRecordAction[size];
        }
    };

    public UploadVoiceTextRecordAction() {
    }

    /**
     * Reads nothing, matching writeToParcel, which writes nothing.
     */
    protected UploadVoiceTextRecordAction(Parcel in) {
    }

    @Override
    public void execute(Context context) {
        ConfigDataSource dataSource = DaoFactory.getInstance(context).getVoiceTextRecordDao();
        // Loops until the network drops or findUnreported returns null.
        while (true) {
            if (!NetworkUtils.isNetworkAvailable(context)) {
                break;
            }
            UserProfile record = dataSource.findUnreported();
            if (record == null) {
                break;
            }

            // Stays 0 unless submitConvertTask returns normally, in which case it becomes 200.
            int status = 0;
            try {
                ApiClient apiClient = ApiClient.create(context);
                apiClient.submitConvertTask(record);
                status = 200;
            }
            catch (ApiException | JSONException e) {
                e.printStackTrace();
            }
            finally {
                // Runs after success and after caught errors alike, storing the status, one more
                // report attempt and the current time in milliseconds. An unchecked exception also
                // gets this write before it leaves the loop.
                dataSource.setReportResult(record.getId(), status, record.getReportTimes() + 1, System.currentTimeMillis());
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
