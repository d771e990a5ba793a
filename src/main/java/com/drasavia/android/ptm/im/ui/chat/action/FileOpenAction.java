/*
 * Opens the file attached to a chat message. The handler reads the download URL, name, type and
 * size from the message's JSON content and passes them to FileOpener. The context is cast to
 * BaseActivity, so the action must be built with one. A FileOpenException becomes a short error
 * toast, while a JSON parse failure is only printed.
 */
package com.drasavia.android.ptm.im.ui.chat.action;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.drasavia.android.ptm.base.BaseActivity;
import com.drasavia.android.ptm.fileview.FileOpener;
import com.drasavia.android.ptm.im.ImResources;
import com.drasavia.android.ptm.im.ui.chat.ChatMessage2;

import org.json.JSONException;
import org.json.JSONObject;

public class FileOpenAction implements MessageAction {

    private final Context context;

    public FileOpenAction(Context context) {
        this.context = context;
    }

    @Override
    public void handle(ChatMessage2 message) {
        try {
            JSONObject contentJson = new JSONObject(message.getContent());
            String downloadUrl = contentJson.optString("fileDownloadURL");
            JSONObject jsonObject=new JSONObject(message.getContent());
            String fileName = jsonObject.optString("fileName");
            // optInt and optLong give 0 for missing keys, so a message with no fileType goes to
            // the open branch.
            int fileType = jsonObject.optInt("fileType");
            long fileSize = jsonObject.optLong("fileSize");
            try {
                Log.i("file:", "打开文档的类型" + fileType);
                // For fileType 127, nothing is opened while the send status is -1, 0 or 2. Any
                // other type, or any other status, goes to FileOpener.
                if(fileType==127&& (message.getSendStatus()==-1||message.getSendStatus()==0||message.getSendStatus()==2)){
                }else{
                    FileOpener.open((BaseActivity) context, downloadUrl, fileName, fileType, 0L, fileSize);
                    Log.i("file:", "打开文档的类型" + fileType);
                }
            } catch (FileOpener.FileOpenException ex) {
                Toast.makeText(context, context.getString(ImResources.StringRes.file_open_error), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
