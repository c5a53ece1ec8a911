/*
 * Shows a list of CarInfoKeyValue entries as icon-and-label cells in a RecyclerView, inflating one
 * row layout per item. onCreateViewHolder and onBindViewHolder delegate to createHolder and
 * bindHolder. bindHolder sets a left margin by position before filling in the icon and name.
 */
package cn.zaldarix.app.activity.payAfter.cardetail;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.bean.CarInfoKeyValue;
import cn.zaldarix.yichuxing.R;

import java.util.List;

public class CarInfoAdapter extends RecyclerView.Adapter {
    /**
     * May be null, in which case getItemCount reports 0 and bindHolder is never asked for an item.
     */
    private List<CarInfoKeyValue> items;

    public CarInfoAdapter(List<CarInfoKeyValue> items) {
        this.items = items;
    }

    public CarInfoAdapter.ViewHolder createHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(MyApplication.getContext())
                .inflate(R.layout.divide_car_detail_recycleview_item, parent, false));
    }

    public void bindHolder(ViewHolder holder, int position) {
        CarInfoKeyValue data = items.get(position);//获取实体类

        // Positions 2 and 5 get a 16dp left margin and positions 1 and 4 get 2dp. Every other
        // position is reset to 0, because recycled holders would otherwise keep the margin set for
        // an earlier position.
        if (2 == position || 5 == position) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.setMargins(dpToPx(16), 0, 0, 0);//left,top,right,bottom
            holder.itemLayout.setLayoutParams(params);
        } else if (1 == position || 4 == position) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.setMargins(dpToPx(2), 0, 0, 0);//left,top,right,bottom
            holder.itemLayout.setLayoutParams(params);
        } else {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.setMargins(0, 0, 0, 0);//left,top,right,bottom
            holder.itemLayout.setLayoutParams(params);
        }

        holder.typeName.setText(data.getName());
        // The picture id is applied as the background resource, not as the image source.
        holder.typeIcon.setBackgroundResource(data.getPicId());
    }

    @Override
    public int getItemCount() {
        if (items != null && items.size() > 0) {
            return items.size();
        }
        return 0;
    }

    private int dpToPx(int dp) {//dp转化为px
        float density = MyApplication.getContext().getResources()
                .getDisplayMetrics().density;

        // Rounds to the nearest pixel by adding 0.5 before truncating: at density 3.0, 16dp gives
        // 48.5 and becomes 48; at density 1.5, 2dp gives 3.5 and becomes 3.
        return (int) (dp * density + 0.5F);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Finds the three child views once per inflated row, so bindHolder can update them without
     * searching again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView typeIcon;//图标
        TextView typeName;//内容
        LinearLayout itemLayout;

        public ViewHolder(View view) {
            super(view);
            this.typeIcon = (ImageView) view.findViewById(R.id.type_icon);
            this.typeName = (TextView) view.findViewById(R.id.tv_type);
            this.itemLayout = (LinearLayout) view.findViewById(R.id.item_ll);
        }
    }
}
