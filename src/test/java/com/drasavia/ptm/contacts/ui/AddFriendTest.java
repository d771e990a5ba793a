/*
 * Drives the add-friend screens, each hosted in a ShellActivity, and checks their effects on the
 * server by calling it as the other account. The first test goes from search to profile, sends a
 * request from the field editor, and reads it from the receiver's apply list. It then renders the
 * QR card dialog, decodes the bitmap with ZXing and has the server parse the text. The second test
 * hands the editor's result back to the profile by hand through Robolectric's receiveResult.
 */
package com.drasavia.ptm.contacts.ui;

import static com.drasavia.ptm.contacts.ui.ContactsUiSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;

import com.drasavia.android.ptm.base.ShellActivity;
import com.drasavia.ptm.contacts.R;
import com.drasavia.ptm.contacts.ui.input.FriendRequestInput;
import com.drasavia.ptm.contacts.ui.user.AddFriendFragment;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/**
 * Add friend: a user found by account opens his profile; the friend request reaches him and, sent
 * from his profile, closes it; my QR card (drawn with ZXing) reads back as my user card.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ContactsTestApp.class)
public class AddFriendTest {

    @Test
    public void searchRequestAndMyCard() throws Exception {
        logIn("13800000001");
        ShellActivity search = open(AddFriendSearchFragment.class, AddFriendSearchFragment.createArguments("13800000004"));
        // Search results arrive asynchronously, so the row is polled for rather than expected at
        // once.
        assertTrue(waitFor(() -> withText(search, false, "赵老师") != null));
        // The result row takes taps by touch, so a touch event pair is dispatched to the list
        // instead of performClick.
        tapRow(withText(search, false, "赵老师"));
        ShellActivity profile = next(search);
        assertEquals(UserProfileFragment.class.getName(), fragmentOf(profile.getIntent()));

        // The editor opens with the request text already filled in and a minimum length of 1, so
        // the test sends it without typing; the request goes to u10004.
        ShellActivity request = open(FieldEditorFragment.class, FieldEditorFragment.createArgumentsWithMinLength(
                "我是王老师", 1, FriendRequestInput.class, FriendRequestInput.createArguments("u10004")));
        tap(withText(request, false, "发送"));
        // The editor finishes once the send is done, so finishing marks that the request reached
        // the server.
        assertTrue(waitFor(request::isFinishing));
        JSONArray applies = (JSONArray) callAs("13800000004", "zas/user/applyList",
                new JSONObject().put("currentPage", 1).put("pageSize", 15));
        // The first apply in the receiver's list comes from the signed-in user, u10001.
        assertEquals("u10001", applies.getJSONObject(0).getString("userToken"));

        ShellActivity add = open(AddFriendFragment.class, null);
        // Tapping the nick name opens a dialog whose image view gets the QR bitmap later, hence
        // the wait.
        tap(add.findViewById(R.id.tv_my_nick_name));
        ImageView qr = ShadowDialog.getLatestDialog().findViewById(R.id.iv_qr_code);
        assertTrue(waitFor(() -> qr.getDrawable() instanceof BitmapDrawable));
        Bitmap image = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        // Pixels are copied row by row with a stride equal to the width, so the array size is
        // width times height.
        int[] pixels = new int[image.getWidth() * image.getHeight()];
        image.getPixels(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        // read as the pure code picture it is: ZXing's search for a code in a photo misreads some
        // sharp pictures (about one code text in 25; the server's texts are new each run)
        BinaryBitmap code = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels)));
        // decode throws when it finds no code, which fails the test rather than returning null.
        String text = new QRCodeReader().decode(code, Map.of(DecodeHintType.PURE_BARCODE, true)).getText();
        // Another account asks the server to parse the text, so the card is resolved by the server
        // and not by the app.
        JSONObject card = (JSONObject) callAs("13800000002", "zas/qrcode/parseQrcode", new JSONObject().put("content", text));
        assertEquals(1, card.getInt("type"));
        assertEquals("u10001", card.getString("userToken"));
        assertNotNull(profile);
    }

    @Test
    public void theProfileClosesOnceTheRequestIsSent() throws Exception {
        logIn("13800000001");
        ShellActivity profile = open(UserProfileFragment.class, UserProfileFragment.newArguments("u10004"));
        assertTrue(waitFor(() -> profile.findViewById(R.id.ll_add_friend).isShown()));
        tap(profile.findViewById(R.id.ll_add_friend));
        // The add-friend tap starts the request editor for a result; its intent is opened here as
        // a separate activity.
        Intent editor = shadowOf(profile).getNextStartedActivityForResult().intent;
        ShellActivity request = open(editor);
        tap(withText(request, false, "发送"));
        assertTrue(waitFor(request::isFinishing));
        // The editor's result code and intent are delivered to the profile as an activity result;
        // the profile then finishes.
        shadowOf(profile).receiveResult(editor, shadowOf(request).getResultCode(), shadowOf(request).getResultIntent());
        assertTrue(profile.isFinishing());
    }
}
