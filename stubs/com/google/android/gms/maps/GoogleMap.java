package com.google.android.gms.maps;

import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * Stand-in for Google Maps' (play-services-maps) map, whose renderer comes with Google Play
 * services only: it draws no map, and shows each marker in its MapView as a tappable view with the
 * marker's title and position, in the order added.
 */
public final class GoogleMap {
    private final MapView view;
    private OnMarkerClickListener markerClickListener;

    GoogleMap(MapView view) {
        this.view = view;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        TextView markerView = new TextView(view.getContext());
        markerView.setText(marker.getTitle());
        markerView.setContentDescription(marker.getPosition().latitude + ", " + marker.getPosition().longitude);
        markerView.setTextSize(24);
        markerView.setPadding(32, 16, 32, 16);
        markerView.setOnClickListener(v -> {
            if (markerClickListener != null) {
                markerClickListener.onMarkerClick(marker);
            }
        });
        view.addView(markerView);
        return marker;
    }

    public void clear() {
        view.removeAllViews();
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    /** There are no map tiles to move. */
    public void moveCamera(CameraUpdate update) {
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }
}
