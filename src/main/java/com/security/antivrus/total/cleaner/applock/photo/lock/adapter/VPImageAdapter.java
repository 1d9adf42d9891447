/*
 * PagerAdapter that gives each image path its own full-size page, holding a zoomable PhotoView.
 * instantiateItem inflates a fresh page, starts the image load, attaches the page to the container
 * and returns the page itself as the key. isViewFromObject matches that key by identity, and
 * destroyItem detaches the same view.
 */
package com.security.antivrus.total.cleaner.applock.photo.lock.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.security.antivrus.total.cleaner.applock.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import uk.co.senab.photoview.PhotoView;

public class VPImageAdapter extends PagerAdapter {
    private Activity activity;
    private LayoutInflater inflater;
    private List<String> paths;
    private Map<String, String> titleCache = new HashMap<>();

    public VPImageAdapter(Activity activity, List<String> paths) {
        this.activity = activity;
        this.paths = paths;
        inflater = activity.getLayoutInflater();
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // The key returned by instantiateItem is the page view itself, so an identity comparison
        // is enough.
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.item_vp_activity_big_pic, container, false);

        PhotoView pvItemVpActivityBigPic = (PhotoView) layout.findViewById(R.id.pv_item_vp_activity_big_pic);
        // RESULT caches only the decoded, resized image on disk, and skipping the memory cache
        // keeps full pages out of it; lock_white shows if loading fails.
        Glide.with(activity).load(paths.get(position)).error(R.drawable.lock_white).skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .into(pvItemVpActivityBigPic);

        container.removeView(layout);
        // The page must be in the container before it is returned, or the pager has nothing to
        // show for this position.
        container.addView(layout);
        return layout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
