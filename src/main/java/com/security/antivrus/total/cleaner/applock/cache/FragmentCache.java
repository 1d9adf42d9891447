/*
 * Keeps one fragment per position in a static map for the life of the process and creates each
 * fragment on its first request.
 */
package com.security.antivrus.total.cleaner.applock.cache;

import android.os.Bundle;

import com.security.antivrus.total.cleaner.applock.common.BaseFragment;
import com.security.antivrus.total.cleaner.applock.fragment.AppLockFragment;
import com.security.antivrus.total.cleaner.applock.photo.lock.fragment.HomeFragment;

import java.util.HashMap;

public class FragmentCache {
    private static HashMap<Integer, BaseFragment> fragments = new HashMap<>();

    /**根据展示页面获取片段
     */
    public static BaseFragment getFragment(int position){
        BaseFragment fragment = fragments.get(position);
        // Position 1 builds a HomeFragment with flag 0. An unknown position stores and returns
        // null, so later calls for it find null and try again.
        if(fragment == null){
            switch (position){
                case 0:
                    fragment = new AppLockFragment();
                    break;
                case 1:
                    fragment = new HomeFragment();
                    Bundle imagePrivateFragmentArgs = new Bundle();
                    imagePrivateFragmentArgs.putInt("flag", 0);
                    fragment.setArguments(imagePrivateFragmentArgs);
                    break;
                default:
                    break;
            }

            // Calling getFragment(0) twice returns the same AppLockFragment instance.
            fragments.put(position, fragment);
        }

        return fragment;
    }

}
