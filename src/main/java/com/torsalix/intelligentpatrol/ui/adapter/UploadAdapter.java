package com.torsalix.intelligentpatrol.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torsalix.intelligentpatrol.R;
import com.torsalix.intelligentpatrol.model.ReportModel;

import java.util.List;

/**
 * 待上报列表: 内容、图片数和状态, 失败的可重新上报, 都可删除
 */
public class UploadAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private List<ReportModel> mReportList;
    private ReportListener mReportListener;

    public UploadAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    public void setData(List<ReportModel> reportList) {
        mReportList = reportList;
    }

    public void setReportListener(ReportListener listener) {
        mReportListener = listener;
    }

    @Override
    public int getCount() {
        return mReportList == null ? 0 : mReportList.size();
    }

    @Override
    public ReportModel getItem(int position) {
        return mReportList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_upload, parent, false);
        }
        TextView tvContent = (TextView) convertView.findViewById(R.id.tv_content);
        TextView tvImageCount = (TextView) convertView.findViewById(R.id.tv_image_count);
        TextView tvStatus = (TextView) convertView.findViewById(R.id.tv_status);
        TextView tvRetry = (TextView) convertView.findViewById(R.id.tv_retry);
        TextView tvDelete = (TextView) convertView.findViewById(R.id.tv_delete);

        final ReportModel model = getItem(position);
        tvContent.setText(model.getReportContent());
        tvImageCount.setText(mContext.getString(R.string.upload_image_count,
                model.getFileStateList() == null ? 0 : model.getFileStateList().size()));
        // 0上报中, 1上报失败
        boolean failed = model.getReportStatus() == 1;
        tvStatus.setText(failed ? R.string.upload_status_failed : R.string.upload_status_reporting);
        tvRetry.setVisibility(failed ? View.VISIBLE : View.GONE);
        tvRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mReportListener != null) {
                    mReportListener.reportAgain(model);
                }
            }
        });
        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mReportListener != null) {
                    mReportListener.reportCancel(model);
                }
            }
        });
        return convertView;
    }

    public interface ReportListener {
        void reportAgain(ReportModel model);

        void reportCancel(ReportModel model);
    }
}
