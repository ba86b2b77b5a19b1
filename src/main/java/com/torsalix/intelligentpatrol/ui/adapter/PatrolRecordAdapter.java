/*
 * Feeds patrol inspections to a list view. Data comes from setData or from addData page by page,
 * without calling notifyDataSetChanged. Each row shows the duration in hours and the inspection
 * date, and each recycled row keeps its ViewHolder in its tag.
 */
package com.torsalix.intelligentpatrol.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torsalix.intelligentpatrol.R;
import com.torsalix.intelligentpatrol.http.model.receive.Inspection;
import com.torsalix.intelligentpatrol.utils.TimeUtils;

import java.text.DecimalFormat;
import java.util.List;

public class PatrolRecordAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private List<Inspection> mInspectionList;

    public PatrolRecordAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * Stores the caller's list reference; null gives a count of 0.
     */
    public void setData(List<Inspection> inspectionList) {
        mInspectionList = inspectionList;
    }

    /**
     * Appends the next page to the rows already kept; does not call notifyDataSetChanged.
     */
    public void addData(List<Inspection> inspectionList) {
        // The first non-null page becomes the adapter's list, so later pages are appended into the
        // caller's own list object.
        if (mInspectionList == null) {
            mInspectionList = inspectionList;
        } else if (inspectionList != null) {
            mInspectionList.addAll(inspectionList);
        }
    }

    @Override
    public int getCount() {
        return mInspectionList == null ? 0 : mInspectionList.size();
    }

    @Override
    public Inspection getItem(int position) {
        return mInspectionList == null ? null : mInspectionList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, so they change when rows are replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_patrol_record, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Inspection item = getItem(position);
        if (item != null) {
            // "#.##" keeps at most two decimals and drops trailing zeros: 2.0 shows as "2", 1.5 as
            // "1.5", and 1.256 as "1.26". The result is inserted into the unit_hour_float string.
            DecimalFormat df = new DecimalFormat("#.##");

            viewHolder.tvPatrolDuration.setText(mContext.getString(R.string.unit_hour_float,
                    df.format(item.getDuration())));
            viewHolder.tvPatrolDate.setText(TimeUtils.getDateString(item.getInspectionTime()));
        }

        return convertView;
    }

    static class ViewHolder {
        @BindView(R.id.tv_patrol_duration)
        TextView tvPatrolDuration;
        @BindView(R.id.tv_patrol_date)
        TextView tvPatrolDate;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
