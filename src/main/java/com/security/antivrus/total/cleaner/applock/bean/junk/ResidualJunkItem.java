package com.security.antivrus.total.cleaner.applock.bean.junk;

import android.content.Context;

import com.security.antivrus.total.cleaner.applock.R;
import com.security.antivrus.total.cleaner.applock.cache.scan.CacheScanner;
import com.security.antivrus.total.cleaner.applock.view.cleanview.BaseCleanView;

import java.util.List;

/**
 * The residual section: Android/data folders of apps that are no longer installed.
 */
public class ResidualJunkItem extends BaseCleanView {
    public ResidualJunkItem(Context context, CacheScanner scanner) {
        super(context, scanner);
    }

    @Override
    protected void initViews() {
        super.initViews();
        titleText.setText(R.string.junk_residual);
        iconView.setImageResource(R.mipmap.junk_residual);
    }

    @Override
    protected List<?> scannedItems() {
        return scanner.getLeftoverDirs();
    }

    @Override
    protected long scannedSize() {
        return scanner.getLeftoverSize();
    }
}
