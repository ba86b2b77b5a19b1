/*
 * Tests the contacts tab of MainActivity. It checks that on-duty contacts sit in their own list,
 * and that the rest are listed in pinyin order with letter headers. It also covers the search
 * filter and the side bar that scrolls to a letter. Two more tests cover whether contacts come
 * from the local store or from the server, and one checks that a late server answer is still saved
 * after the screen has closed. Each test sets mMain first; the helpers then read names straight
 * from the list adapters and let the looper settle after every UI change.
 */
package com.torsalix.intelligentpatrol;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.squareup.okhttp.Dispatcher;
import com.torsalix.intelligentpatrol.http.HttpClient;
import com.torsalix.intelligentpatrol.http.model.receive.Contacts;
import com.torsalix.intelligentpatrol.ui.activity.MainActivity;
import com.torsalix.intelligentpatrol.ui.widget.lettersort.SideBar;
import com.torsalix.intelligentpatrol.utils.SpUtil;

import org.junit.Test;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ContactsTest extends AppTestBase {
    // the server's contacts in pinyin order; who of them is on duty depends on the time of day
    private static final List<String> BY_PINYIN = Arrays.asList("监控中心", "陈刚", "刘洋", "欧阳晓", "孙浩", "Tony", "吴磊", "周静");
    /**
     * Holds the header letter expected for the name at the same index of BY_PINYIN; for example,
     * index 5, "Tony", expects 'T'.
     */
    private static final String LETTERS = "JCLOSTWZ";
    /**
     * Set at the start of every test; names, openContacts, type and others all read it.
     */
    private MainActivity mMain;

    private List<String> names(int listId) {
        // The adapter is read rather than the rows, so the result includes entries that have not
        // been laid out as rows.
        ListView list = (ListView) mMain.findViewById(listId);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Assumes the adapter holds Contacts items; anything else fails with a
            // ClassCastException.
            names.add(((Contacts) list.getAdapter().getItem(i)).getName());
        }
        return names;
    }

    private void openContacts() throws Exception {
        ((RadioGroup) mMain.findViewById(R.id.rg_tab)).check(R.id.rb_contacts);
        // Gives the tab time to load and any contacts request time to answer.
        settle();
    }

    private void type(String text) throws Exception {
        ((EditText) mMain.findViewById(R.id.et_search)).setText(text);
        // Lets whatever reacts to the new text run before the lists are read.
        settle();
    }

    /** The other contacts expected in the list: everyone not on duty, in pinyin order. */
    private List<String> others() throws Exception {
        // removeAll keeps BY_PINYIN's order, so the result is the expected list whichever names
        // happen to be on duty at this hour.
        List<String> others = new ArrayList<>(BY_PINYIN);
        others.removeAll(names(R.id.duty_list));
        return others;
    }

    @Test
    public void dutyListThenOthersByPinyinWithLetterHeaders() throws Exception {
        mMain = startSignedIn("13800000002", "lina2024", MainActivity.class);
        openContacts();
        List<String> duty = names(R.id.duty_list);
        // Only assertions that hold at any hour are made here: 监控中心 is always on duty, and 吴磊 and
        // Tony never are.
        assertTrue(duty.toString(), duty.contains("监控中心") && !duty.contains("吴磊") && !duty.contains("Tony"));
        assertEquals(others(), names(R.id.list_view));

        ListView list = (ListView) mMain.findViewById(R.id.list_view);
        List<String> others = others();
        for (int i = 0; i < others.size(); i++) {
            // Child i is taken to be adapter row i, which holds only while the list shows all of
            // its rows from the top.
            TextView letter = (TextView) list.getChildAt(i).findViewById(R.id.tv_letter);
            // each starts a section of its own: no two share a first letter
            assertEquals(View.VISIBLE, letter.getVisibility());
            // Looks up the expected letter through the name's index in BY_PINYIN.
            assertEquals(String.valueOf(LETTERS.charAt(BY_PINYIN.indexOf(others.get(i)))), letter.getText().toString());
        }
        ListView dutyList = (ListView) mMain.findViewById(R.id.duty_list);
        // Rows in the duty list keep their letter header hidden.
        assertEquals(View.GONE, dutyList.getChildAt(0).findViewById(R.id.tv_letter).getVisibility());
    }

    @Test
    public void searchFiltersOtherContactsByName() throws Exception {
        mMain = startSignedIn("13800000002", "lina2024", MainActivity.class);
        openContacts();
        type("吴");
        // Only 吴磊's name contains "吴".
        assertEquals(Collections.singletonList("吴磊"), names(R.id.list_view));
        type("监控");
        // 监控中心 is on duty and so is never in the other list, which leaves it empty.
        assertTrue(names(R.id.list_view).isEmpty());
        type("");
        // Clearing the search brings the full list back.
        assertEquals(others(), names(R.id.list_view));
    }

    @Test
    public void sideBarLetterShowsItAndScrollsToItsSection() throws Exception {
        mMain = startSignedIn("13800000002", "lina2024", MainActivity.class);
        openContacts();
        SideBar sideBar = (SideBar) mMain.findViewById(R.id.sideBar);
        TextView floatView = (TextView) mMain.findViewById(R.id.tv_floatView);
        ScrollView scrollView = (ScrollView) mMain.findViewById(R.id.scroll_view);
        ListView list = (ListView) mMain.findViewById(R.id.list_view);

        touch(sideBar, MotionEvent.ACTION_DOWN, "A"); // nobody under A: nothing scrolls
        assertEquals("A", floatView.getText().toString());
        assertEquals(View.VISIBLE, floatView.getVisibility());
        assertEquals(0, scrollView.getScrollY());

        touch(sideBar, MotionEvent.ACTION_MOVE, "O");
        assertEquals("O", floatView.getText().toString());
        // The target is the row's top inside the list plus the list's top inside the scroll
        // content.
        int row = list.getChildAt(others().indexOf("欧阳晓")).getTop() + list.getTop();
        // The furthest the scroll view can move; it cannot scroll past this point.
        int max = scrollView.getChildAt(0).getHeight() - scrollView.getHeight();
        assertTrue(Math.min(row, max) > 0);
        // The view scrolls to the row, or as far as it can go if the row lies too close to the
        // end.
        assertEquals(Math.min(row, max), scrollView.getScrollY());

        touch(sideBar, MotionEvent.ACTION_UP, "O");
        // Lifting the finger hides the floating letter.
        assertEquals(View.INVISIBLE, floatView.getVisibility());
    }

    private static void touch(SideBar sideBar, int action, String letter) throws Exception {
        // Touches the middle of the letter's slot, (index + 0.5) × height / count; for example, a
        // 600 px bar with 30 letters puts index 2 at 2.5 × 20 = 50 px.
        float y = (Arrays.asList(SideBar.LETTERS).indexOf(letter) + 0.5f) * sideBar.getHeight() / SideBar.LETTERS.length;
        long now = SystemClock.uptimeMillis();
        sideBar.dispatchTouchEvent(MotionEvent.obtain(now, now, action, sideBar.getWidth() / 2f, y, 0));
        // Lets the looper run before the scroll is read.
        settle();
        // no frames are drawn here: the next one would move the scroll view to where its smooth scroll ends
        ((ScrollView) sideBar.getRootView().findViewById(R.id.scroll_view)).computeScroll();
    }

    /** Stored contacts are shown without asking the server; names whose spelling starts with no letter sort last under "#", in stored order. */
    @Test
    public void storedContactsAreShownAndOnesWithoutALetterComeLast() throws Exception {
        // The two names that begin with a digit have no first letter and should fall under "#".
        for (String name : new String[]{"110指挥中心", "Tony", "陈刚", "监控中心", "119消防"}) {
            Contacts contact = new Contacts();
            contact.setName(name);
            // Only 监控中心 is stored as on duty.
            contact.setDuty(name.equals("监控中心"));
            contact.save();
        }
        // A stored user_id alone lets MainActivity open without going through the splash or a
        // login.
        SpUtil.getInstance(RuntimeEnvironment.getApplication()).putString("user_id", "1002");
        mMain = Robolectric.buildActivity(MainActivity.class).setup().get();
        openContacts();
        assertEquals(Collections.singletonList("监控中心"), names(R.id.duty_list));
        // Names with a letter come first in pinyin order (陈刚 under C, then Tony under T); the "#"
        // group follows in the order the names were saved.
        assertEquals(Arrays.asList("陈刚", "Tony", "110指挥中心", "119消防"), names(R.id.list_view));
        ListView list = (ListView) mMain.findViewById(R.id.list_view);
        // Index 2 is the first row of the "#" group, where that header is shown.
        assertEquals("#", ((TextView) list.getChildAt(2).findViewById(R.id.tv_letter)).getText().toString());
        // Still exactly the five saved rows, so no server list was added to them.
        assertEquals(5, DataSupport.findAll(Contacts.class).size());
    }

    /** The contacts answer comes after the user has left the app: it is still kept. */
    @Test
    public void answerAfterLeavingIsKept() throws Exception {
        SpUtil.getInstance(RuntimeEnvironment.getApplication()).putString("user_id", "1002");
        // Must run before the activity is built, so that its contacts request is the one parked.
        hold("contacts");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // OkHttp's Dispatcher reports how many calls are currently running.
        final Dispatcher requests = HttpClient.getInstance(main.get()).getClient().getDispatcher();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // One running call here is the parked contacts request.
                return requests.getRunningCallCount() == 1;
            }
        });
        settle();
        // The whole lifecycle is torn down while the answer is still pending.
        main.pause().stop().destroy();
        // Only now does the server answer, after the activity has been destroyed.
        release();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return requests.getRunningCallCount() == 0;
            }
        });
        settle();
        // All eight of the server's contacts were saved, even with no screen left to show them.
        assertEquals(8, DataSupport.findAll(Contacts.class).size());
    }

    @Test
    public void withNothingStoredTheListComesFromTheServerAndIsKept() throws Exception {
        SpUtil.getInstance(RuntimeEnvironment.getApplication()).putString("user_id", "1002");
        mMain = Robolectric.buildActivity(MainActivity.class).setup().get();
        openContacts();
        // The list is filled asynchronously once the server answers, so the test waits for it.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((ListView) mMain.findViewById(R.id.list_view)).getAdapter().getCount() > 0;
            }
        });
        assertTrue(names(R.id.duty_list).contains("监控中心"));
        assertEquals(others(), names(R.id.list_view));
        // Matches the duty rows by the value "1" in the isDuty column.
        List<Contacts> stored = DataSupport.where("isDuty = ?", "1").find(Contacts.class);
        assertEquals(names(R.id.duty_list).size(), stored.size());
        // The whole server list is kept, not only the contacts that are on duty.
        assertEquals(8, DataSupport.findAll(Contacts.class).size());
    }
}
