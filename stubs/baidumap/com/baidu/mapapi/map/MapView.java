/*
 * Stand-in for Baidu map's MapView (com.baidu.mapapi.map, not served). No map tiles: it draws a
 * plain ground, the ground overlays and the markers at their places for the map's status
 * (Mercator-like: 256 px per 360 degrees of longitude at zoom 0, doubling at each level), and hands
 * a tap within 24dp of a marker to the map's marker click listener.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MapView extends View {

    private final BaiduMap map;
    private float downX;
    private float downY;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        map = new BaiduMap(this);
        setBackgroundColor(Color.parseColor("#EAE6DC"));
    }

    public BaiduMap getMap() {
        return map;
    }

    /** The stand-in holds no map engine to release. */
    public void onDestroy() {
    }

    static double pixelsPerDegree(float zoom) {
        return 256 * Math.pow(2, zoom) / 360;
    }

    PointF toScreen(LatLng point) {
        MapStatus status = map.getMapStatus();
        double scale = pixelsPerDegree(status.zoom);
        double x = getWidth() / 2.0 + (point.longitude - status.target.longitude) * scale;
        double y = getHeight() / 2.0 - (point.latitude - status.target.latitude) * scale
                / Math.cos(Math.toRadians(status.target.latitude));
        return new PointF((float) x, (float) y);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        List<Overlay> overlays = new ArrayList<>(map.getOverlays());
        Collections.sort(overlays, new Comparator<Overlay>() {
            @Override
            public int compare(Overlay a, Overlay b) {
                return a.zIndex - b.zIndex;
            }
        });
        for (Overlay overlay : overlays) {
            if (overlay instanceof GroundOverlay) {
                GroundOverlay ground = (GroundOverlay) overlay;
                Drawable image = drawable(ground.imageResourceId);
                if (image != null) {
                    PointF ne = toScreen(ground.bounds.northeast);
                    PointF sw = toScreen(ground.bounds.southwest);
                    image.setBounds((int) sw.x, (int) ne.y, (int) ne.x, (int) sw.y);
                    image.setAlpha((int) (255 * ground.transparency));
                    image.draw(canvas);
                }
            } else if (overlay instanceof Marker) {
                Marker marker = (Marker) overlay;
                Drawable icon = drawable(marker.iconResourceId);
                if (icon != null) {
                    PointF p = toScreen(marker.getPosition());
                    int w = icon.getIntrinsicWidth() > 0 ? icon.getIntrinsicWidth() : 24;
                    int h = icon.getIntrinsicHeight() > 0 ? icon.getIntrinsicHeight() : 24;
                    // The picture stands on its point.
                    icon.setBounds((int) p.x - w / 2, (int) p.y - h, (int) p.x + w / 2, (int) p.y);
                    icon.draw(canvas);
                }
            }
        }
    }

    private Drawable drawable(int resourceId) {
        return resourceId == 0 ? null : getResources().getDrawable(resourceId, getContext().getTheme()).mutate();
    }

    /**
     * Only taps are handled here: drags and pinches neither move nor zoom the map, unlike Baidu's
     * MapView, which pans and zooms with gestures by default.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (Math.abs(event.getX() - downX) <= slop && Math.abs(event.getY() - downY) <= slop) {
                    Marker marker = markerAt(event.getX(), event.getY());
                    if (marker != null && map.clickMarker(marker)) {
                        return true;
                    }
                    performClick();
                }
                return true;
            default:
                return true;
        }
    }

    /**
     * The top-most marker whose point is nearest the tap, within 24dp.
     */
    private Marker markerAt(float x, float y) {
        float reach = 24 * getResources().getDisplayMetrics().density;
        Marker nearest = null;
        double best = reach;
        List<Overlay> overlays = map.getOverlays();
        for (int i = overlays.size() - 1; i >= 0; i--) {
            if (overlays.get(i) instanceof Marker) {
                Marker marker = (Marker) overlays.get(i);
                PointF p = toScreen(marker.getPosition());
                double d = Math.hypot(p.x - x, p.y - y);
                if (nearest == null ? d <= reach : d < best) {
                    best = d;
                    nearest = marker;
                }
            }
        }
        return nearest;
    }
}
