/*
 * RecyclerView adapter for a gallery of image paths. A tap either opens the image in
 * ShowImageActivity or, in selection mode, toggles its checkbox. Selection lives in selectedMap,
 * keyed by adapter position, and bindHolder restores it on every bind so recycled holders never
 * keep another row's check. The owning fragment receives the viewer's result under request code
 * 111, switches selectionMode, and reads or clears the selection. removeEntity and removeEntities
 * edit the list in place and do not notify the RecyclerView themselves.
 */
package com.security.antivrus.total.cleaner.applock.photo.lock.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.security.antivrus.total.cleaner.applock.R;
import com.security.antivrus.total.cleaner.applock.photo.lock.activity.ShowImageActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GalleryAdapter extends RecyclerView.Adapter {
    private List<String> entities;
    private Fragment fragment;
    private LayoutInflater inflater;
    /**
     * Maps position to selected flag; a false entry and a missing key both mean unselected, and
     * keys are not shifted when entries are removed.
     */
    private HashMap<Integer, Boolean> selectedMap = new HashMap<>();
    /**
     * False until setSelectionMode is called, so taps start out opening the viewer.
     */
    private boolean selectionMode;

    class GalleryItemHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public ImageView checkbox;

        /**
         * viewType is accepted but not used; every holder has the same two views.
         */
        public GalleryItemHolder(View itemView, int viewType) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.child_image);
            checkbox = (ImageView) itemView.findViewById(R.id.child_checkbox);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder h, int position) {
        GalleryItemHolder holder = (GalleryItemHolder) h;
        bindHolder(holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }


    public GalleryAdapter(Fragment fragment, List<String> entities) {
        this.fragment = fragment;
        this.inflater = LayoutInflater.from(this.fragment.getActivity());
        this.entities = entities;
    }

    public GalleryItemHolder createHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_gallery_normal, parent, false);
        return new GalleryItemHolder(view, viewType);
    }

    @Override
    public int getItemViewType(int position) {
        String entity = entities.get(position);
        if (entity.equals("ad")) {
            return 1;
        } else if (entity.equals("admob")) {
            return 2;
        }
        return 0;
    }

    public void setEntities(List<String> entities) {
        this.entities = entities;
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

    public void bindHolder(final GalleryItemHolder holder, final int position) {
        getItemViewType(position);

        String entity = entities.get(position);
        // The path is stored on the view, replacing the previous row's path when the holder is
        // rebound, and the viewer launch reads it back from there.
        holder.image.setTag(R.id.imagelock_childe_adapter_image_view_id, entity);

        Glide.with(fragment).load(entity)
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
                } else {
                    Context context = v.getContext();
                    Intent intent = new Intent(context, ShowImageActivity.class);
                    Bundle bundle = new Bundle();
                    // The full list is sent, marker entries included; ShowImageActivity removes
                    // them itself.
                    bundle.putStringArrayList("entities", (ArrayList<String>) entities);
                    bundle.putString("entity", (String) v.getTag(R.id.imagelock_childe_adapter_image_view_id));
                    intent.putExtras(bundle);

                    // Launching from the fragment routes the viewer's result to that fragment's
                    // onActivityResult with request code 111.
                    fragment.startActivityForResult(intent, 111);
                }
            }
        });
        // Every bind resets the selected state and checkbox from the map, clearing whatever the
        // holder's previous row left behind.
        holder.image.setSelected(selectedMap.containsKey(position) ? selectedMap.get(position) : false);
        if (holder.image.isSelected()) {
            holder.checkbox.setVisibility(View.VISIBLE);
        } else {
            holder.checkbox.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return entities.size();
    }

    /**
     * Collects positions mapped to true, in the HashMap's iteration order, which is not guaranteed
     * to be ascending.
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

    public void selectEntity(String path) {
        // indexOf gives -1 for a path not in the list, so such a call stores true under key -1,
        // which getSelectedPositions then returns.
        selectedMap.put(entities.indexOf(path), true);
    }

    public HashMap<Integer, Boolean> getSelectedMap() {
        // Returns the live map, not a copy, so changes made by callers show up at the next bind.
        return selectedMap;
    }

    /**
     * Only the "ad" marker is skipped, so "admob" entries are marked selected; rows already on
     * screen change only when rebound.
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

    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
    }

    public List<String> getEntities() {
        return entities;
    }
}
