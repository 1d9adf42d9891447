package com.security.antivrus.total.cleaner.applock.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.security.antivrus.total.cleaner.applock.bean.PrivacyEntity;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrivacyAdapterTest {

    @Test
    public void recycledRowHidesTheHighScoreIcon() {
        Application app = RuntimeEnvironment.getApplication();
        // The fields are set directly, so no layout or data load is needed.
        PrivacyAdapter adapter = new PrivacyAdapter();
        adapter.inflater = LayoutInflater.from(app);
        adapter.entities = new ArrayList<>();
        // One score that shows the high icon and one that must hide it.
        for (int score : new int[]{200, 50}) {
            PrivacyEntity entity = new PrivacyEntity();
            entity.score = score;
            entity.appName = "app " + score;
            adapter.entities.add(entity);
        }
        RecyclerView list = new RecyclerView(app);
        list.setLayoutManager(new LinearLayoutManager(app));
        // A single holder is bound to both positions, the way recycling reuses it. The second bind
        // must undo the visibility set by the first.
        PrivacyAdapter.PrivacyViewHolder holder = adapter.onCreateViewHolder(list, 0);

        adapter.onBindViewHolder(holder, 0);
        assertEquals(View.VISIBLE, holder.highIcon.getVisibility());
        adapter.onBindViewHolder(holder, 1);
        assertEquals(View.GONE, holder.highIcon.getVisibility());
    }
}
