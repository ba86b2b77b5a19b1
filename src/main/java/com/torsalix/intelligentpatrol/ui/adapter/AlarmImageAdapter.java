package com.torsalix.intelligentpatrol.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.torsalix.intelligentpatrol.R;

import it.sephiroth.android.library.picasso.Picasso;

import java.util.List;

/**
 * 告警详情的图片网格, 正方形格子
 */
public class AlarmImageAdapter extends BaseAdapter {

    private Context mContext;
    private int mWidth;
    private List<String> mUrlList;

    public AlarmImageAdapter(Context context, int width, List<String> urlList) {
        mContext = context;
        mWidth = width;
        mUrlList = urlList;
    }

    @Override
    public int getCount() {
        return mUrlList == null ? 0 : mUrlList.size();
    }

    @Override
    public String getItem(int position) {
        return mUrlList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = (ImageView) LayoutInflater.from(mContext).inflate(R.layout.item_image, parent, false);
            imageView.setLayoutParams(new AbsListView.LayoutParams(mWidth, mWidth));
        }
        Picasso.with(mContext).load(getItem(position)).resize(mWidth, mWidth).centerCrop().into(imageView);
        return imageView;
    }
}
