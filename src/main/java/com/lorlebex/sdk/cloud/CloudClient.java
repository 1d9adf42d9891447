/*
 * Talks to a cloud scan service over HttpURLConnection, using the timeouts given at construction.
 * checkApps and parseAskResults post a prepared form body through postRequest and read a JSON
 * reply. Its "msgid" either selects the result list (msg_200) or goes to checkMsgCode, which
 * throws. checkApps builds ApkRecords by matching result md5s to the supplied ApkInfo list and
 * then runs a local pattern search over low-scored APKs. parseAskResults takes its records from
 * the scan cache instead. uploadFile sends one file as a multipart request, and handleUploadResult
 * uses the reply to remove that md5 from the AppInfoUtils interest list.
 */
package com.lorlebex.sdk.cloud;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.lorlebex.sdk.appinfo.ApkInfo;
import com.lorlebex.sdk.appinfo.ApkRecord;
import com.lorlebex.sdk.appinfo.SdkPrefs;
import com.lorlebex.sdk.cache.ScanCache;

public class CloudClient {
	/**
	 * Both values are in milliseconds, as HttpURLConnection expects. uploadFile applies only
	 * readTimeout.
	 */
	int connectTimeout;
	int readTimeout;

	public CloudClient(int connectTimeout, int readTimeout) {
		this.connectTimeout = connectTimeout;
		this.readTimeout = readTimeout;
	}

	/**
	 * Never returns normally. Each listed code maps to its own exception, and any other code,
	 * including unknown ones, ends in ServerException.
	 */
	static void checkMsgCode(String msgId) throws Md5InvalidException, TokenException, NotFoundException, ServerException, QuotaExceededException
	{
		if ((msgId.equalsIgnoreCase("msg_403")) || (msgId.equalsIgnoreCase("msg_401"))) {
			throw new TokenException();
		}
		if (msgId.equalsIgnoreCase("msg_402")) {
			throw new QuotaExceededException();
		}

		if ((msgId.equalsIgnoreCase("msg_201")) || (msgId.equalsIgnoreCase("msg_202"))) {
			throw new Md5InvalidException();
		}
		if (msgId.equalsIgnoreCase("msg_404")) {
			throw new NotFoundException();
		}
		throw new ServerException();
	}

	final List<ApkRecord> checkApps(String urlStr, byte[] content, List<ApkInfo> apps) throws Md5InvalidException, TokenException, NotFoundException, ServerException, QuotaExceededException, IOException, JSONException {
	String resp = postRequest(urlStr, content, this.connectTimeout, this.readTimeout);

	// null means a non-200 HTTP status or an empty body, which is not the same as an empty result
	// list.
	if (resp == null) return null;

	List<ApkRecord> records = new ArrayList<ApkRecord>();

	JSONObject respJson = new JSONObject(resp);
	String msgId = respJson.getString("msgid");
	respJson.optString("success");
	respJson.optString("message");

	if (msgId == null) {
		throw new ServerException();
	}

	if (msgId.equalsIgnoreCase("msg_200"))
	{
		JSONArray results = respJson.optJSONArray("results");
		for (int j = 0; j < results.length(); j++) {
			JSONObject item = results.getJSONObject(j);
			String md5 = item.getString("md5");
			// A result whose md5 matches none of the supplied apps is logged and dropped.
			ApkInfo apkInfo = findByMd5(md5, apps);
			if (apkInfo == null) {
				Log.e("TL", "package name not found by md5 =" + md5);
			}
			else
			{
				// A missing or null score becomes -1. Scores are truncated by the int cast, so 7.9
				// is stored as 7.
				double score = -1.0D;
				if (!item.isNull("score")) {
					score = item.getDouble("score");
				}

				ApkRecord record = new ApkRecord(apkInfo.getPackageName(), apkInfo.getMd5());
				record.setApkPath(apkInfo.getPath());
				record.setSizeInBytes(apkInfo.getSize());
				record.setSystemApp(apkInfo.isSystem());
				record.setCertList(apkInfo.getCerts());
				record.setCertSha1(apkInfo.getCertSha1());
				record.setScore((int)score);
				record.setCategory(item.optString("category"));
				record.setVirusNameInCloud(item.optString("virus_name"));
				record.setAppType(item.optInt("apptype"));

				List<String> summary = new ArrayList<String>();
				// A missing or null summary still gives an empty array, never null. The same holds
				// for paymentrisk below.
				if (!item.isNull("summary")) {
					JSONArray summaryArray = item.getJSONArray("summary");
					if (summaryArray != null) {
						for (int i = 0; i < summaryArray.length(); i++) {
							summary.add(summaryArray.get(i).toString());
						}
					}
				}
				record.setSummary(summary.toArray(new String[summary.size()]));

				List<String> paymentRisk = new ArrayList<String>();
				if (!item.isNull("paymentrisk")) {
					JSONArray riskArray = item.optJSONArray("paymentrisk");
					if (riskArray != null) {
						for (int i = 0; i < riskArray.length(); i++) {
							paymentRisk.add(riskArray.get(i).toString());
						}
					}
				}

				record.setPaymentRisk(paymentRisk.toArray(new String[paymentRisk.size()]));
				records.add(record);
			}
		}
	}
	else
	{
		checkMsgCode(msgId);
	}

	// search the first chunk of every APK scored below 7 for the decoded pattern
	byte[] chunk = new byte[524288];
	String encoded = "z7q!r%@cr[6\\rbz76(r^)9ee)9}$gkect-uvcpfctf-cpvkxktwu-vguv-hkng!$j+j*";
	// The pattern is whatever SdkPrefs.decrypt returns for the encoded string, upper-cased and
	// then turned into bytes with the platform default charset.
	String result = SdkPrefs.decrypt(encoded).toUpperCase();
	byte[] pattern = result.getBytes();

	for (ApkRecord apk : records) {
		// Only records scored below 7 are searched. A match lowers the score to 6 and sets the
		// EICAR labels. An unreadable file throws IOException, which leaves that record unchanged.
		if (apk.getScore() < 7) {
			try {
				FileInputStream fis = new FileInputStream(apk.getApkPath());
				int totalRead = 0;
				int len;
				// totalRead is 1 after the first pass, so at most one 524288-byte read is searched
				// per file, and only the len bytes that read filled: the buffer is shared, so bytes
				// beyond them are left from an earlier APK.
				while ((len = fis.read(chunk)) != -1 && totalRead <= 0) {
					totalRead ++;
					int index = KmpSearch.indexOf(Arrays.copyOf(chunk, len), pattern);
					if (index >= 0) {
						apk.setScore(6);
						apk.setCategory("EICAR");
						apk.setVirusNameInCloud("EICAR-Test-File (not a virus)");
						break;
					}
					else
					{
						continue;
					}
				}
				fis.close();
			}
			catch (IOException e) {}
		}
	}

	return records;
	}

