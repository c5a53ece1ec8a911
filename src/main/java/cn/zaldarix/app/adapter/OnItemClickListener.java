/*
 * Reports a tapped view together with its adapter position.
 */
package cn.zaldarix.app.adapter;

import android.view.View;

/**
 * 列表项点击回调, position 为条目在适配器中的位置
 */
public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
