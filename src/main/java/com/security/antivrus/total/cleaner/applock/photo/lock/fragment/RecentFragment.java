/*
 * Lists recent images from MediaFileUtils.getRecentImages in a two-column grid and lets the user
 * select some and hide them with MediaFileUtils.hideFiles. RecentLoadTask runs on the fragment's
 * own two-thread pool and replaces the adapter's entities. The lock button runs an anonymous task
 * on AsyncTask.THREAD_POOL_EXECUTOR that removes the hidden paths from the grid and sends message
 * 1 to PhotoVaultActivity's handler. Both kinds of task share the fragment's progressDialog, which
 * onStop also dismisses. onDestroy shuts the pool down.
 */
package com.security.antivrus.total.cleaner.applock.photo.lock.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.security.antivrus.total.cleaner.applock.R;
import com.security.antivrus.total.cleaner.applock.photo.lock.activity.PhotoVaultActivity;
import com.security.antivrus.total.cleaner.applock.photo.lock.adapter.RecentAdapter;
import com.security.antivrus.total.cleaner.applock.photo.lock.util.MediaFileUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RecentFragment extends Fragment {
    private View rootView;
    /**
     * Only an empty starting list for the adapter. Loaded paths are kept by the adapter.
     */
    private List<String> paths;
    private RecentAdapter adapter;
    private RecyclerView recyclerView;
    private ExecutorService executor = Executors.newFixedThreadPool(2);
    /**
     * Cached in onActivityCreated. It is the dialog context for loads and the context passed to
     * hideFiles.
     */
    private Activity activity;
    private GridLayoutManager layoutManager;
    private ProgressDialog progressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_recent, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Has to be set before setupRecycler, which builds the layout manager from it.
        activity = getActivity();
        setupRecycler();
        loadRecent();
        setupButtons();
    }

    private void setupButtons() {

        rootView.findViewById(R.id.select_all).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the selection when every item is already selected, otherwise selects all
                HashMap<Integer, Boolean> hashMap = adapter.getSelectedMap();
                // A map with fewer entries than items always leads to select all. Only a full map
                // of true values clears the selection.
                if (adapter.getItemCount() == hashMap.size()) {
                    boolean selectAll = true;
                    Iterator<Map.Entry<Integer, Boolean>> iterator = hashMap.entrySet().iterator();
                    while (iterator.hasNext()) {
                        selectAll = iterator.next().getValue();
                        if (!selectAll)
                            break;
                    }
                    if (selectAll) {
                        adapter.clearSelection();
                    } else {
                        adapter.selectAllExceptAds();
                    }
                } else {
                    adapter.selectAllExceptAds();
                }
                adapter.notifyDataSetChanged();
            }
        });

        rootView.findViewById(R.id.lock).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View view) {
                final List<Integer> selectedPosition = adapter.getSelectedPositions();
                // Copied at the click, so the background step maps positions against this snapshot
                // even if a reload replaces the adapter's list.
                final List<String> entities = new ArrayList<>(adapter.getEntities());
                // An empty selection starts nothing.
                if (!selectedPosition.isEmpty()) {
                    // Runs on the shared AsyncTask.THREAD_POOL_EXECUTOR rather than this
                    // fragment's pool, so it can overlap a load: it works on the selection and
                    // list taken at the click, and changes the grid only in onResult.
                    new AsyncTask() {

                        @Override
                        protected void onPreExecute() {
                            Resources resources = getResources();
                            // Shows the locking message, while the base task shows the loading
                            // one.
                            progressDialog = ProgressDialog.show(getActivity(),
                                    resources.getString(R.string.applock_progress_dlg_title),
                                    resources.getString(R.string.imagelock_progress_dlg_locking));
                        }

                        @Override
                        protected Object doInBackground(Object[] objects) {
                            return runInBackground((Void[]) objects);
                        }

                        protected List<String> runInBackground(Void[] params) {
                            List resultPaths;
                            List positions = selectedPosition;
                            if (!positions.isEmpty()) {
                                ArrayList selectedPaths = new ArrayList();
                                Iterator integerIterator = positions.iterator();
                                while (integerIterator.hasNext()) {
                                    Integer position = (Integer) integerIterator.next();
                                    // Positions at or beyond the snapshot's size are skipped.
                                    if (position.intValue() < entities.size()) {
                                        selectedPaths.add(entities.get(position.intValue()));
                                    }
                                }
                                // Whatever hideFiles returns is what onResult removes. A path it
                                // leaves out stays in the grid.
                                resultPaths = MediaFileUtils.hideFiles(activity, selectedPaths);
                            } else {
                                resultPaths = Collections.emptyList();
                            }
                            return resultPaths;
                        }

                        @Override
                        protected void onPostExecute(Object o) {
                            onResult((List<String>) o);
                        }

                        protected void onResult(List<String> resultPaths) {
                            ProgressDialog dialog = progressDialog;
                            if ((dialog != null) && (dialog.isShowing())) {

                                dialog.dismiss();
                                progressDialog = null;

                            }
                            // Removes the entries and clears the selection, then notifies once, so
                            // a single redraw shows both changes.
                            adapter.removeEntities(resultPaths);
                            adapter.clearSelection();
                            adapter.notifyDataSetChanged();
                            try {
                                // Without a PhotoVaultActivity host the cast throws
                                // ClassCastException, and a detached fragment gives null and then
                                // a NullPointerException. Either is caught and printed, and the
                                // grid update above stays in place.
                                if (((PhotoVaultActivity) getActivity()).handler != null) {
                                    ((PhotoVaultActivity) getActivity()).handler.sendEmptyMessage(1);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                }
            }
        });
    }

    private void loadRecent() {
        // No reference to the task is kept, so nothing cancels an earlier load, and whichever load
        // finishes last sets the list.
        new RecentLoadTask(this).executeOnExecutor(executor, new Void[0]);
    }

    private void setupRecycler() {
        paths = Collections.emptyList();
        recyclerView = (RecyclerView) rootView.findViewById(R.id.child_grid);
        // Two columns, built from the activity cached just before.
        layoutManager = new GridLayoutManager(activity, 2);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new RecentAdapter(this, paths);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Dismisses whether or not the dialog is showing. A task that finishes later sees null and
        // skips its dismiss.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After shutdown the pool rejects new work, so reloadRecent on a destroyed fragment would
        // make executeOnExecutor throw RejectedExecutionException.
        executor.shutdown();
    }

    public static class RecentLoadTask extends RecentFragment.RecentBaseTask {
        public RecentLoadTask(RecentFragment fragment) {
            super(fragment);
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return runInBackground((Void[]) objects);
        }

        protected List<String> runInBackground(Void[] params) {
            List<String> resultPaths;
            // A detached fragment (null context) returns null, and onResult then leaves the grid
            // as it is.
            if ((fragment.getContext() != null) && (fragment.getContext().getApplicationContext() != null)) {
                resultPaths = MediaFileUtils.getRecentImages(fragment.getContext().getApplicationContext());
                return resultPaths;
            } else {
                resultPaths = null;
            }
            return resultPaths;
        }

        protected void onResult(List<String> resultPaths) {
            // Clears the dialog first and then replaces the list. It repeats the base dismiss
            // instead of calling super.
            if ((fragment != null) && (fragment.progressDialog != null)) {
                ProgressDialog dialog = fragment.progressDialog;
                if ((dialog != null) && (dialog.isShowing())) {

                    dialog.dismiss();
                    fragment.progressDialog = null;

                }
            }
            // A null result keeps the previous entities, while an empty list empties the grid.
            if (resultPaths != null) {
                fragment.adapter.setEntities(resultPaths);
                fragment.adapter.notifyDataSetChanged();
            }
        }
    }


    /**
     * Raw AsyncTask. Callers pass new Void[0], which subclasses cast back to Void[].
     */
    public static abstract class RecentBaseTask extends AsyncTask {
        protected RecentFragment fragment;


        @Override
        protected void onPostExecute(Object result) {
            onResult((List) result);
        }

        public RecentBaseTask(RecentFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        protected void onPreExecute() {
            // Only IllegalStateException is caught. When it is, the task runs with no dialog.
            try {

                Resources resources = fragment.getResources();
                if (fragment.progressDialog != null) {
                    fragment.progressDialog.dismiss();
                    fragment.progressDialog = null;
                }
                // Shown on the activity cached in onActivityCreated. The three-argument
                // ProgressDialog.show makes it non-cancelable.
                fragment.progressDialog = ProgressDialog.show(fragment.activity,
                        resources.getString(R.string.applock_progress_dlg_title),
                        resources.getString(R.string.imagelock_progress_dlg_loading));
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }

        }

        protected void onResult(List<String> list) {
            ProgressDialog progressDialog = fragment.progressDialog;
            if (progressDialog != null && progressDialog.isShowing()) {

                progressDialog.dismiss();
                fragment.progressDialog = null;

            }
        }
    }

    public void reloadRecent() {
        // Starts another load without cancelling any that is still running.
        new RecentFragment.RecentLoadTask(this).executeOnExecutor(executor, new Void[0]);
    }
}
