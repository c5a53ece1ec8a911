/*
 * Backs a grid of vehicle damage photos capped at three. While fewer than three photos are held,
 * one add-photo cell follows them. getCount sets how many cells are requested. getView fills each
 * cell from the shared list: a camera icon when the list is empty, a plus icon in the slot after
 * the last photo, and the bitmap otherwise. The list is kept as passed in, so the caller's edits
 * appear after a refresh.
 */
package cn.zaldarix.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.zaldarix.app.bean.CarDamageBean;
import cn.zaldarix.yichuxing.R;

import java.util.List;

/**
 * 车辆损伤照片适配器（最多3张）
 *
 */
public class CarDamageSmallAdapter extends BaseAdapter {

    private List<CarDamageBean> damageImages; //照片列表
    private LayoutInflater inflater;


    public CarDamageSmallAdapter(Context context, List<CarDamageBean> list) {
        inflater = LayoutInflater.from(context);
        damageImages = list;
    }


    @Override
    public int getCount() {

        // Zero to two photos give one extra cell for the add tile. For example, 2 photos give 3
        // cells, and position 2 is the plus icon.
        if (damageImages.size() >= 0 && damageImages.size() <= 2) {
            return damageImages.size() + 1;
        } else if (damageImages.size() == 3) {

            return damageImages.size();
        } else {
            // More than three photos are capped at three cells, so later photos are not shown.
            return 3;

        }

    }

    @Override
    public Object getItem(int position) {
        return damageImages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DamageImageViewHolder damageImageViewHolder = null;
        if (convertView == null) {
            // The view is inflated without a parent. Its ImageView is cached in the tag holder so
            // recycled cells reuse it.
            convertView = inflater.inflate(R.layout.gride_item, null);
            damageImageViewHolder = new DamageImageViewHolder();
            damageImageViewHolder.picView = (ImageView) convertView.findViewById(R.id.iv_pic);
            convertView.setTag(damageImageViewHolder);
        } else {

            damageImageViewHolder = (DamageImageViewHolder) convertView.getTag();
        }

        if (damageImages == null) {
            return null;
        } else {
            if (damageImages.size() == 0) {//无图片

                // With no photos the single cell at position 0 shows the camera icon.
                if (position == 0) {
                    damageImageViewHolder.picView.setImageResource(R.drawable.damage_cam);
                }

            } else if (damageImages.size() >= 1 && damageImages.size() <= 2) {//1—2张图片

                // The position equal to the photo count is the add tile. For example, with 1 photo
                // the add tile is position 1.
                if (position == damageImages.size()) {
                    damageImageViewHolder.picView.setImageResource(R.drawable.damage_plus);
                } else {
                    damageImageViewHolder.picView.setImageBitmap(damageImages.get(position).picBitmap);

                }

            } else if (damageImages.size() == 3) {//3张图片

                // Three photos fill every cell, so no add tile is drawn.
                damageImageViewHolder.picView.setImageBitmap(damageImages.get(position).picBitmap);
            }
        }
        return convertView;
    }

    static class DamageImageViewHolder {
        public ImageView picView;
    }

}
