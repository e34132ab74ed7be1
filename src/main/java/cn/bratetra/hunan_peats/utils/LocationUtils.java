/*
 * Wraps the AMap location client in one shared instance. initLoc builds a client that reports
 * continuous high-accuracy fixes every 2000 ms and registers this object as its listener, so each
 * fix arrives in onLocationChanged. That callback drops any fix that moved less than 0.00005
 * degrees in both latitude and longitude from the last accepted one. For an accepted fix it stores
 * the fix, passes it to the application, saves it as a LocPntEntity and notifies the optional
 * LocationChangeListener. initLoc must run before any fixes arrive, and stopLocation ends delivery
 * and releases the client.
 */
package cn.bratetra.hunan_peats.utils;

import android.content.Context;

import cn.bratetra.hunan_peats.base.BaseApplication;
import cn.bratetra.hunan_peats.entity.LocPntEntity;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.trace.TraceLocation;

import java.util.ArrayList;
import java.util.List;

public class LocationUtils implements AMapLocationListener {
    /**
     * 上传间隔
     */
    private long m_uploadTime = 3;

    /**
     * 单例
     */
    public static LocationUtils mLocationUtils;
    /**
     * 高德地图
     */
    private GeocodeSearch geocoderSearch;
    public String tvAddressName;
    private Context context;
    /**
     * 手机当前位置点
     */
    public LatLng m_pntRef = null;
    public AMapLocation mMapLocation;

    /**
     * Creates the shared instance on the first call and returns that same object afterwards;
     * because the constructor is public, callers can still create other instances.
     */
    public static LocationUtils getInstance() {
        if (mLocationUtils == null) {
            mLocationUtils = new LocationUtils();
        }
        return mLocationUtils;
    }

    public LocationUtils() {
    }

    private Context m_context;

    private UploadLocUtil m_uploadUtil;
    private long mUid;

    private long m_recordTime;

    private boolean mNetworkConnect;
    public AMapLocationClient mlocationClient;
    public AMapLocationClientOption mLocationOption = null;

    /**
     * Holds the last accepted fix and stays null until onLocationChanged accepts its first fix.
     */
    public AMapLocation getLocation() {
        return mMapLocation;
    }

    /**
     * Resets the reference point to (0, 0) before starting, so the first real fix always passes
     * the distance filter unless it lies within 0.00005 degrees of that point.
     */
    public void initLoc(Context context, final long uid) {
        m_pntRef = new LatLng(0, 0);
        mUid = uid;
        this.context = context;
        geocoderSearch = new GeocodeSearch(context);
        mlocationClient = new AMapLocationClient(context);
        mlocationClient.setLocationListener(this);
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置返回地址信息
        mLocationOption.setNeedAddress(true);
        //设置是否只定位一次
        mLocationOption.setOnceLocation(false);
        //设置是否强制刷新WIFI
        mLocationOption.setWifiActiveScan(true);
        //设置是否允许模拟位置，不允许模拟位置
        mLocationOption.setMockEnable(false);

        //设置定位间隔,单位毫秒
        mLocationOption.setInterval(2000);
        //给定位客户端对象设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        //启动定位
        mlocationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (null != aMapLocation) {
            if (aMapLocation.getErrorCode() == 0) {
                double latitude = aMapLocation.getLatitude();
                double longitude = aMapLocation.getLongitude();
                // A fix is dropped only when both axes are under the threshold, which is about 5.5
                // m of latitude. For example, after (28.00000, 112.00000), the fix (28.00003,
                // 112.00004) is dropped, but (28.00006, 112.00000) is accepted.
                if (m_pntRef != null && Math.abs(m_pntRef.longitude - longitude) < 0.00005
                        && Math.abs(m_pntRef.latitude - latitude) < 0.00005) {
                    return;
                }
                m_pntRef = new LatLng(latitude, longitude);
                mMapLocation = aMapLocation;
                // The application sees each accepted fix before it is saved and before the
                // listener runs.
                BaseApplication.getSharedInstance().onLocation(aMapLocation);

                LocPntEntity pntEntity = new LocPntEntity();
                pntEntity.longitude = mMapLocation.getLongitude();
                pntEntity.latitude = mMapLocation.getLatitude();
                // Stored in whole seconds since the epoch, truncated from milliseconds.
                pntEntity.timestamp = System.currentTimeMillis() / 1000;
                pntEntity.uid = mUid;
                pntEntity.bearing = mMapLocation.getBearing();
                pntEntity.speed = mMapLocation.getSpeed();
                // Points with a zero or negative coordinate are not saved, which covers anything
                // south of the equator or west of Greenwich, but the listener below is still
                // notified.
                if (pntEntity.longitude > 0.0 && pntEntity.latitude > 0.0) {
                    pntEntity.save();
                }

                // The listener receives the new reference point, which is the same object later
                // fixes are compared against.
                if (locationChangeListener != null)
                    locationChangeListener.locationChange(m_pntRef);
            } else {
                //错误信息：ErrCode是错误码，errInfo是错误信息
                String text = "location Error, ErrCode:" + aMapLocation.getErrorCode() + ", errInfo:" + aMapLocation.getErrorInfo();
            }
        }
    }

    public interface LocationChangeListener {
        void locationChange(LatLng pointRef);
    }

    public void setLocationChangeListener(LocationChangeListener listener) {
        locationChangeListener = listener;
    }

    public LocationChangeListener locationChangeListener;

    List<TraceLocation> mTraceLocations = new ArrayList<>();

    private boolean mIsFirstPnt = true;


    /**
     * 地址解析
     */
    private void getAddress(final LatLng latLng) {
        // Sends an asynchronous reverse-geocode request for the point with radius 500 and the AMap
        // coordinate type, and results go to the search object's listener rather than being
        // returned here.
        RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(latLng.latitude, latLng.longitude), 500, GeocodeSearch.AMAP);
        geocoderSearch.getFromLocationAsyn(query);
    }

    /**
     * After this call no further fixes arrive until initLoc runs again; a repeated call finds the
     * client null and only assigns null again.
     */
    public void stopLocation() {
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }
}
