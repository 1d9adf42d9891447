/*
 * Holds what is known about one installed package (name, path, MD5, size, source, system flag,
 * certificates) and turns it into a JSON object for upload. Callers fill most fields through
 * setters. If no certificate SHA-1 has been set, toJson first calls loadCertInfo. That method asks
 * the PackageManager for the package's signatures and writes the digest back into the same object.
 * So toJson can change certSha1 as a side effect, and it needs a Context that can see the package.
 */
package com.lorlebex.sdk.appinfo;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Log;

import com.lorlebex.sdk.cloud.AppInfoUtils;

import java.io.ByteArrayInputStream;
import java.security.MessageDigest;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ApkInfo {

    private String packageName;
    private String path;
    private String md5;
    private long size;
    /**
     * Hex SHA-1 of a signing certificate's encoded bytes; null or empty means not yet computed,
     * which makes toJson look it up.
     */
    private String certSha1;

    private boolean system;
    private String source;

    public boolean isSystem() {
        return system;
    }

    public void setSystem(boolean system) {
        this.system = system;
    }

    private List<CertInfo> certs;

    public String getPackageName() {
        return packageName;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getCertSha1() {
        return certSha1;
    }

    public void setCertSha1(String certSha1) {
        this.certSha1 = certSha1;
    }

    public ApkInfo(String pkg){
        this.packageName = pkg;
    }

    public JSONObject toJson(Context context) {
        JSONObject json = new JSONObject();
        try {
            json.put("packageName", packageName);
            json.put("MD5", md5);
            json.put("size", size);
            json.put("source", source);

            // An empty string counts as missing, and a failed lookup leaves certSha1 null, so the
            // lookup is tried again on each call until it succeeds.
            if(certSha1 == null || "".equals(certSha1))
                loadCertInfo(context, this);
            // If the lookup failed, certSha1 is still null, and JSONObject.put with a null value
            // leaves the key out.
            json.put("certSha1", certSha1);
            StringBuilder sb = new StringBuilder(",");
            sb.append(json.toString());

        } catch (JSONException e) {
            // A JSONException keeps the keys already put, and that partial object is still
            // returned.
            e.printStackTrace();
        }
        return json;
    }

    public List<CertInfo> getCerts() {
        return certs;
    }

    public void setCerts(List<CertInfo> certs) {
        this.certs = certs;
    }

    /**
     * Static, so it reports through the given object's setter rather than a return value. With
     * several signatures each one overwrites certSha1, so the last one wins. Any failure is only
     * logged and leaves certSha1 as it was.
     */
    private static void loadCertInfo(Context context, ApkInfo apkInfo) {
        String packName = apkInfo.getPackageName();
        List<CertInfo> certList = new ArrayList<CertInfo>();
        try {
            CertificateFactory cf
                    = CertificateFactory.getInstance("X509");
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(packName, PackageManager.GET_SIGNATURES);
            Signature[] signatures = packageInfo.signatures;
            for (Signature sig : signatures) {
                X509Certificate cert = (X509Certificate) cf.generateCertificate(
                        new ByteArrayInputStream(sig.toByteArray()));
                CertInfo ci = new CertInfo();
                ci.setPemIssuer(cert.getIssuerDN().toString());
                // Dates become whole seconds since the epoch, e.g. 1500000000123 ms gives
                // 1500000000.
                ci.setPemStartDate(cert.getNotBefore().getTime()/1000);
                ci.setPemExpiredDate(cert.getNotAfter().getTime()/1000);
                // Serial 255 becomes "ff", lowercase and without leading zeros.
                ci.setPemSerialNumber(cert.getSerialNumber().toString(16)); // set to hex string
                certList.add(ci);

                MessageDigest md = MessageDigest.getInstance("SHA1");
                md.update(cert.getEncoded());
                String sha1 = AppInfoUtils.bytesToHex(md.digest());
                apkInfo.setCertSha1(sha1);
            }
        } catch (PackageManager.NameNotFoundException nnfe) {
            Log.e("TL", "[ackage name not found");
        } catch (CertificateException certException) {
            Log.e("TL", "certificate error");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
