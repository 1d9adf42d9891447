/*
 * RecyclerView adapter for a list of recent image paths, shown as thumbnails that toggle a
 * checkbox on tap. It owns the path list and a position-keyed selectedMap. bindHolder loads the
 * image, installs the toggle listener and restores the check from the map on each bind. Its public
 * methods let the owner replace the list, remove paths, select everything but "ad" markers, clear
 * the selection and read the selected positions; none of them notifies the RecyclerView.
 */
package com.security.antivrus.total.cleaner.applock.photo.lock.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.security.antivrus.total.cleaner.applock.R;
import com.security.antivrus.total.cleaner.applock.photo.lock.fragment.RecentFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecentAdapter extends RecyclerView.Adapter {
    private RecentFragment fragment;
    private List<String> entities;
    protected LayoutInflater inflater;
    private HashMap<Integer, Boolean> selectedMap = new HashMap<>();
    /**
     * True from the constructor and changed by no method here, so taps only ever toggle selection.
     */
    private boolean selectionMode;

    public RecentAdapter(RecentFragment fragment, List<String> entities) {
        this.fragment = fragment;
        this.entities = entities;
        // getActivity() must be non-null here, since the inflater is built from the fragment's
        // activity.
        this.inflater = LayoutInflater.from(this.fragment.getActivity());

        this.selectionMode = true;
    }

    public void setEntities(List<String> entities) {
        // Swaps the list reference but leaves selectedMap as it is, so old positions stay selected
        // until clearSelection.
        this.entities = entities;
    }

    class RecentItemHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public ImageView checkbox;

        public RecentItemHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.child_image);
            checkbox = (ImageView) itemView.findViewById(R.id.child_checkbox);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder h, int position) {
        RecentItemHolder holder = (RecentItemHolder) h;
        bindHolder(holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public HashMap<Integer, Boolean> getSelectedMap() {
        return selectedMap;
    }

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

    /**
     * Removes only the first equal path and returns its former index, or -1 if absent, so the
     * caller can notify that single position.
     */
    public int removeEntity(String path) {
        for (int i = 0; i < entities.size(); i++) {
            if (entities.get(i).equals(path)) {
                entities.remove(i);
                return i;
            }
        }
        return -1;
    }

    public void removeEntities(List<String> paths) {
        for (String path : paths) {
            removeEntity(path);
        }
    }

    public RecentItemHolder createHolder(ViewGroup parent, int viewType) {
        // viewType is ignored; every row uses the grid_child_item cell.
        View view = inflater.inflate(R.layout.grid_child_item, parent, false);
        return new RecentItemHolder(view);
    }

    public void bindHolder(final RecentItemHolder holder, final int position) {
        String entity = entities.get(position);
        holder.image.setTag(R.id.imagelock_childe_adapter_image_view_id, entity);

        // Loads are tied to the fragment's lifecycle; lock_white covers loading and failure, and
        // thumbnails bypass the memory cache.
        Glide.with(fragment).load(entity).placeholder(R.drawable.lock_white).error(R.drawable.lock_white).skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.image);
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectionMode) {
                    boolean selected = !v.isSelected();
                    v.setSelected(selected);

                    if (selected) {
                        holder.checkbox.setVisibility(View.VISIBLE);
                    } else {
                        holder.checkbox.setVisibility(View.INVISIBLE);
                    }
                    // Keyed by the position captured when this holder was bound.
                    selectedMap.put(position, selected);
                }
            }
        });
        // Every bind resets the check from the map so a recycled holder drops its previous row's
        // state.
        holder.image.setSelected(selectedMap.containsKey(position) ? selectedMap.get(position) : false);
        if (holder.image.isSelected()) {
            holder.checkbox.setVisibility(View.VISIBLE);
        } else {
            holder.checkbox.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // Null-safe count: a null list shows no rows.
        return this.entities != null ? this.entities.size() : 0;
    }

    public List<String> getEntities() {
        return entities;
    }
}
