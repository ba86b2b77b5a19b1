/*
 * Checks where startup leads depending on the stored phone and password. Credentials that the test
 * server accepts open MainActivity and leave the user, offices, dictionaries, contacts and version
 * in LitePal tables. A wrong password or blank credentials open LoginActivity instead.
 */
package com.torsalix.intelligentpatrol;

import com.torsalix.intelligentpatrol.http.model.receive.Contacts;
import com.torsalix.intelligentpatrol.http.model.receive.Dict;
import com.torsalix.intelligentpatrol.http.model.receive.Office;
import com.torsalix.intelligentpatrol.http.model.receive.User;
import com.torsalix.intelligentpatrol.model.Version;
import com.torsalix.intelligentpatrol.ui.activity.LoginActivity;
import com.torsalix.intelligentpatrol.ui.activity.MainActivity;
import com.torsalix.intelligentpatrol.utils.SpUtil;

import org.junit.Test;
import org.litepal.crud.DataSupport;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class StartTest extends AppTestBase {

    @Test
    public void storedCredentialsOpenMainWithDataFetched() throws Exception {
        startSignedIn("13800000002", "lina2024", MainActivity.class);
        // The signed-in user's id is saved to preferences, where later requests read it.
        assertEquals("1002", SpUtil.getInstance(RuntimeEnvironment.getApplication()).getString("user_id", ""));
        assertEquals("李娜", DataSupport.findFirst(User.class).getName());
        assertEquals(3, DataSupport.findAll(Office.class).size());
        assertEquals("101", DataSupport.findFirst(Office.class).getOfficeId());
        // Dict rows of different kinds share one table and are told apart by their type column.
        assertEquals(5, DataSupport.where("type = ?", "upp_alarm_type").find(Dict.class).size());
        assertEquals(3, DataSupport.where("type = ?", "sys_user_type").find(Dict.class).size());
        // Contacts both on and off duty are stored, which the isDuty filter separates.
        assertFalse(DataSupport.where("isDuty = ?", "1").find(Contacts.class).isEmpty());
        assertFalse(DataSupport.where("isDuty = ?", "0").find(Contacts.class).isEmpty());
        assertEquals(2, DataSupport.findFirst(Version.class).getVersionCode());
    }

    @Test
    public void wrongStoredPasswordOpensLogin() throws Exception {
        startSignedIn("13800000002", "wrong", LoginActivity.class);
        // A refused sign-in leaves no User row behind.
        assertTrue(DataSupport.findAll(User.class).isEmpty());
    }

    @Test
    public void noStoredCredentialsOpenLogin() throws Exception {
        startSignedIn("", "", LoginActivity.class);
    }
}
