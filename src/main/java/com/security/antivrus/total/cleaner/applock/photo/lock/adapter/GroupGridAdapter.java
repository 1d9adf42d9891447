/*
 * GridView adapter that shows one cell per FolderInfo, with the folder's cover image and a title
 * made of its name and item count. getView inflates a cell only when no recycled view is given. It
 * keeps the cell's two child views in a GroupHolder stored as the view's tag, so recycled cells
 * skip the view lookups.
 */
package com.security.antivrus.total.cleaner.applock.photo.lock.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.security.antivrus.total.cleaner.applock.R;
import com.security.antivrus.total.cleaner.applock.photo.lock.model.FolderInfo;

import java.util.List;

public class GroupGridAdapter extends BaseAdapter {

    private List<FolderInfo> groups;
    private Activity activity;
    private GridView gridView;
    protected LayoutInflater inflater;

    @Override
    public int getCount() {
        // Null-safe count: a null list shows an empty grid.
        return groups != null ? groups.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return groups.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public GroupGridAdapter(Activity activity, List<FolderInfo> groups, GridView gridView) {
        this.activity = activity;
        this.groups = groups;
        this.gridView = gridView;
        this.inflater = LayoutInflater.from(this.activity);
    }

    @Override
    public View getView(int position, View covertView, ViewGroup viewGroup) {
        FolderInfo group = groups.get(position);
        String path = group.getCover();

        GroupHolder holder = null;
        if (covertView == null) {
            holder = new GroupHolder();
            covertView = inflater.inflate(R.layout.grid_group_item, null);
            holder.cover = (ImageView) covertView.findViewById(R.id.group_image);
            holder.title = (TextView) covertView.findViewById(R.id.group_title);

            covertView.setTag(holder);
        } else {
            holder = (GroupHolder) covertView.getTag();
        }

        // For a folder named Pictures with count 12 the title reads "Pictures (12)".
        holder.title.setText(String.format("%s (%s)", group.getName(), Integer.valueOf(group.getCount())));
        // The lock_white drawable shows while the cover loads and stays if loading fails.
        Glide.with(activity).load(path).placeholder(R.drawable.lock_white).error(R.drawable.lock_white)
                .into(holder.cover);
        return covertView;
    }

    /**
     * Cached child views of one grid cell, stored as that cell's tag.
     */
    public static class GroupHolder {
        public ImageView cover;
        public TextView title;
    }
}
