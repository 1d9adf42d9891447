/*
 * Carries one app's scan data between components as a Parcelable: its ApplicationInfo, MD5 string,
 * APK file path, VirusResponse and ScanState. writeToParcel and the Parcel constructor must read
 * and write the same fields in the same order. CREATOR rebuilds instances through that
 * constructor.
 */
package com.security.antivrus.total.cleaner.applock.antivirus.entity;

import android.content.pm.ApplicationInfo;
import android.os.Parcel;
import android.os.Parcelable;

public class MD5Entity implements Parcelable {
    private ApplicationInfo mApplicationInfo;
    private String MD5;
    /**
     * Defaults to an empty string for new entities. A parcel written with a null path reads back
     * as null.
     */
    private String apkFile = "";
    private VirusResponse mResponse;
    /**
     * A newly constructed entity starts ready to scan. A parceled null state reads back as null,
     * not SCAN_READY.
     */
    private ScanState mScanState = ScanState.SCAN_READY;

    public static final Creator<MD5Entity> CREATOR = new Creator<MD5Entity>() {
        public MD5Entity[] newEntityArray(int size) {
            return new MD5Entity[size];
        }

        public MD5Entity newEntity(Parcel in) {
            return new MD5Entity(in);
        }

        // Delegates through newEntity to the protected Parcel constructor.
        public MD5Entity createFromParcel(Parcel parcel) {
            return newEntity(parcel);
        }

        public MD5Entity[] newArray(int size) {
            return newEntityArray(size);
        }
    };

    public MD5Entity() {
    }

    /**
     * The fields are read in exactly the order writeToParcel writes them, and both parcelables use
     * their own class loaders. Reordering either side would misassign the fields.
     */
    protected MD5Entity(Parcel in) {
        this.mApplicationInfo = (ApplicationInfo) in.readParcelable(ApplicationInfo.class.getClassLoader());
        this.MD5 = in.readString();
        this.apkFile = in.readString();
        this.mResponse = (VirusResponse) in.readParcelable(VirusResponse.class.getClassLoader());
        int tmpScanState = in.readInt();
        // -1 marks a null state. Any other value indexes values(), so SCAN_FAIL is written as 2
        // and read back as values()[2].
        this.mScanState = tmpScanState == -1 ? null : ScanState.values()[tmpScanState];
    }

    public String getApkFile() {
        return this.apkFile;
    }

    public void setApkFile(String apkFile) {
        this.apkFile = apkFile;
    }

    public VirusResponse getResponse() {
        return this.mResponse;
    }

    public void setResponse(VirusResponse response) {
        this.mResponse = response;
    }

    public ScanState getScanState() {
        return this.mScanState;
    }

    public void setScanState(ScanState state) {
        this.mScanState = state;
    }

    public ApplicationInfo getApplicationInfo() {
        return this.mApplicationInfo;
    }

    public void setApplicationInfo(ApplicationInfo applicationInfo) {
        this.mApplicationInfo = applicationInfo;
    }

    public String getMD5() {
        return this.MD5;
    }

    public void setMD5(String MD5) {
        this.MD5 = MD5;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.mApplicationInfo, flags);
        dest.writeString(this.MD5);
        dest.writeString(this.apkFile);
        dest.writeParcelable(this.mResponse, flags);
        // The state is stored by ordinal, so reordering ScanState constants changes what a number
        // means.
        dest.writeInt(this.mScanState == null ? -1 : this.mScanState.ordinal());
    }
}
