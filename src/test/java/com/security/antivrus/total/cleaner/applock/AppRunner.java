package com.security.antivrus.total.cleaner.applock;

import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.AdapterView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start command: starts the launcher activity named in the manifest and plays the phone's part
 * for a script of steps (see README). Run with: mvn -q test -Dtest=AppRunner [-Dscript=FILE]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {CleanerDevice.Memory.class, CleanerDevice.Processes.class, CleanerDevice.Caches.class},
        instrumentedPackages = "com.jaredrummler.android.processes")
public class AppRunner {
    /** An activity on the back stack, with who started it for a result. */
    static class Screen {
        ActivityController<? extends Activity> controller;
        Activity caller;
        /**
         * Negative when the activity was not started for a result; settle() then delivers no
         * result.
         */
        int requestCode;
    }

    // Topmost last: top() reads the final entry.
    final List<Screen> stack = new ArrayList<>();
    // One instance per service class, created on its first start and reused for later starts.
    final Map<String, Service> services = new HashMap<>();
    /** A for-result intent the app sent outside itself (picker, settings), waiting for "result". */
    ShadowActivity.IntentForResult pendingOutside;
    // The activity that was on top when the outside intent was recorded; it receives the answer.
    Activity pendingCaller;
    final List<AccessibilityService> a11yServices = new ArrayList<>();
    // Counts the windows a11y() has shown, so each event gets a new window id starting at 1.
    int a11yWindows;
    Application app;

