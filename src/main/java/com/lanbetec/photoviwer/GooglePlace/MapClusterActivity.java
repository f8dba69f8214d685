/*
 * Once the map is ready, observes the repository's photo list. Each list it receives clears the
 * map and redraws every cluster, so the markers follow the latest published load. Clustering is
 * greedy and depends on list order: a photo joins the first cluster whose first photo is within
 * 1000 m, otherwise it starts a new cluster. Each marker carries its photos' paths as its tag, and
 * onMarkerClick hands them to MediaViewerActivity. The activity forwards its lifecycle to the
 * MapView.
 */
package com.lanbetec.photoviwer.GooglePlace;

import android.location.Location;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.lanbetec.photoviwer.GooglePlace.repository.LocationDataRepository;
import com.lanbetec.photoviwer.GooglePlace.repository.LocationDataRepository.PhotoLocation;
import com.lanbetec.photoviwer.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Places: the photos of LocationDataRepository on a map. Photos within CLUSTER_RADIUS_METERS of a
 * group's first photo share its marker, titled with their count; tapping a marker shows them in
 * MediaViewerActivity.
 */
public class MapClusterActivity extends AppCompatActivity implements OnMapReadyCallback, GoogleMap.OnMarkerClickListener {
    /**
     * Distance is measured to the cluster's first photo, not to its centre, so two photos in one
     * cluster can be up to 2000 m apart.
     */
    private static final float CLUSTER_RADIUS_METERS = 1000;
    private static final float ZOOM = 10;

    private MapView mMapView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map_cluster_layout);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        mMapView = findViewById(R.id.map_view);
        // MapView needs the activity lifecycle forwarded to it: onCreate here, and onResume,
        // onPause and onDestroy below.
        mMapView.onCreate(savedInstanceState);
        mMapView.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap map) {
        map.setOnMarkerClickListener(this);
        // init returns the shared repository. With this activity as owner, updates stop when it is
        // destroyed, and a list posted earlier is delivered as soon as observing starts.
        LocationDataRepository.init(getApplication()).getLocations().observe(this, photos -> showClusters(map, photos));
    }

    private void showClusters(GoogleMap map, List<PhotoLocation> photos) {
        // Clearing first makes every later delivery replace the markers instead of adding
        // duplicates.
        map.clear();
        List<List<PhotoLocation>> clusters = new ArrayList<>();
        // distanceBetween writes its result into this array. The same array is reused for every
        // comparison.
        float[] distance = new float[1];
        for (PhotoLocation photo : photos) {
            List<PhotoLocation> near = null;
            for (List<PhotoLocation> cluster : clusters) {
                // Example: with the first photo at 0,0, a photo 0.005 degrees north (about 556 m)
                // joins the cluster, while one 0.01 degrees north (about 1112 m) starts another.
                Location.distanceBetween(cluster.get(0).latitude, cluster.get(0).longitude, photo.latitude, photo.longitude, distance);
                if (distance[0] <= CLUSTER_RADIUS_METERS) {
                    near = cluster;
                    break;
                }
            }
            if (near == null) {
                near = new ArrayList<>();
                clusters.add(near);
            }
            near.add(photo);
        }
        for (List<PhotoLocation> cluster : clusters) {
            ArrayList<String> paths = new ArrayList<>();
            for (PhotoLocation photo : cluster) {
                paths.add(photo.path);
            }
            // The marker stands on the cluster's first photo, not on an average of its members.
            LatLng position = new LatLng(cluster.get(0).latitude, cluster.get(0).longitude);
            Marker marker = map.addMarker(new MarkerOptions().position(position).title(String.valueOf(cluster.size())));
            marker.setTag(paths);
        }
        // Centres on the first photo of the first cluster at zoom 10. With no photos the camera is
        // not moved.
        if (!clusters.isEmpty()) {
            PhotoLocation first = clusters.get(0).get(0);
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(first.latitude, first.longitude), ZOOM));
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean onMarkerClick(Marker marker) {
        MediaViewerActivity.start(this, (ArrayList<String>) marker.getTag());
        // Returning true consumes the tap, so the map's default info window and camera move do not
        // happen.
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mMapView.onDestroy();
        super.onDestroy();
    }
}
