/*
 * Holds the two text views of one address search row.
 */
package cn.zaldarix.app.bean;

import android.widget.TextView;

/**
 * 地址搜索结果一行的控件 (ViewHolderAdapter 用无参构造创建).
 */
public class AddrViewHolder {
    public TextView tv_addr_name;
    public TextView tv_addr_detail;

    public AddrViewHolder() {
    }
}
