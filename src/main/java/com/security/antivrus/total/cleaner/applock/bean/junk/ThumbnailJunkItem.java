package com.security.antivrus.total.cleaner.applock.bean.junk;

import android.content.Context;

import com.security.antivrus.total.cleaner.applock.R;
import com.security.antivrus.total.cleaner.applock.cache.scan.CacheScanner;
import com.security.antivrus.total.cleaner.applock.view.cleanview.BaseCleanView;

import java.util.List;

/**
 * The thumbnail section: .thumbnails and .prenew folders.
 */
public class ThumbnailJunkItem extends BaseCleanView {
    public ThumbnailJunkItem(Context context, CacheScanner scanner) {
        super(context, scanner);
    }

    @Override
    protected void initViews() {
        super.initViews();
        titleText.setText(R.string.junk_thumbnail);
        iconView.setImageResource(R.mipmap.junk_thumbnail);
    }

    @Override
    protected List<?> scannedItems() {
        return scanner.getThumbnailDirs();
    }

    @Override
    protected long scannedSize() {
        return scanner.getThumbnailSize();
    }
}
