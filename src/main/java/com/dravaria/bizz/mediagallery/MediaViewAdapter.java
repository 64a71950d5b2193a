/*
 * Feeds a ViewPager one MediaViewFragment per MultipleImages item, with the page count equal to
 * the list size. The isImage flag, fixed at construction, goes to every page, so all pages show
 * either as images or as video.
 */
package com.dravaria.bizz.mediagallery;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.talvotra.models.MultipleImages;

import java.util.List;

public class MediaViewAdapter extends FragmentStatePagerAdapter {

    private List<MultipleImages> messageList;
    private boolean isImage;

    public MediaViewAdapter(FragmentManager fragmentManager, List<MultipleImages> messageList, boolean isImage) {
        super(fragmentManager);
        this.messageList = messageList;
        this.isImage = isImage;
    }

    public void setImageList(List<MultipleImages> messageList) {
        // The new list is only used after notifyDataSetChanged is called.
        this.messageList = messageList;
    }

    @Override
    public Fragment getItem(int position) {
        return MediaViewFragment.newInstance(messageList.get(position), isImage);
    }

    @Override
    public int getCount() {
        return messageList.size();
    }
}
