// Stand-in for the map library's SupportMapFragment: a plain stand-in of this project. Its view is
// an empty frame with no map tiles; taps on it are reported to the map's click listener.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SupportMapFragment extends Fragment {

    private final GoogleMap map = new GoogleMap();

    // Where the last touch went down, in view pixels. A click with no touch (keyboard or
    // accessibility) counts as a tap on the centre.
    private float downX = Float.NaN;
    private float downY = Float.NaN;

    // Needed by the fragment manager, which builds it from the layout's <fragment> tag.
    public SupportMapFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout view = new FrameLayout(inflater.getContext());
        view.setClickable(true);
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    downX = event.getX();
                    downY = event.getY();
                }
                // The view's own click handling still decides whether this was a tap.
                return false;
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                float x = Float.isNaN(downX) ? v.getWidth() / 2f : downX;
                float y = Float.isNaN(downY) ? v.getHeight() / 2f : downY;
                downX = Float.NaN;
                downY = Float.NaN;
                float density = v.getResources().getDisplayMetrics().density;
                map.onTap((x - v.getWidth() / 2f) / density, (y - v.getHeight() / 2f) / density);
            }
        });
        return view;
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        if (getView() != null) {
            callback.onMapReady(map);
            return;
        }
        // Before the view exists the map is handed over on the next turn of the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }
}
