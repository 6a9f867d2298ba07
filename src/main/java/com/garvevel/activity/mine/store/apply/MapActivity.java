/*
 * Lets the user pick an address on a Baidu map and returns it to the caller as a PoiInfo. onCreate
 * wires the views and map settings, but the geocoder, POI search and first location request are
 * created only after the map reports it has loaded. Locating, panning the map, or a result from
 * MapSearchActivity all end in a reverse geocode whose result replaces the nearby-place list in
 * PoiAdapter. Tapping a list item sets a flag so the camera move it causes does not start another
 * lookup, and confirming returns the item at the adapter's selected index.
 */
package com.garvevel.activity.mine.store.apply;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.garvevel.activity.mine.store.apply.adapters.PoiAdapter;
import com.garvevel.apilistener.OnItemClickListener;
import com.garvevel.base.BaseActivity;
import com.garvevel.bianligou.R;
import com.garvevel.ui.log.LogUtils;
import com.garvevel.ui.view.TitleBarView;

import java.util.List;

public class MapActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Region extras from the launching intent; each may be null, and they steer both the
     * located-city check and the geocoding fallback.
     */
    String cityName;
    /**
     * Latest fix from the location helper; null until the first success, which the locate and
     * search buttons depend on.
     */
    BDLocation userLocation;
    String areaName;
    String countyName;
    TitleBarView titleBar;
    LinearLayout leftLayout;
    private TextureMapView mapView;
    private BaiduMap baiduMap;
    private RecyclerView poiList;
    private PoiAdapter poiAdapter;
    private PoiSearch poiSearch;
    private GeoCoder geoCoder;
    private LocationHelper locationHelper;
    private ProgressDialog progressDialog;
    private ImageView locateButton;
    /**
     * Zoom for every camera move; it lies inside the 10 to 21 range set in setupMap.
     */
    private float zoomLevel = 19f;
    /**
     * True after a list tap so the camera move it triggers skips reverse geocoding and the list is
     * not replaced; the next touch-down on the map clears it.
     */
    private boolean isPoiSelected = false;
    TextView searchView;
    TextView confirmView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        // initViews must run first because it obtains baiduMap, which setupMap and setMapListeners
        // both use.
        initViews();
        setupMap();
        setMapListeners();
    }

    private void initViews() {
        mapView = findViewById(R.id.am_map);
        poiList = findViewById(R.id.am_rv);
        locateButton = findViewById(R.id.am_location);
        titleBar = findViewById(R.id.tbtitle);
        leftLayout = findViewById(R.id.left_layout);
        searchView = findViewById(R.id.tv_search);
        confirmView = findViewById(R.id.tv_confirm);
        locateButton.setOnClickListener(this);
        leftLayout.setOnClickListener(this);
        searchView.setOnClickListener(this);
        confirmView.setOnClickListener(this);


        baiduMap = mapView.getMap();
        poiList.setLayoutManager(new LinearLayoutManager(this));
        poiList.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        poiAdapter = new PoiAdapter(this);
        // Tapping a row moves the camera to that place and marks it as the adapter's selected
        // index, which doSubmit later reads.
        poiAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                isPoiSelected = true;
                PoiInfo poiInfo = poiAdapter.getItem(position);
                // The flag is already set, so onMapStatusChangeFinish ignores the end of this
                // animation.
                moveToLocation(poiInfo.location);
                poiAdapter.setmIndexTag(position);
            }
        });
        poiList.setAdapter(poiAdapter);
        // Any of these may be null; geocodeFallback and the search button test them with
        // TextUtils.isEmpty.
        areaName = getIntent().getStringExtra("area");
        cityName = getIntent().getStringExtra("city");
        countyName = getIntent().getStringExtra("county");
    }

    /**
     * Keeps the map flat and north-up with no compass, shows zoom buttons but no scale bar, turns
     * on the location layer, and limits zoom to between 10 and 21.
     */
    private void setupMap() {
        //获取地图控制器
        UiSettings uiSettings = baiduMap.getUiSettings();
        //设置地图是否可以旋转
        uiSettings.setRotateGesturesEnabled(false);
        uiSettings.setCompassEnabled(false);
        //设置地图是否可以倾斜
        uiSettings.setOverlookingGesturesEnabled(false);
        mapView.showZoomControls(true);
        mapView.showScaleControl(false);

        //开启定位图层
        baiduMap.setMyLocationEnabled(true);

        //设置地图类型为普通地图
        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);

        //设置地图可缩放级别
        baiduMap.setMaxAndMinZoomLevel(21f, 10f);
    }

    private void setMapListeners() {
        // Creating the search objects and starting location here means they exist only after the
        // map has loaded; the locate button is made visible at the same point.
        baiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                initSearchListeners();
                initUserLocation();
                locateButton.setVisibility(View.VISIBLE);
            }
        });
        baiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {

            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                return false;
            }
        });
        baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

            }

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {

            }

            // Fires when a pan, zoom or animation ends; the map centre is reverse geocoded so the
            // list shows places around the new position, unless the move came from a list tap.
            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                if (!isPoiSelected) {
                    mapStatus.toString();
                    LatLng target = mapStatus.target;
                    geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(target));
                }
            }
        });

        baiduMap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {
            @Override
            public void onTouch(MotionEvent motionEvent) {
                // Only the initial touch clears the flag, so any gesture the user starts counts as
                // choosing a new position.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    //重置点击事件
                    isPoiSelected = false;
                }
            }
        });
    }

    private void initSearchListeners() {
        poiSearch = PoiSearch.newInstance();
        OnGetPoiSearchResultListener listener = new OnGetPoiSearchResultListener() {
            @Override
            public void onGetPoiResult(PoiResult poiResult) {
                // Any POI search result replaces the adapter's list wholesale.
                poiAdapter.setDatas(poiResult.getAllPoi());
            }

            @Override
            public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
            }


            @Override
            public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {
            }
        };
        poiSearch.setOnGetPoiSearchResultListener(listener);

        geoCoder = GeoCoder.newInstance();
        OnGetGeoCoderResultListener geoCodeListener = new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
                // Forward geocoding is issued only by geocodeFallback; on success the found point
                // is reverse geocoded to fill the list and the camera moves there, while a null or
                // failed result shows a toast.
                if (null != geoCodeResult && geoCodeResult.error == SearchResult.ERRORNO.NO_ERROR) {
                    geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(geoCodeResult.getLocation()));
                    moveToLocation(geoCodeResult.getLocation());
                    LogUtils.e("地址="+geoCodeResult.getAddress());
                }else{
                    showToast("暂无搜索结果");
                }
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                // A failed or null result leaves the current list untouched.
                if (null != reverseGeoCodeResult && reverseGeoCodeResult.error == SearchResult.ERRORNO.NO_ERROR) {
                    // A nameless entry for the looked-up point becomes the adapter's user-position
                    // entry, separate from the nearby places set next.
                    PoiInfo poiInfo = new PoiInfo();
                    poiInfo.location = reverseGeoCodeResult.getLocation();
                    poiInfo.address = reverseGeoCodeResult.getAddress();
                    poiInfo.name = "";
                    poiAdapter.setmUserPoiInfo(poiInfo);
                    List<PoiInfo> poiList = reverseGeoCodeResult.getPoiList();
                    poiAdapter.setDatas(poiList);
                    // The local poiList shadows the RecyclerView field, so the outer instance is
                    // named explicitly; scrolling to 0 shows the new results from the top.
                    MapActivity.this.poiList.scrollToPosition(0);
                }
            }
        };

        geoCoder.setOnGetGeoCodeResultListener(geoCodeListener);
    }

    /**
     * Blocks with a progress dialog until the helper calls back either way. When an area extra was
     * given and the located city name does not contain it as a substring, the fix is ignored for
     * centring and geocodeFallback centres the map on the chosen region instead; a failed fix also
     * falls back.
     */
    public void initUserLocation() {
        progressDialog = ProgressDialog.show(MapActivity.this, null, "正在定位,请稍后");
        locationHelper = LocationHelper.getInstance();
        locationHelper.setmLocation(new LocationHelper.LocationCallback() {
            @Override
            public void locSuccess(BDLocation location) {
                progressDialog.dismiss();
                userLocation = location;
                if (!TextUtils.isEmpty(areaName)){
                    if (location.getCity().contains(areaName)){
                        setLocationSuccess(location);
                    }else{
                        geocodeFallback();
                    }
                }else{
                    setLocationSuccess(location);
                }
            }

            @Override
            public void locFailure(int code, String msg) {
                progressDialog.dismiss();
                geocodeFallback();
            }
        });
        locationHelper.start();
    }

    /**
     * Builds the geocoding query from the extras: city plus county when both are set; with a city
     * but no county, areaName as the city and cityName as the address; with no city, areaName for
     * both. For example, city set and county empty sends city(areaName).address(cityName).
     */
    private void geocodeFallback() {
        if(!TextUtils.isEmpty(cityName)){
            if(!TextUtils.isEmpty(countyName)){
                geoCoder.geocode(new GeoCodeOption().city(cityName).address(countyName));
            }else{
                geoCoder.geocode(new GeoCodeOption().city(areaName).address(cityName));
            }
        }else{
            geoCoder.geocode(new GeoCodeOption().city(areaName).address(areaName));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.am_location:
                // If no fix has arrived yet, userLocation is null and setLocationSuccess restarts
                // location instead.
                setLocationSuccess(userLocation);
                break;
            case R.id.left_layout:
                finish();
                break;
            case R.id.tv_search:
                Intent intent = new Intent(MapActivity.this, MapSearchActivity.class);
                // A city extra is sent only once a fix exists, preferring cityName, then areaName,
                // then the located city; without a fix MapSearchActivity uses its own default.
                if (null != userLocation){
                    if(!TextUtils.isEmpty(cityName)){
                        intent.putExtra("city",cityName);
                    }else if(!TextUtils.isEmpty(areaName)){
                        intent.putExtra("city",areaName);
                    }else{
                        intent.putExtra("city",userLocation.getCity());
                    }
                }
                // Request code 505 is the one onActivityResult matches.
                startActivityForResult(intent,505);
                break;
            case R.id.tv_confirm:
                doSubmit();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 505) {
            if (resultCode == RESULT_OK) {
                if (null != data) {
                    String address = data.getStringExtra("MAP_SEARCH_ADDRESS");
                    // Missing coordinates default to 0, which searchStr then ignores.
                    double longitude = data.getDoubleExtra("MAP_SEARCH_LONGITUDE", 0);
                    double latitude = data.getDoubleExtra("MAP_SEARCH_LATITUDE", 0);
                    searchStr(address, longitude, latitude);
                }
            }
        }
    }

    /**
     * Only points with both latitude and longitude above zero are used, so the 0 defaults from a
     * missing extra do nothing. The picked point becomes the "[位置]" entry, is reverse geocoded for
     * nearby places, and the camera moves to it.
     */
    public void searchStr(String address, double longitude, double latitude) {
        if (longitude > 0 && latitude > 0) {
            LatLng location = convertToLatLng(latitude, longitude);
            PoiInfo poiInfo = new PoiInfo();
            poiInfo.location = location;
            poiInfo.address = address;
            poiInfo.name = "[位置]";
            poiAdapter.setmUserPoiInfo(poiInfo);
            geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(location));
            moveToLocation(location);
        }

    }

    /**
     * Returns the entry at the adapter's selected index under the "Address" key with RESULT_OK,
     * then closes.
     */
    public void doSubmit(){
        PoiInfo poiInfo = poiAdapter.getItem(poiAdapter.getmIndexTag());
        Intent intent = new Intent();
        intent.putExtra("Address",poiInfo);
        setResult(RESULT_OK,intent);
        finish();
    }

    private LatLng convertToLatLng(double latitude, double longitude) {
        return new LatLng(latitude, longitude);
    }

    private void moveToLocation(LatLng location) {
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(location, zoomLevel));
    }

    /**
     * A null location restarts locating. Otherwise it shows the location marker with accuracy and
     * direction of zero, centres the camera there, sets the "[位置]" entry whose address joins the
     * address string and location description, and reverse geocodes the point to refresh the
     * nearby list.
     */
    public void setLocationSuccess(BDLocation mLocation) {
        if (mLocation == null) {
            initUserLocation();
        } else {
            MyLocationData data = new MyLocationData.Builder().accuracy(0)
                    .direction(0).latitude(mLocation.getLatitude())
                    .longitude(mLocation.getLongitude()).build();
            baiduMap.setMyLocationData(data);
            MyLocationConfiguration config = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, false, null);
            baiduMap.setMyLocationConfiguration(config);
            LatLng latLng = convertToLatLng(mLocation.getLatitude(), mLocation.getLongitude());
            moveToLocation(latLng);
            PoiInfo poiInfo = new PoiInfo();
            poiInfo.location = latLng;
            poiInfo.address = mLocation.getAddrStr()+mLocation.getLocationDescribe();
            poiInfo.name = "[位置]";
            poiAdapter.setmUserPoiInfo(poiInfo);
            mapView.onResume();
            geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Location and search objects are released before the map view is destroyed.
        onExit();
        mapView.onDestroy();
    }

    /**
     * Each object is null-checked because it is created only after the map loads or location
     * starts, and may never have been made.
     */
    public void onExit() {
        if (null != locationHelper) {
            locationHelper.onExit();
        }
        if (null != poiSearch) {
            poiSearch.destroy();
        }
        if (null != geoCoder) {
            geoCoder.destroy();
        }
    }
}
