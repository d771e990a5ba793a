/*
 * Robolectric tests of CommonDialog, SingleButtonDialog and ProgressHelper on a plain Activity.
 * They cover the shown texts, listener calls, dismissal order, the double-tap guard and progress
 * dialog reuse. setUp clears ClickUtils' last tap time by reflection. click advances the main
 * looper clock before tapping and drains it afterwards, so every tap made through it passes the
 * guard. Taps made directly with performClick do not.
 */
package com.drasavia.android.ptm.base.widget.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.drasavia.android.ptm.base.AppResourceIds;
import com.drasavia.android.ptm.base.ClickUtils;
import com.drasavia.android.ptm.base.widget.ProgressHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CommonDialogsTest {

    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // The tap guard keeps the time of the last tap in a static field, while the test clock
        // starts anew for each test: start each test as a freshly started app does.
        Field lastClick = ClickUtils.class.getDeclaredField("lastClickTime");
        // The field is private, so access is forced; being static, it is set with a null target.
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0L);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void commonDialogShowsItsTextsAndAnswersConfirmAndCancel() {
        final List<String> answers = new ArrayList<>();
        CommonDialog dialog = new CommonDialog(activity);
        // Shown first, then configured through setters that each return the dialog for chaining.
        dialog.show();
        dialog.setTitle("通知未开启")
                .setMessage("开启后才能收到消息")
                .setCancelText("稍后再说")
                .setConfirmText("去开启")
                .setConfirmListener(new CommonDialog.ConfirmListener() {
                    @Override
                    public void onConfirm(Dialog d) {
                        answers.add("confirm");
                        // This listener closes the dialog itself, which is why it is no longer
                        // showing after confirm.
                        d.dismiss();
                    }
                })
                .setCancelListener(new CommonDialog.CancelListener() {
                    @Override
                    public void onCancel(Dialog d) {
                        answers.add("cancel");
                    }
                });

        assertTrue(dialog.isShowing());
        assertEquals("通知未开启", text(dialog, AppResourceIds.Id.tv_title));
        assertEquals("开启后才能收到消息", text(dialog, AppResourceIds.Id.tv_message));
        assertEquals("稍后再说", text(dialog, AppResourceIds.Id.tv_cancel));

        // Goes through click, a second after any earlier tap, so the guard lets it through.
        click(dialog, AppResourceIds.Id.tv_confirm);
        assertEquals("confirm", answers.get(0));
        assertFalse(dialog.isShowing());

        // Cancel calls its listener and always closes the dialog itself.
        dialog.show();
        click(dialog, AppResourceIds.Id.tv_cancel);
        assertEquals("cancel", answers.get(1));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void commonDialogKeepsAMessageSetBeforeItsTitle() {
        CommonDialog dialog = new CommonDialog(activity);
        dialog.show();
        // Message before title, both after show; the message view must stay visible.
        dialog.setMessage("开启后才能收到消息").setTitle("通知未开启");
        assertEquals(View.VISIBLE, dialog.findViewById(AppResourceIds.Id.tv_message).getVisibility());
    }

    @Test
    public void commonDialogDropsASecondTapWithinHalfASecond() {
        final List<String> answers = new ArrayList<>();
        CommonDialog dialog = new CommonDialog(activity);
        dialog.show();
        dialog.setConfirmListener(new CommonDialog.ConfirmListener() {
            @Override
            public void onConfirm(Dialog d) {
                answers.add("confirm");
            }
        });

        // The first tap follows a one-second idle; the second comes with no clock advance, inside
        // the guard window, so only one confirm is recorded.
        click(dialog, AppResourceIds.Id.tv_confirm);
        dialog.findViewById(AppResourceIds.Id.tv_confirm).performClick();
        assertEquals(1, answers.size());
    }

    @Test
    public void singleButtonDialogClosesBeforeTellingItsListener() {
        final List<Boolean> showingWhenConfirmed = new ArrayList<>();
        final SingleButtonDialog dialog = new SingleButtonDialog(activity);
        dialog.show();
        dialog.setTitle("提示").setMessage("已保存").setConfirmListener(new SingleButtonDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                // Records whether the dialog is still up when the listener runs; false means it
                // was dismissed before the callback.
                showingWhenConfirmed.add(dialog.isShowing());
            }
        });

        // The title view is visible once a title is set.
        assertEquals(View.VISIBLE, dialog.findViewById(AppResourceIds.Id.tv_title).getVisibility());
        assertEquals("已保存", text(dialog, AppResourceIds.Id.tv_message));
        click(dialog, AppResourceIds.Id.tv_confirm);
        assertEquals(1, showingWhenConfirmed.size());
        assertFalse(showingWhenConfirmed.get(0));
    }

    @Test
    public void progressShowsItsMessageUntilHidden() {
        ProgressHelper progress = new ProgressHelper(activity);
        progress.showProgress("处理中", false);

        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        assertEquals("处理中", text(shown, AppResourceIds.Id.text_view));

        // A second call while shown keeps the same dialog.
        progress.showProgress("别的", false);
        assertSame(shown, ShadowDialog.getLatestDialog());

        progress.hideProgress();
        // Hiding dismisses the same dialog that was shown.
        assertFalse(shown.isShowing());
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** A tap a person makes: well after any earlier one. */
    private static void click(Dialog dialog, int id) {
        // Moves the main looper clock one second ahead, past the tap guard's window, then taps and
        // runs whatever the tap posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
