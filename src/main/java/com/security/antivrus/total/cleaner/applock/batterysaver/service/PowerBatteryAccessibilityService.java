package com.security.antivrus.total.cleaner.applock.batterysaver.service;

import android.accessibilityservice.AccessibilityService;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.security.antivrus.total.cleaner.applock.R;

/**
 * While the force-stop walk of AppKillerDialog is active, this presses "Force stop" on the
 * Settings App-Info screen it opened, then OK in the confirmation, and tells the walk (the state
 * broadcast) once per screen: after OK, or at once when the button is disabled (already stopped).
 */
public class PowerBatteryAccessibilityService extends AccessibilityService {
    private static final String ACTION_STATE =
            "com.security.antivrus.total.cleaner.applock.POWER_BATTERY_STATE";
    private static final String CONFIRM_BUTTON_ID = "android:id/button1";
    private static boolean serviceActive;
    /** The window whose Force stop was handled, so its later events don't count twice. */
    private int handledWindow = -1;
    private boolean waitingForConfirm;

    public static void setServiceActive(Context context, boolean active) {
        serviceActive = active;
    }

    public static void registerStateReceiver(Context context, BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter(ACTION_STATE));
    }

    public static void unregisterStateReceiver(Context context, BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }

    /**
     * True when the user has turned this service on in the Accessibility settings.
     */
    public static boolean isEnabled(Context context) {
        String enabled = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        ComponentName name = new ComponentName(context, PowerBatteryAccessibilityService.class);
        return enabled != null && (enabled.contains(name.flattenToString()) || enabled.contains(name.flattenToShortString()));
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        if (!serviceActive) {
            return;
        }
        AccessibilityNodeInfo root = getRootInActiveWindow();
        if (root == null) {
            return;
        }
        if (waitingForConfirm) {
            AccessibilityNodeInfo ok = find(root, CONFIRM_BUTTON_ID, null);
            if (ok != null && click(ok)) {
                waitingForConfirm = false;
                sendState();
            }
            return;
        }
        if (event.getWindowId() == handledWindow) {
            return;
        }
        AccessibilityNodeInfo forceStop = find(root, null, getString(R.string.power_battery_force_stop));
        if (forceStop == null) {
            return;
        }
        handledWindow = event.getWindowId();
        if (forceStop.isEnabled() && click(forceStop)) {
            waitingForConfirm = true;
        } else {
            sendState();
        }
    }

    private void sendState() {
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(ACTION_STATE));
    }

    /** Depth-first search for a node with the given view id, or with the given text (any case). */
    private static AccessibilityNodeInfo find(AccessibilityNodeInfo node, String viewId, String text) {
        if (viewId != null && viewId.equals(node.getViewIdResourceName())) {
            return node;
        }
        if (text != null && node.getText() != null && text.equalsIgnoreCase(node.getText().toString())) {
            return node;
        }
        for (int i = 0; i < node.getChildCount(); i++) {
            AccessibilityNodeInfo child = node.getChild(i);
            AccessibilityNodeInfo found = child == null ? null : find(child, viewId, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Clicks the node, or its nearest clickable parent. */
    private static boolean click(AccessibilityNodeInfo node) {
        for (AccessibilityNodeInfo n = node; n != null; n = n.getParent()) {
            if (n.isClickable()) {
                return n.performAction(AccessibilityNodeInfo.ACTION_CLICK);
            }
        }
        return false;
    }

    @Override
    public void onInterrupt() {
    }
}
