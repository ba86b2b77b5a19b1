package com.torsalix.intelligentpatrol.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torsalix.intelligentpatrol.R;
import com.torsalix.intelligentpatrol.http.model.receive.Dict;

import java.util.List;

/**
 * 告警类型选择列表, 每行显示类型名称
 */
public class AlarmTypeAdapter extends BaseAdapter {

    private Context mContext;
    private List<Dict> mDictList;

    public AlarmTypeAdapter(Context context, List<Dict> dictList) {
        mContext = context;
        mDictList = dictList;
    }

    @Override
    public int getCount() {
        return mDictList == null ? 0 : mDictList.size();
    }

    @Override
    public Dict getItem(int position) {
        return mDictList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_alarm_type, parent, false);
        }
        ((TextView) convertView).setText(getItem(position).getLabel());
        return convertView;
    }
}