    @Test
    public void run() throws Exception {
        loopback.LoopbackServer.ensureStarted();
        app = RuntimeEnvironment.getApplication();
        // The package manager shadow has no icon for the app itself, so code that loads its own
        // icon gets the launcher mipmap.
        shadowOf(app.getPackageManager()).setApplicationIcon(app.getPackageName(), app.getResources().getDrawable(R.mipmap.ic_launcher));
        MediaStoreProvider.install(app);
        // The phone's state that Robolectric leaves unset: Bluetooth off, a brightness, a screen timeout,
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setState(BluetoothAdapter.STATE_OFF);
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 102);
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 30000);
        // ...and 16 GB of storage with 6 GB free, 4 GB of memory with 1 GB free, a battery at 80%.
        org.robolectric.shadows.ShadowStatFs.registerStats(Environment.getDataDirectory(), 4000000, 1500000, 1500000);
        CleanerDevice.memory("4096 1024");
        // status=3 is discharging, health=2 is good, plugged=0 is unplugged, temperature 300 is
        // 30.0 °C in tenths, and voltage is in mV.
        broadcast(intent("android.intent.action.BATTERY_CHANGED level=80 scale=100 status=3 health=2 plugged=0 temperature=300 voltage=4000"));
        // The launcher activity is the bottom of the stack: it has no caller and requestCode -1,
        // so no result is expected.
        start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), null, -1);
        // Follows whatever the launcher activity starts or finishes before the first step or
        // print.
        settle();
        String script = System.getProperty("script");
        // Without a script, the run only prints the first screen.
        if (script == null || script.isEmpty()) {
            print();
            return;
        }
        for (String line : Files.readAllLines(Paths.get(script), StandardCharsets.UTF_8)) {
            line = line.trim();
            // Blank lines and lines starting with # are skipped and not echoed.
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            // The first word is the command and the trimmed rest is its argument, empty when there
            // is no space: "click OK 2" gives "click" and "OK 2".
            step(line.split("\\s+", 2)[0], line.contains(" ") ? line.substring(line.indexOf(' ') + 1).trim() : "");
            // Every step is followed by settle(), so the next step sees the screen after the app
            // has reacted.
            settle();
        }
    }

    void step(String cmd, String arg) throws Exception {
        switch (cmd) {
            case "click": {
                // "KEY N": the N-th view that KEY matches, unless a view matches the whole text
                String[] p = arg.split("\\s+(?=\\d+$)");
                // The whole text is tried first, so a view whose text is literally "Page 2" is
                // still found.
                View view = p.length > 1 && find(arg, 1) == null ? find(p[0], Integer.parseInt(p[1])) : find(arg);
                if (view == null) {
                    // This is reached only in the KEY N branch, since find(arg) throws on its own
                    // when nothing matches, so p[1] exists here.
                    throw new IllegalArgumentException("no view " + p[1] + " with text or id " + p[0]);
                }
                click(view);
                break;
            }
            case "type": {
                String[] p = arg.split("\\s+", 2);
                View field = find(p[0]);
                if (field instanceof SeekBar) {
                    // a seek bar is dragged to the number
                    SeekBar bar = (SeekBar) field;
                    // The start and stop tracking callbacks surround the change, as a finger drag
                    // would, so code that reacts only on stop still runs.
                    shadowOf(bar).getOnSeekBarChangeListener().onStartTrackingTouch(bar);
                    bar.setProgress(Integer.parseInt(p[1]));
                    shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
                } else {
                    ((TextView) field).setText(p.length > 1 ? p[1] : "");
                }
                break;
            }
            // The finish is not handled here; settle() picks it up.
            case "back": top().onBackPressed(); break;
            // The argument is the id resource name of the menu item.
            case "menu": shadowOf(top()).clickMenuItem(app.getResources().getIdentifier(arg, "id", app.getPackageName())); break;
            // With no number, the wait is 1000 ms.
            case "wait": waitFor(arg.isEmpty() ? 1000 : Long.parseLong(arg)); break;
            case "print": print(); break;
            case "png": png(arg); break;
            case "result": answer(arg); break;
            case "broadcast": broadcast(intent(arg)); break;
            case "a11y": a11y(arg); break;
            case "notifications": notifications(); break;
            case "app": installApp(app, arg); break;
            case "foreground": foreground(arg); break;
            // "on" grants the overlay permission; any other argument denies it.
            case "overlay": org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(arg.equals("on")); break;
            case "pattern": pattern(arg); break;
            // The argument is the class name after the app's package and a dot.
            case "service": startService(new Intent().setClassName(app, app.getPackageName() + "." + arg)); break;
            case "uninstall": shadowOf(app.getPackageManager()).removePackage(arg); break;
            case "latency": System.setProperty("loopback.latency", arg); break;
            case "file": {
                String[] p = arg.split("\\s+", 2);
                // The path is relative to external storage and missing parent directories are
                // created; without content, an empty file is written.
                File f = new File(Environment.getExternalStorageDirectory(), p[0]);
                f.getParentFile().mkdirs();
                Files.write(f.toPath(), (p.length > 1 ? p[1] : "").getBytes(StandardCharsets.UTF_8));
                break;
            }
            case "push": {
                // Restricted to the app's package, so the lookup finds the app's own service for
                // this action in its manifest.
                Intent push = intent("com.google.firebase.MESSAGING_EVENT " + arg).setPackage(app.getPackageName());
                android.content.pm.ServiceInfo si = app.getPackageManager().resolveService(push, 0).serviceInfo;
                startService(push.setClassName(si.packageName, si.name));
                break;
            }
            // The argument is in days: "lastscan 3" stores now minus 259,200,000 ms.
            case "lastscan": com.security.antivrus.total.cleaner.applock.util.CleanTimePrefs.saveLastCleanTimeLong(app, System.currentTimeMillis() - Long.parseLong(arg) * 86400000L); break;
            case "tap": {
                // "tap ID [VIEW]" taps the posted notification ID (or its view VIEW); "tap VIEW" touches the window holding VIEW.
                if (arg.matches("\\d+(\\s+\\S+)?")) {
                    String[] p = arg.split("\\s+");
                    tapNotification(Integer.parseInt(p[0]), p.length > 1 ? p[1] : null);
                    break;
                }
                // Down and up at the same instant at (1, 1) of the window holding VIEW; the touch
                // goes to whatever lies at that corner, not to VIEW.
                View root = find(arg).getRootView();
                long t = android.os.SystemClock.uptimeMillis();
                for (int action : new int[]{android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
                    android.view.MotionEvent event = android.view.MotionEvent.obtain(t, t, action, 1, 1, 0);
                    root.dispatchTouchEvent(event);
                    event.recycle();
                }
                break;
            }
            case "image": {
                String[] p = arg.split("\\s+");
                MediaStoreProvider.addImage(app, p[0], p.length > 1 ? Integer.parseInt(p[1]) : 0);
                break;
            }
            case "cache": CleanerDevice.cache(arg); break;
            case "process": CleanerDevice.process(arg); break;
            case "memory": CleanerDevice.memory(arg); break;
            // An unknown command stops the whole run.
            default: throw new IllegalArgumentException("unknown step: " + cmd);
        }
    }

    /** "ACTION [key=value ...]": an intent; values that are whole numbers go as ints. */
    static Intent intent(String arg) {
        // Items are split on whitespace, so neither the action nor any value can contain a space.
        String[] p = arg.split("\\s+");
        Intent intent = new Intent(p[0]);
        for (int i = 1; i < p.length; i++) {
            String[] kv = p[i].split("=", 2);
            // Whole numbers become int extras ("level=80"); anything else becomes a String extra
            // ("plugged=usb").
            if (kv[1].matches("-?\\d+")) {
                intent.putExtra(kv[0], Integer.parseInt(kv[1]));
            } else {
                intent.putExtra(kv[0], kv[1]);
            }
        }
        return intent;
    }

    /** The battery broadcast is sticky, as on a phone: a receiver registered later gets the last one. */
    void broadcast(Intent intent) {
        if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
            app.sendStickyBroadcast(intent);
        } else {
            app.sendBroadcast(intent);
        }
    }

    /**
     * "[ID] TEXT": the first use turns on the app's accessibility services (the user's switch in
     * Settings). The outside screen then shows a new window with one button TEXT (view id ID, e.g.
     * android:id/button1); the services get its window event and the button reports a press.
     */
    void a11y(String arg) throws Exception {
        // Only the first call builds the services and writes the enabled list; later calls reuse
        // them.
        if (a11yServices.isEmpty()) {
            StringBuilder enabled = new StringBuilder();
            for (ServiceInfo si : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services) {
                // A service counts as an accessibility service when it is declared with the bind
                // accessibility permission.
                if ("android.permission.BIND_ACCESSIBILITY_SERVICE".equals(si.permission)) {
                    // Colon-separated flattened component names, the form this secure setting
                    // holds.
                    enabled.append(enabled.length() > 0 ? ":" : "").append(new ComponentName(si.packageName, si.name).flattenToString());
                    // Every such service must extend AccessibilityService, or this cast throws.
                    a11yServices.add((AccessibilityService) Robolectric.buildService(Class.forName(si.name).asSubclass(Service.class)).create().get());
                }
            }
            Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, enabled.toString());
            System.out.println("[a11y] on: " + enabled);
        }
        if (arg.isEmpty()) {
            return;
        }
        String[] p = arg.split("\\s+", 2);
        // An id is taken only when the first word contains ":id/" and some text follows; otherwise
        // the whole argument is the button text.
        boolean hasId = p.length > 1 && p[0].contains(":id/");
        AccessibilityNodeInfo root = AccessibilityNodeInfo.obtain();
        AccessibilityNodeInfo button = AccessibilityNodeInfo.obtain();
        button.setText(hasId ? p[1] : arg);
        button.setViewIdResourceName(hasId ? p[0] : null);
        button.setClickable(true);
        button.setEnabled(true);
        shadowOf(root).addChild(button);
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        // Each call gets a fresh window id, so services that compare window ids see a new window.
        shadowOf(event).setWindowId(++a11yWindows);
        for (AccessibilityService service : a11yServices) {
            shadowOf(service).setRootInActiveWindow(root);
            service.onAccessibilityEvent(event);
        }
        // "pressed" means some service performed any action on the button node.
        System.out.println("[a11y] " + button.getText() + (shadowOf(button).getPerformedActions().isEmpty() ? " not pressed" : " pressed"));
    }

    /** "PACKAGE LABEL [system]": installs a launcher app with an APK file (also used by tests). */
    public static void installApp(Application app, String arg) throws Exception {
        String[] p = arg.split("\\s+");
        PackageInfo info = new PackageInfo();
        info.packageName = p[0];
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = p[0];
        // Without a label, the package name is used.
        info.applicationInfo.name = p.length > 1 ? p[1] : p[0];
        info.applicationInfo.nonLocalizedLabel = info.applicationInfo.name;
        File apk = new File(app.getFilesDir(), p[0] + ".apk");
        // A real file sits at sourceDir, with contents that differ per package and are the same on
        // every run.
        Files.write(apk.toPath(), ("apk of " + p[0]).getBytes(StandardCharsets.UTF_8));
        info.applicationInfo.sourceDir = apk.getPath();
        info.applicationInfo.publicSourceDir = apk.getPath();
        if (p.length > 2 && p[2].equals("system")) {
            info.applicationInfo.flags |= ApplicationInfo.FLAG_SYSTEM;
        }
        shadowOf(app.getPackageManager()).installPackage(info);
        shadowOf(app.getPackageManager()).setApplicationIcon(p[0], new android.graphics.drawable.ColorDrawable(0xff607d8b));
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(p[0]);
        android.content.pm.ResolveInfo ri = new android.content.pm.ResolveInfo();
        ri.activityInfo = new android.content.pm.ActivityInfo();
        ri.activityInfo.packageName = p[0];
        ri.activityInfo.name = p[0] + ".Main";
        ri.activityInfo.applicationInfo = info.applicationInfo;
        ri.nonLocalizedLabel = info.applicationInfo.name;
        // Registered for both the package-specific query and the general launcher query, so a
        // lookup of this app and a listing of all launcher apps both find it.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(launcher, ri);
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), ri);
    }

    /** "PACKAGE [ACTIVITY]": that app's activity comes to the front (a usage-stats event). */
    void foreground(String arg) {
        String[] p = arg.split("\\s+");
        android.app.usage.UsageStatsManager usm = (android.app.usage.UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
        // The default class PACKAGE.Main matches the activity name that installApp registers.
        shadowOf(usm).addEvent(org.robolectric.shadows.ShadowUsageStatsManager.EventBuilder.buildEvent()
                .setPackage(p[0]).setClass(p.length > 1 ? p[1] : p[0] + ".Main").setTimeStamp(System.currentTimeMillis())
                .setEventType(android.app.usage.UsageEvents.Event.MOVE_TO_FOREGROUND).build());
    }

    /** "0,1,2,5,8": draws that pattern (cell = row * 3 + column) on the topmost pattern view. */
    void pattern(String arg) throws Exception {
        View view = null;
        // Roots come topmost last, so the last root that holds a pattern view wins.
        for (View root : roots()) {
            View found = findPatternView(root);
            view = found != null ? found : view;
        }
        // A view that was never laid out gets 300×300; otherwise every cell centre would be at 0.
        if (view.getWidth() == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, 300, 300);
        }
        String[] cells = arg.split(",");
        long t = android.os.SystemClock.uptimeMillis();
        // There is one event more than there are cells: "0,4,8" gives DOWN on 0, MOVE to 4, MOVE
        // to 8, then UP on 8.
        for (int i = 0; i <= cells.length; i++) {
            int cell = Integer.parseInt(cells[Math.min(i, cells.length - 1)].trim());
            int action = i == 0 ? android.view.MotionEvent.ACTION_DOWN : i == cells.length ? android.view.MotionEvent.ACTION_UP : android.view.MotionEvent.ACTION_MOVE;
            android.view.MotionEvent event = android.view.MotionEvent.obtain(t, t, action,
                    (cell % 3 + 0.5f) * view.getWidth() / 3, (cell / 3 + 0.5f) * view.getHeight() / 3, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    static View findPatternView(View view) {
        // Hidden subtrees are skipped; the search is depth-first and takes the first match.
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof com.security.antivrus.total.cleaner.applock.app.lock.view.LockPatternView) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findPatternView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** "CODE [uri]": answers the picker or settings screen the app started for a result. */
    void answer(String arg) throws Exception {
        String[] p = arg.split("\\s+");
        Intent data = null;
        if (p.length > 1) {
            // A relative name is placed under external storage; an absolute path, or anything with
            // a ':' such as a content URI, is used as it is.
            String uri = p[1].startsWith("/") || p[1].contains(":") ? p[1]
                    : new File(Environment.getExternalStorageDirectory(), p[1]).getPath();
            // Paths become file URIs and everything else is parsed as a URI.
            data = new Intent().setData(uri.startsWith("/") ? Uri.fromFile(new File(uri)) : Uri.parse(uri));
        }
        // "ok" is RESULT_OK (-1) and "cancel" is RESULT_CANCELED (0); any other word must be a
        // number.
        int code = p[0].equals("ok") ? Activity.RESULT_OK : p[0].equals("cancel") ? Activity.RESULT_CANCELED : Integer.parseInt(p[0]);
        deliver(pendingCaller, pendingOutside.requestCode, code, data);
        // Each outside request takes one answer.
        pendingOutside = null;
    }

    Activity top() {
        return stack.get(stack.size() - 1).controller.get();
    }

    void start(Intent intent, Activity caller, int requestCode) throws Exception {
        Screen screen = new Screen();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        screen.controller = Robolectric.buildActivity(cls, intent).setup();
        screen.caller = caller;
        screen.requestCode = requestCode;
        // A top activity that is already finishing is not paused here; settle() destroys it.
        if (!stack.isEmpty() && !top().isFinishing()) {
            stack.get(stack.size() - 1).controller.pause().stop();
        }
        stack.add(screen);
        System.out.println("[activity] " + cls.getName());
    }

    /** Runs the loopers, then follows what the app started or finished until nothing changes. */
    void settle() throws Exception {
        // Capped at 50 rounds, so an app that keeps starting things cannot hang the run; it then
        // returns without a message.
        for (int round = 0; round < 50; round++) {
            ShadowLooper.idleMainLooper();
            boolean changed = false;
            // Robolectric hands the most recent first: start them in the order the app started them.
            List<ShadowActivity.IntentForResult> started = new ArrayList<>();
            ShadowActivity.IntentForResult recorded;
            while ((recorded = (ShadowActivity.IntentForResult) instrumentation("getNextStartedActivityForResult")) != null) {
                // Takes the same start off the plain list too, so the two lists stay in step.
                instrumentation("getNextStartedActivity");
                started.add(0, recorded);
            }
            for (ShadowActivity.IntentForResult next : started) {
                changed = true;
                Activity caller = stack.isEmpty() ? null : top();
                ComponentName cn = next.intent.getComponent();
                if (cn == null) {
                    // Implicit intents are resolved through the package manager; only the app's
                    // own activities are run, and others are only logged.
                    cn = next.intent.resolveActivity(app.getPackageManager());
                }
                if (cn != null && cn.getPackageName().equals(app.getPackageName())) {
                    start(new Intent(next.intent).setComponent(cn), caller, next.requestCode);
                } else {
                    System.out.println("[outside] " + next.intent + (next.requestCode >= 0 ? " for result " + next.requestCode : ""));
                    // A later outside request for a result replaces an earlier one that is still
                    // waiting.
                    if (next.requestCode >= 0) {
                        pendingOutside = next;
                        pendingCaller = caller;
                    }
                }
            }
            Intent service;
            while ((service = (Intent) instrumentation("getNextStartedService")) != null) {
                changed = true;
                startService(service);
            }
            // The stack is walked from the top down, so removing entry i leaves the lower indices
            // valid.
            for (int i = stack.size() - 1; i >= 0; i--) {
                Screen s = stack.get(i);
                if (s.controller.get().isFinishing()) {
                    changed = true;
                    stack.remove(i);
                    ShadowActivity shadow = shadowOf(s.controller.get());
                    s.controller.pause().stop().destroy();
                    System.out.println("[finished] " + s.controller.get().getClass().getName());
                    // The result is delivered before the uncovered screen restarts, matching the
                    // platform's order of result first, then resume.
                    if (s.caller != null && s.requestCode >= 0) {
                        deliver(s.caller, s.requestCode, shadow.getResultCode(), shadow.getResultIntent());
                    }
                    // The screen below restarts only when the removed screen was the top one.
                    if (i == stack.size() && !stack.isEmpty()) {
                        stack.get(stack.size() - 1).controller.restart().resume();
                    }
                }
            }
            if (!changed) {
                return;
            }
        }
    }

    /** What the app started, recorded by Robolectric's instrumentation. */
    static Object instrumentation(String method) throws Exception {
        // Each call removes and returns the next recorded item, or null once none are left.
        ShadowInstrumentation inst = Shadow.extract(InstrumentationRegistry.getInstrumentation());
        Method m = ShadowInstrumentation.class.getDeclaredMethod(method);
        m.setAccessible(true);
        return m.invoke(inst);
    }

    void startService(Intent intent) throws Exception {
        ComponentName cn = intent.getComponent();
        // Intents without a component, or for another package, are dropped silently.
        if (cn == null || !cn.getPackageName().equals(app.getPackageName())) {
            return;
        }
        Service service = services.get(cn.getClassName());
        if (service == null) {
            @SuppressWarnings("unchecked")
            Class<? extends Service> cls = (Class<? extends Service>) Class.forName(cn.getClassName());
            service = Robolectric.buildService(cls, intent).create().get();
            services.put(cn.getClassName(), service);
        }
        System.out.println("[service] " + cn.getClassName());
        // Every start passes flags 0 and startId 1.
        service.onStartCommand(intent, 0, 1);
    }

    static void deliver(Activity caller, int requestCode, int resultCode, Intent data) throws Exception {
        // Called reflectively because onActivityResult is protected.
        Method m = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
        m.setAccessible(true);
        m.invoke(caller, requestCode, resultCode, data);
    }

    /** Lets time pass: the main looper's clock moves on while background threads run. */
    void waitFor(long millis) throws Exception {
        // Steps of 100 ms of looper time, each with a 10 ms real sleep for background threads:
        // "wait 1000" is 10 steps, about 100 ms of real time.
        for (long t = 0; t < millis; t += 100) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            frame();
            settle();
        }
    }

    Canvas frameCanvas;

    /** Draws the shown windows once, as the display does, so running view animations move on. */
    void frame() throws Exception {
        if (frameCanvas == null) {
            // One 480×800 canvas is reused for every frame.
            frameCanvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        }
        Field attachInfo = View.class.getDeclaredField("mAttachInfo");
        attachInfo.setAccessible(true);
        for (View root : roots()) {
            Object info = attachInfo.get(root);
            if (info != null) {
                // Sets each window's drawing time to the current uptime, so animations that read
                // it move forward; detached roots are drawn without it.
                Field drawingTime = info.getClass().getDeclaredField("mDrawingTime");
                drawingTime.setAccessible(true);
                drawingTime.setLong(info, android.os.SystemClock.uptimeMillis());
            }
            root.draw(frameCanvas);
        }
    }

    /** Every window the app shows, topmost last: the top activity, dialogs and overlays. */
    List<View> roots() throws Exception {
        Class<?> global = Class.forName("android.view.WindowManagerGlobal");
        Object instance = global.getMethod("getInstance").invoke(null);
        Field views = global.getDeclaredField("mViews");
        views.setAccessible(true);
        List<View> result = new ArrayList<>();
        for (Object v : (List<?>) views.get(instance)) {
            boolean covered = false;
            // Decor views of activities below the top are left out as covered; the top activity
            // itself is not checked.
            for (int i = 0; i < stack.size() - 1; i++) {
                covered |= stack.get(i).controller.get().getWindow().peekDecorView() == v;
            }
            if (((View) v).isShown() && !covered) {
                result.add((View) v);
            }
        }
        return result;
    }

    View find(String key) throws Exception {
        View found = find(key, 1);
        if (found == null) {
            throw new IllegalArgumentException("no view with text or id " + key);
        }
        return found;
    }

    /** The n-th view (1 = the first) whose id name or text is key, topmost window first; null if none. */
    View find(String key, int n) throws Exception {
        List<View> matches = new ArrayList<>();
        List<View> roots = roots();
        // The topmost window is searched first, so n counts from the top.
        for (int i = roots.size() - 1; i >= 0; i--) {
            find(roots.get(i), key, matches);
        }
        // n is 1-based; asking for more matches than exist gives null.
        return matches.size() >= n ? matches.get(n - 1) : null;
    }

    static void find(View view, String key, List<View> matches) {
        if (!view.isShown()) {
            return;
        }
        // A view matching by both id and text is still added once.
        if (key.equals(idName(view)) || (view instanceof TextView && key.equals(((TextView) view).getText().toString()))) {
            matches.add(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                find(group.getChildAt(i), key, matches);
            }
        }
    }

    /** Clicks the view or its nearest clickable parent; a list row goes to the list's item listener. */
    static void click(View view) {
        // Focus comes first, so focus listeners run as they would on a tap.
        if (view.isFocusableInTouchMode()) {
            view.requestFocus();
        }
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            // A row inside an AdapterView goes to the item listener even when the row itself is
            // clickable.
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return;
            }
            if (v.isClickable() || v.hasOnClickListeners()) {
                v.performClick();
                return;
            }
        }
        // When no view up the chain is clickable, the original view's performClick still runs.
        view.performClick();
    }

    static String idName(View view) {
        // A view without an id gives an empty name.
        if (view.getId() <= 0) {
            return "";
        }
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return "";
        }
    }

    void print() throws Exception {
        System.out.println("[screen] " + (stack.isEmpty() ? "-" : top().getClass().getName()));
        for (View root : roots()) {
            print(root, "  ");
        }
    }

    static void print(View view, String indent) {
        if (!view.isShown()) {
            return;
        }
        String text = view instanceof TextView ? ((TextView) view).getText().toString()
                : view.getContentDescription() != null ? view.getContentDescription().toString() : "";
        // Views without text or id are not printed, but their children are; the indent grows by
        // one space per level.
        if (!text.isEmpty() || !idName(view).isEmpty()) {
            System.out.println(indent + idName(view) + " " + view.getClass().getSimpleName()
                    + (text.isEmpty() ? "" : " \"" + text.replace('\n', ' ') + "\""));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + " ");
            }
        }
    }

    void notifications() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (android.service.notification.StatusBarNotification sbn : nm.getActiveNotifications()) {
            Notification n = sbn.getNotification();
            // Falls back to the ticker text when there is no content title.
            System.out.println("[notification " + sbn.getId() + "] " + (shadowOf(n).getContentTitle() != null ? shadowOf(n).getContentTitle() : n.tickerText) + " | " + shadowOf(n).getContentText());
            if (n.contentView != null) {
                System.out.println("  " + texts(n.contentView.apply(app, null)));
            }
        }
    }

    /** The texts of a notification's own layout, with their view ids. */
    static String texts(View view) {
        if (view instanceof ViewGroup) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) view).getChildAt(i)));
            }
            return sb.toString();
        }
        // Only visible text views are listed; the visibility of groups is not checked.
        return view instanceof TextView && view.getVisibility() == View.VISIBLE
                ? idName(view) + " \"" + ((TextView) view).getText() + "\"  " : "";
    }

    /** Taps the posted notification with that id: its content intent is sent, or with a view name the view's click. */
    void tapNotification(int id, String viewName) throws Exception {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification(id);
        if (viewName != null) {
            // The custom layout is inflated fresh, and the click is made on that copy.
            View layout = n.contentView.apply(app, null);
            click(layout.findViewById(app.getResources().getIdentifier(viewName, "id", app.getPackageName())));
        } else if (n.contentIntent == null) {
            System.out.println("[notification " + id + "] has no content intent");
        } else {
            n.contentIntent.send();
        }
    }

    void png(String path) throws Exception {
        // Only the top activity's window is drawn, always at 480×800; dialogs and overlays are not
        // included.
        View root = top().getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            // PNG is lossless, so the quality value has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[png] " + path);
    }
}
