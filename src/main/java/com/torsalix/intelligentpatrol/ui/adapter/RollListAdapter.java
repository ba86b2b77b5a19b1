/*
 * Feeds a grid of local image tiles, with an optional camera tile at position 0 that shifts every
 * image index down by one. Selection is kept both in each RollImage's selected flag and in
 * selectedList, which holds image indices in the order they were picked. selectItem toggles a
 * tile, refuses more than maxPlus selections and posts a SelectCountEvent with the new count.
 * getView sizes each tile to a square and loads the photo with Picasso.
 */
package com.torsalix.intelligentpatrol.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torsalix.intelligentpatrol.R;
import com.torsalix.intelligentpatrol.model.RollImage;
import com.torsalix.intelligentpatrol.model.event.SelectCountEvent;
import com.torsalix.intelligentpatrol.utils.ToastUtil;

import de.greenrobot.event.EventBus;

import it.sephiroth.android.library.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RollListAdapter extends BaseAdapter{

    private Context mContext;
    /**
     * Indexes into imageList, not adapter positions, kept in the order they were selected.
     */
    private List<Integer> selectedList;
    private ArrayList<RollImage> imageList;
    private int width;
    private int maxPlus;
    private boolean selectionEnabled;
    private boolean needCamera;

    /**
     * width is the tile edge in pixels, used for both width and height. maxPlus is the most images
     * that can be selected.
     */
    public RollListAdapter(Context context, int width, int maxPlus, boolean needCamera) {
        mContext = context;
        this.width = width;
        this.maxPlus = maxPlus;
        this.needCamera = needCamera;
        selectedList = new ArrayList<>();
    }

    /**
     * Creates the list on first use; callers refresh the grid themselves.
     */
    public void addImg(RollImage image) {
        if (imageList == null) {
            imageList = new ArrayList<>();
        }
        imageList.add(image);
    }

    @Override
    public int getCount() {
        // The camera tile adds one: five images with needCamera give six tiles.
        int count = imageList == null ? 0 : imageList.size();
        if(needCamera){
            count ++ ;
        }
        return count;
    }

    @Override
    public RollImage getItem(int position) {
        RollImage item = null;
        if (imageList != null && !imageList.isEmpty()) {
            int index = needCamera ? position - 1 : position;
            // The camera tile (position 0 with needCamera) has no image.
            if (index >= 0) {
                item = imageList.get(index);
            }
        }
        return item;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * position is an adapter position and is converted to an image index. Deselecting removes
     * Integer.valueOf(index) so that List.remove(Object) is used rather than remove(int). When
     * maxPlus is reached, for example a 10th pick with maxPlus 9, only a toast is shown. The count
     * event is posted in every case.
     */
    public void selectItem(View view, int position) {
        int index = position;
        if(needCamera){
            index = position - 1;
        }
        RollImage item = imageList.get(index);
        if(item.isSelected()){
            selectedList.remove(Integer.valueOf(index));
            item.setSelected(false);
            this.notifyDataSetChanged();
        }else {
            if(getSelectCount() >= maxPlus){
                ToastUtil.show(mContext, mContext.getString(R.string.choose_at_most, maxPlus));
            }else {
                selectedList.add(index);
                item.setSelected(true);
                this.notifyDataSetChanged();
            }
        }
        EventBus.getDefault().post(new SelectCountEvent(getSelectCount()));
    }

    /**
     * The paths come back in selection order, because selectedList keeps the order in which
     * indices were added.
     */
    public String[] getSelectImgs() {
        ArrayList<String> list_select = new ArrayList<>();
        for(Integer position : selectedList){
            list_select.add(imageList.get(position).getImgPath());
        }
        String[] array = new String[list_select.size()];
        for (int i = 0; i < array.length; i++) {
            array[i] = list_select.get(i);
        }
        return array;
    }

    /**
     * Counts the selected flags over imageList rather than using the size of selectedList.
     */
    public int getSelectCount() {
        int count = 0;
        for (RollImage item : imageList) {
            if (item.isSelected()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Converts the adapter position the same way as selectItem, so the camera tile itself must not
     * be passed when needCamera is set.
     */
    public boolean isSelect(int postion) {
        int index = postion;
        if(needCamera){
            index = postion - 1;
        }
        return imageList.get(index).isSelected();
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        HolderImg holder = null;
        if(view == null){
            view = LayoutInflater.from(mContext).inflate(R.layout.item_class_photo, viewGroup, false);
            holder = new HolderImg(view);
            view.setTag(holder);
        }else {
            holder = (HolderImg) view.getTag();
        }
        // The image and the overlay share one square size, so the check overlay covers the whole
        // tile.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, width);
        holder.img_preview.setLayoutParams(params);
        holder.fl_check.setLayoutParams(params);
        if(needCamera && position == 0){
            holder.fl_check.setVisibility(View.GONE);
            // A recycled tile may still be loading a photo, which would replace the icon.
            Picasso.with(mContext).cancelRequest(holder.img_preview);
            holder.img_preview.setImageResource(R.drawable.camera_upload_selector);
        }else {
            int index = position;
            if(needCamera){
                index = position - 1;
            }
            RollImage item = imageList.get(index);
            // The photo is cropped to a width-by-width square; onlyScaleDown keeps smaller images
            // from being enlarged.
            Picasso.with(mContext).load(new File(item.getImgPath())).resize(width,width).centerCrop()
                    .onlyScaleDown().into(holder.img_preview);
            // The overlay is set on both branches because recycled tiles keep the visibility of
            // their previous image.
            if(item.isSelected()){
                holder.fl_check.setVisibility(View.VISIBLE);
            }else {
                holder.fl_check.setVisibility(View.GONE);
            }
        }
        return view;
    }
    
    /**
     * A non-static inner class whose fields are filled through
     * RollListAdapter$HolderImg_ViewBinding.
     */
    class HolderImg{
        @BindView(R.id.img_preview)
        ImageView img_preview;
        @BindView(R.id.fl_check)
        FrameLayout fl_check;

        HolderImg(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
