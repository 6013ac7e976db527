package norvovel.mobile.callcenter118.Ac;

import norvovel.mobile.callcenter118.R;
import norvovel.mobile.callcenter118.Wg.Fonts.ButtonFont;
import norvovel.mobile.callcenter118.Wg.Fonts.TextViewFont;

import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Lets the user pick a point on the map and saves it as text into static fields. The
 * "KEY_AZ_KOJA_OMADE" extra chooses the target: "agahi" writes to AcAddAds, and any other value
 * writes to AcAddKasbokar.
 */
public class MapsActivity extends FragmentActivity implements OnMapReadyCallback {

    private GoogleMap mMap;

    private TextViewFont txtShowLoc;
    private ButtonFont btnOkLoc;

    private String koja = "";

    /**
     * The currently chosen point. The OK button saves these values, and 0.0 is the fallback
     * whenever a stored value cannot be read.
     */
    private double lat = 0.0, lng = 0.0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);

        txtShowLoc = (TextViewFont) findViewById(R.id.txtShowLoc);

        btnOkLoc = (ButtonFont) findViewById(R.id.btnOkLoc);

        Bundle bnd = getIntent().getExtras();
        if (bnd != null) {
            koja = bnd.getString("KEY_AZ_KOJA_OMADE");
        }

        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);


        btnOkLoc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (koja.equals("agahi")) {
                        try {
                            // String concatenation stores the double's text form, so 35.7 is saved
                            // as "35.7".
                            AcAddAds.LatN = "" + lat;
                            AcAddAds.LngN = "" + lng;
                        } catch (Exception e1) {
                            lat = 0.0;
                            lng = 0.0;
                        }
                    } else {
                        try {
                            AcAddKasbokar.LatN = "" + lat;
                            AcAddKasbokar.LngN = "" + lng;
                        } catch (Exception e1) {
                            lat = 0.0;
                            lng = 0.0;
                        }
                    }

                    // The screen closes only after the coordinates have been written to the chosen
                    // target.
                    finish();
                } catch (Exception e) {

                }
            }
        });
    }


    /**
     * This callback is triggered when the map is ready to be used.
     * It places a marker at the previously stored location, moves the camera there,
     * shows the address of that point and lets the user pick a new point by tapping the map.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;

        try {
            // This uses the same "agahi" test as the OK button, so the point is read from the same
            // class it will later be saved to.
            if (koja.equals("agahi")) {
                try {
                    if (AcAddAds.LatN == null || AcAddAds.LatN.equals("")) {
                        lat = 0.0;
                    } else {
                        // An unparsable stored value makes this line throw. The catch below then
                        // resets both coordinates to 0.0, even if latitude alone was valid.
                        lat = Double.parseDouble(AcAddAds.LatN);
                    }
                    if (AcAddAds.LngN == null || AcAddAds.LngN.equals("")) {
                        lng = 0.0;
                    } else {
                        lng = Double.parseDouble(AcAddAds.LngN);
                    }
                } catch (Exception e1) {
                    lat = 0.0;
                    lng = 0.0;
                }
            } else {
                try {
                    if (AcAddKasbokar.LatN == null || AcAddKasbokar.LatN.equals("")) {
                        lat = 0.0;
                    } else {
                        lat = Double.parseDouble(AcAddKasbokar.LatN);
                    }
                    if (AcAddKasbokar.LngN == null || AcAddKasbokar.LngN.equals("")) {
                        lng = 0.0;
                    } else {
                        lng = Double.parseDouble(AcAddKasbokar.LngN);
                    }
                } catch (Exception e1) {
                    lat = 0.0;
                    lng = 0.0;
                }
            }

            // Add a marker at the stored location and move the camera
            LatLng latLng = new LatLng(lat, lng);
            mMap.addMarker(new MarkerOptions().position(latLng)
                    .title(getString(R.string.app_name))
                    .snippet(getString(R.string.app_name)));


            // A zoom of 12 shows the stored point at roughly city scale.
            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(latLng)      // Sets the center of the map to the stored location
                    .zoom(12)                   // Sets the zoom
                    .build();                   // Creates a CameraPosition from the builder
            mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

            // The geocoder is given a Persian locale, so address names come back in Persian where
            // they are available.
            Locale loci = new Locale("fa");
            Geocoder geocoder = new Geocoder(this, loci);
            List<Address> addresses;
            try {
                // Geocoder looks the point up synchronously and returns at most one address. An
                // IOException only leaves the label unchanged.
                addresses = geocoder.getFromLocation(lat, lng, 1); // 1 num of possible location returned
                if (addresses != null && !addresses.isEmpty() && addresses.size() > 0) {
                    String keshvar = addresses.get(0).getCountryName();
                    String ostan = addresses.get(0).getAdminArea();
                    String shahr = addresses.get(0).getLocality();
                    String khiyaban = addresses.get(0).getThoroughfare();
                    // A missing street is shown as "..." in the label.
                    if (khiyaban == null) khiyaban = "...";
                    txtShowLoc.setText(keshvar + " - " + ostan + " - " + shahr + " - " + khiyaban);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }


        } catch (Exception e1) {
        }

        // This listener is registered outside the try block above, so map taps still work even if
        // restoring the stored point failed.
        mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {

            @Override
            public void onMapClick(LatLng point) {
                try {
                    // The tapped point replaces the chosen point, and the OK button saves it.
                    lat = point.latitude;
                    lng = point.longitude;
                    //Clear the Map
                    mMap.clear();

                    //Add Marker on Map
                    mMap.addMarker(new MarkerOptions().position(point).title("Custom location")
                            .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)));

                    // The label is refreshed with the same address format that is used when the
                    // map first opens. A point without an address, e.g. at sea, leaves it empty.
                    txtShowLoc.setText("");
                    Locale loci = new Locale("fa");
                    Geocoder geocoder = new Geocoder(MapsActivity.this, loci);
                    List<Address> addresses;
                    try {
                        addresses = geocoder.getFromLocation(
                                point.latitude, point.longitude, 1); // 1 num of possible location returned
                        if (addresses != null && !addresses.isEmpty()) {
                            String keshvar = addresses.get(0).getCountryName();
                            String ostan = addresses.get(0).getAdminArea();
                            String shahr = addresses.get(0).getLocality();
                            String khiyaban = addresses.get(0).getThoroughfare();
                            if (khiyaban == null) khiyaban = "...";
                            txtShowLoc.setText(keshvar + " - " + ostan + " - " + shahr + " - " + khiyaban);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }


                } catch (Exception e) {

                }
            }
        });
    }


}
