/*
 * Tests the login screen. The helper fills in both fields, taps the button and lets the answer
 * arrive. A successful login replaces the stored user, saves the id, the mobile number and the
 * encrypted password, binds the push alias and opens MainActivity. Empty fields or a wrong
 * password leave the screen open with nothing stored.
 */
package com.torsalix.intelligentpatrol;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.igexin.sdk.PushManager;
import com.torsalix.intelligentpatrol.http.model.receive.User;
import com.torsalix.intelligentpatrol.ui.activity.LoginActivity;
import com.torsalix.intelligentpatrol.ui.activity.MainActivity;
import com.torsalix.intelligentpatrol.utils.AESUtils;
import com.torsalix.intelligentpatrol.utils.SpUtil;

import org.junit.Test;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTestBase {

    /** Types the fields, taps login and lets the answer arrive. */
    static void login(LoginActivity login, String mobile, String password) throws Exception {
        ((EditText) login.findViewById(R.id.et_phone)).setText(mobile);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        // Lets anything the text changes posted run before the tap.
        shadowOf(Looper.getMainLooper()).idle();
        login.findViewById(R.id.btn_login).performClick();
        // Gives the login request time to answer.
        settle();
    }

    @Test
    public void loginStoresUserBindsAliasAndOpensMain() throws Exception {
        // an earlier user is still stored, as a refused start login leaves it
        startSignedIn("13800000001", "123456", MainActivity.class);
        // Opened while an earlier user (1001) is still stored.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login(login, "13800000003", "wq888888");
        assertTrue(login.isFinishing());
        // Only one User row remains, so the earlier user was replaced.
        assertEquals(1, DataSupport.findAll(User.class).size());
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        SpUtil sp = SpUtil.getInstance(RuntimeEnvironment.getApplication());
        assertEquals("1003", sp.getString("user_id", ""));
        assertEquals("13800000003", sp.getString("username", ""));
        // The stored password is the same encrypted value that storeCredentials writes.
        assertEquals(AESUtils.getInstance().setEncString("wq888888"), sp.getString("password", ""));
        User user = DataSupport.findFirst(User.class);
        assertEquals("王强", user.getName());
        assertEquals("3", user.getPosition());
        // The push alias is bound to the new user's id.
        assertEquals("1003", PushManager.getInstance().getAlias());
    }

    @Test
    public void emptyFieldsAndWrongPasswordKeepLoginOpen() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // An empty mobile number is refused before anything is sent.
        login(login, "", "123456");
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        // A password of only a space counts as empty.
        login(login, "13800000001", " ");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        // A wrong password fails with the server's answer.
        login(login, "13800000001", "654321");
        assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
        // Neither failure stores a user or an id.
        assertTrue(DataSupport.findAll(User.class).isEmpty());
        assertEquals("", SpUtil.getInstance(login).getString("user_id", ""));
    }
}
