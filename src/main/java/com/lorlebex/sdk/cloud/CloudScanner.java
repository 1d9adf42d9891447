/*
 * Builds and sends app-scan requests to a regional cloud service and records what comes back.
 * CloudScannerBuilder gathers the settings, and the private constructor resolves the base URL
 * through SdkPrefs and writes every setting back to SdkPrefs. query serializes a list of ApkInfo,
 * posts it with device details to the query endpoint through CloudClient and stores the returned
 * records in the result holder and in ScanCache. Unless manual upload is 1, query then passes the
 * cache's unknown apps to askServer, which posts them to the ask endpoint and persists the
 * returned interest list. upload runs askServer itself and sends each returned apk file to the
 * upload endpoint; buildApkInfo gathers digest, size, installer and signing certificates for one
 * apk.
 */
package com.lorlebex.sdk.cloud;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.util.Log;

import com.lorlebex.sdk.appinfo.ApkInfo;
import com.lorlebex.sdk.appinfo.ApkRecord;
import com.lorlebex.sdk.appinfo.CertInfo;
import com.lorlebex.sdk.appinfo.Region;
import com.lorlebex.sdk.appinfo.SdkPrefs;
import com.lorlebex.sdk.cache.ScanCache;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * A CloudScanner is the primary means by which you'll make a series of scans against the cloud scan service. Once the CloudScanner is instantiated and configured, use the query() method to connect to the service.
 */
public class CloudScanner{


    /**
     * The constant names are appended unchanged to the base URL to form each request URL, so
     * renaming a constant changes the path sent to the server.
     */
    public enum Endpoint{
        query,
        ask,
        upload,
        legit,
    }

    /**
     * Default base URL for each region, passed as the fallback to SdkPrefs.getServerUrl; a region
     * with no entry, or a null region, gives null here.
     */
    private static final Map<Region, String> endpoints = new HashMap<Region, String>();

    static {
        endpoints.put(Region.INTL,"https://intl.cloudscan.example/v2/");
        endpoints.put(Region.CHN,"https://cn.cloudscan.example/v2/");
    }

    private Context context;
    private Region region;
    private String baseUrl;
    private String apiKey;
    private String deviceId;
    private int verbose;
    /**
     * Both timeouts are handed to every CloudClient this class creates, one client per request.
     */
    int connectTimeout;
    int socketTimeout;
    /**
     * Compared against 1 in query; any other value, including the builder's default of 0, makes
     * query ask the server about unknown apps automatically.
     */
    private int manualUpload;
    /**
     * Set only once query has passed its null checks, so it holds the list from the last query
     * that got that far.
     */
    private List<ApkInfo> apkInfos;      // List of ApkInfo to get checked from SLA

    private CloudScanner(CloudScannerBuilder builder){
        this.context = builder.context;
        this.region = builder.region;
        // baseUrl may end up null, and query checks for that before anything else.
        this.baseUrl = SdkPrefs.getServerUrl(builder.context, endpoints.get(region));
        this.apiKey = builder.apiKey;
        this.deviceId = builder.deviceId;
        this.verbose = builder.verbose;

        this.connectTimeout = builder.connectTimeout;
        this.socketTimeout = builder.socketTimeout;
        this.manualUpload = builder.manualUpload;

        // Every builder setting is written to SdkPrefs each time a scanner is built, before any
        // validation, so a later build overwrites the stored values of an earlier one.
        SdkPrefs.putRegion(builder.context,builder.region);
        SdkPrefs.putString(builder.context,"client_token",builder.apiKey);
        SdkPrefs.putInt(builder.context,"client_connection_timeout", builder.connectTimeout);
        SdkPrefs.putInt(builder.context,"client_socket_timeout",builder.socketTimeout);
        SdkPrefs.putString(builder.context,"client_device_id",builder.deviceId);
        SdkPrefs.putInt(builder.context,"client_verbose",builder.verbose);
        SdkPrefs.putInt(builder.context,"client_manual_upload",builder.manualUpload);
    }

