/*
 * Hosts the app-lock settings screen: the activity sets up a toolbar with an up button and places
 * a PreferenceFragment that inflates R.xml.user_preference and attaches listeners to individual
 * keys. Changes to "switch_enabled" reach the activity through a shared-preference listener that
 * is registered only between onResume and onPause, and that listener shows or cancels the service
 * notifications. The fragment's listeners pass other changes outward: a relock timeout change
 * sends a reset flag to DetectorService, and three display options go out as local broadcasts
 * named after their keys.
 */
package com.security.antivrus.total.cleaner.applock.app.lock.activity;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.lb.material_preferences_library.custom_preferences.CheckBoxPreference;
import com.security.antivrus.total.cleaner.applock.R;
import com.security.antivrus.total.cleaner.applock.app.lock.c.LockSettings;
import com.security.antivrus.total.cleaner.applock.app.lock.c.NotificationHelper;
import com.security.antivrus.total.cleaner.applock.app.lock.service.DetectorService;
import com.security.antivrus.total.cleaner.applock.base.LockActivity;
import com.security.antivrus.total.cleaner.applock.phone.lock.activity.QuestionActivity;

import java.util.Map;

public class UserPreferenceActivity extends LockActivity implements OnSharedPreferenceChangeListener {
	/**
	 * Public static flag that the fragment sets to true on each resume; it starts as true and
	 * nothing in this class clears it.
	 */
	public static boolean resumed = true;
	/**
	 * True when at least one activity matches an implicit intent with this action.
	 * MATCH_DEFAULT_ONLY counts only activities that accept the default category, which are the
	 * ones startActivity can reach, so a settings screen the device lacks is never offered.
	 */
	public static boolean hasIntentHandler(Context ctx, String action) {
		Intent intent = new Intent(action);
		return ctx.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
	}

	/**
	 * Checks this uid's app-op for reading usage stats. checkOpNoThrow returns a mode rather than
	 * throwing, and only MODE_ALLOWED counts as granted, so MODE_DEFAULT and MODE_IGNORED both
	 * give false. The caller checks for API 21 before calling.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public static boolean hasUsageAccess(Context ctx) {
		AppOpsManager appOps = (AppOpsManager) ctx.getSystemService(Context.APP_OPS_SERVICE);
		int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(), ctx.getPackageName());
		return mode == AppOpsManager.MODE_ALLOWED;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_preference);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle(R.string.applock_action_settings);
		setSupportActionBar(toolbar);

		ActionBar bar = getSupportActionBar();
		if (bar != null) {
			bar.setDisplayHomeAsUpEnabled(true);
			bar.setDisplayShowHomeEnabled(true);
		}

		// replace leaves exactly one settings fragment in the container, even when onCreate runs
		// again after recreation. commitAllowingStateLoss lets the commit go through even if state
		// was already saved, at the cost of that change possibly being lost on restore.
		getFragmentManager().beginTransaction().replace(R.id.setting_container, new UserPreferenceFragment()).commitAllowingStateLoss();
	}

	@Override
	protected void onResume() {
		super.onResume();
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		// Registered here and removed in onPause, so preference changes made while this screen is
		// not in the foreground do not update notifications from here.
		sp.registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	protected void onPause() {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		sp.unregisterOnSharedPreferenceChangeListener(this);
		super.onPause();
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sp, String key) {
		// Only this key drives notifications. When it turns true, LockSettings decides between the
		// running and the stopped notification; when it turns false, all service notifications are
		// cancelled.
		if (key.equals("switch_enabled")) {
			if (sp.getBoolean(key, false)) {
				if (LockSettings.getInstance(this).isServiceEnabled()) {
					NotificationHelper.showServiceRunningNotification(this);
				} else {
					NotificationHelper.showServiceStoppedNotification(this);
				}
			} else {
				NotificationHelper.cancelServiceNotifications(this);
			}
		}
		Map<String, ?> params = sp.getAll();
		Object value = params.get(key);
		String str = "";
		if (value instanceof Boolean) {
			str += String.valueOf(((Boolean) value));
		}
		else if (value instanceof Integer) {
			str += String.valueOf(((Integer) value));
		}
		else if (value instanceof String) {
			str += ((String) value);
		}
	}

	@Override
	public void onBackPressed() {
		// If the inherited back handling throws, the activity finishes directly, so back always
		// leaves the screen.
		try {
			super.onBackPressed();
		} catch (Exception e) {
			this.finish();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// Only the up button finishes the screen, but returning true marks every selected item as
		// handled.
		if (id == android.R.id.home) {
			this.finish();
		}
		return  true;
	}

	/**
	 * Static nested class with an implicit no-argument constructor, which the framework needs to
	 * re-create the fragment.
	 */
	public static class UserPreferenceFragment extends PreferenceFragment {
		@Override
		public void onCreate(Bundle savedInstanceState) {

			super.onCreate(savedInstanceState);
			// Preferences must be inflated before any findPreference call. Each lookup below
			// assumes its key exists in the XML; a missing key returns null and the following
			// listener call throws.
			addPreferencesFromResource(R.xml.user_preference);
			findPreference("password").setOnPreferenceClickListener(new OnPreferenceClickListener() {
				@Override
				public boolean onPreferenceClick(Preference pref) {
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
					alertDialogBuilder.setItems(R.array.applock_change_password_entries, new Dialog.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(getActivity(), ThreeStepWizardActivity.class);
							// Either entry opens the wizard in its change mode, which takes a new
							// pattern and then a new PIN.
							intent.putExtra(UserPreferenceFragment.this.getResources().getString(R.string.applock_wizard_type), getResources().getInteger(R.integer.applock_change_password_wizard));
							startActivity(intent);
						}
					});
					alertDialogBuilder.show();
					return true;
				}
			});

