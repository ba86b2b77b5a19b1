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
 * 上报图片网格. 位置0是添加图片格(图片少于max时显示), 图片i在位置i + 1
 */
public class ImageAdapter extends BaseAdapter {

    private Context mContext;
    private int mWidth;
    private int mMax;
    private List<String> mImageList;

    public ImageAdapter(Context context, int width, int max, List<String> imageList) {
        mContext = context;
        mWidth = width;
        mMax = max;
        mImageList = imageList;
    }

    @Override
    public int getCount() {
        return mImageList.size() + 1;
    }

    @Override
    public String getItem(int position) {
        return position == 0 ? null : mImageList.get(position - 1);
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
        if (position == 0) {
            // 复用的格子可能还在加载图片
            Picasso.with(mContext).cancelRequest(imageView);
            imageView.setVisibility(mImageList.size() < mMax ? View.VISIBLE : View.INVISIBLE);
            imageView.setImageResource(R.drawable.camera_upload_selector);
        } else {
            imageView.setVisibility(View.VISIBLE);
            Picasso.with(mContext).load(getItem(position)).resize(mWidth, mWidth).centerCrop().into(imageView);
        }
        return imageView;
    }
}
