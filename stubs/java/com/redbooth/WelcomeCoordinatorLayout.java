/*
 * Pages are inflated once into a list, and the adapter adds and removes those same views;
 * onScrollPage gets position plus offset as progress, so with four pages it runs from 0 to 3.
 */
package com.redbooth;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Small working replacement for the welcome-pages library: a pager that holds the pages inflated by
 * addPage() and lets the user swipe between them. The listener follows the scroll (progress runs
 * from 0 to the last page's index) and hears which page is selected.
 */
public class WelcomeCoordinatorLayout extends ViewPager {

    public interface OnPageScrollListener {
        void onScrollPage(View view, float progress, float maximum);

        void onPageSelected(View view, int pageSelected);
    }

    private final List<View> pages = new ArrayList<>();

    public WelcomeCoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                container.addView(pages.get(position));
                return pages.get(position);
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
    }

    public void addPage(int... layoutIds) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int id : layoutIds) pages.add(inflater.inflate(id, this, false));
        getAdapter().notifyDataSetChanged();
    }

    public void setOnPageScrollListener(final OnPageScrollListener listener) {
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                listener.onScrollPage(WelcomeCoordinatorLayout.this, position + offset, pages.size() - 1);
            }

            @Override
            public void onPageSelected(int position) {
                listener.onPageSelected(WelcomeCoordinatorLayout.this, position);
            }
        });
    }
}
