/*
 * Two other accounts send requests to u10002 before the signed-in account opens the request list.
 * The test then goes from the list to a request's detail and its remark editor, checks the saved
 * remark on the server, and acts on the two rows through their agree and delete buttons.
 */
package com.drasavia.ptm.contacts.ui;

import static com.drasavia.ptm.contacts.ui.ContactsUiSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.drasavia.android.ptm.base.ShellActivity;
import com.drasavia.ptm.contacts.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Friend requests: a request another teacher sent is listed; it is remarked in its detail and
 * accepted, and a second one deleted.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ContactsTestApp.class)
public class FriendApplyTest {

    @Test
    public void acceptRemarkAndDelete() throws Exception {
        logIn("13800000002");
        callAs("13800000003", "zas/user/userApplyMsg", new JSONObject().put("recieveUserToken", "u10002").put("applyContent", "我是张老师"));
        callAs("13800000004", "zas/user/userApplyMsg", new JSONObject().put("recieveUserToken", "u10002").put("applyContent", "我是赵老师"));

        ShellActivity list = open(FriendApplyListFragment.class, null);
        assertTrue(waitFor(() -> withText(list, false, "我是张老师") != null));
        tapRow(withText(list, false, "我是张老师"));
        // The row tap starts the detail screen, which next opens so the test can use it.
        ShellActivity detail = next(list);
        tap(detail.findViewById(R.id.setting_remark));
        ShellActivity remark = next(detail);
        ((EditText) remark.findViewById(R.id.edit_text)).setText("张");
        tap(withText(remark, false, "保存"));
        assertTrue(waitFor(remark::isFinishing));
        // The remark at index 0 is checked, the one made just before in this test.
        JSONArray remarks = ((JSONObject) callAs("13800000002", "zas/user/queryUserRemark", new JSONObject())).getJSONArray("list");
        assertEquals("张", remarks.getJSONObject(0).getString("remarkName"));

        // The button is found from the text's grandparent, the row layout that holds both the text
        // and its buttons.
        tap(((android.view.View) withText(list, false, "我是张老师").getParent().getParent()).findViewById(R.id.btn_agree));
        assertTrue(waitFor(() -> withText(list, false, "已添加") != null));

        tap(((android.view.View) withText(list, false, "我是赵老师").getParent().getParent()).findViewById(R.id.btn_delete));
        // A deleted request leaves the list, so its text is no longer found.
        assertTrue(waitFor(() -> withText(list, false, "我是赵老师") == null));
    }
}
