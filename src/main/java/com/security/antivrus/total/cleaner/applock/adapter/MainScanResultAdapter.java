/*
 * Shows scan results as rows with the app's icon and label and an always-visible virus marker, and
 * passes row taps to an optional ResultClickListener. Each bind reads the icon and label from the
 * PackageManager on the calling thread, and the result list is kept by reference from the
 * constructor.
 */
package com.security.antivrus.total.cleaner.applock.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.security.antivrus.total.cleaner.applock.R;
import com.security.antivrus.total.cleaner.applock.antivirus.entity.MD5Entity;
import com.security.antivrus.total.cleaner.applock.common.AntiVirusApplication;

import java.util.List;

public class MainScanResultAdapter extends RecyclerView.Adapter {

    Context context;
    /**
     * Gets the tapped row's view and its layout position at tap time.
     */
    public static interface ResultClickListener {
        public void onItemClick(View v, int position);
    }

    class ResultViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconView;
        public ImageView virusIcon;
        public TextView nameView;

        public ResultViewHolder(View view) {
            super(view);
            iconView = (ImageView) view.findViewById(R.id.mainresult_app_icon);
            nameView = (TextView) view.findViewById(R.id.mainresult_app_name);
            virusIcon = (ImageView) view.findViewById(R.id.mainresult_iv_virus);
        }
    }
    private ResultClickListener itemClickListener;
    LayoutInflater inflater;
    List<MD5Entity> results ;


    /**
     * The inflater is created once here from the given context and reused for every row.
     */
    public MainScanResultAdapter(List<MD5Entity> results, Context context) {
        super();
        this.results = results;
        this.context = context;
        this.inflater = LayoutInflater.from(context);


    }

    public ResultViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        View view = inflater.inflate(R.layout.item_main_scan_result, viewGroup, false);
        return new ResultViewHolder(view);
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindResult((ResultViewHolder) holder, position);
    }

    /**
     * The icon is loaded only when the entry and its ApplicationInfo are present; running out of
     * memory while loading falls back to the default launcher icon.
     */
    public void bindResult(final ResultViewHolder holder, int position) {
        PackageManager packageManager = context.getPackageManager();

        if (results != null && results.get(position) != null && results.get(position).getApplicationInfo() != null) {
            Drawable icon = null;
            try{
                icon = results.get(position).getApplicationInfo().loadIcon(packageManager);
            }catch (OutOfMemoryError oome){
                oome.printStackTrace();
                icon = AntiVirusApplication.instance.getResources().getDrawable(R.mipmap.ic_launcher_default);
            }
            // A null icon leaves whatever image the recycled view already held.
            if (icon!=null) {
                holder.iconView.setImageDrawable(icon);
            }
        }
        holder.nameView.setText(packageManager.getApplicationLabel(results.get(position).getApplicationInfo()));
        holder.virusIcon.setVisibility(View.VISIBLE);

        // A listener set after a row was bound does not reach that row until it is bound again.
        if( itemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the row is tapped, so it reflects moves made after
                    // binding.
                    int pos = holder.getLayoutPosition();
                    itemClickListener.onItemClick(holder.itemView, pos);
                }
            });
        }
    }

    /**
     * Counts the list given to the constructor, with no null check.
     */
    public int getItemCount() {
        return results.size();
    }

    /**
     * Affects only rows bound after this call.
     */
    public void setOnItemClickListener(MainScanResultAdapter.ResultClickListener listener) {
        this.itemClickListener = listener;
    }


}
