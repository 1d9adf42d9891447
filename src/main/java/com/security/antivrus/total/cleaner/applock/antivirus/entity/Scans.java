package com.security.antivrus.total.cleaner.applock.antivirus.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One engine's verdict in a file report: detected, its result text ("safe" when clean), the
 * engine's version and the date of its signatures.
 */
public class Scans implements Parcelable {
    private boolean detected;
    private String version;
    private String result;
    private String update;

    public static final Creator<Scans> CREATOR = new Creator<Scans>() {
        public Scans createFromParcel(Parcel in) {
            return new Scans(in);
        }

        public Scans[] newArray(int size) {
            return new Scans[size];
        }
    };

    /**
     * Reads in exactly the order writeToParcel writes. Reordering one side without the other puts
     * values in the wrong fields.
     */
    protected Scans(Parcel in) {
        // detected travels as one byte written as 1 or 0. Any non-zero byte reads back as true.
        this.detected = in.readByte() != 0;
        this.version = in.readString();
        this.result = in.readString();
        this.update = in.readString();
    }

    public String getResult() {
        return this.result;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.detected ? (byte) 1 : (byte) 0);
        dest.writeString(this.version);
        dest.writeString(this.result);
        dest.writeString(this.update);
    }

    @Override
    public String toString() {
        return "Scans{detected=" + detected + ", version='" + version + "', result='" + result + "', update='" + update + "'}";
    }
}