    /**
     * This method will carry out the scan, connecting to the cloud service.
     * @param infos List of ApkInfo to get checked from SLA
     * @return ScanResultHolder with the returned app records on success, or an error code on failure
     */
    public ScanResultHolder query(List<ApkInfo> infos){
        // The holder's count carries the error code: each early return and each catch sets active
        // to false plus its own code, while success leaves count untouched.
        ScanResultHolder holder = new ScanResultHolder();
        // Checks run in this order: no base URL gives 3, then the device id fallback, then no
        // apiKey gives 7, then a null list gives 2.
        if(baseUrl == null){
            holder.setActive(false);
            holder.setCount(3);
            return holder;
        }

        // A blank id or the literal placeholder is replaced by the stored device id; because the
        // field itself is reassigned, askServer and uploadFile reuse the result.
        if(deviceId == null || deviceId.trim().equals("") || deviceId.equals("INSERT_DEVICE_ID")){
            deviceId = SdkPrefs.getDeviceId(context);
        }

        if(apiKey == null ){
            holder.setActive(false);
            holder.setCount(7);
            return holder;
        }

        // Only null is rejected; an empty list passes and is sent as an empty JSON array.
        if(infos == null ){
            holder.setActive(false);
            holder.setCount(2);
            return holder;
        }else{
            apkInfos = infos;
        }


        // Each ApkInfo is serialized with the context, keeping the caller's order.
        JSONArray array = new JSONArray();
        for (ApkInfo info : infos) {
            array.put(info.toJson(context));
        }

        Map<String, String> postParams = null;
        try {
            postParams = new HashMap<String, String>();
            postParams.put("apikey", apiKey);
            postParams.put("aid", deviceId);
            postParams.put("verbose", Integer.toString(verbose));
            // Locale and pid are only sent when a context is present; a null locale falls back to
            // en_US.
            if (context != null) {
                Log.e("TL", "Locale = " + context.getResources().getConfiguration().locale);
                Locale locale = context.getResources().getConfiguration().locale;
                if (locale != null) {
                    postParams.put("locale", locale.toString());
                } else {
                    postParams.put("locale", Locale.US.toString());
                }
                postParams.put("pid", "com.example.securityapp.free");
            }
            // The model, OS release and patch fields come from Build and do not depend on the
            // context.
            if (Build.MODEL != null) {
                postParams.put("model", Build.MODEL);
            }
            if (Build.VERSION.RELEASE != null) {
                postParams.put("os", Build.VERSION.RELEASE);
            }
            // SECURITY_PATCH exists only from API 23, so the version check has to come first for
            // older releases.
            if (Build.VERSION.SDK_INT >= 23 && Build.VERSION.SECURITY_PATCH != null) {
                postParams.put("patch", Build.VERSION.SECURITY_PATCH);
            }
            postParams.put("data", array.toString());

            new StringBuilder("Post to ").append(postParams.toString());
            new StringBuilder("apikey =  ").append(postParams.get("apikey"));
            new StringBuilder("aid =  ").append(postParams.get("aid"));
            new StringBuilder("pid = ").append(postParams.get("pid"));
            new StringBuilder("locale =  ").append(postParams.get("locale"));
            new StringBuilder("verbose =  ").append(postParams.get("verbose"));
            new StringBuilder("model =  ").append(postParams.get("model"));
            new StringBuilder("patch =  ").append(postParams.get("patch"));
            new StringBuilder("os =  ").append(postParams.get("os"));
            new StringBuilder("data = ").append(postParams.get("data"));

            CloudClient client = new CloudClient(this.connectTimeout, this.socketTimeout);
            // The parameters are form-encoded as UTF-8, turned into bytes with the platform
            // default charset and posted to baseUrl plus "query"; infos is passed along with the
            // request.
            List<ApkRecord> records = client.checkApps(baseUrl + Endpoint.query.name(), CloudClient.encodeParams(postParams, "UTF-8").toString().getBytes(), infos);
            // A null or empty record list counts as failure with code 6, the same code a
            // ServerException gives.
            if (records != null && records.size() > 0) {
                holder.setActive(true);
                holder.setApps(records);
                // Copying the records into the shared ScanCache holder comes first, because
                // getUnknownApps reads from that holder on the next lines.
                ScanCache.getInstance(context).getHolder().setApps(records);
                new StringBuilder("AppInfo number :").append(ScanCache.getInstance(context).getHolder().getApps());
                // unknown apps are asked about automatically unless manual upload is set to 1
                if (!"1".equals(Integer.toString(manualUpload))) {
                    List<ApkRecord> unknownApks = ScanCache.getInstance(context).getHolder().getUnknownApps();
                    new StringBuilder("unknown apk number: ").append(unknownApks.size());
                    if (unknownApks != null && unknownApks.size() > 0) {
                        // askServer's result is discarded here; its only lasting effect is the
                        // interest list it persists when the ask succeeds.
                        askServer(unknownApks);
                    }
                }
            } else {
                holder.setActive(false);
                holder.setCount(6);
            }
        }catch (ServerException e){
            Log.e("TL", "========== Server ERROR ========");
            holder.setActive(false);
            holder.setCount(6);
        }catch(TokenException e){
            Log.e("TL", "========== Token ERROR ========");
            holder.setActive(false);
            holder.setCount(7);
        }catch (IOException e) {
            Log.e("TL", "========== NETWORK ERROR ========");
            holder.setActive(false);
            holder.setCount(4);
            e.printStackTrace();
        }catch (JSONException e) {
            Log.e("TL", "========== JSON ERROR ========");
            holder.setActive(false);
            holder.setCount(5);
        }catch (QuotaExceededException e) {
            Log.e("TL", "========== Rate Exceed ERROR ========");
            holder.setActive(false);
            holder.setCount(9);
        } catch (Md5InvalidException e) {
            Log.e("TL", "========== MD5 INVALID ERROR ========");
            holder.setActive(false);
            holder.setCount(8);
        } catch (NotFoundException e) {
            Log.e("TL", "========== Package Name Not Match ERROR ========");
            holder.setActive(false);
            holder.setCount(11);
        } catch (Exception e) {
            holder.setActive(false);
            holder.setCount(1);
            e.printStackTrace();
        }

        return holder;
    }

