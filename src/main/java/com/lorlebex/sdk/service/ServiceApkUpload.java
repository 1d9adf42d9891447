/*
 * Runs as an IntentService, so each start request is handled in turn on a worker thread. It only
 * acts when the device is both on Wi-Fi and charging. It then loads the list of packages of
 * interest, sends it through a CloudScanner and passes any reply to CloudClient. The scanner is
 * built once in onCreate and reused for every intent this instance handles.
 */
package com.lorlebex.sdk.service;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.lorlebex.sdk.ConditionChecker;
import com.lorlebex.sdk.appinfo.ApkRecord;
import com.lorlebex.sdk.appinfo.SdkPrefs;
import com.lorlebex.sdk.cloud.AppInfoUtils;
import com.lorlebex.sdk.cloud.CloudClient;
import com.lorlebex.sdk.cloud.CloudScanner;

import java.util.List;

public class ServiceApkUpload extends IntentService {

    CloudScanner uploader;
    public ServiceApkUpload(){
        super("ServiceApkUpload");
    }
    @Override
    public void onCreate() {
        super.onCreate();
        // Settings come from SdkPrefs with fallbacks: 3000 ms connect and 5000 ms socket timeouts,
        // empty token and device id, and 0 for verbose and manual upload.
        uploader = new CloudScanner.CloudScannerBuilder()
                .setContext(this)
                .setRegion(SdkPrefs.getRegion(this,0))
                .setConnectTimeout(SdkPrefs.getInt(this,"client_connection_timeout", 3000))
                .setSocketTimeout(SdkPrefs.getInt(this,"client_socket_timeout", 5000))
                .setApiKey(SdkPrefs.getString(this,"client_token", ""))
                .setDeviceId(SdkPrefs.getString(this,"client_device_id", ""))
                .setVerbose(SdkPrefs.getInt(this, "client_verbose", 0))
                .setManualUpload(SdkPrefs.getInt(this, "client_manual_upload", 0))
                .build();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            if (ConditionChecker.isWifiConnected(this) && ConditionChecker.isCharging(this)) {
                List<ApkRecord> apkList = AppInfoUtils.loadInterestList(ServiceApkUpload.this);
                new StringBuilder("interest list size: ").append(apkList.size());

                if (apkList != null && apkList.size() > 0) {
                    String result = uploader.upload(apkList);
                    new StringBuilder("upload result: ").append(result);

                    // Only a non-empty reply that is not the literal text "null" is handed on; any
                    // other reply is dropped.
                    if(result != null && !result.isEmpty() && !result.equals("null"))
                        CloudClient.handleUploadResult(this, result);
                }
            } else {
                Log.w("TL", "Upload cancel due to WIFI is disconnected or not charging.");
            }

        } catch (Exception e) {
            // Any exception is printed and the intent simply ends, so a failed upload leaves no
            // other trace.
            e.printStackTrace();
        }
    }
}
