package com.security.antivrus.total.cleaner.applock.fragment;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.security.antivrus.total.cleaner.applock.R;
import com.security.antivrus.total.cleaner.applock.adapter.AppListAdapter;
import com.security.antivrus.total.cleaner.applock.app.lock.c.AppListLoader;
import com.security.antivrus.total.cleaner.applock.app.lock.c.LockSettings;
import com.security.antivrus.total.cleaner.applock.app.lock.view.DividerItemDecoration;
import com.security.antivrus.total.cleaner.applock.bean.SortableName;
import com.security.antivrus.total.cleaner.applock.common.BaseFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The privacy hub's app-lock tab: the launchable apps, locked ones first and each group by label,
 * in AppListAdapter, whose rows lock or unlock an app and save the list with LockSettings.
 */
public class AppLockFragment extends BaseFragment {
    private AppListAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_app_lock, container, false);
        RecyclerView list = (RecyclerView) rootView.findViewById(R.id.app_list);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        list.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL, R.drawable.dividerline));
        adapter = new AppListAdapter(getActivity());
        list.setAdapter(adapter);
        final Context context = getActivity().getApplicationContext();
        new AsyncTask<Void, Void, List<SortableName>>() {
            @Override
            protected List<SortableName> doInBackground(Void... params) {
                return loadApps(context);
            }

            @Override
            protected void onPostExecute(List<SortableName> apps) {
                adapter.setApps(apps);
                adapter.notifyDataSetChanged();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return rootView;
    }

    /**
     * Every launchable app but this one, marked locked when LockSettings lists it.
     */
    public static List<SortableName> loadApps(Context context) {
        PackageManager pm = context.getPackageManager();
        Set<String> lockedPackages = new HashSet<>(Arrays.asList(LockSettings.getInstance(context).getApplicationList()));
        List<SortableName> locked = new ArrayList<>();
        List<SortableName> others = new ArrayList<>();
        for (String packageName : AppListLoader.loadPackages(context)) {
            if (packageName.equals(context.getPackageName())) {
                continue;
            }
            SortableName app = new SortableName();
            app.packageName = packageName;
            try {
                app.label = pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)).toString();
            } catch (PackageManager.NameNotFoundException e) {
                continue;
            }
            app.locked = lockedPackages.contains(packageName);
            (app.locked ? locked : others).add(app);
        }
        Collections.sort(locked);
        Collections.sort(others);
        locked.addAll(others);
        return locked;
    }
}
