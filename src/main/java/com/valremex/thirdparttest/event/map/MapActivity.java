/*
 * Gets a GPS fix and sends it back to the caller as an activity result. initContent shows the last
 * known fix at once when there is one, then subscribes mLocationListener for updates. Each fix
 * goes through showLocation, which stores it in mLocation, reverse-geocodes it into mAddress and
 * shows both. The title's confirm reads mLocation, so it will not finish until a first fix has
 * arrived. onDestroy unsubscribes the listener.
 */
package com.valremex.thirdparttest.event.map;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.valremex.thirdparttest.R;
import com.valremex.thirdparttest.base.AbsBaseActivity;

import java.util.List;
import java.util.Locale;

/**
 * Finds the device's position by GPS and, on confirm, returns it as "position" (the address, or
 * the coordinates where no address is known) and "point" ("longitude,latitude").
 */
public class MapActivity extends AbsBaseActivity implements MapContract.View {
    private static final String TAG = "Map";
    private LocationManager mLocationManager;
    /**
     * Latest fix, null until the first one arrives. getPoint and findAddress dereference it, so
     * they may only run after showLocation has set it.
     */
    private Location mLocation;
    private String mAddress;
    private TextView mViewPosition;

    private LocationListener mLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            showLocation(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    @Override
    public void initTitle() {
        addTitle("所在位置", new Runnable() {
            @Override
            public void run() {
                // Without a fix there is nothing to return, so a toast asks the user to wait and
                // the screen stays open.
                if (mLocation == null) {
                    Toast.makeText(MapActivity.this, "正在定位，请稍等", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Both extras come from the same last fix. For example, an address line is
                // returned as position and "114.250000,30.500000" as point.
                setResult(RESULT_OK, new Intent().putExtra("position", getAddress()).putExtra("point", getPoint()));
                finish();
            }
        });
    }

    @Override
    public void initContent() {
        addContent(R.layout.activity_text);
        mViewPosition = findViewById(R.id.text_view);
        mViewPosition.setText("正在定位...");
        mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        try {
            // Shows the last cached GPS fix right away instead of waiting for the first update.
            // The call returns null when no such fix exists.
            Location last = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (last != null) {
                showLocation(last);
            }
            // Updates arrive at most every 1000 ms with no minimum distance, so every new fix
            // reaches showLocation even when the device stands still.
            mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, mLocationListener);
        } catch (SecurityException e) {
            Log.e(TAG, "initContent: ", e);
            mViewPosition.setText("没有定位权限");
        }
    }

    private void showLocation(Location location) {
        mLocation = location;
        // The lookup must come after mLocation is set, because findAddress reads the new
        // coordinates from it.
        mAddress = findAddress();
        mViewPosition.setText(String.format("%s\n%s", mAddress, getPoint()));
    }

    @Override
    public String getAddress() {
        return mAddress;
    }

    /**
     * Returns the first address line of one match, asking the Geocoder for results in the China
     * locale. If no geocoder is present, the lookup throws, or no line comes back, it falls back
     * to a text showing latitude then longitude at six decimals.
     */
    private String findAddress() {
        if (Geocoder.isPresent()) {
            try {
                List<Address> addresses = new Geocoder(this, Locale.CHINA)
                        .getFromLocation(mLocation.getLatitude(), mLocation.getLongitude(), 1);
                if (addresses != null && !addresses.isEmpty() && addresses.get(0).getAddressLine(0) != null) {
                    return addresses.get(0).getAddressLine(0);
                }
            } catch (Exception e) {
                Log.e(TAG, "getAddress: ", e);
            }
        }
        // Locale.US keeps the decimal separator a dot whatever the device locale is.
        return String.format(Locale.US, "北纬%.6f 东经%.6f", mLocation.getLatitude(), mLocation.getLongitude());
    }

    @Override
    public String getPoint() {
        // Longitude comes first here, the reverse of the fallback address text: latitude 30.5 and
        // longitude 114.25 give "114.250000,30.500000".
        return String.format(Locale.US, "%.6f,%.6f", mLocation.getLongitude(), mLocation.getLatitude());
    }

    @Override
    protected void onDestroy() {
        // Stops updates so the listener no longer calls showLocation after the screen is gone.
        mLocationManager.removeUpdates(mLocationListener);
        super.onDestroy();
    }
}
