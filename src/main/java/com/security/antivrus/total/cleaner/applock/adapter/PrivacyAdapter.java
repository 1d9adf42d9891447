/*
 * Lists apps with a permission score, collapses those whose score is zero, and marks those above
 * 160 with a high-risk icon. Row taps go to an optional PrivacyClickListener with the layout
 * position at tap time. The inflater and the entity list are package-private fields that the
 * binding and counting methods use directly.
 */
package com.security.antivrus.total.cleaner.applock.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.security.antivrus.total.cleaner.applock.R;
import com.security.antivrus.total.cleaner.applock.bean.PrivacyEntity;

import java.util.List;

public class PrivacyAdapter extends RecyclerView.Adapter {

    /**
     * Gets the tapped row's view and its position at tap time.
     */
    public static interface PrivacyClickListener {
        public void onItemClick(View v, int position);
    }

    class PrivacyViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconView;
        public TextView nameView;
        public TextView packageView;
        public ImageView highIcon;

        public PrivacyViewHolder(View view) {
            super(view);
            iconView = (ImageView) view.findViewById(R.id.app_icon);
            nameView = (TextView) view.findViewById(R.id.app_name);
            packageView = (TextView) view.findViewById(R.id.pkg_name);
            highIcon = (ImageView) view.findViewById(R.id.iv_iconhigh);
        }
    }
    private PrivacyClickListener itemClickListener;
    LayoutInflater inflater;
    List<PrivacyEntity> entities ;

    public PrivacyViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        View view = inflater.inflate(R.layout.item_privacy, viewGroup, false);
        return new PrivacyViewHolder(view);
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindPrivacy((PrivacyViewHolder) holder, position);
    }

    /**
     * Edits the row's existing RecyclerView.LayoutParams in place to collapse or restore it, then
     * sets the high marker and the click listener.
     */
    public void bindPrivacy(final PrivacyViewHolder holder, int position) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        // Entries without a score are collapsed.
        if(entities.get(position).score == 0){
            // The row stays counted but is hidden and sized zero, so it takes no space in the
            // list.
            holder.itemView.setVisibility(View.GONE);
            params.height = 0;
            params.width = 0;
        }else{
            // Size and visibility are restored explicitly because a recycled holder may last have
            // shown a zero-score row.
            params.height = RecyclerView.LayoutParams.WRAP_CONTENT;
            params.width = RecyclerView.LayoutParams.MATCH_PARENT;
            holder.itemView.setVisibility(View.VISIBLE);
            holder.iconView.setImageDrawable(entities.get(position).appIcon);
            holder.nameView.setText(entities.get(position).appName);
            holder.packageView.setText("Permission scores: " + entities.get(position).score);
        }

        // The threshold is strict, so 161 shows the marker and 160 does not.
        if(entities.get(position).score > 160){
            holder.highIcon.setVisibility(View.VISIBLE);
        } else {
            holder.highIcon.setVisibility(View.GONE);
        }
        // Rows bound before a listener is set keep no click handler until they are bound again.
        if( itemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = holder.getLayoutPosition();
                    itemClickListener.onItemClick(holder.itemView, pos);
                }
            });
        }
    }

    public int getItemCount() {
        return entities.size();
    }

    public void setOnItemClickListener(PrivacyClickListener listener) {
        this.itemClickListener = listener;
    }
}