    /**
     * Builds an ApkInfo carrying the basic information of an apk.
     * @param packageName package name of the app
     * @param apkPath absolute path of the apk file
     * @return the ApkInfo
     */
    public ApkInfo buildApkInfo(String packageName , String apkPath){
        // An ApkInfo is always returned; with a null package name or path it carries only the
        // package name.
        ApkInfo apkInfo = new ApkInfo(packageName);
        if(packageName != null && apkPath != null) {
            // A digest already cached for this package and path is reused, so the file is hashed
            // only when the cache has none.
            String md5 = ScanCache.getInstance(context).getHolder().findMd5(packageName, apkPath);
            File file = new File(apkPath);

            if (md5 == null) {
                // getFileDigest returns null on any failure, so md5 may still be null.
                md5 = getFileDigest(file, "MD5");
            }
            apkInfo.setMd5(md5);
            // File.length() returns 0 for a file that does not exist.
            apkInfo.setSize(file.length());
            apkInfo.setPath(apkPath);
            try {
                // A package that is not installed may throw here, and it is then marked as not a
                // system app.
                apkInfo.setSystem(AppInfoUtils.isSystemApp(context, packageName));
            } catch (Exception e) {
                apkInfo.setSystem(false);
                Log.w("TL", "App is not installed");
            }

            try {
                // getInstallerPackageName throws for an unknown package; source is then left
                // unset.
                String source = this.context.getPackageManager().getInstallerPackageName(packageName);
                apkInfo.setSource(source);
            } catch (Exception e) {
                Log.w("TL", "Exception while apk have not been installed on device");
            }

            fillCertificates(apkInfo );
        }
        return apkInfo;
    }

