package com.security.antivrus.total.cleaner.applock.photo.lock.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.security.antivrus.total.cleaner.applock.R;
import com.security.antivrus.total.cleaner.applock.common.BaseActivity;
import com.security.antivrus.total.cleaner.applock.photo.lock.adapter.GroupGridAdapter;
import com.security.antivrus.total.cleaner.applock.photo.lock.adapter.ImageGridAdapter;
import com.security.antivrus.total.cleaner.applock.photo.lock.model.FolderInfo;
import com.security.antivrus.total.cleaner.applock.photo.lock.util.MediaFileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Picks photos for the vault: the gallery's folders first, then one folder's images. Lock hides
 * the chosen ones with MediaFileUtils.hideFiles and returns RESULT_OK with no data, which makes
 * HomeFragment reload.
 */
public class ImageGalleryActivity extends BaseActivity {
    private Toolbar toolbar;
    private GridView groupGrid;
    private GridView childGrid;
    private View lockButton;
    private List<String> images;
    private ImageGridAdapter imageAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_gallery);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.imagelock_gallery_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        groupGrid = (GridView) findViewById(R.id.group_grid);
        childGrid = (GridView) findViewById(R.id.child_grid);
        lockButton = findViewById(R.id.lock);
        lockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lockSelected();
            }
        });
        // Folders load off the main thread. The grid and its click listener are set only when the
        // list arrives, so taps before that do nothing.
        new AsyncTask<Void, Void, List<FolderInfo>>() {
            @Override
            protected List<FolderInfo> doInBackground(Void... params) {
                return loadFolders(getApplicationContext());
            }

            @Override
            protected void onPostExecute(final List<FolderInfo> folders) {
                groupGrid.setAdapter(new GroupGridAdapter(ImageGalleryActivity.this, folders, groupGrid));
                groupGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // folders is the list the adapter shows, so the tapped position indexes it
                        // directly.
                        showFolder(folders.get(position));
                    }
                });
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * The gallery's images grouped by folder, newest first; rows whose file is gone are left out.
     */
    public static List<FolderInfo> loadFolders(Context context) {
        // LinkedHashMap keeps folders in the order their first image appears, so the folder
        // holding the newest image comes first.
        Map<String, FolderInfo> folders = new LinkedHashMap<>();
        // Rows come newest first, so each folder's list, and its cover, follow the same order.
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " desc");
        // With no cursor the result is an empty list.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                File file = path == null ? null : new File(path);
                // Rows with no path, or whose path is gone or is a directory, are left out.
                if (file == null || !file.isFile()) {
                    continue;
                }
                // Folders are keyed by full parent path, so two folders with the same name in
                // different places stay separate. The shown name is only the last segment.
                String dir = file.getParent();
                if (!folders.containsKey(dir)) {
                    folders.put(dir, new FolderInfo(file.getParentFile().getName()));
                }
                folders.get(dir).getImages().add(path);
            }
            cursor.close();
        }
        return new ArrayList<>(folders.values());
    }

    private void showFolder(FolderInfo folder) {
        // lockSelected maps the adapter's positions back to paths through this list, so it must be
        // the list the adapter shows.
        images = new ArrayList<>(folder.getImages());
        imageAdapter = new ImageGridAdapter(this, images, childGrid);
        childGrid.setAdapter(imageAdapter);
        toolbar.setTitle(folder.getName());
        groupGrid.setVisibility(View.GONE);
        childGrid.setVisibility(View.VISIBLE);
        lockButton.setVisibility(View.VISIBLE);
    }

    private void lockSelected() {
        final List<String> paths = new ArrayList<>();
        for (Integer position : imageAdapter.getSelectedPositions()) {
            paths.add(images.get(position));
        }
        // With nothing selected there is no dialog and the screen stays open.
        if (paths.isEmpty()) {
            return;
        }
        final ProgressDialog dialog = ProgressDialog.show(this, getString(R.string.applock_progress_dlg_title),
                getString(R.string.imagelock_progress_dlg_locking));
        new AsyncTask<Void, Void, List<String>>() {
            @Override
            protected List<String> doInBackground(Void... params) {
                return MediaFileUtils.hideFiles(getApplicationContext(), paths);
            }

            @Override
            protected void onPostExecute(List<String> hidden) {
                // RESULT_OK is returned whatever hideFiles reports, and the caller reloads rather
                // than reading a result.
                dialog.dismiss();
                setResult(RESULT_OK);
                finish();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onBackPressed() {
        // Back from a folder's images returns to the folders.
        if (childGrid.getVisibility() == View.VISIBLE) {
            childGrid.setVisibility(View.GONE);
            lockButton.setVisibility(View.GONE);
            groupGrid.setVisibility(View.VISIBLE);
            toolbar.setTitle(R.string.imagelock_gallery_title);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up goes through onBackPressed, so from a folder it returns to the folders instead of
            // closing.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
