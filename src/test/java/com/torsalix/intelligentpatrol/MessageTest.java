/*
 * Checks that a message typed into a map marker's dialog travels through the local backend to that
 * marker's user. An empty send only closes the dialog. A send while the server is down keeps the
 * dialog open with its text. The same send after the server returns on the same port succeeds,
 * empties the input and counts as one unread message in the recipient's message centre.
 */
package com.torsalix.intelligentpatrol;

import android.app.Dialog;
import android.widget.EditText;

import com.torsalix.intelligentpatrol.server.BackendServer;
import com.torsalix.intelligentpatrol.ui.activity.MessageCenterActivity;
import com.torsalix.intelligentpatrol.utils.SpUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MessageTest extends MapTestBase {

    /** A message to the person behind a map marker is stored for them and counted as unread. */
    @Test
    public void messageFromAMarkerReachesItsRecipient() throws Exception {
        // User 1003 reports from this position, so the map of the signed-in user shows exactly one
        // marker, which is theirs.
        report("1003", "1", 30.255, 120.215);
        open("13800000002", "lina2024");
        waitFor(() -> markers(true).size() == 1);

        map.clickMarker(markers(true).get(0));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("王强", text(dialog.getWindow().getDecorView(), R.id.tv_name));
        // nothing typed: the dialog closes and nothing is sent
        click(dialog.findViewById(R.id.btn_positive));
        assertFalse(dialog.isShowing());

        // Tapping the marker again shows the same dialog instance, so the dialog and input held
        // here are the ones on screen.
        map.clickMarker(markers(true).get(0));
        EditText input = (EditText) dialog.findViewById(R.id.edit_text);
        input.setText("请到1号阀室查看");
        // the server is unreachable: the dialog stays with the text
        int port = server.getPort();
        server.stop();
        click(dialog.findViewById(R.id.btn_positive));
        settle();
        assertEquals(app().getString(R.string.send_failed), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertEquals("请到1号阀室查看", input.getText().toString());

        // Assigned to the shared server field, so everything after this talks to the running
        // instance and not the stopped one.
        server = new BackendServer(port);
        server.start();
        click(dialog.findViewById(R.id.btn_positive));
        waitFor(() -> !dialog.isShowing());
        assertEquals(app().getString(R.string.send_success), ShadowToast.getTextOfLatestToast());
        assertEquals("", input.getText().toString());

        // the recipient's message centre counts it
        SpUtil.getInstance(app()).putString("user_id", "1003");
        MessageCenterActivity center = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
        settle();
        assertEquals("1", text(center.getWindow().getDecorView(), R.id.tv_other_count));
    }
}
