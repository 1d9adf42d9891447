/*
 * Shows a swipeable, full-screen pager of image paths passed in the launching intent, and lets the
 * user confirm a delete or unlock of the image on screen. onCreate binds the pager first.
 * loadEntities then reads the "entities" list and the starting "entity" from the extras, drops the
 * "ad" and "admob" markers and sets the adapter. Last, initListeners wires the page listener and
 * the two buttons. currentEntity holds the path on screen, and both confirm actions send it back
 * with RESULT_OK in an intent carrying "data" and an "action" of "delete" or "unlock", then
 * finish.
 */
package com.security.antivrus.total.cleaner.applock.photo.lock.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.security.antivrus.total.cleaner.applock.R;
import com.security.antivrus.total.cleaner.applock.base.LockActivity;
import com.security.antivrus.total.cleaner.applock.photo.lock.adapter.VPImageAdapter;
import com.security.antivrus.total.cleaner.applock.photo.lock.view.MyViewPager;

import java.util.Iterator;
import java.util.List;

public class ShowImageActivity extends LockActivity {

    private MyViewPager viewPager;
    private Bundle extras;
    /**
     * Paths shown by the pager after marker entries are removed; the same list object is handed to
     * VPImageAdapter, so indices here match pager positions.
     */
    private List<String> entities;
    /**
     * Path of the page on screen; it is seeded from the "entity" extra, replaced on every page
     * change, and sent back by the delete and unlock results.
     */
    private String currentEntity;
    private int currentIndex;
    private VPImageAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_image);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.imagelock_image_view);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        // Order matters: loadEntities calls setAdapter on viewPager, so the pager must be bound
        // first, and the page listener is added afterwards, so the initial setCurrentItem does not
        // pass through it and currentEntity keeps the extra's value.
        bindViewPager();
        loadEntities();
        initListeners();
    }

    private void initListeners() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Position indexes entities directly because the adapter was built from this same
                // filtered list.
                currentEntity = entities.get(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext(), R.style.DialogStyle);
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
                        // The delete dialog opens even with no current path, but confirming it
                        // then neither sets a result nor finishes.
                        if (currentEntity != null && !currentEntity.isEmpty()) {
                            Intent results = new Intent();
                            results.putExtra("data", currentEntity);
                            results.putExtra("action", "delete");

                            // The launcher reads "data" and "action" from this result;
                            // GalleryAdapter starts this screen from its fragment with request
                            // code 111.
                            setResult(RESULT_OK, results);
                            finish();
                        }
                    }
                });

                builder.show();
            }
        });
        findViewById(R.id.unlock).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike delete, unlock does not show the dialog at all when no path is current.
                if (currentEntity == null || currentEntity.isEmpty()) {
                    return;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext(), R.style.DialogStyle);
                builder.setTitle(R.string.imagelock_move_out)
                        .setMessage(R.string.imagelock_move_out_one);
                builder.setNegativeButton(R.string.applock_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.setPositiveButton(R.string.applock_done, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (currentEntity != null && !currentEntity.isEmpty()) {
                            Intent results = new Intent();
                            results.putExtra("data", currentEntity);
                            results.putExtra("action", "unlock");

                            setResult(RESULT_OK, results);
                            finish();
                        }
                    }
                });
                builder.show();
            }
        });
    }

    private void loadEntities() {
        extras = getIntent().getExtras();

        entities = extras.getStringArrayList("entities");
        Iterator<String> iterator = entities.iterator();
        // Removing through the iterator avoids ConcurrentModificationException; for example
        // [a.jpg, ad, b.jpg, admob] becomes [a.jpg, b.jpg].
        while (iterator.hasNext()) {
            String entity = iterator.next();
            if (entity.equals("ad") || entity.equals("admob")) {
                iterator.remove();
            }
        }
        currentEntity = extras.getString("entity");
        // Must run after the markers are removed, so the index matches the filtered list the pager
        // shows.
        currentIndex = findCurrentIndex();

        pagerAdapter = new VPImageAdapter(this, entities);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(currentIndex);
        // Keeps two pages on each side of the current one alive, so short swipes do not recreate
        // and reload them.
        viewPager.setOffscreenPageLimit(2);
    }

    /**
     * Linear search for currentEntity that returns the first match, or 0 when the path is absent;
     * with [a.jpg, b.jpg] and entity b.jpg the result is 1.
     */
    private int findCurrentIndex() {
        for (int i = 0; i < entities.size(); i++) {
            if (currentEntity.equals(entities.get(i))) {
                return i;
            }
        }
        return 0;
    }

    private void bindViewPager() {
        viewPager = (MyViewPager) findViewById(R.id.view_pager);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            this.finish();
        }
        // Returns true for every item, so the menu event counts as handled even when it is not the
        // home button.
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
