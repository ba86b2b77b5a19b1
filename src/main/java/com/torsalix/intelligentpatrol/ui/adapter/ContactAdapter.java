package com.torsalix.intelligentpatrol.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torsalix.intelligentpatrol.R;
import com.torsalix.intelligentpatrol.http.model.receive.Contacts;

import java.util.List;

/**
 * 通讯录列表, 按首字母分组, 每组第一行显示字母
 */
public class ContactAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<Contacts> mContactsList;

    public ContactAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    public ContactAdapter(Context context, List<Contacts> contactsList) {
        this(context);
        mContactsList = contactsList;
    }

    public void setData(List<Contacts> contactsList) {
        mContactsList = contactsList;
    }

    @Override
    public int getCount() {
        return mContactsList == null ? 0 : mContactsList.size();
    }

    @Override
    public Contacts getItem(int position) {
        return mContactsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 该字母第一次出现的位置, 没有则为-1
     */
    public int getPositionForSection(char section) {
        for (int i = 0; i < getCount(); i++) {
            String sortLetter = getItem(i).getSortLetter();
            if (sortLetter != null && sortLetter.charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_contact, parent, false);
        }
        TextView tvLetter = (TextView) convertView.findViewById(R.id.tv_letter);
        TextView tvName = (TextView) convertView.findViewById(R.id.tv_name);
        TextView tvMobile = (TextView) convertView.findViewById(R.id.tv_mobile);

        Contacts contacts = getItem(position);
        String sortLetter = contacts.getSortLetter();
        // 值班人员没有首字母, 不分组
        if (sortLetter != null && position == getPositionForSection(sortLetter.charAt(0))) {
            tvLetter.setVisibility(View.VISIBLE);
            tvLetter.setText(sortLetter);
        } else {
            tvLetter.setVisibility(View.GONE);
        }
        tvName.setText(contacts.getName());
        tvMobile.setText(contacts.getMobile());
        return convertView;
    }
}