    /**
     * Reads the signing certificates of the installed package. If the package is not installed,
     * the lookup throws and the certificate list stays empty.
     */
    private void fillCertificates(ApkInfo apkInfo ){
        String packageName = apkInfo.getPackageName();
        List<CertInfo> certInfos = new ArrayList<CertInfo>();
        try {
            CertificateFactory fact = CertificateFactory.getInstance("X509");
            PackageInfo pckInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            Signature[] signatures = pckInfo.signatures;
            // For each signer, issuer, validity and serial are copied; times go from milliseconds
            // to seconds, so a notBefore of 1500000000123 ms is stored as 1500000000.
            for (Signature sig : signatures) {
                X509Certificate certificate;
                certificate = (X509Certificate) fact.generateCertificate(new ByteArrayInputStream(sig.toByteArray()));
                CertInfo certInfo = new CertInfo();
                certInfo.setPemIssuer(certificate.getIssuerDN().toString());
                certInfo.setPemStartDate(certificate.getNotBefore().getTime() / 1000);
                certInfo.setPemExpiredDate(certificate.getNotAfter().getTime() / 1000);
                certInfo.setPemSerialNumber(certificate.getSerialNumber().toString(16));
                certInfos.add(certInfo);
                // The SHA-1 is taken over the DER encoding, and setCertSha1 runs once per
                // signature, so with several signers the last one's hash is kept.
                final MessageDigest sha1Digest = MessageDigest.getInstance("SHA1");
                byte[] der = certificate.getEncoded();
                sha1Digest.update(der);
                apkInfo.setCertSha1(AppInfoUtils.bytesToHex(sha1Digest.digest()));
            }
        } catch (PackageManager.NameNotFoundException nnfe) {
            Log.e("TL", "[ackage name not found");
        } catch (CertificateException e) {
            Log.e("TL", "certificate error");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs even after an exception, so the list holds whatever certificates were parsed before
        // the failure.
        apkInfo.setCerts(certInfos);
    }

    // Digest of the file as upper case hex, zero-padded to 32 digits; null on failure
    private static String getFileDigest(File file, String digestAlgorithm) {
        String checksum = null;
        MessageDigest digester;
        try {
            digester = MessageDigest.getInstance(digestAlgorithm);
            FileInputStream fis;
            try {
                fis = new FileInputStream(file);
                byte[] byteArray = new byte[8192];
                try {
                    int bytesCount = 0;
                    // Reads in 8192-byte chunks until read stops returning a positive count.
                    while ((bytesCount = fis.read(byteArray)) > 0) {
                        digester.update(byteArray, 0, bytesCount);
                    }
                } catch (Throwable e) {
                    // Rethrown unchecked, the outer catch logs it and the method returns null. The
                    // stream is closed first, since the close below is then skipped.
                    fis.close();
                    throw new RuntimeException("Unable to process file for MD5", e);
                }
                // Signum 1 makes the digest a positive number, and toString(16) drops leading
                // zeros; a digest starting 0x0A gives "a…" with 31 digits, which the %32s format
                // pads to "0A…".
                checksum = new BigInteger(1, digester.digest()).toString(16);
                // The padding width of 32 fits the 16-byte MD5 digest; longer digests are not cut.
                checksum = String.format("%32s", checksum).replace(' ', '0').toUpperCase(Locale.US);
                try {
                    fis.close();
                } catch (IOException e) {
                    Log.e("TL", "Exception on closing MD5 input stream " + e);
                }
            } catch (Throwable e) {
                Log.e("TL", "Exception while getting FileInputStream", e);
            }
        } catch (Throwable e) {
            Log.e("TL", "Exception while getting Digest", e);
        }
        return checksum;
    }


    /**
     * Only the server-selected records from askServer are uploaded; the return value is the
     * response to the last upload, or "" when nothing was selected.
     */
    public String upload(List<ApkRecord> apkRecords){
        List<ApkRecord> records = null;
        String ret ="";
        UploadResult result = askServer(apkRecords);
        records = result.getApps();
        if(records != null && records.size() > 0){
            for(int i=0; i<records.size(); i++){
                ApkRecord record = records.get(i);
                new StringBuilder("uploading ").append(record.getPackageName()).append(", ").append(record.getMd5());
                record.getMd5();
                // The path comes from the records returned by the ask request and must name a
                // readable file.
                ret = uploadFile( new File(record.getApkPath()));
            }
        }else{
            Log.w("TL", "Upload cancel due to no interested apk found.");
        }

        return ret;
    }


    /**
     * Unlike query, this never checks baseUrl or apiKey. Null entries are skipped, the interest
     * list is persisted only on success, and the error codes match query's except that there is no
     * mismatch case.
     */
    private UploadResult askServer(List<ApkRecord> apkRecords ){
        List<ApkRecord> records = new ArrayList<ApkRecord>();
        UploadResult result = new UploadResult();
        Map<String, String> postParams = null;

        if(deviceId == null || deviceId.trim().equals("") || deviceId.equals("INSERT_DEVICE_ID")){
            deviceId = SdkPrefs.getDeviceId(context);
        }

        JSONArray jsonArray = new JSONArray();
        for (ApkRecord info : apkRecords) {
            if (info != null) {
                jsonArray.put(info.toJSON(context));
                new StringBuilder("apk ask ").append(info.getPackageName()).append(" ").append(info.getApkPath()).append(" ").append(info.getMd5());
            }
        }
        try {
            postParams = new HashMap<String, String>();
            postParams.put("apikey", apiKey);
            postParams.put("aid", deviceId);
            postParams.put("data", jsonArray.toString());

            new StringBuilder("Post to ").append(postParams.toString());
            new StringBuilder("apikey =  ").append(postParams.get("apikey"));
            new StringBuilder("aid =  ").append(postParams.get("aid"));
            new StringBuilder("data =  ").append(postParams.get("data"));

            CloudClient client = new CloudClient(this.connectTimeout, this.socketTimeout);
            records  = client.parseAskResults(context,baseUrl + Endpoint.ask.name(), CloudClient.encodeParams(postParams, "UTF-8").toString().getBytes());
            if (records != null && records.size() > 0) {
                result.setSuccess(true);
                result.setApps(records);
            } else {
                result.setSuccess(false);
            }
            if(result.isSuccess()){
                AppInfoUtils.persistInterestList(context, result.getApps());
            }
        } catch (ServerException e) {
            Log.e("TL", "========== Server ERROR ========");
            result.setSuccess(false);
            result.setCode(6);
        } catch (TokenException e) {
            Log.e("TL", "========== Token ERROR ========");
            result.setSuccess(false);
            result.setCode(7);
        } catch (IOException e) {
            Log.e("TL", "========== NETWORK ERROR ========");
            result.setSuccess(false);
            result.setCode(4);
            e.printStackTrace();
        } catch (JSONException e) {
            Log.e("TL", "========== JSON ERROR ========");
            result.setSuccess(false);
            result.setCode(5);
        } catch (QuotaExceededException e) {
            Log.e("TL", "========== Rate Exceed ERROR ========");
            result.setSuccess(false);
            result.setCode(9);
        } catch (Md5InvalidException e) {
            Log.e("TL", "========== MD5 INVALID ERROR ========");
            result.setSuccess(false);
            result.setCode(8);
        } catch (Exception e) {
            result.setSuccess(false);
            result.setCode(1);
            e.printStackTrace();
        }
        return result;

    }

    /**
     * Posts the apikey and device id plus the file under the key "file"; any exception leaves the
     * empty string as the result.
     */
    private String uploadFile(File file) {
        String result = "";
        Map<String, String> postParams = null;
        Map<String, File> files = null;

        try {
            if(deviceId == null || deviceId.trim().equals("") || deviceId.equals("INSERT_DEVICE_ID")){
                deviceId = SdkPrefs.getDeviceId(context);
            }
            postParams = new HashMap<String, String>();
            postParams.put("apikey", apiKey);
            postParams.put("aid", deviceId);
            files = new HashMap<String, File>();
            files.put("file", file);
            CloudClient client = new CloudClient(this.connectTimeout, this.socketTimeout);
            result = client.uploadFile(baseUrl + CloudScanner.Endpoint.upload.name(), postParams, files);
        } catch (Exception e) {
            e.getStackTrace();
        }
        return result;

    }


    /**
     * The CloudScannerBuilder does all the dirty work providing some helper methods to setup the CloudScanner for you. Use the setter methods to setup each available option and type assignment.
     */
    public static class CloudScannerBuilder{

        private Context context;
        private Region region;
        private String apiKey;
        private String deviceId;
        /**
         * Both default to 0, so automatic asking stays on unless setManualUpload(1) is called.
         */
        private int verbose ;
        private int manualUpload;
        /**
         * These defaults apply when the timeout setters are not called.
         */
        int connectTimeout = 3000;
        int socketTimeout = 5000 ;

        public CloudScannerBuilder setContext(Context context){
            this.context = context;
            return this;
        }

        public CloudScannerBuilder setRegion(Region region){
            this.region = region;
            return this;
        }

        public CloudScannerBuilder setApiKey(String apiKey){
            this.apiKey = apiKey;
            return this;
        }

        public CloudScannerBuilder setDeviceId(String deviceId){
            this.deviceId = deviceId;
            return this;
        }

        public CloudScannerBuilder setVerbose(int verbose){
            this.verbose = verbose;
            return this;
        }

        public CloudScannerBuilder setConnectTimeout(int timeout){
            this.connectTimeout = timeout;
            return this;
        }

        public CloudScannerBuilder setSocketTimeout(int timeout){
            this.socketTimeout = timeout;
            return this;
        }

        public CloudScannerBuilder setManualUpload(int manualUpload) {
            this.manualUpload = manualUpload;
            return this;
        }

        /**
         * build does no checks of its own; a missing apiKey or region shows up later as an error
         * code from query.
         */
        public CloudScanner build(){
            return new CloudScanner(this);
        }
    }
}
