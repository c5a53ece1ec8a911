/*
 * Shows a supplied list of department names as single-choice rows with no footer. The adapter
 * keeps the list it is given rather than a copy, so later changes to that list show after a notify
 * call. selectedPosition marks the checked, primary-coloured row. Creation and binding run through
 * the public createDepartmentHolder and bindDepartmentHolder. A click on a row layout reaches
 * onClick, which reports the holder's current adapter position to the listener.
 */
package cn.zaldarix.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.zaldarix.yichuxing.R;

import java.util.List;

public class DepartmentAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    private List<String> departments;
    private Context context;
    private OnItemClickListener itemListener;
    private int selectedPosition = -1;

    public class DepartmentHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.department_itemRl)
        RelativeLayout department_itemRl;
        @Bind(R.id.department_name)
        TextView department_name;
        @Bind(R.id.department_choose)
        CheckBox checkbox;

        public DepartmentHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    public DepartmentAdapter(Context context, List<String> departments, OnItemClickListener listener, int selectedPosition) {
        this.context = context;
        this.departments = departments;
        this.itemListener = listener;
        this.selectedPosition = selectedPosition;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
       return createDepartmentHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createDepartmentHolder makes every holder, whatever the viewType.
        bindDepartmentHolder((DepartmentHolder) holder, position);
    }


    public DepartmentHolder createDepartmentHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_department, parent, false);
        return new DepartmentHolder(view);
    }

    public void bindDepartmentHolder(DepartmentHolder holder, final int position) {
        // Both states are set each time since holders are reused between positions.
        if (selectedPosition == position) {
            holder.checkbox.setChecked(true);
            holder.department_name.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        } else {
            holder.checkbox.setChecked(false);
            holder.department_name.setTextColor(context.getResources().getColor(R.color.color_black));
        }
        holder.department_name.setText(departments.get(position));
        holder.department_itemRl.setOnClickListener(this);
        // The tag lets onClick find this holder, and so its position, at click time.
        holder.department_itemRl.setTag(holder);
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives 0 rows, so nothing is created or bound.
        return (departments != null && departments.size() > 0) ? departments.size() : 0;
    }

    public void setSelectedPosition(int position) {
        // Only a changed selection triggers the full refresh.
        if (selectedPosition != position) {
            this.selectedPosition = position;
            notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.department_itemRl:
                if (itemListener != null) {
                    // Reads the holder stored by bindDepartmentHolder; getAdapterPosition gives
                    // its position now and can be RecyclerView.NO_POSITION (-1) while adapter
                    // changes are pending.
                    DepartmentHolder vh = (DepartmentHolder) v.getTag();
                    itemListener.onItemClick(v, vh.getAdapterPosition());
                }
                break;
            default:
        }
    }
}
