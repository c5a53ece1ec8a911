/*
 * Renders content on a Baidu map: service regions become circle or polygon overlays, and station
 * views get an icon and a status background chosen by a spot type code. Overlays are only added
 * here, so repeated drawRegions calls stack them.
 */
package cn.zaldarix.app.tools.overlay;

import app.util.StringUtils;

import android.widget.ImageView;
import android.widget.TextView;

import cn.zaldarix.app.bean.LatAndLong;
import cn.zaldarix.app.bean.RegionalBean;
import cn.zaldarix.app.tools.map.MapOverlayRenderer;
import cn.zaldarix.yichuxing.R;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.PolygonOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * 百度地图Helper
 */
public class BaiduMapHelper implements MapOverlayRenderer {

    private BaiduMap baiduMap;

    public BaiduMapHelper(BaiduMap baiduMap){
        this.baiduMap = baiduMap;
    }

    @Override
    public void drawRegions(List<RegionalBean> regions) {
        if(regions != null && regions.size() > 0){
            for (RegionalBean regional : regions) {
                if(regional.coordVOs != null && regional.coordVOs.size() > 0){
                    if(regional.type.equals("2")){//圆形
                        CircleOptions circle;
                        for (LatAndLong lataAndLong : regional.coordVOs) {
                            circle = new CircleOptions();
                            // Fill and stroke share the same color bits except the top alpha byte,
                            // so the fill is fainter than the width-5 border.
                            circle.center(new LatLng(lataAndLong.lat, lataAndLong.lng)).radius((int) regional.radius).fillColor(0x2000A0E9)
                                    .stroke(new Stroke(5, 0x9000A0E9));
                            baiduMap.addOverlay(circle);
                        }
                    }else{//多边形
                        List<LatLng> polygons = new ArrayList<>();
                        for (LatAndLong lataAndLong : regional.coordVOs) {
                            polygons.add(new LatLng(lataAndLong.lat, lataAndLong.lng));
                        }
                        PolygonOptions ooPolygon = new PolygonOptions().points(polygons).fillColor(0x2000A0E9)
                                .stroke(new Stroke(5, 0x9000A0E9));
                        baiduMap.addOverlay(ooPolygon);
                    }
                }
            }
        }
    }

    @Override
    public void applyStationStyle(ImageView iconView, TextView statusView, String spotType) {

        if(!StringUtils.isEmpty(spotType)){
            int iconResId = -1;
            int textBgResId = R.drawable.circle_blue;
            if(spotType.equals("0")){//普通站点
                iconResId = R.drawable.station_normal;
            }else if(spotType.equals("1")){//专属站点
                iconResId = R.drawable.station_vip;
                textBgResId = R.drawable.circle_vip;
            }else if(spotType.equals("2")){//共享站点
                iconResId = R.drawable.station_share;
            }else if(spotType.equals("3")){
                iconResId = R.drawable.station_green_selected;
                textBgResId = R.drawable.circle_green_selected;
            }else{
                textBgResId = -1;
            }

            // -1 marks no choice, leaving the view's current resource in place.
            if(iconResId != -1){
                iconView.setImageResource(iconResId);
            }
            if(textBgResId != -1){
                statusView.setBackgroundResource(textBgResId);
            }
        }
    }
}
