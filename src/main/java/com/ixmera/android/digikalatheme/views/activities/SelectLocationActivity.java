/*
 * Shows a map on which the user picks a point, then returns that point with shipping data to the
 * caller. The picked point is the camera target: each time the camera settles, onCameraIdle stores
 * it as selectedLocation and reverse-geocodes it into lastAddress. Finding the device position
 * runs as a chain. First comes the location permission, then a settings check that may open a
 * system dialog answered in onActivityResult, then a location request that is removed after the
 * first fix, which recenters the map. A detail panel holding AddressDetailFragment opens from the
 * support button with a container-transform animation and closes on back.
 */
package com.ixmera.android.digikalatheme.views.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.transition.TransitionManager;

import com.ixmera.android.digikalatheme.models.AddressData;
import com.ixmera.android.digikalatheme.models.LocationData;
import com.ixmera.android.digikalatheme.network.networkModels.ShippingMethodsBody;
import com.ixmera.android.digikalatheme.views.base.BaseActivity;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.transition.MaterialContainerTransform;

import app.helpers.PermissionCallback;
import app.helpers.PermissionHelper;
import app.misc.AppUtils;
import app.address.detail.AddressDetailFragment;

import irecommerce.ixmera.sandbox.android.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public final class SelectLocationActivity extends BaseActivity
    implements GoogleMap.OnCameraIdleListener {

  /**
   * This stays null until getMapAsync delivers the map. Code reached from onCreate, such as the
   * first centerOnCurrentLocation, checks for null and otherwise leaves the map alone.
   */
  public GoogleMap googleMap;
  public MapView mapView;
  public ImageButton btnFindUserCurrentLocation, btnZoomIn, btnZoomOut;
  public RelativeLayout loadingLyt;
  public FusedLocationProviderClient fusedLocationClient;
  public SettingsClient settingsClient;
  public LocationRequest locationRequest;
  public LocationSettingsRequest settingsRequest;
  public LocationCallback locationCallback;
  /**
   * currentLocation is the device fix from the last location result and stays null until one
   * arrives. mapCenterLocation is the camera target from the last idle event, and zoomMap zooms
   * around it.
   */
  public Location currentLocation, mapCenterLocation;
  public Address lastAddress;
  /**
   * Both values are in milliseconds: updates every 10 s and no more often than every 5 s, at high
   * accuracy. The callback removes the request after its first fix.
   */
  public final long updateInterval = 10_000, fastestInterval = 5_000;
  /**
   * This is the value returnResult hands back. It is set only in onCameraIdle, so it stays null
   * until the camera has settled once.
   */
  public LocationData selectedLocation;
  public FrameLayout root;
  /**
   * This is the container of the address detail panel. Its visibility tells onBackPressed whether
   * the panel is open.
   */
  public View endView;
  public ExtendedFloatingActionButton bt_support;

  public final void setEndView(View view) {
      endView = view;
  }


  @Override
  public void onBackPressed() {
      // Back first closes an open detail panel, and only leaves the screen when the panel is not
      // visible.
      if (endView.getVisibility() == View.VISIBLE) {
          hideAddressDetail(endView);
      } else {
          super.onBackPressed();
      }
  }



  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // 1004 is the request code passed to startResolutionForResult. Once the user accepts the
    // settings change, updates start directly without a second settings check. A cancelled dialog
    // starts no request.
    if (requestCode == 1004 && resultCode == Activity.RESULT_OK) {
      startLocationUpdates();
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_select_location);
    bindViews();
    initComponents();
    // The map view receives the saved state after the map has been requested in initComponents;
    // its start, stop, pause, resume, destroy and low-memory calls below follow the activity
    // lifecycle.
    mapView.onCreate(savedInstanceState);
  }

  public final void bindViews() {
    mapView = findViewById(R.id.map_view);
    btnFindUserCurrentLocation = findViewById(R.id.btn_find_user_current_location);
    btnZoomIn = findViewById(R.id.btn_zoom_in);
    btnZoomOut = findViewById(R.id.btn_zoom_out);
    loadingLyt = findViewById(R.id.loading_lyt);
    root = findViewById(R.id.root_view);
    bt_support = findViewById(R.id.bt_support);
    setEndView(findViewById(R.id.address_detail_content));
  }

  /**
   * setupLocationClients ends by calling centerOnCurrentLocation. That can start the permission
   * flow before initMap has requested the map.
   */
  public final void initComponents() {
    setupAddressFragment();
    setupLocationClients();
    initMap();
    setupClickListeners();
  }

  public final void setupAddressFragment() {
    FragmentManager fragmentManager = getSupportFragmentManager();
    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
    // The fragment fills the panel container, whose visibility showAddressDetail and
    // hideAddressDetail switch. A new fragment is placed there on each onCreate.
    fragmentTransaction.replace(R.id.address_detail_content, new AddressDetailFragment());
    fragmentTransaction.commit();
    ViewCompat.setTransitionName(bt_support, String.valueOf(bt_support.getId()));

  }

  public final void setupClickListeners() {
    btnFindUserCurrentLocation.setOnClickListener(it -> centerOnCurrentLocation());
    btnZoomIn.setOnClickListener(it -> zoomMap(true));
    btnZoomOut.setOnClickListener(it -> zoomMap(false));
    bt_support.setOnClickListener(v -> showAddressDetail(v));
  }

  /**
   * The transition must begin before the visibility changes. beginDelayedTransition records the
   * current state, then animates from the button to the panel on the next layout, once the panel
   * shows and the button hides.
   */
  public final void showAddressDetail(View v) {
    MaterialContainerTransform transition = createTransition(true);
    transition.setStartView(v);
    transition.setEndView(endView);
    transition.addTarget(endView);
    TransitionManager.beginDelayedTransition(root, transition);
    v.setVisibility(View.INVISIBLE);
    endView.setVisibility(View.VISIBLE);
  }

  /**
   * Mirrors showAddressDetail, morphing the panel back into the support button. It also sets the
   * status bar colour and light style through AppUtils.
   */
  public final void hideAddressDetail(View endView) {
    MaterialContainerTransform transition = createTransition(false);
    transition.setStartView(endView);
    transition.setEndView(bt_support);
    transition.addTarget(bt_support);
    TransitionManager.beginDelayedTransition(root, transition);
    bt_support.setVisibility(View.VISIBLE);
    endView.setVisibility(View.INVISIBLE);
    AppUtils.setStatusBarColor(this, R.color.grey_3);
    AppUtils.setLightStatusBar(this);

  }

  public final MaterialContainerTransform createTransition(boolean forward) {
    MaterialContainerTransform transform = new MaterialContainerTransform();
    // The transform lasts 500 ms.
    transform.setTransitionDirection(forward
        ? MaterialContainerTransform.TRANSITION_DIRECTION_ENTER
        : MaterialContainerTransform.TRANSITION_DIRECTION_RETURN);
    // The morph is drawn over the root view.
    transform.setDrawingViewId(root.getId());
    transform.setDuration(500L);
    return transform;
  }

  /**
   * Zooms one level around the last settled camera target, and does nothing before the first idle
   * event. The new level is cut to an int. From zoom 10.6, zooming in gives 11.6 and moves to 11;
   * zooming out gives 9.6 and moves to 9.
   */
  public final void zoomMap(boolean zoomIn) {
    if (googleMap != null && mapCenterLocation != null) {
      float zoomLevel = googleMap.getCameraPosition().zoom;
      zoomLevel += zoomIn ? 1.0F : -1.0F;
      moveCamera(
          mapCenterLocation.getLatitude(),
          mapCenterLocation.getLongitude(),
          (int) zoomLevel,
          false);
    }
  }

  public final void initMap() {
    // The map arrives asynchronously, and only then is the camera idle listener attached, so no
    // selection is recorded before this callback. The built-in location and compass buttons are
    // turned off; the screen has its own locate and zoom buttons.
    mapView.getMapAsync(
        it -> {
          googleMap = it;
          if (googleMap != null) {
            googleMap.setOnCameraIdleListener(SelectLocationActivity.this);
            if (googleMap.getUiSettings() != null) {
              googleMap.getUiSettings().setMyLocationButtonEnabled(false);
            }
            if (googleMap.getUiSettings() != null) {
              googleMap.getUiSettings().setCompassEnabled(false);
            }
          }
        });
  }

  @Override
  public void onCameraIdle() {
    // The point is read from the camera, so the selection is the point under the map centre, not
    // the device position.
    Location location = new Location("");
    location.setLatitude(googleMap.getCameraPosition().target.latitude);
    location.setLongitude(googleMap.getCameraPosition().target.longitude);
    mapCenterLocation = location;

    double latitude = mapCenterLocation.getLatitude();
    double longitude = mapCenterLocation.getLongitude();
    selectedLocation = new LocationData(latitude, longitude);

    List<Address> addressList = new ArrayList<>();
    try {
      Locale locale = Locale.getDefault();
      Geocoder geocoder = new Geocoder(this, locale);
      // Asks for at most one address. A null list throws from requireNonNull and, like any
      // geocoder failure, is caught and logged, leaving the list empty.
      addressList = Objects.requireNonNull(geocoder.getFromLocation(
          location.getLatitude(), location.getLongitude(), 1));
      double lat = location.getLatitude();
      double lng = location.getLongitude();
      selectedLocation = new LocationData(lat, lng);
    } catch (Exception e) {
      Log.i("!!!", "address : Could not fetch the address!!");
    }

    // When no address is found, lastAddress keeps the value from an earlier idle event.
    if (!addressList.isEmpty()) {
      lastAddress = addressList.get(0);
      Log.i("!!!", "address : " + lastAddress.getAddressLine(0));
    } else {
      Log.i("!!!", "null");
    }
  }

  public final void setupLocationClients() {
    fusedLocationClient = LocationServices.getFusedLocationProviderClient(getBaseContext());
    settingsClient = LocationServices.getSettingsClient(getBaseContext());

    // The first result that has a location stores it and stops further updates. It then hides the
    // loading overlay shown by startLocationUpdates and recenters the map, which now takes the
    // moveCamera branch because currentLocation is set.
    locationCallback = new LocationCallback() {
      @Override
      public void onLocationResult(LocationResult locationResult) {
        if (locationResult.getLastLocation() != null) {
          currentLocation = locationResult.getLastLocation();
          removeLocationUpdates();
          hideLoading();
          centerOnCurrentLocation();
        }
      }
    };

    locationRequest = new LocationRequest();
    locationRequest.setInterval(updateInterval);
    locationRequest.setFastestInterval(fastestInterval);
    locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

    LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
    builder.addLocationRequest(locationRequest);
    settingsRequest = builder.build();

    // Runs the locate flow at startup. With currentLocation still null, this goes to the
    // permission request.
    centerOnCurrentLocation();
  }

  public final void removeLocationUpdates() {
    if (fusedLocationClient != null) {
      // Updates are matched by the callback object, so this stops the requests
      // startLocationUpdates made with locationCallback.
      fusedLocationClient
          .removeLocationUpdates(locationCallback)
          .addOnCompleteListener(NoOpCompleteListener.INSTANCE);
    }
  }

  /**
   * Without a fix, this starts the permission, settings and update chain. With a fix, it animates
   * to it at zoom 10. After the first fix, the button reuses that stored location and does not ask
   * again.
   */
  public final void centerOnCurrentLocation() {
    if (currentLocation == null) {
      requestPermissionAndLocate();
    } else {
      moveCamera(
          currentLocation.getLatitude(),
          currentLocation.getLongitude(),
          10,
          true);
    }
  }

  /**
   * MissingPermission is suppressed here; setMyLocationEnabled runs only inside
   * onPermissionGranted.
   */
  @SuppressLint("MissingPermission")
  public final void requestPermissionAndLocate() {
    PermissionCallback permissionCallback = new PermissionCallback() {
      @Override
      public void onPermissionGranted() {
        // The map may not be ready when this runs early. In that case the my-location layer stays
        // off, and the settings check still goes ahead.
        if (googleMap != null) {
          googleMap.setMyLocationEnabled(true);
        }
        checkLocationSettings();
      }

      @Override
      public void onPermissionDenied() {
        showMessage("Permission Denied");
      }
    };

    PermissionHelper.Companion.requestLocationPermission(this, permissionCallback);
  }

  public final void checkLocationSettings() {
    if (settingsClient != null) {
      settingsClient
          .checkLocationSettings(settingsRequest)
          .addOnSuccessListener(
              new OnSuccessListener<LocationSettingsResponse>() {
                @Override
                public void onSuccess(LocationSettingsResponse response) {
                  onSettingsSatisfied();
                }

                public final void onSettingsSatisfied() {
                  startLocationUpdates();
                }
              })
          .addOnFailureListener(
              new OnFailureListener() {
                @Override
                public void onFailure(Exception exception) {
                  // Only resolvable settings problems open the system dialog, whose
                  // result comes back to onActivityResult with 1004; codes not listed below
                  // are ignored.
                  int exceptionCode = ((ApiException) exception).getStatusCode();
                  switch (exceptionCode) {
                    case CommonStatusCodes.RESOLUTION_REQUIRED:
                      try {
                        ResolvableApiException rae = (ResolvableApiException) exception;
                        rae.startResolutionForResult(SelectLocationActivity.this, 1004);
                      } catch (IntentSender.SendIntentException e) {
                        String msg = getString(R.string.PendingIntentError);
                        showMessage(msg);
                      }
                      break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                      String msg = getString(R.string.LocationSettingChangeError);
                      showMessage(msg);
                      break;
                  }
                }
              });
    }
  }

  /**
   * Shows the loading overlay, which only the location callback hides. Looper.myLooper() delivers
   * results on the thread that calls this method.
   */
  @SuppressLint("MissingPermission")
  public final void startLocationUpdates() {
    showLoading();
    if (fusedLocationClient != null) {
      fusedLocationClient.requestLocationUpdates(
          locationRequest, locationCallback, Looper.myLooper());
    }
  }

  /**
   * zoom is a whole map zoom level. animate picks animateCamera over an instant moveCamera, and
   * with no map yet the call does nothing.
   */
  public final void moveCamera(
      double latitude, double longitude, int zoom, boolean animate) {
    LatLng latLng = new LatLng(latitude, longitude);
    CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, zoom);

    if (animate) {
      if (googleMap != null) {
        googleMap.animateCamera(cameraUpdate);
      }
    } else {
      if (googleMap != null) {
        googleMap.moveCamera(cameraUpdate);
      }
    }
  }

  /**
   * Packs the selected point and the given shipping data into one AddressData extra under
   * "addressData", sets RESULT_OK and closes. The point is whatever onCameraIdle stored last.
   */
  public final void returnResult(ShippingMethodsBody shippingData) {
    Intent intentForPassingData = new Intent();
    AddressData addressData = new AddressData(selectedLocation, shippingData);
    intentForPassingData.putExtra("addressData", addressData);
    setResult(Activity.RESULT_OK, intentForPassingData);
    finish();
  }

  public final void showLoading() {
    loadingLyt.setVisibility(View.VISIBLE);
  }

  public final void hideLoading() {
    loadingLyt.setVisibility(View.GONE);
  }

  @Override
  public void onStart() {
    super.onStart();
    mapView.onStart();
  }

  @Override
  public void onStop() {
    super.onStop();
    mapView.onStop();
  }

  @Override
  public void onDestroy() {
    // Location updates still running (no fix yet) would hold this screen after it is gone.
    removeLocationUpdates();
    mapView.onDestroy();
    super.onDestroy();
  }

  @Override
  public void onPause() {
    super.onPause();
    mapView.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();
    mapView.onResume();
  }

  @Override
  public void onLowMemory() {
    super.onLowMemory();
    mapView.onLowMemory();
  }
}
