/*
 * PopupWindow created empty; callers supply its content view and size.
 */
package cn.zaldarix.app.views;

import android.widget.PopupWindow;

/**
 * 列表和地图页的筛选弹框 (价格、变速箱、车型、排序、租期), 内容由调用方设置.
 */
public class FilterPopupWindow extends PopupWindow {

    public FilterPopupWindow() {
        super();
    }
}
