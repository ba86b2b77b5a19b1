/*
 * Shows a list of users in a popup beside an anchor view and lets the user pick one. The host
 * fills the list with setPersonList, opens it with show, and reads getCheckedUserId inside its
 * OnCheckedChangeListener. The ListView's own checked position is the only selection state; the
 * adapter maps it back to a User in mPersonList. The listener only signals a change and carries no
 * data, so the id must be fetched from the popup.
 */
package com.torsalix.intelligentpatrol.ui.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torsalix.intelligentpatrol.R;
import com.torsalix.intelligentpatrol.http.model.receive.User;
import com.torsalix.intelligentpatrol.utils.DisplayUtil;

import java.util.List;

/**
 * 人员单选列表, 选中人员变化时通知监听(首页据此显示其轨迹)
 */
public class PersonPopup {

    private Context mContext;
    private PopupWindow popupWindow;
    private View parent;
    private ListView listView;
    private List<User> mPersonList;
    private PersonAdapter mAdapter;
    private OnCheckedChangeListener onCheckedChangeListener;

    public PersonPopup(Context context, View view) {
        mContext = context;
        parent = view;
        init();
    }

    private void init() {
        View popView = LayoutInflater.from(mContext).inflate(R.layout.popup_person, null);
        listView = (ListView) popView.findViewById(R.id.list_view);

        popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        // A non-null background lets a focusable PopupWindow close on outside touches and on Back
        // on older Android releases.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.popwin_anim_style);

        mAdapter = new PersonAdapter();
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // ListView updates its checked position before calling this, so getCheckedUserId
                // already returns the new user here. Clicking the row that is already checked
                // fires this as well.
                if (onCheckedChangeListener != null) {
                    onCheckedChangeListener.onCheckedChanged();
                }
            }
        });
    }

    /**
     * 新的人员列表清除原来的选择
     */
    public void setPersonList(List<User> personList) {
        mPersonList = personList;
        // Without this, the old checked position would index into the new list, naming a different
        // user or a position past its end.
        listView.clearChoices();
        mAdapter.notifyDataSetChanged();
    }

    public String getCheckedUserId() {
        // This is INVALID_POSITION unless the list is in single choice mode with a row checked,
        // for example right after setPersonList.
        int position = listView.getCheckedItemPosition();
        return position == ListView.INVALID_POSITION ? null : mPersonList.get(position).getId();
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        onCheckedChangeListener = listener;
    }

    public void show() {
        int[] location = new int[2];
        parent.getLocationOnScreen(location);
        // The popup sits 10dp to the right of the anchor with top edges aligned. An anchor at x 20
        // and 100 wide, on a density 2 screen, puts the popup at x 140.
        popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, location[0] + parent.getWidth()
                + DisplayUtil.dip2px(mContext, 10), location[1]);
    }

    private class PersonAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Before the first setPersonList the list is simply empty rather than failing.
            return mPersonList == null ? 0 : mPersonList.size();
        }

        @Override
        public User getItem(int i) {
            return mPersonList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = LayoutInflater.from(mContext).inflate(R.layout.item_person, viewGroup, false);
            }
            ((TextView) view).setText(getItem(i).getName());
            return view;
        }
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged();
    }
}
