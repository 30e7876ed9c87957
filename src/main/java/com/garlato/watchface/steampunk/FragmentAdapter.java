/*
 * Supplies the companion's ViewPager with a single page, a PreviewFragment, which draws the
 * preview bitmap from the stored settings when its view is inflated.
 */
package com.garlato.watchface.steampunk;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * The companion's pager: one page, the watch face's preview.
 */
public class FragmentAdapter extends FragmentPagerAdapter {

    public FragmentAdapter(FragmentManager fragmentManager, Context context) {
        super(fragmentManager);
    }

    @Override
    public Fragment getItem(int position) {
        // A new fragment for any position; because getCount is 1, only position 0 is ever
        // requested.
        return new PreviewFragment();
    }

    @Override
    public int getCount() {
        return 1;
    }

    /**
     * Shows the preview drawn from the stored settings; PreviewHelper redraws it on each change.
     */
    public static class PreviewFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // The layout's root view must be an ImageView, or this cast throws.
            ImageView preview = (ImageView) inflater.inflate(R.layout.fragment_preview, container, false);
            // getActivity() is the Context that PrefHelper reads the stored settings from.
            preview.setImageBitmap(PreviewHelper.drawPreview(getActivity(), getResources()));
            return preview;
        }
    }
}
