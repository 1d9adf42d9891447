/*
 * Shows the junk APK files found by a scan as a checkable list inside an expandable section, and
 * deletes the ones the user keeps selected. Each item's selection is held in two places,
 * `ApkInfo.isSelected` and the static `checkedStates` map keyed by list position, and the click
 * handler updates both together. The first `getCount` call that sees a non-empty list runs
 * `updateSelectedSize`, which marks every item checked and sums their sizes into `selectedSize`.
 * Later clicks add or subtract one item's size and rewrite the header labels. `deleteSelected`
 * removes the file of every position whose map entry is true.
 */
package com.security.antivrus.total.cleaner.applock.cache.scan;

import android.content.Context;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.security.antivrus.total.cleaner.applock.R;
import com.security.antivrus.total.cleaner.applock.bean.junk.ApkInfo;
import com.security.antivrus.total.cleaner.applock.view.cleanview.BaseCleanView;
import com.security.antivrus.total.cleaner.applock.view.cleanview.expandview.ExpandableLayout;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class JunkApkView extends BaseCleanView {
    private List<ApkInfo> apkList;
    private JunkAdapter adapter;
    private ListView listView;
    /**
     * Static, so every instance shares it and it outlives this view; its keys are positions 0..n-1
     * in `apkList`, filled by `updateSelectedSize`.
     */
    private static HashMap<Integer, Boolean> checkedStates = new HashMap<Integer, Boolean>();
    /**
     * Running byte total of checked items, shown in the header; only `updateSelectedSize` and the
     * checkbox handler change it.
     */
    private long selectedSize=0;
    /**
     * Makes sure the select-all pass in `updateSelectedSize` runs once, on the first `getCount`
     * call that sees a non-empty list.
     */
    boolean firstLoad=true;

    public JunkApkView(Context context, CacheScanner scanner) {
        super(context, scanner);
        apkList = ScanResults.getApkList();
    }

    public static HashMap<Integer, Boolean> getCheckedStates() {
        return checkedStates;
    }

    public static void setCheckedStates(HashMap<Integer, Boolean> states) {
        checkedStates = states;
    }

    @Override
    protected void initViews() {
        contentView.setVisibility(View.GONE);
        selectedText.setVisibility(View.VISIBLE);
        titleText.setText(R.string.junk_apk);
        String selectedLabel = String.format(context.getResources().getString(R.string.junk_selected), "0B");
        selectedText.setText(selectedLabel);
        sizeText.setText("0B");
        checkAll.setVisibility(View.INVISIBLE);
        iconView.setImageResource(R.mipmap.jun_apk);
        arrowView.setVisibility(View.VISIBLE);

        // The adapter reads `apkList` and `firstLoad` from this view, so it is only useful once
        // the list comes from `ScanResults`.
        listView = (ListView) rootView.findViewById(R.id.lv_junk_details);
        adapter = new JunkAdapter(this);
        listView.setAdapter(adapter);



        //展开 收起点击事件
        expandLayout.setOnHeaderClickedListener(new ExpandableLayout.OnHeaderClickListener() {
            @Override
            public void onHeaderClicked() {

            }

            // The arrow icon follows the expanded state: the close image while open, the open
            // image while collapsed.
            @Override
            public void onExpanded() {
                arrowView.setImageResource(R.mipmap.junk_details_close);
            }

            @Override
            public void onCollapsed() {
                arrowView.setImageResource(R.mipmap.junk_details_open);
            }
        });
    }

    @Override
    public void refreshData() {
        // With no results yet, this re-reads the scan results and redraws the list, then returns
        // without computing `cleanSize`.
        if (apkList == null || apkList.size() <= 0) {
            try {
                this.apkList = ScanResults.getApkList();
                if (adapter != null)
                    adapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }

        // Sums the sizes of items flagged `isSelected`; with items of 10 MB (checked) and 20 MB
        // (unchecked), `cleanSize` becomes 10 MB.
        cleanSize = 0;
        for (int i = 0; i < apkList.size(); i++) {
            if (apkList.get(i).isSelected)
                cleanSize += apkList.get(i).size;
        }
    }

    @Override
    public void reloadData() {
        // Takes the latest list from `ScanResults` so a finished scan shows up.
        this.apkList = ScanResults.getApkList();
        if (adapter != null)
            adapter.notifyDataSetChanged();
        // Only when the header text is exactly "0.00B" does the view show an unchecked select-all
        // box in place of the expand arrow.
        if ("0.00B".equals(sizeText.getText().toString())) {
            checkAll.setVisibility(View.VISIBLE);
            checkAll.setChecked(false);
            arrowView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public long getSelectedSize() {
        // Returns the total kept by the click handler, replacing whatever `refreshData` stored in
        // `cleanSize`.
        cleanSize = 0;
        cleanSize = selectedSize;
        return cleanSize;
    }

    @Override
    public void deleteSelected() {
        if (apkList == null || apkList.size() == 0) return;

        // Walks positions 0..map size-1, so map keys must match indexes into `apkList`; if one
        // file fails to delete, the error is printed and the loop goes on.
        for (int i = 0; i < checkedStates.size(); i++) {
            if (checkedStates.get(i)){
                try {
                    FileUtils.deleteFileAndEmptyParents(new File(apkList.get(i).apkPath));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Adapter over the enclosing view's `apkList`; it holds the view as a `BaseCleanView` so a
     * click can call `refreshData`.
     */
    private class JunkAdapter extends BaseAdapter {
        private BaseCleanView baseView;

        public JunkAdapter(BaseCleanView baseCleanView) {
            baseView = baseCleanView;
        }

        @Override
        public int getCount() {
            int count = 0;
            if (apkList != null) {
                // `getCount` is what first sees a non-empty list, so it triggers the select-all
                // pass here, only once.
                if(firstLoad&&apkList.size()!=0){
                    firstLoad=false;
                    updateSelectedSize();
                }
                count = apkList.size();
            }
            return count;
        }

        @Override
        public Object getItem(int position) {
            // The position itself stands in for the item; rows read `apkList` directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;
            // Inflates a row and caches its child views in a `ViewHolder` the first time; reused
            // rows get the holder back from their tag.
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.view_item_junk_details, null);
                holder = new ViewHolder();
                holder.checkBox  = (CheckBox) convertView.findViewById(R.id.cb_junk_details);
                holder.sizeText = (TextView) convertView.findViewById(R.id.tv_junk_details_size);
                holder.nameText = (TextView) convertView.findViewById(R.id.tv_junk_details_name);
                holder.iconView = (ImageView) convertView.findViewById(R.id.iv_junk_details_icon);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // 根据要更改那个条目就给谁设置的原则给下面bean赋值
            if(!apkList.get(position).isDamaged){
                holder.nameText.setText(apkList.get(position).appName);
                holder.iconView.setImageDrawable(apkList.get(position).icon);
            }else{
                // An archive the package manager could not parse has no name or icon, so the row
                // shows a fixed label and image.
                holder.nameText.setText(parent.getContext().getResources().getString(R.string.damaged_apk));
                holder.iconView.setImageResource(R.mipmap.junk_damaged_apk);
            }

            // The box shows ApkInfo.isSelected; the click handler keeps it in step with checkedStates.
            holder.checkBox.setChecked(apkList.get(position).isSelected);
            // `formatSize` turns the byte count into the text shown in the row.
            holder.sizeText.setText(FileUtils.formatSize(apkList.get(position).size) + "");

            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Until `updateSelectedSize` has filled the map, clicks change no totals or
                    // state.
                    if (checkedStates == null || checkedStates.size() <= 0) {
                        return;
                    }
                    // Toggles from the map's value, not from the checkbox's own state.
                    boolean isChecked = checkedStates.get(position);
                    if (isChecked) {
                        // Unchecking subtracts this item's size; with a total of 30 MB and a 10 MB
                        // item, the total becomes 20 MB and both header labels show it.
                        selectedSize -= apkList.get(position).size;
                        String sizeS = Formatter.formatFileSize(context, selectedSize);
                        String selectedLabel = String.format(context.getResources().getString(R.string.junk_selected), Formatter.formatFileSize(context, selectedSize));
                        selectedText.setText(selectedLabel);
                        sizeText.setText(sizeS);
                        checkedStates.put(position, false);
                        apkList.get(position).isSelected = false;
                        setCheckedStates(checkedStates);
                    } else {
                        // Checking adds this item's size back and marks it selected in both the
                        // map and the item.
                        selectedSize += apkList.get(position).size;
                        String sizeS = Formatter.formatFileSize(context, selectedSize);
                        String selectedLabel = String.format(context.getResources().getString(R.string.junk_selected), Formatter.formatFileSize(context, selectedSize));
                        selectedText.setText(selectedLabel);
                        sizeText.setText(sizeS);
                        checkedStates.put(position, true);
                        apkList.get(position).isSelected = true;
                        setCheckedStates(checkedStates);
                    }
                    // Recomputes `cleanSize` from the `isSelected` flags just changed.
                    baseView.refreshData();
                }
            });

            return convertView;
        }

        class ViewHolder {
            TextView nameText;
            TextView sizeText;
            ImageView iconView;
            CheckBox checkBox;
        }
    }

    /**
     * Marks every item checked and adds each size onto `selectedSize`, which is 0 on this first
     * call; three files of 5, 10 and 15 MB leave it at 30 MB.
     */
    private void updateSelectedSize(){
        // Clearing first keeps the map's keys exactly 0..size-1 for the current list.
        checkedStates.clear();
        for (int j = 0; j < apkList.size(); j++) {
            selectedSize += apkList.get(j).size;
            String sizeS = Formatter.formatFileSize(context, selectedSize);
            String selectedLabel = String.format(context.getResources().getString(R.string.junk_selected), Formatter.formatFileSize(context, selectedSize));
            selectedText.setText(selectedLabel);
            sizeText.setText(sizeS);
            getCheckedStates().put(j, true);
        }
    }
}
