/*
 * Shows a focusable popup list of offices (sites) beside an anchor view, lets the user tick some
 * of them, and reports the ids of the ticked offices. The list comes from the local LitePal store
 * at construction, and show() fetches it from the server when the list in hand is empty; the
 * response replaces both the stored rows and the adapter's list. The stored User's position and
 * office id decide, through MyAdapter, which rows start checked on the first showing and which
 * rows can be toggled at all. Checked state lives in the ListView, so callers read it through
 * getCheckedOfficeIdList and hear of changes through the OnCheckedChangeListener.
 */
package com.torsalix.intelligentpatrol.ui.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.PopupWindow;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torsalix.intelligentpatrol.R;
import com.torsalix.intelligentpatrol.http.API;
import com.torsalix.intelligentpatrol.http.HttpClient;
import com.torsalix.intelligentpatrol.http.model.receive.Office;
import com.torsalix.intelligentpatrol.http.model.receive.SiteListReceive;
import com.torsalix.intelligentpatrol.http.model.receive.User;
import com.torsalix.intelligentpatrol.http.model.send.BaseSend;
import com.torsalix.intelligentpatrol.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class SitePopup {
    @BindView(R.id.list_view)
    ListView listView;

    private Context mContext;
    private PopupWindow popupWindow;
    private List<Office> mSiteList;
    private MyAdapter mAdapter;
    private View parent;
    private OnCheckedChangeListener onCheckedChangeListener;

    /**
     * Copied from the first stored User; both stay null when no user is stored, which leaves every
     * row disabled and unchecked.
     */
    private String mPosition;
    private String mOfficeId;
    /**
     * True until the popup is dismissed for the first time; while true, getView overwrites the
     * ListView's checked state for each row it draws.
     */
    private boolean isFirst;

    public SitePopup(Context context, View view) {
        mContext = context;
        parent = view;
        isFirst = true;
        init();
        User user = DataSupport.findFirst(User.class);
        if (user != null) {
            mPosition = user.getPosition();
            mOfficeId = user.getOfficeId();
        }
    }


    private void init() {
        View popView = LayoutInflater.from(mContext).inflate(R.layout.popup_site, null);
        ButterKnife.bind(this, popView);

        popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        // A background drawable is set so the focusable window closes on an outside touch or back
        // press; the animation style applies to showing and hiding.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.popwin_anim_style);

        // When nothing is cached the list is empty, which makes the first show() fetch from the
        // server.
        mSiteList = DataSupport.findAll(Office.class);
        mAdapter = new MyAdapter(mContext, mSiteList);
        listView.setAdapter(mAdapter);
        // Item click and selection callbacks only log; the checked set is read later from the
        // ListView itself.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Log.d("SitePopup",  "onItemClick");
            }
        });
        listView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                Log.d("SitePopup",  "onItemSelected");
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                Log.d("SitePopup",  "onNothingSelected");
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // After the first dismissal getView stops resetting checked states, so the user's
                // ticks survive redraws and later showings.
                isFirst = false;
            }
        });
    }


    /**
     * Replaces the cached office rows with the server's list and refreshes the adapter; the cached
     * rows are deleted before the request is sent, whatever its result.
     */
    private void getSiteList() {
        if (DataSupport.isExist(Office.class)) {
            DataSupport.deleteAll(Office.class);
        }

        HttpClient.getInstance(mContext).doRequestPost(API.GET_SITE_LIST,
                new BaseSend(), SiteListReceive.class, new HttpClient.OnRequestListener<SiteListReceive>() {
                    @Override
                    public void onRequestSuccess(SiteListReceive entity) {
                        List<Office> siteList = entity.getSiteList();
                        if (siteList != null) {
                            for (Office site : siteList) {
                                // Each site's id is copied into officeId, the field that
                                // preselection, isEnabled and getCheckedOfficeIdList compare
                                // against.
                                site.setOfficeId(site.getId());
                            }
                            DataSupport.saveAll(siteList);
                        }
                        // A null siteList is still assigned, leaving the adapter with a count of
                        // zero; setAdapter is called again so the ListView redraws with the new
                        // rows.
                        mSiteList = siteList;
                        mAdapter.siteList = siteList;
                        listView.setAdapter(mAdapter);
                    }

                    // Failure does nothing, so the popup keeps its current list and adapter.
                    @Override
                    public void onRequestFail(String msg) {

                    }
                });
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        onCheckedChangeListener = listener;
    }

    /**
     * Returns the officeId of each row whose checked flag is true, in ascending position order.
     * The sparse array also keeps rows that were unchecked, with the value false, so each entry is
     * tested: for {0:true, 2:false, 3:true} the result holds the ids of rows 0 and 3.
     */
    public List<String> getCheckedOfficeIdList() {
        List<String> checkedList = new ArrayList<>();
        SparseBooleanArray sparseBooleanArray = listView.getCheckedItemPositions();
        int size = sparseBooleanArray.size();
        for (int i = 0; i < size; i++) {
            if (sparseBooleanArray.valueAt(i)) {
                checkedList.add(mAdapter.getItem(sparseBooleanArray.keyAt(i)).getOfficeId());
            }
        }

        return checkedList;
    }

    /**
     * A fetch starts only when no sites are held; the window is then shown at once at the anchor's
     * screen position.
     */
    public void show() {
        if (mSiteList == null || mSiteList.isEmpty()) {
            getSiteList();
        }
        int[] location = new int[2];
        parent.getLocationOnScreen(location);
        // x is the anchor's left edge plus its width plus a 10 dp gap, and y is its top edge: an
        // anchor at (100, 200) that is 300 px wide, with a gap of 20 px, places the popup at (420,
        // 200).
        popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, location[0] + parent.getWidth()
                + DisplayUtil.dip2px(mContext, 10), location[1]);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    /**
     * Holds the check box found by the binding for one recycled row view.
     */
    static class ViewHolder {
        @BindView(R.id.check_box)
        CheckBox checkBox;
        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Adapts the office list to check box rows; getSiteList replaces siteList directly, and the
     * enabled state follows the same user rules as preselection.
     */
    public class MyAdapter extends BaseAdapter {
        Context context;
        List<Office> siteList;

        LayoutInflater mInflater;
        public MyAdapter(Context context, List<Office> siteList) {
            this.context = context;
            this.siteList = siteList;
            mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return siteList== null ? 0 : siteList.size();
        }

        @Override
        public Office getItem(int i) {
            return siteList == null ? null : siteList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            // A recycled row view carries its ViewHolder as a tag, so the lookup runs once per
            // inflated view.
            ViewHolder viewHolder;
            if (view == null) {
                view = mInflater.inflate(R.layout.item_site, viewGroup, false);
                viewHolder = new ViewHolder(view);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            Office office = getItem(i);
            if (office != null) {
                viewHolder.checkBox.setText(office.getName());
                // Until the popup is first dismissed, preselect by position: "1" checks every site,
                // otherwise only the user's own office is checked.
                if (isFirst) {
                    String officeId = office.getOfficeId();
                    if (!TextUtils.isEmpty(mPosition)) {
                        if ("1".equals(mPosition)) {
                            listView.setItemChecked(i, true);
                        } else {
                            if (TextUtils.isEmpty(mOfficeId)) {
                                listView.setItemChecked(i, false);
                            } else {
                                // Example: with position "2" and office id "A", only the row whose
                                // officeId is "A" is checked and every other row is unchecked.
                                listView.setItemChecked(i, mOfficeId.equals(officeId));
                            }
                        }
                    } else {
                        listView.setItemChecked(i, false);
                    }
                }

                // The listener is set again on each bind because a recycled check box still holds
                // the one from its previous row; it forwards every change without saying which row
                // changed.
                viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        if (onCheckedChangeListener != null) {
                            onCheckedChangeListener.onCheckedChanged();
                        }
                    }
                });
            }

            return view;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public boolean isEnabled(int position) {
            if (TextUtils.isEmpty(mPosition)) {
                return false;
            } else {
                if ("1".equals(mPosition)) {
                    return true;
                } else if (TextUtils.isEmpty(mOfficeId) || !mOfficeId.equals(getItem(position).getOfficeId())){
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * Called with no arguments on any row check box change; a listener that needs the result reads
     * getCheckedOfficeIdList.
     */
    public interface OnCheckedChangeListener {
        void onCheckedChanged();
    }
}
