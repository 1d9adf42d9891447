package com.security.antivrus.total.cleaner.applock.view.cleanview;

import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.security.antivrus.total.cleaner.applock.R;
import com.security.antivrus.total.cleaner.applock.bean.junk.JunkItem;
import com.security.antivrus.total.cleaner.applock.cache.scan.CacheScanner;
import com.security.antivrus.total.cleaner.applock.cache.scan.FileUtils;
import com.security.antivrus.total.cleaner.applock.view.cleanview.expandview.ExpandableLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One section of the junk clean screen (rootView): a header with icon, title, size, selected size,
 * check-all box and arrow, over an expandable list of the section's junk. By default the list holds
 * what scannedItems takes from the scanner (files and folders, or JunkItem app caches), all checked
 * after the scan; deleteSelected removes the checked ones and runs on a worker thread, so it
 * touches no view. JunkApkView keeps a list of its own.
 */
public abstract class BaseCleanView {
    protected Context context;
    protected CacheScanner scanner;
    public View rootView;
    protected View contentView;
    protected TextView titleText;
    protected TextView sizeText;
    protected TextView selectedText;
    protected CheckBox checkAll;
    protected ImageView iconView;
    public ImageView arrowView;
    public ExpandableLayout expandLayout;
    protected long cleanSize;

    /**
     * items, sizes and checked are parallel lists: index i of each is the same row, so reloadData
     * clears and fills all three together.
     */
    private final List<Object> items = new ArrayList<>();
    private final List<Long> sizes = new ArrayList<>();
    private final List<Boolean> checked = new ArrayList<>();
    private final ItemAdapter adapter = new ItemAdapter();

    public BaseCleanView(Context context, CacheScanner scanner) {
        this.context = context;
        this.scanner = scanner;
        rootView = View.inflate(context, R.layout.view_clean_item, null);
        expandLayout = (ExpandableLayout) rootView.findViewById(R.id.el_clean_item);
        contentView = rootView.findViewById(R.id.fl_clean_item_content);
        titleText = (TextView) rootView.findViewById(R.id.tv_clean_item_title);
        sizeText = (TextView) rootView.findViewById(R.id.tv_clean_item_size);
        selectedText = (TextView) rootView.findViewById(R.id.tv_clean_item_selected);
        checkAll = (CheckBox) rootView.findViewById(R.id.cb_clean_item_all);
        iconView = (ImageView) rootView.findViewById(R.id.iv_clean_item_icon);
        arrowView = (ImageView) rootView.findViewById(R.id.iv_clean_item_arrow);
        // initViews runs inside this constructor, so a subclass override runs before the
        // subclass's own field initializers have been assigned.
        initViews();
    }

    /** The scanner's junk of this section so far: File or JunkItem rows. */
    protected List<?> scannedItems() {
        return Collections.emptyList();
    }

    /** The scanner's byte count of this section so far. */
    protected long scannedSize() {
        return 0;
    }

