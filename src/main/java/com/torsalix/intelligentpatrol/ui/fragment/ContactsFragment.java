/*
 * Shows a contact directory as an on-duty list above an alphabetically indexed main list, both
 * read from the local LitePal store, where each row carries an isDuty flag. When the view is
 * created, init wires the side letter bar and the search box, then getList loads the stored rows,
 * and only when the store has none does getContacts request the server and save the reply.
 * resetAdapter is the one path into the main list: it gives each contact a sort letter from its
 * name's pinyin, sorts the list and refreshes the adapter. Search queries the store again on each
 * change, so it filters only saved non-duty rows.
 */
package com.torsalix.intelligentpatrol.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.torsalix.intelligentpatrol.R;
import com.torsalix.intelligentpatrol.http.API;
import com.torsalix.intelligentpatrol.http.HttpClient;
import com.torsalix.intelligentpatrol.http.model.receive.Contacts;
import com.torsalix.intelligentpatrol.http.model.receive.ContactsReceive;
import com.torsalix.intelligentpatrol.http.model.send.ContactsSend;
import com.torsalix.intelligentpatrol.ui.adapter.ContactAdapter;
import com.torsalix.intelligentpatrol.ui.widget.ListViewForScrollView;
import com.torsalix.intelligentpatrol.ui.widget.lettersort.CharacterParser;
import com.torsalix.intelligentpatrol.ui.widget.lettersort.PinyinComparator;
import com.torsalix.intelligentpatrol.ui.widget.lettersort.SideBar;
import com.torsalix.intelligentpatrol.utils.SpUtil;

import java.util.Collections;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * Description: 通讯录
 */
public class ContactsFragment extends Fragment{

    /**
     * Set in onCreateView and released in onDestroyView; after unbinding, the bound view fields
     * are null.
     */
    Unbinder unbinder;
    private CharacterParser characterParser;
    private PinyinComparator pinyinComparator;
    private ContactAdapter mAdapter;
    @BindView(R.id.tv_floatView)
    TextView tvFloatView;

    @BindView(R.id.scroll_view)
    ScrollView scrollView;
    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.sideBar)
    SideBar sideBar;
    @BindView(R.id.list_view)
    ListViewForScrollView listView;
    @BindView(R.id.duty_list)
    ListViewForScrollView dutyList;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contacts,container,false);
        unbinder = ButterKnife.bind(this, view);
        init();
        return view;
    }

    private void init() {
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
        mAdapter = new ContactAdapter(getContext());
        listView.setAdapter(mAdapter);
        sideBar.setTextView(tvFloatView);
        sideBar.setOnTouchChangedListener(new SideBar.OnTouchingChangedListener() {
            @Override
            public void onTouchingChanged(String s) {
                // Looks up the first list position whose section is the touched letter's first
                // character; -1 means no contact falls under that letter.
                int position = mAdapter.getPositionForSection(s.charAt(0));
                // 该字母首次出现的位置
                if (position != -1) {
                    // Scrolls the outer ScrollView, not the list, so the list's own top offset is
                    // added to the row's top to get the row's y inside the scroll content.
                    scrollView.smoothScrollTo(0,listView.getChildAt(position).getTop() + listView.getTop());
                }
            }
        });

        // Runs after mAdapter is created and attached, because getList may call resetAdapter at
        // once.
        getList();

        //根据输入框输入值的改变来过滤搜索
        etSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The typed text is wrapped in % on both sides, so typing "Li" queries name like
                // "%Li%"; empty text gives "%%", which matches every non-duty row.
                List<Contacts> contactsList = DataSupport.where("name like ? and isDuty = ?","%" + s + "%","0").find(Contacts.class);
                resetAdapter(contactsList);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {}
        });
    }

    private void getContacts() {
        ContactsSend send = new ContactsSend();
        // The user id comes from SpUtil under "user_id", or an empty string when none is stored;
        // the duty time is the current time in milliseconds.
        send.setUserId(SpUtil.getInstance(getContext()).getString("user_id",""));
        send.setDutyTime(System.currentTimeMillis());
        HttpClient.getInstance(getContext()).doRequestPost(API.CONTACTS, send, ContactsReceive.class, new HttpClient.OnRequestListener<ContactsReceive>() {
            @Override
            public void onRequestSuccess(ContactsReceive entity) {
                List<Contacts> dutyContactsList = entity.getDutyContactsList();
                // The duty flag is set before saving, so getList later finds these rows with
                // isDuty = 1 and keeps them out of the main list.
                if (dutyContactsList != null) {
                    for (Contacts contacts : dutyContactsList) {
                        contacts.setDuty(true);
                    }
                    DataSupport.saveAll(dutyContactsList);
                }

                List<Contacts> contactsList = entity.getContactsList();
                DataSupport.saveAll(contactsList);
                // After onDestroyView the views are unbound: the contacts are only kept, and the
                // next view reads them from the store.
                if (dutyList == null) {
                    return;
                }
                // Duty contacts are shown in server order; only the main list goes through
                // sorting.
                dutyList.setAdapter(new ContactAdapter(getContext(),dutyContactsList));
                resetAdapter(contactsList);
            }
            // On failure nothing is shown and the store stays empty, so the next view creation
            // sends the request again.
            @Override
            public void onRequestFail(String msg) {
            }
        });
    }

    private void getList() {
        // The server is asked only when both queries come back empty; once any row is stored, the
        // lists are built from the store alone.
        List<Contacts> dutyContactsList = DataSupport.where("isDuty = ?", "1").find(Contacts.class);
        List<Contacts> contactsList = DataSupport.where("isDuty=?", "0").find(Contacts.class);
        if ((contactsList == null || contactsList.isEmpty())
                && (dutyContactsList == null || dutyContactsList.isEmpty())) {
            getContacts();
        } else {
            dutyList.setAdapter(new ContactAdapter(getContext(),dutyContactsList));
            resetAdapter(contactsList);
        }
    }

    /**
     * 重置适配器
     * @param contactsList 列表
     */
    private void resetAdapter(List<Contacts> contactsList) {
        // A null or empty list is still handed to the adapter so that earlier results are cleared,
        // for example when a search matches nothing; letters and sorting are skipped.
        if(contactsList == null || contactsList.isEmpty()) {
            mAdapter.setData(contactsList);
            mAdapter.notifyDataSetChanged();
            return;
        }
        // Letters are assigned first, then the same list is sorted in place and that sorted list
        // is what the adapter receives.
        getAndSort(contactsList);
        // 根据a-z进行排序源数据
        Collections.sort(contactsList, pinyinComparator);
        mAdapter.setData(contactsList);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Sets each contact's sort letter but does not sort. If getSelling returns "zhangsan", the
     * first character upper-cased gives "Z". A pinyin starting with a digit, or an empty pinyin
     * that gives "", fails the [A-Z] match and gets "#".
     */
    private void getAndSort(List<Contacts> data) {
        for (int i = 0; i < data.size(); i++) {
            Contacts contact = data.get(i);
            // 汉字转换成拼音
            String pinyin = characterParser.getSelling(data.get(i).getName());
            String sortString = pinyin.length() > 0
                    ? pinyin.substring(0, 1).toUpperCase() : "";
            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                contact.setSortLetter(sortString.toUpperCase());
            } else {
                contact.setSortLetter("#");
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the bound views, and the contacts request callback checks for that
        // before touching them.
        unbinder.unbind();
    }

}
