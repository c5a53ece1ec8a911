package cn.zaldarix.app.tools.map;

import android.widget.ImageView;
import android.widget.TextView;

import cn.zaldarix.app.bean.RegionalBean;

import java.util.List;

/**
 * 地图覆盖物的绘制: 还车区域, 以及网点图标的样式
 */
public interface MapOverlayRenderer {

    /**
     * 在地图上画出还车区域
     */
    void drawRegions(List<RegionalBean> regions);

    /**
     * 按网点类型设置网点图标及车辆数背景
     */
    void applyStationStyle(ImageView iconView, TextView statusView, String spotType);
}