			Preference preference = findPreference("uninstall_lock");
			preference.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

				@Override
				public boolean onPreferenceChange(Preference pref, Object newValue) {
					// newValue is the value about to be stored, a Boolean for this checkbox.
					// Enabling it on API 21+ without usage access, on a device that has the access
					// settings screen, opens a dialog offering to go there. Returning true stores
					// the value whether or not access is then granted.
					boolean lock = (Boolean) newValue;

					if (lock && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
						if (!hasUsageAccess(getActivity()) && hasIntentHandler(getActivity(), android.provider.Settings.ACTION_USAGE_ACCESS_SETTINGS)) {
							new android.support.v7.app.AlertDialog.Builder(getActivity()).setMessage(R.string.applock_usage_access_note).setNegativeButton(android.R.string.no, null).setPositiveButton(R.string.applock_grant, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// If the settings screen refuses the launch, the
									// SecurityException is printed and the dialog simply closes.
									try {
										Intent intent = new Intent(android.provider.Settings.ACTION_USAGE_ACCESS_SETTINGS);
										getActivity().startActivity(intent);
									} catch (SecurityException e) {
										e.printStackTrace();
									}
								}
							}).show();
						}
					}

					return true;
				}
			});

			preference = findPreference("relock_timeout");
			preference.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference pref, Object newValue) {
					// The new timeout is not sent. The service only gets a flag to reset its
					// relock timeout, and the framework calls this listener before it saves the
					// new value.
					Intent serviceIntent = new Intent(getActivity(), DetectorService.class);
					serviceIntent.putExtra("reset_relock_timeout", true);
					getActivity().startService(serviceIntent);
					return true;
				}

			});

			preference = findPreference("security_setting");
			preference.setOnPreferenceClickListener(new OnPreferenceClickListener() {

				@Override
				public boolean onPreferenceClick(Preference pref) {
					Intent intent = new Intent(getActivity(), QuestionActivity.class);
					getActivity().startActivity(intent);
					return true;
				}

			});

			preference = findPreference("pattern_visible");
			preference.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference pref, Object newValue) {
					// The key serves as both the broadcast action and the extra name, and the
					// extra carries the new boolean. LocalBroadcastManager keeps the broadcast
					// inside this process, so only receivers registered there for this action get
					// it.
					Intent intent=new Intent();
					intent.setAction("pattern_visible");
					intent.putExtra("pattern_visible", (boolean)newValue);
					LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
					localBroadcastManager.sendBroadcast(intent);
					return true;
				}
			});

			preference = findPreference("vibration_feedback");
			preference.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference pref, Object newValue) {
					// Same pattern as pattern_visible: the action and the extra are both named
					// after the key and carry the new boolean.
					Intent intent=new Intent();
					intent.setAction("vibration_feedback");
					intent.putExtra("vibration_feedback", (boolean)newValue);
					LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
					localBroadcastManager.sendBroadcast(intent);
					return true;
				}
			});

			preference = findPreference("random_keyboard");
			preference.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference pref, Object newValue) {
					// Same local broadcast pattern, for the random keyboard option.
					Intent intent=new Intent();
					intent.setAction("random_keyboard");
					intent.putExtra("random_keyboard", (boolean)newValue);
					LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
					localBroadcastManager.sendBroadcast(intent);
					return true;
				}
			});

			CheckBoxPreference switchEnable=(CheckBoxPreference)findPreference("switch_enabled");
			switchEnable.setOnPreferenceClickListener(new OnPreferenceClickListener() {

				@Override
				public boolean onPreferenceClick(Preference checkbox) {
					// The branch depends on isChecked() as read when the listener runs. If it
					// reads unchecked while the service is not enabled, the box is checked again
					// and a confirm dialog decides. If the service is enabled, or the box reads
					// checked, false lets normal click handling go on.
					if (!((CheckBoxPreference)checkbox).isChecked()) {
						if (LockSettings.getInstance(getActivity()).isServiceEnabled()) {
							return false;
						}

						((CheckBoxPreference)checkbox).setChecked(true);
						Dialog dialog = createConfirmDialog((CheckBoxPreference) checkbox);
						dialog.show();
						return true;
					}
					return false;
				}
			});
		}

		@Override
		public void onResume() {
			super.onResume();
			// The static flag is shared with the activity class, so any resume of this fragment
			// sets it.
			resumed = true;
		}

		/**
		 * Builds the dialog but does not show it; the caller shows it. Because it cannot be
		 * cancelled, the user must pick a button: Done unchecks the box and Cancel leaves it
		 * checked.
		 */
		private Dialog createConfirmDialog(final CheckBoxPreference checkBox) {
			AlertDialog.Builder builder;
			builder = new AlertDialog.Builder(getActivity());
			builder.setTitle(R.string.applock_notice);
			builder.setMessage(R.string.applock_service_notification_notice_content);
			builder.setPositiveButton(R.string.applock_done, new OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					checkBox.setChecked(false);
					dialog.dismiss();
				}
			});
			builder.setNegativeButton(R.string.applock_cancel, new OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					checkBox.setChecked(true);
					dialog.dismiss();
				}
			});
			builder.setCancelable(false);
			return builder.create();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
