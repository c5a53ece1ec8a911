/*
 * Thin front for a MapOverlayRenderer. It remembers the last region list it was given and passes
 * region drawing and station icon styling straight to the renderer.
 */
package cn.zaldarix.app.tools.map.marker;

import android.widget.ImageView;
import android.widget.TextView;

import cn.zaldarix.app.bean.RegionalBean;
import cn.zaldarix.app.tools.map.MapOverlayRenderer;

import java.util.List;

/**
 * 网点marker图标及还车区域: 区域交给renderer画到地图上, 网点图标按网点类型着色
 */
public class MarkerIconHelper {

    private final MapOverlayRenderer renderer;
    private List<RegionalBean> regionals;

    public MarkerIconHelper(MapOverlayRenderer renderer) {
        this.renderer = renderer;
    }

    /**
     * 保存并画出还车区域 (地图clear之后再调用一次即可重新画出)
     */
    public void setRegionals(List<RegionalBean> regionals) {
        this.regionals = regionals;
        // A null list is forwarded unchanged, and how it is handled is up to the renderer.
        renderer.drawRegions(regionals);
    }

    /**
     * 按网点类型设置网点图标及车辆数的背景
     */
    public void applyRegionalTag(ImageView iconView, TextView countView, String stationType) {
        renderer.applyStationStyle(iconView, countView, stationType);
    }
}
