/*
 * Backs a grid of vehicle damage photos with at most eight photo cells. While fewer than eight
 * photos are held, one extra add-photo cell follows them. getCount sets how many cells the grid
 * requests. getView fills each cell from the shared list: a camera icon when the list is empty, a
 * plus icon in the slot after the last photo, and the photo bitmap otherwise. The list is stored
 * as passed in, so the caller's later changes show after a refresh.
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
 * 车辆损伤照片适配器（最多8张）
 */
public class CarDamageAdapter extends BaseAdapter {

    private List<CarDamageBean> damageImages; //照片列表
    private LayoutInflater inflater;


    public CarDamageAdapter(Context context, List<CarDamageBean> list) {
        inflater = LayoutInflater.from(context);
        damageImages = list;
    }


    @Override
    public int getCount() {

        // Zero to seven photos give one extra cell for the add tile. For example, 3 photos give 4
        // cells, and the fourth is the plus icon.
        if (damageImages.size() >= 0 && damageImages.size() <= 7) {
            return damageImages.size() + 1;
        } else if (damageImages.size() == 8) {

            return damageImages.size();
        } else {
            // More than eight photos are capped at eight cells, so only the first eight are
            // reachable.
            return 8;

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
        CarDamageViewHolder carDamageViewHolder = null;
        if (convertView == null) {
            // The cell is inflated without a parent. Its ImageView is cached in a holder kept as
            // the view's tag, so recycled cells skip findViewById.
            convertView = inflater.inflate(R.layout.gride_item, null);
            carDamageViewHolder = new CarDamageViewHolder();
            carDamageViewHolder.picView = (ImageView) convertView.findViewById(R.id.iv_pic);
            convertView.setTag(carDamageViewHolder);
        } else {

            carDamageViewHolder = (CarDamageViewHolder) convertView.getTag();
        }

        if (damageImages == null) {
            return null;
        } else {
            if (damageImages.size() == 0) {//无图片

                // With no photos the only cell is position 0, which shows the camera icon.
                if (position == 0) {
                    carDamageViewHolder.picView.setImageResource(R.drawable.damage_cam);
                }

            } else if (damageImages.size() >= 1 && damageImages.size() <= 7) {//1—7张图片

                // The slot whose index equals the photo count is the add tile. For example, that
                // is position 3 when 3 photos are held.
                if (position == damageImages.size()) {
                    carDamageViewHolder.picView.setImageResource(R.drawable.damage_plus);
                } else {
                    carDamageViewHolder.picView.setImageBitmap(damageImages.get(position).picBitmap);

                }

            } else if (damageImages.size() == 8) {//8张图片

                // With eight photos there is no add tile, so every position maps straight to a
                // photo.
                carDamageViewHolder.picView.setImageBitmap(damageImages.get(position).picBitmap);
            }
        }
        return convertView;
    }

    static class CarDamageViewHolder {
        public ImageView picView;
    }

}
