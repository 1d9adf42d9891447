package com.security.antivrus.total.cleaner.applock.antivirus.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

/**
 * A file report from the antivirus server, read by Gson. response_code: 1 report, 0 unknown,
 * 3 queued (still being checked), -1 error. positives of total engines detected the file.
 */
public class VirusResponse implements Parcelable {
    private String md5;
    private String resource;
    private int response_code;
    private int positives;
    private int total;
    private HashMap<String, Scans> scans;

    public static final Creator<VirusResponse> CREATOR = new Creator<VirusResponse>() {
        public VirusResponse createFromParcel(Parcel in) {
            return new VirusResponse(in);
        }

        public VirusResponse[] newArray(int size) {
            return new VirusResponse[size];
        }
    };

    /**
     * Mirrors writeToParcel field for field, so both orders must change together.
     */
    protected VirusResponse(Parcel in) {
        this.md5 = in.readString();
        this.resource = in.readString();
        this.response_code = in.readInt();
        this.positives = in.readInt();
        this.total = in.readInt();
        // A count of -1 restores a null map and 0 an empty one, so null and empty stay distinct
        // across the round trip.
        int count = in.readInt();
        if (count >= 0) {
            this.scans = new HashMap<String, Scans>();
            for (int i = 0; i < count; i++) {
                String engine = in.readString();
                // Each entry is the engine name followed by its Scans, the pair writeToParcel
                // writes. The class loader lets readParcelable find Scans' CREATOR.
                this.scans.put(engine, (Scans) in.readParcelable(Scans.class.getClassLoader()));
            }
        }
    }

    public String getMd5() {
        return this.md5;
    }

    public String getResource() {
        return this.resource;
    }

    public int getResponse_code() {
        return this.response_code;
    }

    public int getPositives() {
        return this.positives;
    }

    public HashMap<String, Scans> getScans() {
        return this.scans;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.md5);
        dest.writeString(this.resource);
        dest.writeInt(this.response_code);
        dest.writeInt(this.positives);
        dest.writeInt(this.total);
        // -1 marks a report without scans.
        dest.writeInt(this.scans == null ? -1 : this.scans.size());
        if (this.scans != null) {
            // Entries go out in HashMap order. The reader rebuilds a map, so the order carries no
            // meaning.
            for (String engine : this.scans.keySet()) {
                dest.writeString(engine);
                dest.writeParcelable(this.scans.get(engine), flags);
            }
        }
    }
}