	/**
	 * For example, {a: "x y"} becomes "a=x+y", since URLEncoder turns a space into '+'. Pairs
	 * follow the map's iteration order. params must have at least one entry, otherwise
	 * deleteCharAt(-1) throws.
	 */
	static StringBuffer encodeParams(Map<String, String> params, String encoding)
			throws UnsupportedEncodingException
	{
		StringBuffer buffer = new StringBuffer();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			buffer.append(entry.getKey()).append("=").append(URLEncoder.encode(entry.getValue(), encoding)).append("&");
		}
		// drop the trailing '&'
		buffer.deleteCharAt(buffer.length() - 1);
		return buffer;
	}

	private static ApkInfo findByMd5(String md5, List<ApkInfo> apps)
	{
		// A linear scan that ignores case and returns the first app whose md5 matches.
		for (ApkInfo app : apps) {
			if (app.getMd5().equalsIgnoreCase(md5)) {
				return app;
			}
		}

		return null;
	}

	private static String postRequest(String urlParam, byte[] content, int connectTimeout, int readTimeout) throws IOException
	{
		URL url = new URL(urlParam);

		HttpURLConnection conn = (HttpURLConnection)url.openConnection();
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + "UTF-8");
		conn.setRequestProperty("Accept", "application/json");
		conn.setConnectTimeout(connectTimeout);
		conn.setReadTimeout(readTimeout);

		OutputStream outStream = conn.getOutputStream();
		// content is written as-is, so the caller must already have form-encoded it to match the
		// Content-Type.
		outStream.write(content);
		outStream.flush();
		outStream.close();

		int responseCode = conn.getResponseCode();
		if (responseCode != 200) {
			return null;
		}

		InputStream inputStream = conn.getInputStream();
		StringBuffer sb = new StringBuffer();
		if (inputStream != null)
		{
			BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
			String inputLine;
			while ((inputLine = reader.readLine()) != null)
				sb.append(inputLine + "\n");
			if (sb.length() == 0)
				return null;
			return sb.toString();
		}
		return null;
	}

	final List<ApkRecord> parseAskResults(Context context, String urlParam, byte[] content)
			throws Md5InvalidException, TokenException, NotFoundException, ServerException, QuotaExceededException, IOException, JSONException
	{
		String response = postRequest(urlParam, content, this.connectTimeout, this.readTimeout);

		if (response == null) return null;

		new UploadResult();
		List<ApkRecord> records = new ArrayList<ApkRecord>();
		JSONObject respJson = new JSONObject(response);
		String msgId = respJson.getString("msgid");
		respJson.optString("success");
		respJson.optString("message");

		if (msgId == null) {
			throw new ServerException();
		}

		int j;
		if (msgId.equalsIgnoreCase("msg_200"))
		{
			JSONArray arr = respJson.getJSONArray("results");
			for (j = 0; j < arr.length(); j++) {
				// Here the results are plain md5 strings. Empty ones are skipped, and md5s that
				// are not in the scan cache are dropped without notice.
				String md5 = arr.getString(j);
				if ((md5 == null) || (md5.length() == 0)) {
					continue;
				}

				ApkRecord apkRecord = ScanCache.getInstance(context).getDatabase().getApkRecord(md5);

				if (apkRecord != null) {
					records.add(apkRecord);
				}
			}
		} else {
			checkMsgCode(msgId);
		}

		return records;
	}


	String uploadFile(String urlParam, Map<String, String> params, Map<String, File> files) throws IOException {

		// files must contain a "file" entry, because its size is read before any connection is
		// made.
		FileInputStream fis = new FileInputStream(files.get("file"));
		FileChannel fc = fis.getChannel();
		long totalBytes = fc.size();
		fis.close();
		int totalBytesInt = (int) totalBytes;
		// A file over 10485760 bytes (10 MiB) returns "" and sends no request.
		if (totalBytesInt > 10*1024*1024) {
			return "";
		}
		// A random UUID serves as the boundary, which keeps it unlikely to appear inside the file
		// bytes.
		String BOUNDARY = UUID.randomUUID().toString(); // multipart boundary
		String PREFIX = "--";
		String LINE_END = "\r\n";
		String CONTENT_TYPE = "multipart/form-data";
		String CHARSET = "UTF-8";

		URL url = new URL(urlParam);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setReadTimeout(readTimeout);
		conn.setDoInput(true);// allow input
		conn.setDoOutput(true);// allow output
		conn.setUseCaches(false);// do not use cache
		conn.setRequestMethod("POST"); // set to Post request mode
		conn.setRequestProperty("connection", "keep-alive");
		conn.setRequestProperty("Charsert", "UTF-8");
		// multipart/form-data request, parts are separated by BOUNDARY
		conn.setRequestProperty("Content-Type", CONTENT_TYPE + ";boundary=" + BOUNDARY);
		StringBuilder strBuilder = new StringBuilder();
		// Each parameter becomes its own text part, opened by "--" plus the boundary.
		for (Map.Entry<String, String> entry : params.entrySet()) {
			strBuilder.append(PREFIX);
			strBuilder.append(BOUNDARY);
			strBuilder.append(LINE_END);
			strBuilder.append("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE_END);
			strBuilder.append("Content-Type: text/plain; charset=" + CHARSET + LINE_END);
			strBuilder.append("Content-Transfer-Encoding: 8bit" + LINE_END);
			strBuilder.append(LINE_END);
			strBuilder.append(entry.getValue());
			strBuilder.append(LINE_END);
		}

		DataOutputStream outStream = new DataOutputStream(conn.getOutputStream());
		outStream.write(strBuilder.toString().getBytes());

		if (files != null) {
			for (Map.Entry<String, File> entry : files.entrySet()) {
				StringBuilder strInfo = new StringBuilder();
				strInfo.append(PREFIX);
				strInfo.append(BOUNDARY);
				strInfo.append(LINE_END);
				// Every file part is sent under the form name "file", whatever its key in the map.
				strInfo.append("Content-Disposition: form-data; name=\"file\"; filename=\"" + entry.getValue().getName()
						+ "\"" + LINE_END);
				strInfo.append("Content-Type: multipart/form-data; charset=" + CHARSET + LINE_END);
				strInfo.append(LINE_END);
				outStream.write(strInfo.toString().getBytes());
				InputStream is = new FileInputStream(entry.getValue());

				byte[] buffer = new byte[1024];
				int len = 0;
				while ((len = is.read(buffer)) != -1) {
					outStream.write(buffer, 0, len);
				}
				is.close();
				outStream.write(LINE_END.getBytes());
			}
		}
		// data closing
		byte[] end_data = (PREFIX + BOUNDARY + PREFIX + LINE_END).getBytes();
		outStream.write(end_data);
		outStream.flush();
		// The status code is not checked. HttpURLConnection's getInputStream throws IOException
		// for error statuses, so those surface as exceptions.
		conn.getResponseCode();
		// read the server response
		InputStream is = conn.getInputStream();
		BufferedReader rd = new BufferedReader(new InputStreamReader(is));
		// Lines are joined without separators after a fixed "getResult=" prefix, which
		// handleUploadResult strips before parsing.
		String response = "getResult=";
		while (true) {
			String line = rd.readLine();
			if (line == null)
				break;
			response += line;
		}
		outStream.close();
		conn.disconnect();

		return response;
	}

	/**
	 * Only a reply with success true removes its md5 from the persisted interest list. The
	 * "getResult=" prefix that uploadFile puts before the reply is skipped.
	 */
	public static void handleUploadResult(Context context, String result) {
		try {
			// The regex is anchored, so a reply without the prefix is parsed unchanged.
			JSONObject obj = new JSONObject(result.replaceFirst("^getResult=", ""));
			boolean success = obj.getBoolean("success");
			// A reply with success false leaves the interest list untouched, and a missing
			// "success" key throws JSONException, which is ignored.
			if (success) {
				String md5 = obj.getString("md5");
				AppInfoUtils.removeInterest(context, md5);
			}
		} catch (JSONException e) {
			// malformed upload response is ignored
		}
	}
}
