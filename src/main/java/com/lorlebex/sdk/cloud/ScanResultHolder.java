/*
 * Carries a list of ApkRecord results on top of ScanResultBase, and stores the list exactly as it
 * is given.
 */
package com.lorlebex.sdk.cloud;

import java.util.List;

import com.lorlebex.sdk.appinfo.ApkRecord;
import com.lorlebex.sdk.appinfo.ScanResultBase;

public class ScanResultHolder extends ScanResultBase {
	List<ApkRecord> apps;
	
	public List<ApkRecord> getApps() {
		return apps;
	}
	public void setApps(List<ApkRecord> apps) {
		this.apps = apps;
	}
}
