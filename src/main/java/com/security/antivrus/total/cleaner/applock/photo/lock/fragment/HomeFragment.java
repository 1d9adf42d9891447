/*
 * Shows hidden files in a three-column grid and lets the user select them to delete or move them
 * out, or open a gallery activity to add more. Each long step runs as an AsyncTask on the
 * fragment's own two-thread pool. HomeLoadTask fills the adapter from
 * MediaFileUtils.listHiddenFiles. DeleteTask and UnlockTask snapshot the selection and entity list
 * when built, call MediaFileUtils off the main thread, then strip the returned paths from the
 * adapter. Every task shows the fragment's shared progressDialog in onPreExecute. Only delete and
 * unlock go on to the base onResult, which leaves edit mode. Edit mode is tracked only by whether
 * the add button is visible.
 */
package com.security.antivrus.total.cleaner.applock.photo.lock.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.security.antivrus.total.cleaner.applock.R;
import com.security.antivrus.total.cleaner.applock.ads.AdDisplayHelper;
import com.security.antivrus.total.cleaner.applock.common.AntiVirusApplication;
import com.security.antivrus.total.cleaner.applock.common.BaseFragment;
import com.security.antivrus.total.cleaner.applock.photo.lock.activity.ImageGalleryActivity;
import com.security.antivrus.total.cleaner.applock.photo.lock.activity.PhotoVaultActivity;
import com.security.antivrus.total.cleaner.applock.photo.lock.activity.SettingActivity;
import com.security.antivrus.total.cleaner.applock.photo.lock.adapter.GalleryAdapter;
import com.security.antivrus.total.cleaner.applock.photo.lock.util.MediaFileUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HomeFragment extends BaseFragment {
    private View rootView;
    /**
     * Only ever set to an empty list in setupRecycler and handed to the adapter. Loaded paths are
     * kept by the adapter, not here.
     */
    private List<String> paths;
    private GalleryAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Two threads, so a load can run alongside a delete or unlock. Every task this fragment starts
     * goes through this pool.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(2);
    /**
     * Only the newest load is kept, so it can be cancelled before a replacement starts and in
     * onDestroy.
     */
    private HomeLoadTask loadTask;
    private MenuItem editMenuItem;
    /**
     * Shared by all tasks. Each onPreExecute dismisses whatever dialog is stored here before
     * showing its own, so at most one is tracked at a time.
     */
    private ProgressDialog progressDialog;
    /**
     * Set in onAttach. The background steps read it to decide whether to touch files at all.
     */
    private Context context;
    private int flag = 0;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

    }





    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_home, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle bundle = getArguments();
        // The arguments must carry an int under "flag". bundle.get returns an Object, and unboxing
        // a missing value throws NullPointerException.
        flag = (int) bundle.get("flag");
        com.welvelio.adsplugin.ads.AdHelper.getInstance(AntiVirusApplication.instance).loadAd(0);
        // setupRecycler has to run first, because loadImages and the button listeners all use the
        // adapter it creates.
        setupRecycler();
        loadImages();
        setupButtons();

    }


    private void setupButtons() {
        ((Button) rootView.findViewById(R.id.add)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), ImageGalleryActivity.class);
                // 111 is the request code onActivityResult checks before acting on the gallery's
                // result.
                startActivityForResult(intent, 111);
            }
        });

        rootView.findViewById(R.id.select_all).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the selection when every item is already selected, otherwise selects all
                HashMap<Integer, Boolean> hashMap = adapter.getSelectedMap();
                // A map with fewer entries than items means some item was never marked, so
                // everything gets selected.
                if (adapter.getItemCount() == hashMap.size()) {
                    boolean selectAll = true;
                    Iterator<Map.Entry<Integer, Boolean>> iterator = hashMap.entrySet().iterator();
                    // Stops at the first false. For example, entries true, false, true leave
                    // selectAll false, so the click selects all rather than clearing.
                    while (iterator.hasNext()) {
                        selectAll = iterator.next().getValue();
                        if (!selectAll) break;
                    }
                    if (selectAll) {
                        adapter.clearSelection();
                    } else {
                        adapter.selectAllExceptAds();
                    }
                } else {
                    adapter.selectAllExceptAds();
                }
                // Rebinds every cell so the check marks match the new selection.
                adapter.notifyDataSetChanged();
            }
        });

        rootView.findViewById(R.id.delete).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View view) {
                // This read only decides whether to show the dialog. The task reads the selection
                // again when it is made.
                final List<Integer> selectedPosition = adapter.getSelectedPositions();
                // An empty selection shows no dialog and starts no task.
                if (!selectedPosition.isEmpty()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext(), R.style.DialogStyle);
                    builder.setTitle(R.string.imagelock_delete)
                            .setMessage(R.string.imagelock_delete_alert);
                    builder.setNegativeButton(R.string.applock_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    builder.setPositiveButton(R.string.applock_done, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The task works on the adapter's selection at the time it is made,
                            // not on selectedPosition.
                            new DeleteTask(HomeFragment.this).executeOnExecutor(executor, new Void[0]);
                        }
                    });
                    builder.show();
                }
            }
        });


        rootView.findViewById(R.id.unlock).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View view) {
                final List<Integer> selectedPosition = adapter.getSelectedPositions();
                if (!selectedPosition.isEmpty()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext(), R.style.DialogStyle);
                    builder.setTitle(R.string.imagelock_move_out)
                            .setMessage(R.string.imagelock_move_out_multi);
                    builder.setNegativeButton(R.string.applock_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    builder.setPositiveButton(R.string.applock_done, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // Like delete, UnlockTask reads the adapter's selection when it is
                            // constructed here, after the user confirms.
                            new UnlockTask(HomeFragment.this).executeOnExecutor(executor, new Void[0]);

                        }
                    });
                    builder.show();
                }
            }
        });
    }

    private void loadImages() {
        // cancel(true) makes AsyncTask skip onPostExecute for the old task, so an earlier load
        // cannot overwrite a newer result.
        if (loadTask != null) loadTask.cancel(true);
        loadTask = new HomeLoadTask(this);
        // Uses the fragment's pool, so the load can overlap a delete or unlock already running.
        loadTask.executeOnExecutor(executor, new Void[0]);
    }


    private void setupRecycler() {
        // Starts empty. HomeLoadTask later fills the adapter through setEntities.
        paths = Collections.emptyList();
        recyclerView = (RecyclerView) rootView.findViewById(R.id.child_grid);
        layoutManager = new GridLayoutManager(context, 3);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new GalleryAdapter(this, paths);
        // The grid starts out of selection mode. Only toggleEditMode and the tasks' onResult
        // change it afterwards.
        adapter.setSelectionMode(false);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        FrameLayout frameLayout = (FrameLayout) rootView.findViewById(R.id.adView);

            AdDisplayHelper.shakeAndShowTaggedAd(frameLayout, "", 0);


    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // editMenuItem has to be set here before toggleEditMode runs, because that method changes
        // its icon.
        getActivity().getMenuInflater().inflate(R.menu.menu_photo_vault, menu);
        editMenuItem = menu.findItem(R.id.action_edit);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.action_edit) {
            toggleEditMode();
        } else if (itemId == R.id.action_setting) {
            startActivity(new Intent(context, SettingActivity.class));
        }
        // Returns true for every item, so items not handled here are consumed as well.
        return true;
    }

    private void toggleEditMode() {
        View addView = rootView.findViewById(R.id.add);
        // Copies add's visibility before flipping it. Entering edit mode, add is VISIBLE, so the
        // menu container becomes visible. Leaving, add is INVISIBLE, so the container hides.
        rootView.findViewById(R.id.toolbar_menu_container).setVisibility(addView.getVisibility());
        if (addView.getVisibility() == View.VISIBLE) {
            addView.setVisibility(View.INVISIBLE);
            editMenuItem.setIcon(R.drawable.ic_check_24dp);
            adapter.setSelectionMode(true);
        } else {
            addView.setVisibility(View.VISIBLE);
            editMenuItem.setIcon(R.drawable.ic_mode_edit_24dp);
            adapter.setSelectionMode(false);
            // Leaving edit mode also drops the selection, so it is not carried into the next edit
            // session.
            adapter.clearSelection();
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onStop() {
        // A task that finishes after this finds progressDialog null and skips its own dismiss.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the load task is tracked, so it is the only one cancelled here.
        if (loadTask != null) loadTask.cancel(true);
    }

    public static class UnlockTask extends HomeBaseTask {
        public UnlockTask(HomeFragment fragment) {
            super(fragment);
            // Built after selectEntity in onActivityResult, so a single path sent back by the
            // gallery is part of what gets moved out.
            selected = fragment.adapter.getSelectedPositions();
            entities = new ArrayList<>(fragment.adapter.getEntities());
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return runInBackground((Void[]) objects);
        }

        /**
         * Runs off the main thread on the selection taken when the task was made, and returns the
         * paths moved out. onResult removes them from the grid on the main thread.
         */
        protected List<String> runInBackground(Void[] params) {
            List positions = selected;
            List resultPaths;
            // A null context (fragment detached) or an empty selection gives an empty list, so
            // onResult removes nothing.
            if (!positions.isEmpty() && fragment.context != null) {
                ArrayList selectedPaths = new ArrayList();
                Iterator integerIterator = positions.iterator();
                while (integerIterator.hasNext()) {
                    Integer position = (Integer) integerIterator.next();
                    // Positions at or beyond the snapshot's size are skipped. For example,
                    // position 5 with 5 entries adds nothing.
                    if (position.intValue() < entities.size()) {
                        selectedPaths.add(entities.get(position.intValue()));
                    }
                }
                // Whatever unhideFiles returns is exactly what onResult removes from the grid.
                resultPaths = MediaFileUtils.unhideFiles(fragment.context, selectedPaths);
            } else {
                resultPaths = Collections.emptyList();
            }
            return resultPaths;
        }

        protected void onResult(List<String> resultPaths) {
            fragment.adapter.removeEntities(resultPaths);
            // Passes fragment.paths rather than the task result. The base onResult never reads its
            // argument. Only the photo vault has a Recent tab to tell; the privacy tab has none.
            super.onResult(fragment.paths);
            if (fragment.getActivity() instanceof PhotoVaultActivity)
                ((PhotoVaultActivity) fragment.getActivity()).handler.sendEmptyMessage(2);
        }
    }

    public static class DeleteTask extends HomeBaseTask {
        public DeleteTask(HomeFragment fragment) {
            super(fragment);
            selected = fragment.adapter.getSelectedPositions();
            entities = new ArrayList<>(fragment.adapter.getEntities());
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return runInBackground((Void[]) objects);
        }

        protected List<String> runInBackground(Void[] params) {
            List resultPaths;
            List positions = selected;
            // Unlike UnlockTask there is no context check, since deleteFiles takes only the paths.
            if (!positions.isEmpty()) {
                ArrayList selectedPaths = new ArrayList();
                Iterator integerIterator = positions.iterator();
                while (integerIterator.hasNext()) {
                    Integer position = (Integer) integerIterator.next();
                    if (position.intValue() < entities.size()) {
                        selectedPaths.add(entities.get(position.intValue()));
                    }
                }
                // Only the paths returned by deleteFiles are removed from the grid, in onResult.
                resultPaths = MediaFileUtils.deleteFiles(selectedPaths);
            } else {
                resultPaths = Collections.emptyList();
            }
            return resultPaths;
        }

        protected void onResult(List<String> resultPaths) {
            // Removes the entries before super.onResult, whose toggleEditMode or
            // notifyDataSetChanged then redraws without the deleted items.
            fragment.adapter.removeEntities(resultPaths);
            super.onResult(resultPaths);
        }
    }


    public static class HomeLoadTask extends HomeBaseTask {
        public HomeLoadTask(HomeFragment fragment) {
            super(fragment);
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return runInBackground((Void[]) objects);
        }

        protected List<String> runInBackground(Void[] params) {
            // Returns null when the fragment is detached. onResult sets the list on the main
            // thread; a cancelled load never reaches it.
            List<String> resultPaths = null;
            if (fragment.context != null) {
                resultPaths = MediaFileUtils.listHiddenFiles(fragment.context);
            }
            return resultPaths;
        }

        protected void onResult(List<String> resultPaths) {
            // Does not call the base onResult, so a reload neither leaves edit mode nor resets the
            // selection.
            ProgressDialog dialog = fragment.progressDialog;
            if ((dialog != null) && (dialog.isShowing())) {
                dialog.dismiss();
                fragment.progressDialog = null;
            }
            if (fragment.adapter != null) {
                // A null result (fragment detached) keeps the current entities but still redraws.
                if (resultPaths != null) fragment.adapter.setEntities(resultPaths);
                fragment.adapter.notifyDataSetChanged();
            }
        }
    }


    /**
     * Raw AsyncTask. Subclasses cast the params back to Void[], which holds because every caller
     * passes new Void[0].
     */
    public static abstract class HomeBaseTask extends AsyncTask {
        protected HomeFragment fragment;
        // Delete and unlock copy the selection and the list it refers to when they are made, on
        // the main thread, so a load that replaces the list meanwhile does not change the files.
        protected List<Integer> selected;
        protected List<String> entities;

        @Override
        protected void onPostExecute(Object result) {
            // Unchecked cast. Each subclass's runInBackground returns a List<String> or null.
            onResult((List) result);
        }

        public HomeBaseTask(HomeFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        protected void onPreExecute() {
            // Any failure while showing the dialog is printed, and the task carries on without
            // one.
            try {
                Resources resources = fragment.getResources();
                if (fragment.progressDialog != null) {
                    fragment.progressDialog.dismiss();
                    fragment.progressDialog = null;
                }
                // Uses the context from onAttach. The three-argument ProgressDialog.show makes a
                // dialog the user cannot cancel.
                fragment.progressDialog = ProgressDialog.show(fragment.context,
                        resources.getString(R.string.applock_progress_dlg_title),
                        resources.getString(R.string.imagelock_progress_dlg_loading));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        protected void onResult(List<String> list) {
            // The dismiss comes before the view check, so the dialog is cleared even when the view
            // is already gone.
            ProgressDialog progressDialog = fragment.progressDialog;
            if (progressDialog != null && progressDialog.isShowing()) {

                progressDialog.dismiss();
                fragment.progressDialog = null;

            }
            // Nothing more to reset once the fragment's view is gone. If edit mode is on (add
            // hidden), toggleEditMode leaves it. Otherwise the selection is just reset.
            if (fragment.getView() == null) return;
            if (fragment.getView().findViewById(R.id.add).getVisibility() != View.VISIBLE) {
                fragment.toggleEditMode();
            } else {
                fragment.adapter.setSelectionMode(false);
                fragment.adapter.clearSelection();
                fragment.adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Assigned in setupRecycler before the grid gets its adapter.
     */
    private GridLayoutManager layoutManager = null;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Activity activity = getActivity();
        // Only RESULT_OK for request 111 is acted on. Any other result goes only to the super
        // calls.
        if (resultCode == Activity.RESULT_OK){
            if (requestCode == 111){
                // With data, selectEntity marks the returned path in the adapter. The task built
                // next then works on the adapter's whole selection.
                if (data != null) {
                    String action = data.getStringExtra("action");
                    String path = data.getStringExtra("data");
                    if ("delete".equals(action)) {
                        adapter.selectEntity(path);
                        new DeleteTask(this).executeOnExecutor(executor, new Void[0]);
                    } else if ("unlock".equals(action)) {
                        adapter.selectEntity(path);
                        new UnlockTask(this).executeOnExecutor(executor, new Void[0]);
                    }
                }else {
                    // Without data the list is reloaded the same way reloadImages does it, and a
                    // photo vault host is also sent message 2.
                    if (loadTask != null)
                        loadTask.cancel(true);

                    loadTask = new HomeLoadTask(this);
                    loadTask.executeOnExecutor(executor, new Void[0]);
                    if (activity instanceof PhotoVaultActivity)
                        ((PhotoVaultActivity) activity).handler.sendEmptyMessage(2);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Cancels any running load first, so only the newest load's result reaches the adapter.
     */
    public void reloadImages() {
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        loadTask = new HomeLoadTask(this);
        loadTask.executeOnExecutor(executor, new Void[0]);
    }
}
