/*
 * Supplies the five dashboard tab fragments by fixed position and keeps a SparseArray from
 * position to the fragment currently in use, which callers read through getFragmentList. The tab
 * count and titles come from the array given to setTitle, which must be set before the pager
 * queries the adapter. Both getItem and instantiateItem record fragments in the map, so it also
 * points at fragments that the FragmentManager restores.
 */
package com.dravaria.bizz.dashboard.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.dravaria.bizz.activities.views.ActivitiesFragment;
import com.dravaria.bizz.around.AroundFragment;
import com.dravaria.bizz.dashboard.view.RecentChatFragment;
import com.dravaria.bizz.group.GroupsFragment;
import com.dravaria.bizz.settings.SettingsFragment;

/**
 * Pager adapter supplying the fragments of the dashboard tabs.
 */
public class DashboardViewAdapter extends FragmentPagerAdapter {

  /**
   * The tab positions 0 to 4 that getItem handles; a title array longer than five makes getItem
   * throw for the extra positions.
   */
  public static final int POS_AROUND = 0;
  public static final int POS_GROUP = 1;
  public static final int POS_RECENT_CHATS = 2;
  public static final int POS_ACTIVITIES = 3;
  public static final int POS_SETTINGS = 4;
  /**
   * List of the tabs.
   */
  private String[] mTitle;

  /**
   * List of the fragment for each tabs.
   */
  private SparseArray<Fragment> fragmentList = new SparseArray<>();

  public DashboardViewAdapter(FragmentManager fm) {
    super(fm);
  }

  /**
   * Its length is the page count and each entry is the tab label at the same index, so it must be
   * set before the adapter is attached to a pager.
   */
  public void setTitle(String[] title) {
    mTitle = title;
  }

  public SparseArray<Fragment> getFragmentList() {
    return fragmentList;
  }

  @Override
  public Fragment getItem(int position) {
    // Each call creates a new fragment; every tab except Around is also marked to be retained
    // across configuration changes.
    Fragment fragment;
    switch (position) {
      case POS_AROUND:
        fragment = new AroundFragment();
        break;
      case POS_GROUP:
        fragment = new GroupsFragment();
        fragment.setRetainInstance(true);
        break;
      case POS_RECENT_CHATS:
        fragment = new RecentChatFragment();
        ((RecentChatFragment) fragment).setListType(RecentChatFragment.LIST_TYPE.RECENT);
        fragment.setRetainInstance(true);
        break;
      case POS_ACTIVITIES:
        fragment = new ActivitiesFragment();
        fragment.setRetainInstance(true);
        break;
      case POS_SETTINGS:
        fragment = new SettingsFragment();
        fragment.setRetainInstance(true);
        break;
      default:
        throw new IllegalArgumentException("No fragment available for the position :" + position);
    }
    fragmentList.put(position, fragment);
    return fragment;
  }

  @Override
  public Object instantiateItem(ViewGroup container, int position) {
    // FragmentPagerAdapter can return a fragment that is already attached instead of calling
    // getItem, so recording it again keeps the map pointing at the instance on screen.
    Fragment fragment = (Fragment) super.instantiateItem(container, position);
    fragmentList.put(position, fragment);
    return fragment;
  }

  @Override
  public int getCount() {
    // Throws NullPointerException if setTitle has not been called.
    return mTitle.length;
  }

  @Override
  public CharSequence getPageTitle(int position) {
    return mTitle[position];
  }
}
