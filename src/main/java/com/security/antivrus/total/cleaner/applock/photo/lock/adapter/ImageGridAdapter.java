/*
 * GridView adapter that lists image paths as thumbnails, each of which toggles a checkbox when
 * tapped. Selection lives in selectedMap, keyed by position. The click listener writes to it, and
 * getView reads it back every time a cell is shown, so recycled cells show the right check.
 * Callers read the selection with getSelectedPositions or getSelectedMap and reset it with
 * selectAllExceptAds or clearSelection; none of these refresh the grid, so visible cells update
 * only when getView runs again.
 */
package com.security.antivrus.total.cleaner.applock.photo.lock.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.security.antivrus.total.cleaner.applock.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageGridAdapter extends BaseAdapter {

    private List<String> entities;
    private Activity activity;
    private GridView gridView;
    protected LayoutInflater inflater;
    private HashMap<Integer, Boolean> selectedMap = new HashMap<>();

    /**
     * Set true in the constructor and changed by no method here, so every tap toggles selection.
     */
    private boolean selectionMode;

    public ImageGridAdapter(Activity activity, List<String> entities, GridView gridView) {
        this.entities = entities;
        this.activity = activity;
        this.gridView = gridView;
        this.inflater = LayoutInflater.from(this.activity);
        this.selectionMode = true;
    }

    @Override
    public int getCount() {
        return entities != null ? entities.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return entities.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 0 for the "ad" marker and 1 for any other path; getView builds the same cell for
        // both.
        String path = entities.get(position);

        if ("ad".equals(path)) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public View getView(final int position, View covertView, ViewGroup viewGroup) {
        final String path = entities.get(position);
        ImageGridHolder holder = null;
        if (covertView == null) {
            covertView = inflater.inflate(R.layout.grid_child_item, null);
            holder = new ImageGridHolder();

            holder.image = (ImageView) covertView.findViewById(R.id.child_image);
            holder.checkbox = (ImageView) covertView.findViewById(R.id.child_checkbox);

            covertView.setTag(holder);
        } else {
            holder = (ImageGridHolder) covertView.getTag();
        }
        // Stores the path on the image view, replacing the previous row's path when the cell is
        // recycled.
        holder.image.setTag(R.id.imagelock_childe_adapter_image_view_id, path);

        // skipMemoryCache keeps these thumbnails out of Glide's memory cache, so scrolling back
        // reloads them from the disk cache, which ALL fills.
        Glide.with(activity).load(path).placeholder(R.drawable.lock_white).error(R.drawable.lock_white).skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.image);
        // A final copy is needed because holder is reassigned above, and the anonymous listener
        // may capture only effectively final locals.
        final ImageGridHolder finalHolder = holder;
        // The listener is replaced on every getView call, so the captured position always matches
        // the row this cell currently shows.
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectionMode) {
                    boolean selected = !v.isSelected();
                    v.setSelected(selected);

                    if (selected) {
                        finalHolder.checkbox.setVisibility(View.VISIBLE);
                    } else {
                        finalHolder.checkbox.setVisibility(View.INVISIBLE);
                    }
                    selectedMap.put(position, selected);
                }
            }
        });
        // Restores this position's selection from the map so a recycled cell drops the check left
        // from its previous row.
        holder.image.setSelected(selectedMap.containsKey(position) ? selectedMap.get(position) : false);
        if (holder.image.isSelected()) {
            holder.checkbox.setVisibility(View.VISIBLE);
        } else {
            holder.checkbox.setVisibility(View.INVISIBLE);
        }

        return covertView;
    }

    /**
     * Collects positions mapped to true, in HashMap iteration order rather than sorted order.
     */
    public List<Integer> getSelectedPositions() {
        List<Integer> ret = new ArrayList<>();
        for (Map.Entry<Integer, Boolean> entry : selectedMap.entrySet()) {
            if (entry.getValue() == true) {
                ret.add(entry.getKey());
            }
        }
        return ret;
    }

    public HashMap<Integer, Boolean> getSelectedMap() {
        return selectedMap;
    }

    /**
     * Marks every position except "ad" markers; untouched entries for "ad" positions stay absent,
     * which reads as unselected.
     */
    public void selectAllExceptAds() {
        for (int i = 0; i < entities.size(); i++) {
            if (!"ad".equals(entities.get(i))) {
                selectedMap.put(i, true);
            }
        }
    }

    public void clearSelection() {
        selectedMap.clear();
    }

    public static class ImageGridHolder {
        public ImageView image;
        public ImageView checkbox;
    }
}
