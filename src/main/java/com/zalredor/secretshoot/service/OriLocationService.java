package com.zalredor.secretshoot.service;

import android.Manifest;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import com.zalredor.secretshoot.MyApplication;
import com.zalredor.secretshoot.bean.LocationBean;
import com.zalredor.secretshoot.utils.Logger;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Keeps the application's location (used by the watermark) up to date while the floating camera
 * or a capture screen's camera is open. The address is looked up off the main thread when a
 * geocoder is present.
 */
public class OriLocationService extends Service implements LocationListener {
    private static final long MIN_TIME_MS = 10 * 1000L;
    private static final float MIN_DISTANCE_M = 10f;

    private LocationManager mLocationManager;
    private ExecutorService mGeocodeExecutor;

    public static void startService(Context context) {
        context.startService(new Intent(context, OriLocationService.class));
    }

    public static void stopService(Context context) {
        context.stopService(new Intent(context, OriLocationService.class));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mGeocodeExecutor = Executors.newSingleThreadExecutor();
        mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Without a location permission the watermark keeps an empty address.
            stopSelf();
            return;
        }
        try {
            for (String provider : new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
                if (mLocationManager.isProviderEnabled(provider)) {
                    Location last = mLocationManager.getLastKnownLocation(provider);
                    if (last != null) {
                        onLocationChanged(last);
                    }
                    mLocationManager.requestLocationUpdates(provider, MIN_TIME_MS, MIN_DISTANCE_M, this, Looper.getMainLooper());
                }
            }
        } catch (SecurityException e) {
            Logger.logException(e);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (mLocationManager != null) {
            mLocationManager.removeUpdates(this);
        }
        mGeocodeExecutor.shutdownNow();
        super.onDestroy();
    }

    @Override
    public void onLocationChanged(Location location) {
        final double latitude = location.getLatitude();
        final double longitude = location.getLongitude();
        // The coordinates are known at once; the address of the previous fix is kept until the
        // new one is looked up.
        LocationBean previous = MyApplication.getInstance().getLocation();
        MyApplication.getInstance().setLocation(new LocationBean(latitude, longitude,
                previous != null ? previous.getAddress() : ""));
        if (!Geocoder.isPresent()) {
            return;
        }
        mGeocodeExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    List<Address> addresses = new Geocoder(getApplicationContext(), Locale.getDefault())
                            .getFromLocation(latitude, longitude, 1);
                    if (addresses != null && !addresses.isEmpty() && addresses.get(0).getMaxAddressLineIndex() >= 0) {
                        MyApplication.getInstance().setLocation(new LocationBean(latitude, longitude,
                                addresses.get(0).getAddressLine(0)));
                    }
                } catch (Exception e) {
                    Logger.logException(e);
                }
            }
        });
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
}
