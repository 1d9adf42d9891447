package com.lorlebex.sdk.appinfo;

import android.content.Context;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The cloud's verdict on one app: score (-1 when the cloud doesn't know the app), category, virus
 * name, summary and payment risk, with the app's package, md5, path and size.
 */
public class ApkRecord {
    private String packageName;
    private String md5;
    private String apkPath;
    private long sizeInBytes;
    /**
     * Stays -1 until the cloud scores the app. ScanCache treats any negative score as unknown.
     */
    private int score = -1;
    private boolean systemApp;
    private List<CertInfo> certList;
    private String certSha1;
    private String category;
    private String virusNameInCloud;
    private int appType;
    private String[] summary;
    private String[] paymentRisk;

    /**
     * Only the package and md5 are set here. Every other field keeps its default until a setter
     * fills it.
     */
    public ApkRecord(String packageName, String md5) {
        this.packageName = packageName;
        this.md5 = md5;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getMd5() {
        return md5;
    }

    /**
     * The md5 is the key of ScanCache's table. A record saved again after this changes goes into a
     * new row and does not update the old one.
     */
    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getApkPath() {
        return apkPath;
    }

    public void setApkPath(String apkPath) {
        this.apkPath = apkPath;
    }

    public long getSizeInBytes() {
        return sizeInBytes;
    }

    public void setSizeInBytes(long sizeInBytes) {
        this.sizeInBytes = sizeInBytes;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setSystemApp(boolean systemApp) {
        this.systemApp = systemApp;
    }

    public void setCertList(List<CertInfo> certList) {
        this.certList = certList;
    }

    public void setCertSha1(String certSha1) {
        this.certSha1 = certSha1;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getVirusNameInCloud() {
        return virusNameInCloud;
    }

    public void setVirusNameInCloud(String virusNameInCloud) {
        this.virusNameInCloud = virusNameInCloud;
    }

    public void setAppType(int appType) {
        this.appType = appType;
    }

    public String[] getSummary() {
        return summary;
    }

    public void setSummary(String[] summary) {
        this.summary = summary;
    }

    public String[] getPaymentRisk() {
        return paymentRisk;
    }

    public void setPaymentRisk(String[] paymentRisk) {
        this.paymentRisk = paymentRisk;
    }

    /**
     * The record as the "ask" endpoint takes it, with the keys of ApkInfo.toJson.
     */
    public JSONObject toJSON(Context context) {
        // Only package, md5, size and cert sha1 are sent. Score, category and the rest stay out,
        // and the context is not read.
        JSONObject json = new JSONObject();
        try {
            // org.json drops a key whose value is null, so a record without md5 or cert sha1 sends
            // the object without that key.
            json.put("packageName", packageName);
            json.put("MD5", md5);
            json.put("size", sizeInBytes);
            json.put("certSha1", certSha1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
