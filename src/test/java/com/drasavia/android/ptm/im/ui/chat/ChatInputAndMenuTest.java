/*
 * Works the chat screen as a user would, using the open chat, its fragment, the support object and
 * the peer's raw client, all of which come from OpenChatCase. Each test acts on views found in the
 * chat activity or in the app's latest popup window, then checks the fragment's adapter, view
 * state, or the packet the peer receives. Where results arrive later, the tests poll with
 * ImTestSupport.waitFor, which runs the main looper in step with real time. Its timeouts bound the
 * wait, and a false condition is used only to let the looper run for a set time.
 */
package com.drasavia.android.ptm.im.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.drasavia.android.ptm.base.camera.CameraActivity;
import com.drasavia.android.ptm.im.ImResources;
import com.drasavia.android.ptm.im.ImTestSupport;
import com.drasavia.android.ptm.im.R;
import com.drasavia.android.ptm.main.MainTestSupport;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The chat used as a user does: the message menu offers multi-select for choosing several
 * messages, a photo from the chat's camera goes out as an image, a press on the voice panel's
 * record button starts recording, and a mentioned name that holds an '@' still goes out as a
 * mention.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatInputAndMenuTest extends OpenChatCase {

    @Test
    public void multiSelectInTheMenuChoosesSeveralMessages() throws Exception {
        // Each text is sent only after the peer has received the previous one, so the two messages
        // reach the server in order.
        EditText input = chat.findViewById(R.id.text_input);
        for (String text : new String[]{"第一条", "第二条"}) {
            input.setText(text);
            input.onEditorAction(EditorInfo.IME_ACTION_SEND);
            other.next("msg_receive");
        }
        RecyclerView list = chat.findViewById(R.id.recycler_view);
        // the rows of the two, found by their text: the history the chat loads may come in later
        int[] row = new int[2];
        // The lambda fills row as it scans. It holds only when the second message sits right after
        // the first, say rows 4 and 5, and row 5 has a bound view holder, that is, it has been
        // laid out.
        assertTrue(ImTestSupport.waitFor(() -> (row[0] = rowOf("第一条")) >= 0 && (row[1] = rowOf("第二条")) == row[0] + 1
                && list.findViewHolderForAdapterPosition(row[1]) != null, 10));

        ((MessageViewHolder) list.findViewHolderForAdapterPosition(row[0])).contentView.performLongClick();
        // The long press shows the message menu in a popup window, so the menu is read from the
        // app's latest popup.
        View multiSelect = shadowOf(support.app).getLatestPopupWindow().getContentView().findViewById(R.id.op_multi_select);
        assertEquals(View.VISIBLE, multiSelect.getVisibility());
        multiSelect.performClick();
        // Checkboxes appear once multi-select is on; the test waits until the second row's
        // checkbox is on screen before it clicks it.
        assertTrue(ImTestSupport.waitFor(() -> ((MessageViewHolder) list.findViewHolderForAdapterPosition(row[1])).checkBox.isShown(), 5));
        ((MessageViewHolder) list.findViewHolderForAdapterPosition(row[1])).checkBox.performClick();
        // The long-pressed message and the checked one make two selected messages.
        assertEquals(2, fragment.adapter.getSelectedMessages().size());
    }

    /**
     * A linear scan of the adapter that returns the first row whose content equals the text, or -1
     * when none does, including when the adapter is empty.
     */
    private int rowOf(String text) {
        for (int i = 0; i < fragment.adapter.getItemCount(); i++) {
            if (text.equals(fragment.adapter.getItem(i).getContent())) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void aPhotoFromTheChatsCameraIsSentAsAnImage() throws Exception {
        // Permissions are granted first, so the camera button starts the camera without first
        // asking for them.
        shadowOf(support.app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        File photo = new File(support.app.getCacheDir(), "camera.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A small 40x30 JPEG is written to the cache directory for the camera result to point
            // at.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        chat.findViewById(R.id.input_camera).performClick();
        // The camera is started for a result; the test takes its intent and answers it itself
        // below.
        Intent camera = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());

        // the camera answers a photo as CameraActivity delivers it: data_type 1
        shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", Uri.fromFile(photo)).putExtra("data_type", 1));
        // Content type 2 on the last adapter item marks the photo as shown as an image.
        assertTrue(ImTestSupport.waitFor(() -> fragment.adapter.getItemCount() > 0
                && fragment.adapter.getItem(fragment.adapter.getItemCount() - 1).getContentType() == 2, 10));
        assertEquals(2, other.next("msg_receive").getJSONObject("data").getInt("contentType"));
    }

    @Test
    public void aPressOnTheRecordButtonStartsRecording() throws Exception {
        // The voice button opens the voice panel in a popup; a height above 0 means the popup has
        // been laid out.
        chat.findViewById(R.id.input_voice).performClick();
        View[] voice = new View[1];
        assertTrue(ImTestSupport.waitFor(() -> shadowOf(support.app).getLatestPopupWindow() != null
                && (voice[0] = shadowOf(support.app).getLatestPopupWindow().getContentView()).getHeight() > 0, 5));
        View button = voice[0].findViewById(R.id.iv_recording_control);
        int[] panel = new int[2];
        int[] at = new int[2];
        // Both locations are window coordinates, and their difference gives the button's offset
        // within the panel. Example: a panel at (0, 1200) with a 100x100 button at (300, 1250)
        // gives a touch at (350, 100).
        voice[0].getLocationInWindow(panel);
        button.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        // the centre of the button, in the panel's coordinates as the panel's window hands it on
        voice[0].dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
                at[0] - panel[0] + button.getWidth() / 2f, at[1] - panel[1] + button.getHeight() / 2f, 0));
        // The button being selected is what marks that recording has started.
        assertTrue(button.isSelected());
    }

    @Test
    public void theEmojiRowsStayInPlaceWhenThePanelIsResized() throws Exception {
        chat.findViewById(R.id.input_emoji).performClick();
        EmotionLayout panel = chat.findViewById(R.id.emotion_layout);
        View[] cell = new View[1];
        // Waits until the emoji grid's first cell exists, then records its top as the baseline.
        assertTrue(ImTestSupport.waitFor(() -> panel.getChildCount() > 0
                && (cell[0] = ((RecyclerView) panel.getChildAt(0)).getChildAt(0)) != null, 5));
        int top = cell[0].getTop();
        // Doubles the panel's height to force a new layout at a different size.
        panel.getLayoutParams().height = panel.getHeight() * 2;
        panel.requestLayout();
        // The condition is always false, so this call only runs the looper for about 1 s so the
        // layout can happen.
        ImTestSupport.waitFor(() -> false, 1);
        // the grid lays out its rows again, as it does on its next layout pass
        panel.getChildAt(0).requestLayout();
        ImTestSupport.waitFor(() -> false, 1);
        // The first cell must keep its original top after both layout passes.
        assertEquals(top, ((RecyclerView) panel.getChildAt(0)).getChildAt(0).getTop());
    }

    @Test
    public void aMentionedNameHoldingAnAtSignGoesOutAsAMention() throws Exception {
        EditText input = chat.findViewById(ImResources.id.text_input);
        ChatInputBar bar = chat.findViewById(ImResources.id.chat_input_bar);
        // The target name contains an '@', which checks that the name itself does not split the
        // mention.
        bar.appendAtTarget("amy@home", support.peer.imToken, true);
        // The bar puts a leading '@' before the name and a trailing space after it.
        assertEquals("@amy@home ", input.getText().toString());

        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        JSONObject received = other.next("msg_receive").getJSONObject("data");
        // Content type 6 is what the assertion expects of a message sent with a mention.
        assertEquals(6, received.getInt("contentType"));
        assertEquals("@amy@home ", received.getString("content"));
    }
}
