/*
 * Shows lock-screen theme choices: row 0 is the built-in default and each further row is a theme
 * image loaded from its URL with Glide. Tapping an image writes the theme id to ConfigPrefs under
 * SELECTED_THEME_ID (an empty string for the default), logs the choice and redraws every row. Each
 * bind then places the check mark by comparing its row with that stored id.
 */
package com.security.antivrus.total.cleaner.applock.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.security.antivrus.total.cleaner.applock.R;
import com.security.antivrus.total.cleaner.applock.bean.ScreenThemeEntity;
import com.security.antivrus.total.cleaner.applock.util.ConfigPrefs;
import com.security.antivrus.total.cleaner.applock.util.EventTracker;

import java.util.ArrayList;

public class RvLockAdapter extends RecyclerView.Adapter {

    private Context context;

    /**
     * The constructor replaces this empty list with the one passed in, which may be null.
     */
    private ArrayList<ScreenThemeEntity> themes=new ArrayList<>();

    public RvLockAdapter(Context context,ArrayList<ScreenThemeEntity> themes) {
        super();
        this.themes = themes;
        this.context = context;
    }

    public ListHoldewer onCreateViewHolder(ViewGroup viewGroup, int type) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.lock_item, viewGroup, false);
        return new ListHoldewer(view);
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindTheme((ListHoldewer) holder,position);
    }

    // Position 0 is the default theme; the rest map to themes[position - 1].
    public void bindTheme(ListHoldewer holder,int position) {
        if (position == 0) {
            holder.setSelectedTheme(null);
        } else{
            holder.setSelectedTheme(this.themes.get(position - 1));
        }
        holder.updateState(position);
    }

    /**
     * One extra row for the default theme, so 3 themes give 4 rows, and a null or empty list gives
     * only the default row.
     */
    public int getItemCount() {
        return themes == null||themes.size()==0 ?1:themes.size()+1;
    }


    public class ListHoldewer extends RecyclerView.ViewHolder {
        private final ImageView checkedIcon;
        private final ImageView lockImage;
        /**
         * The theme this holder was last bound to, or null for the default row; the click listener
         * reads it at tap time.
         */
        private ScreenThemeEntity selectedTheme;

        private final View loadingView;

        public void setSelectedTheme(ScreenThemeEntity selectedTheme) {
            this.selectedTheme = selectedTheme;
        }

        public ListHoldewer(View view) {
            super(view);
            lockImage = (ImageView) view.findViewById(R.id.iv_lock_item);
            checkedIcon = (ImageView) view.findViewById(R.id.iv_checked);
            loadingView=view.findViewById(R.id.pw_loading);
            // The listener is set once per holder, but it reads selectedTheme when tapped, so it
            // always acts on the theme currently bound.
            lockImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(selectedTheme==null){
                        ConfigPrefs.putString("SELECTED_THEME_ID","");
                        EventTracker.logEvent("默认图片被选择","选择");
                    }else {
                        ConfigPrefs.putString("SELECTED_THEME_ID", selectedTheme.getThemeId());
                        EventTracker.logEvent("图片"+selectedTheme.getThemeId()+"被选择","选择");
                    }
                    // A full refresh is used because the row that held the check mark before could
                    // be anywhere in the list.
                    RvLockAdapter.this.notifyDataSetChanged();
                }
            });
        }
        /**
         * Sets the check mark, the loading view and the image for the row at pos, using the stored
         * selection.
         */
        public void updateState(int pos) {
            // With a null list nothing in the row is touched, so it keeps whatever its layout or
            // last bind left.
            if (themes == null) {
                return;
            }
            String selectedThemeId = ConfigPrefs.getString("SELECTED_THEME_ID","");
            checkedIcon.setVisibility(View.GONE);
            // An empty stored id marks row 0; otherwise the row whose theme id equals it is
            // marked, so an id of "7" checks the row of theme "7".
            if (TextUtils.isEmpty(selectedThemeId) && pos == 0) {
                checkedIcon.setVisibility(View.VISIBLE);
            } else if (pos > 0 && themes.get(pos - 1).getThemeId().equals(selectedThemeId)) {
                checkedIcon.setVisibility(View.VISIBLE);
            }
            // Only a remote theme image shows the loading view, until it loads or fails.
            loadingView.setVisibility(pos == 0 ? View.GONE : View.VISIBLE);
            if(themes.size()==0){
                lockImage.setImageResource(R.mipmap.lock_1);
            }else
            if(themes.size()!=0){
                    if (pos == 0) {
                        // Cancels a theme load still pending from this holder's last bind.
                        Glide.clear(this.lockImage);
                        this.lockImage.setImageResource(R.mipmap.lock_1);
                    } else {
                        // DiskCacheStrategy.ALL keeps both the downloaded source and the resized
                        // result on disk; both listener methods return false, so Glide still sets
                        // the image or error drawable itself.
                        Glide.with(context).load(themes.get(pos - 1).getImgUrl()).diskCacheStrategy(DiskCacheStrategy.ALL).listener(new RequestListener<String, GlideDrawable>() {
                            @Override
                            public boolean onException(Exception e, String s, Target<GlideDrawable> target, boolean isFirstResource) {
                                loadingView.setVisibility(View.GONE);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                loadingView.setVisibility(View.GONE);
                                return false;
                            }
                        }).into(this.lockImage);
                    }
                }
        }
    }
}