    /** Collapsed list, check-all box and arrow of the default list; subclasses add title and icon. */
    protected void initViews() {
        // The content starts hidden so the section opens collapsed, because ExpandableLayout
        // counts visible content as open.
        contentView.setVisibility(View.GONE);
        ((ListView) rootView.findViewById(R.id.lv_junk_details)).setAdapter(adapter);
        sizeText.setText(FileUtils.formatSize(0));
        checkAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This sets every row to the box's new state. With no rows, only the selected text
                // is refreshed.
                for (int i = 0; i < checked.size(); i++) {
                    checked.set(i, checkAll.isChecked());
                }
                adapter.notifyDataSetChanged();
                showSelected();
            }
        });
        expandLayout.setOnHeaderClickedListener(new ExpandableLayout.OnHeaderClickListener() {
            @Override
            public void onHeaderClicked() {
            }

            @Override
            public void onExpanded() {
                // The arrow image follows ExpandableLayout's state: it shows the close image while
                // open and the open image while collapsed.
                arrowView.setImageResource(R.mipmap.junk_details_close);
            }

            @Override
            public void onCollapsed() {
                arrowView.setImageResource(R.mipmap.junk_details_open);
            }
        });
    }

    /** During the scan: the section's size so far. */
    public void refreshData() {
        // During the scan only the total changes. The rows wait for reloadData.
        sizeText.setText(FileUtils.formatSize(scannedSize()));
    }

    /** After the scan: the section's rows, all checked. */
    public void reloadData() {
        items.clear();
        sizes.clear();
        checked.clear();
        List<?> scanned = scannedItems();
        for (int i = 0; i < scanned.size(); i++) {
            Object item = scanned.get(i);
            items.add(item);
            // Each row's size is taken once, here. An app cache uses its cache size, a folder the
            // size of its whole tree, and a file its length.
            sizes.add(item instanceof JunkItem ? ((JunkItem) item).getCacheSize() : ((File) item).isDirectory()
                    ? FileUtils.getDirSize((File) item) : ((File) item).length());
            checked.add(true);
        }
        adapter.notifyDataSetChanged();
        refreshData();
        // Check-all starts checked only when there is a row to check. INVISIBLE hides the arrow of
        // an empty section but keeps its space in the header.
        checkAll.setChecked(!items.isEmpty());
        arrowView.setVisibility(items.isEmpty() ? View.INVISIBLE : View.VISIBLE);
        showSelected();
    }

    private void showSelected() {
        selectedText.setText(String.format(context.getString(R.string.junk_selected),
                FileUtils.formatSize(getSelectedSize())));
    }

    public long getSelectedSize() {
        // The total is recomputed from zero on every call and kept in cleanSize. For example, rows
        // of 300 and 200 bytes with only the first checked give 300.
        cleanSize = 0;
        for (int i = 0; i < items.size(); i++) {
            if (checked.get(i)) {
                cleanSize += sizes.get(i);
            }
        }
        return cleanSize;
    }

    /** Deletes the checked files and folders; checked app caches are freed through the system. */
    public void deleteSelected() {
        // App caches are not removed row by row. One checked JunkItem is enough to call
        // freeStorage, and only once, after the files.
        boolean appCaches = false;
        for (int i = 0; i < items.size(); i++) {
            if (!checked.get(i)) {
                continue;
            }
            if (items.get(i) instanceof JunkItem) {
                appCaches = true;
            } else {
                FileUtils.deleteFile((File) items.get(i));
            }
        }
        if (appCaches) {
            scanner.freeStorage();
        }
    }

    private class ItemAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A recycled convertView keeps its old contents, so every field below is set again,
            // including the check state.
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.view_item_junk_details, null);
            }
            TextView name = (TextView) convertView.findViewById(R.id.tv_junk_details_name);
            ImageView icon = (ImageView) convertView.findViewById(R.id.iv_junk_details_icon);
            final CheckBox box = (CheckBox) convertView.findViewById(R.id.cb_junk_details);
            Object item = items.get(position);
            if (item instanceof JunkItem) {
                name.setText(((JunkItem) item).getAppLabel());
                icon.setImageDrawable(((JunkItem) item).getIcon());
            } else {
                String root = Environment.getExternalStorageDirectory().getAbsolutePath();
                // The path is shown relative to external storage:
                // /storage/emulated/0/Download/a.tmp shows as /Download/a.tmp.
                name.setText(((File) item).getAbsolutePath().replace(root, ""));
                // File rows borrow the section's header icon.
                icon.setImageDrawable(iconView.getDrawable());
            }
            ((TextView) convertView.findViewById(R.id.tv_junk_details_size)).setText(FileUtils.formatSize(sizes.get(position)));
            box.setChecked(checked.get(position));
            // The listener is replaced on each bind, so a click writes to the position this view
            // shows now. Only the selected text is refreshed.
            box.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checked.set(position, box.isChecked());
                    showSelected();
                }
            });
            return convertView;
        }
    }
}
