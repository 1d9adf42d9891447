package com.security.antivrus.total.cleaner.applock.bean.junk;

import android.content.Context;

import com.security.antivrus.total.cleaner.applock.R;
import com.security.antivrus.total.cleaner.applock.cache.scan.CacheScanner;
import com.security.antivrus.total.cleaner.applock.view.cleanview.BaseCleanView;

import java.util.ArrayList;
import java.util.List;

/**
 * The cache section: apps' caches, cache folders and files, logs and empty files.
 */
public class CacheJunkItem extends BaseCleanView {
    public CacheJunkItem(Context context, CacheScanner scanner) {
        super(context, scanner);
    }

    @Override
    protected void initViews() {
        super.initViews();
        titleText.setText(R.string.junk_cache);
        iconView.setImageResource(R.mipmap.junk_cache);
    }

    @Override
    protected List<?> scannedItems() {
        List<Object> items = new ArrayList<>();
        if (scanner.getAppCacheList() != null) {
            items.addAll(scanner.getAppCacheList());
        }
        items.addAll(scanner.getCacheFiles());
        items.addAll(scanner.getLogFiles());
        items.addAll(scanner.getEmptyFiles());
        return items;
    }

    @Override
    protected long scannedSize() {
        return scanner.getAppCacheSize() + scanner.getCacheDirSize() + scanner.getLogSize();
    }
}
