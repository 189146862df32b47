/*
 * Stand-in for com.baidu.mapapi.map.TextureMapView of the Baidu Map SDK. The real view draws map
 * tiles with a native engine fed from Baidu's servers; here it is a plain View that draws nothing
 * and holds a BaiduMap, which keeps the overlays, markers, map status and location data it is
 * given. Inflatable from a layout through the (Context, AttributeSet) constructor.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

public class TextureMapView extends View {

    private final BaiduMap map = new BaiduMap();

    public TextureMapView(Context context) {
        super(context);
    }

    public TextureMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final BaiduMap getMap() {
        return map;
    }

    /** Lifecycle hooks: the real view pauses and resumes its render thread; nothing runs here. */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroy() {
    }
}
