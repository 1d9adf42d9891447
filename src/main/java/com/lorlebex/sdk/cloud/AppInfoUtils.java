/*
 * Keeps a persisted "interest list" of APK records in the app's private shared preferences, stored
 * as a JSON array of md5, apkPath and size objects, and adds small package and hex helpers.
 * persistInterestList writes the whole list, replacing what was stored before. loadInterestList
 * reads it back through parseInterestList, sorted by ascending size. removeInterest chains a load
 * and a persist to drop one md5. The stored size comes from the scan cache database at write time,
 * not from the record passed in.
 */
package com.lorlebex.sdk.cloud;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.lorlebex.sdk.appinfo.ApkRecord;
import com.lorlebex.sdk.cache.ScanCache;

public class AppInfoUtils
{
	public static void persistInterestList(Context context, List<ApkRecord> apkRecordList)
	{
		JSONArray array = new JSONArray();

		for (ApkRecord info : apkRecordList) {
			try {
				JSONObject json = new JSONObject();

				if (info == null) {
					// A null entry is only logged, and an empty JSON object is still added to the
					// array for it.
					Log.e("TL", "appInfo is null");
				}
				else {
					String md5 = info.getMd5();
					json.put("md5", md5);
					json.put("apkPath", info.getApkPath());
					// The size is looked up in the scan cache by md5, so a record whose
					// setSizeInBytes value differs is stored with the cached size.
					json.put("size", ScanCache.getInstance(context).getDatabase().getSize(md5));
				}

				// A JSONException from any put skips only that entry, and the loop goes on with
				// the next record.
				array.put(json);
			} catch (JSONException e) {
			}
		}
		SharedPreferences preferences = context.getSharedPreferences("lorlebex_cloudscan_sdk_shared_pref", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("interest_list", array.toString());
		// commit writes synchronously, so a loadInterestList call made right after sees the new
		// array.
		editor.commit();
	}

	public static PackageInfo getPackageInfo(Context context, String packageName)
	{
		try {
			// Asks for permissions and metadata as well. A package that is not installed makes
			// this return null instead of throwing.
			return context.getPackageManager().getPackageInfo(packageName,
					PackageManager.GET_PERMISSIONS | PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
		}
		return null;
	}

	public static boolean isSystemApp(Context context, String packageName) {
		PackageInfo packageInfo = getPackageInfo(context, packageName);
		if (null == packageInfo) {
			return false;
		}
		
		// An unknown package counts as a non-system app, because a null PackageInfo returns false
		// above.
		return ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
	}

	public static List<ApkRecord> loadInterestList(Context context)
	{
		SharedPreferences preferences = context.getSharedPreferences("lorlebex_cloudscan_sdk_shared_pref", Context.MODE_PRIVATE);
		// A missing key falls back to "[]", which parses to an empty list.
		String str = preferences.getString("interest_list", "[]");
		return parseInterestList(str);
	}

	/**
	 * If parsing fails at any point, the entries parsed before the failure are returned, and they
	 * are not sorted because the sort below is skipped.
	 */
	private static List<ApkRecord> parseInterestList(String json) {
		List<ApkRecord> list = new ArrayList<ApkRecord>();
		try
		{
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				// Package name and md5 start empty; only md5, apkPath and size are restored from
				// the stored JSON.
				ApkRecord info = new ApkRecord("", "");
				String md5 = null;
				long size = 0;
				md5 = object.getString("md5");
				info.setMd5(md5);
				info.setApkPath(object.getString("apkPath"));
				size = object.getLong("size");
				info.setSizeInBytes(size);
				list.add(info);
			}
			
			Collections.sort(list, new SizeComparator());
		} catch (JSONException e) {
		}
		return list;
	}

	public static String bytesToHex(byte[] bytes){
		BigInteger bi = new BigInteger(1, bytes);
		// The width is two hex digits per byte, which keeps the leading zeros that BigInteger
		// drops. For example, {0x0A, 0xFF} formats as "0AFF" and then becomes "0A:FF".
		return addColons(String.format("%0" + (bytes.length << 1) + "X", bi));
	}

	// inserts ':' between every pair of characters
	public static String addColons(String in) {
		StringBuilder result = new StringBuilder();
		// counter holds how many characters the current group already has. For "ABCD", A and B
		// take it to 2, C is written as ":C" and resets it to 1, and D makes it 2, giving "AB:CD".
		int counter = 0;
		for (char c : in.toCharArray()) {
			if (2 == counter) {
				result.append(":");
				result.append(c);
				counter = 1;
			} else {
				result.append(c);
				counter = counter + 1;
			}
		}
		return result.toString();
	}

	public static void removeInterest(Context context, String md5)
	{
		List<ApkRecord> list = loadInterestList(context);
		Iterator<ApkRecord> iterator = list.iterator();
		while (iterator.hasNext()) {
			ApkRecord apkRecord = iterator.next();
			// The match ignores case and removes only the first match. break stops the iteration
			// right after the list has been changed. The list is persisted even when nothing
			// matched, which also refreshes every size from the cache.
			if ((apkRecord.getMd5().equalsIgnoreCase(md5))) {
				list.remove(apkRecord);
				break;
			}
		}

		persistInterestList(context, list);
	}

	/**
	 * Orders records by ascending size in bytes.
	 */
	static class SizeComparator implements Comparator<ApkRecord>
	{
		@Override
		public int compare(ApkRecord a1, ApkRecord a2)
		{
			return compareSize(a1, a2);
		}

		public final int compareSize(ApkRecord first, ApkRecord second)
		{
			long diff = first.getSizeInBytes() - second.getSizeInBytes();
			if (diff == 0L) {
				return 0;
			}
			if (diff > 0L) {
				return 1;
			}
			return -1;
		}
	}
}
