/*
 * Holds the text view of one district row.
 */
package cn.zaldarix.app.bean;

import android.widget.TextView;

/**
 * 区县列表一行的控件 (ViewHolderAdapter 用无参构造创建).
 */
public class DistrictViewHolder {
    public TextView tv_district_name;

    public DistrictViewHolder() {
    }
}
