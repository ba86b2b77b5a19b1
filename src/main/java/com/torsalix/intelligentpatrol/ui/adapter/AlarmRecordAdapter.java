/*
 * Feeds alarm records to a list view. The list is set by setData or extended page by page by
 * addData, and callers must call notifyDataSetChanged themselves. getView inflates a row only when
 * no recycled view is given and keeps its ViewHolder in the view's tag. It fills in the alarm type
 * label through DictUtils, the formatted time, an icon that shows whether it was an alarm, and the
 * user name with the office name.
 */
package com.torsalix.intelligentpatrol.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torsalix.intelligentpatrol.R;
import com.torsalix.intelligentpatrol.http.model.receive.AlarmRecord;
import com.torsalix.intelligentpatrol.utils.DictUtils;
import com.torsalix.intelligentpatrol.utils.TimeUtils;

import java.util.List;

public class AlarmRecordAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private List<AlarmRecord> mAlarmRecordList;

    public AlarmRecordAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * Stores the caller's list reference; null gives an empty list.
     */
    public void setData(List<AlarmRecord> alarmRecordList) {
        mAlarmRecordList = alarmRecordList;
    }

    /**
     * Appends the next page to the rows already kept; does not call notifyDataSetChanged.
     */
    public void addData(List<AlarmRecord> alarmRecordList) {
        // The first page is adopted as is, so later pages are added into the caller's list, which
        // must therefore accept addAll. A null page is ignored once a list exists.
        if (mAlarmRecordList == null) {
            mAlarmRecordList = alarmRecordList;
        } else if (alarmRecordList != null) {
            mAlarmRecordList.addAll(alarmRecordList);
        }
    }

    @Override
    public int getCount() {
        return mAlarmRecordList == null ? 0 : mAlarmRecordList.size();
    }

    @Override
    public AlarmRecord getItem(int position) {
        return mAlarmRecordList == null ? null : mAlarmRecordList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across setData or addData.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            // Passing false uses the parent for layout params without attaching the row; the list
            // view attaches it.
            convertView = mInflater.inflate(R.layout.item_alarm_record, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        AlarmRecord item = getItem(position);
        if (item != null) {
            viewHolder.tvAlarmType.setText(DictUtils.getAlarmType(mContext, item.getAlarmType()));
            viewHolder.tvAlarmTime.setText(TimeUtils.getDateTimeString(item.getAlarmTime()));
            // The icon depends only on isAlarm(): the alarm icon when true, otherwise the normal
            // icon.
            viewHolder.ivIsAlarm.setImageResource(
                    item.isAlarm() ? R.mipmap.icon_alarm_report : R.mipmap.icon_normal_report);

            String name = item.getUserName();
            String officeName = item.getOfficeName();
            // The office name is appended in full-width parentheses: a user name of "A01" and an
            // office of "Site 3" give "A01（Site 3）". An empty or null office name leaves the name
            // alone.
            if (!TextUtils.isEmpty(officeName))
                name += "（" + officeName + "）";
            viewHolder.tvName.setText(name);
        }

        return convertView;
    }

    /**
     * The fields are filled by ButterKnife.bind through AlarmRecordAdapter$ViewHolder_ViewBinding.
     */
    static class ViewHolder {
        @BindView(R.id.tv_alarm_type)
        TextView tvAlarmType;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_alarm_time)
        TextView tvAlarmTime;
        @BindView(R.id.iv_is_alarm)
        ImageView ivIsAlarm;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
