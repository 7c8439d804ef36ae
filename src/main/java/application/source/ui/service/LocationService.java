/*
 * Picks the newest last-known location across the enabled providers and looks up its address on a
 * worker thread. It then stores latitude, longitude and address in mSetting. No fresh fix is
 * requested, so nothing is saved when no provider has a cached location.
 */
package application.source.ui.service;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.IBinder;

import application.source.base.BaseService;

import java.util.List;

/**
 * 定位服务：取设备最近的位置，保存经纬度（lat、lng）和地址（locationAddress）
 */
public class LocationService extends BaseService {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LocationManager manager = (LocationManager) getSystemService(LOCATION_SERVICE);
        Location location = null;
        try {
            // Each enabled provider's last fix is compared by time and the latest one is kept. A
            // missing location permission throws SecurityException, which ends the scan with
            // whatever was found so far.
            for (String provider : manager.getProviders(true)) {
                Location last = manager.getLastKnownLocation(provider);
                if (last != null && (location == null || last.getTime() > location.getTime())) {
                    location = last;
                }
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        // The geocoder looks the address up over the network, so it runs off the main thread.
        final Location found = location;
        new Thread(() -> {
            if (found != null) {
                // Stays empty when the geocoder finds nothing or fails; the coordinates are saved
                // anyway.
                String address = "";
                try {
                    List<Address> list = new Geocoder(this).getFromLocation(found.getLatitude(), found.getLongitude(), 1);
                    if (list != null && !list.isEmpty() && list.get(0).getMaxAddressLineIndex() >= 0) {
                        address = list.get(0).getAddressLine(0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Coordinates are stored as strings, so 31.2 becomes "31.2"; apply writes them in
                // the background.
                mSetting.edit().putString("lat", found.getLatitude() + "")
                        .putString("lng", found.getLongitude() + "")
                        .putString("locationAddress", address).apply();
            }
            // Stops from the worker thread after saving, so the service stays alive until the
            // lookup ends, even when no location was found.
            stopSelf(startId);
        }).start();
        return START_NOT_STICKY;
    }
}
