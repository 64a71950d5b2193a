/*
 * Connects the app's layout resources to their data-binding classes and back. A caller passes a
 * root view and an R.layout id, which INTERNAL_LAYOUT_ID_LOOKUP turns into a local constant from 1
 * to 20. The switch then checks that the view's tag is the matching "layout/<name>_0" string
 * before building that layout's binding. getLayoutId runs the other way, from tag string to
 * R.layout id. convertBrIdToString turns a numeric binding-variable id into its name. Every table
 * is static, filled once when its class initialises and only read afterwards.
 */
package com.dravaria.bizz;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import com.dravaria.bizz.databinding.ActivityComposeMessageBindingImpl;
import com.dravaria.bizz.databinding.ActivityInviteBindingImpl;
import com.dravaria.bizz.databinding.ActivityRegistrationBindingImpl;
import com.dravaria.bizz.databinding.ActivitySharedMediaBindingImpl;
import com.dravaria.bizz.databinding.ActivityStatusBindingImpl;
import com.dravaria.bizz.databinding.ActivityUserProfileBindingImpl;
import com.dravaria.bizz.databinding.ActivityVerificationBindingImpl;
import com.dravaria.bizz.databinding.AdapterComposeMessageBindingImpl;
import com.dravaria.bizz.databinding.AdapterCountryListBindingImpl;
import com.dravaria.bizz.databinding.AdapterDialPadBindingImpl;
import com.dravaria.bizz.databinding.AdapterInviteBindingImpl;
import com.dravaria.bizz.databinding.AdapterProfileGroupBindingImpl;
import com.dravaria.bizz.databinding.AdapterSearchByContactsBindingImpl;
import com.dravaria.bizz.databinding.AdapterStatusBindingImpl;
import com.dravaria.bizz.databinding.DialogCountryListBindingImpl;
import com.dravaria.bizz.databinding.DialogProfileViewerBindingImpl;
import com.dravaria.bizz.databinding.DialogUserProfileViewerBindingImpl;
import com.dravaria.bizz.databinding.FragmentSearchByContactsBindingImpl;
import com.dravaria.bizz.databinding.FragmentSharedImageBindingImpl;
import com.dravaria.bizz.databinding.StickyHeaderLayoutBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Overrides the DataBinderMapper callbacks for the twenty layouts of this package, and names one
 * further mapper through collectDependencies.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * The local constants run from 1 to 20 and skip 0, because SparseIntArray.get returns 0 for an
   * absent key and getDataBinder reads 0 as "not one of these layouts"; a constant of 0 would make
   * its layout unreachable.
   */
  private static final int LAYOUT_ACTIVITYCOMPOSEMESSAGE = 1;

  private static final int LAYOUT_ACTIVITYINVITE = 2;

  private static final int LAYOUT_ACTIVITYREGISTRATION = 3;

  private static final int LAYOUT_ACTIVITYSHAREDMEDIA = 4;

  private static final int LAYOUT_ACTIVITYSTATUS = 5;

  private static final int LAYOUT_ACTIVITYUSERPROFILE = 6;

  private static final int LAYOUT_ACTIVITYVERIFICATION = 7;

  private static final int LAYOUT_ADAPTERCOMPOSEMESSAGE = 8;

  private static final int LAYOUT_ADAPTERCOUNTRYLIST = 9;

  private static final int LAYOUT_ADAPTERDIALPAD = 10;

  private static final int LAYOUT_ADAPTERINVITE = 11;

  private static final int LAYOUT_ADAPTERPROFILEGROUP = 12;

  private static final int LAYOUT_ADAPTERSEARCHBYCONTACTS = 13;

  private static final int LAYOUT_ADAPTERSTATUS = 14;

  private static final int LAYOUT_DIALOGCOUNTRYLIST = 15;

  private static final int LAYOUT_DIALOGPROFILEVIEWER = 16;

  private static final int LAYOUT_DIALOGUSERPROFILEVIEWER = 17;

  private static final int LAYOUT_FRAGMENTSEARCHBYCONTACTS = 18;

  private static final int LAYOUT_FRAGMENTSHAREDIMAGE = 19;

  private static final int LAYOUT_STICKYHEADERLAYOUT = 20;

  /**
   * Keys are R.layout ids and values are the local constants above. The initial capacity of 20
   * matches the number of entries put into it.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(20);

  static {
    // Each R.layout id here needs a case with the same constant in the switch of getDataBinder and
    // a tag entry in InnerLayoutIdLookup. Adding a layout to only one of these places makes the
    // lookups disagree.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_compose_message, LAYOUT_ACTIVITYCOMPOSEMESSAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_invite, LAYOUT_ACTIVITYINVITE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_registration, LAYOUT_ACTIVITYREGISTRATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_shared_media, LAYOUT_ACTIVITYSHAREDMEDIA);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_status, LAYOUT_ACTIVITYSTATUS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_user_profile, LAYOUT_ACTIVITYUSERPROFILE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_verification, LAYOUT_ACTIVITYVERIFICATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.adapter_compose_message, LAYOUT_ADAPTERCOMPOSEMESSAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.adapter_country_list, LAYOUT_ADAPTERCOUNTRYLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.adapter_dial_pad, LAYOUT_ADAPTERDIALPAD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.adapter_invite, LAYOUT_ADAPTERINVITE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.adapter_profile_group, LAYOUT_ADAPTERPROFILEGROUP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.adapter_search_by_contacts, LAYOUT_ADAPTERSEARCHBYCONTACTS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.adapter_status, LAYOUT_ADAPTERSTATUS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_country_list, LAYOUT_DIALOGCOUNTRYLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_profile_viewer, LAYOUT_DIALOGPROFILEVIEWER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_user_profile_viewer, LAYOUT_DIALOGUSERPROFILEVIEWER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_search_by_contacts, LAYOUT_FRAGMENTSEARCHBYCONTACTS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_shared_image, LAYOUT_FRAGMENTSHAREDIMAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.sticky_header_layout, LAYOUT_STICKYHEADERLAYOUT);
  }

  /**
   * Builds the binding for one root view. For example, R.layout.activity_invite maps to 2, so the
   * view's tag must equal "layout/activity_invite_0" and the result is a new
   * ActivityInviteBindingImpl. A layout id missing from the lookup returns null instead of
   * throwing.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An id that is not in the table yields 0, which fails the check below and falls through to
    // return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only for known layouts, so views of unknown layouts never need one. A null
      // view would fail here with a NullPointerException.
      final Object tag = view.getTag();
      if(tag == null) {
        // Throws for a known layout whose root view carries no tag, because there would be nothing
        // to check against the expected string.
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYCOMPOSEMESSAGE: {
          // Calling equals on the literal lets the tag be any Object. A tag that is not a String,
          // or that has a different name or suffix, fails the match and reaches the
          // IllegalArgumentException below, which reports the tag received.
          if("layout/activity_compose_message_0".equals(tag)) {
            return new ActivityComposeMessageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_compose_message is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYINVITE: {
          if("layout/activity_invite_0".equals(tag)) {
            return new ActivityInviteBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_invite is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYREGISTRATION: {
          if("layout/activity_registration_0".equals(tag)) {
            return new ActivityRegistrationBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_registration is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSHAREDMEDIA: {
          if("layout/activity_shared_media_0".equals(tag)) {
            return new ActivitySharedMediaBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_shared_media is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSTATUS: {
          if("layout/activity_status_0".equals(tag)) {
            return new ActivityStatusBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_status is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYUSERPROFILE: {
          if("layout/activity_user_profile_0".equals(tag)) {
            return new ActivityUserProfileBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_user_profile is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYVERIFICATION: {
          if("layout/activity_verification_0".equals(tag)) {
            return new ActivityVerificationBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_verification is invalid. Received: " + tag);
        }
        case  LAYOUT_ADAPTERCOMPOSEMESSAGE: {
          if("layout/adapter_compose_message_0".equals(tag)) {
            return new AdapterComposeMessageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for adapter_compose_message is invalid. Received: " + tag);
        }
        case  LAYOUT_ADAPTERCOUNTRYLIST: {
          if("layout/adapter_country_list_0".equals(tag)) {
            return new AdapterCountryListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for adapter_country_list is invalid. Received: " + tag);
        }
        case  LAYOUT_ADAPTERDIALPAD: {
          if("layout/adapter_dial_pad_0".equals(tag)) {
            return new AdapterDialPadBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for adapter_dial_pad is invalid. Received: " + tag);
        }
        case  LAYOUT_ADAPTERINVITE: {
          if("layout/adapter_invite_0".equals(tag)) {
            return new AdapterInviteBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for adapter_invite is invalid. Received: " + tag);
        }
        case  LAYOUT_ADAPTERPROFILEGROUP: {
          if("layout/adapter_profile_group_0".equals(tag)) {
            return new AdapterProfileGroupBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for adapter_profile_group is invalid. Received: " + tag);
        }
        case  LAYOUT_ADAPTERSEARCHBYCONTACTS: {
          if("layout/adapter_search_by_contacts_0".equals(tag)) {
            return new AdapterSearchByContactsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for adapter_search_by_contacts is invalid. Received: " + tag);
        }
        case  LAYOUT_ADAPTERSTATUS: {
          if("layout/adapter_status_0".equals(tag)) {
            return new AdapterStatusBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for adapter_status is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGCOUNTRYLIST: {
          if("layout/dialog_country_list_0".equals(tag)) {
            return new DialogCountryListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_country_list is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGPROFILEVIEWER: {
          if("layout/dialog_profile_viewer_0".equals(tag)) {
            return new DialogProfileViewerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_profile_viewer is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGUSERPROFILEVIEWER: {
          if("layout/dialog_user_profile_viewer_0".equals(tag)) {
            return new DialogUserProfileViewerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_user_profile_viewer is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSEARCHBYCONTACTS: {
          if("layout/fragment_search_by_contacts_0".equals(tag)) {
            return new FragmentSearchByContactsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_search_by_contacts is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSHAREDIMAGE: {
          if("layout/fragment_shared_image_0".equals(tag)) {
            return new FragmentSharedImageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_shared_image is invalid. Received: " + tag);
        }
        case  LAYOUT_STICKYHEADERLAYOUT: {
          if("layout/sticky_header_layout_0".equals(tag)) {
            return new StickyHeaderLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for sticky_header_layout is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when layoutId is not in INTERNAL_LAYOUT_ID_LOOKUP. Every known layout either
    // returns a binding or throws inside the switch.
    return null;
  }

  /**
   * Variant for a layout whose root is several views. It returns null for a null or empty array
   * and also for every layout id. Its only other effect is to throw when the first view of a known
   * layout has no tag.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    // Uses the same lookup as the single-view method, and 0 again means an unknown layout.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view of the array is checked; the rest are never read.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * Turns a tag string into its R.layout id, with 0 meaning unknown. For example,
   * "layout/adapter_status_0" gives R.layout.adapter_status, while null, "layout/adapter_status_1"
   * or any other unlisted string gives 0.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // The value is kept as an Integer because HashMap.get returns null for a missing key. Unboxing
    // it straight into an int would throw a NullPointerException.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Returns the variable name stored under localId in InnerBrLookup. Ids 0 through 39 have names;
   * SparseArray.get returns null for any other id, and that null is passed on to the caller.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Returns a new one-element list on each call, holding the mapper for the data-binding library's
   * base adapters.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // A new instance is created on each call; this class keeps no reference to it.
    result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Being a nested class, it is initialised on its first use rather than with the outer class. Its
   * table is therefore filled only when convertBrIdToString first reads sKeys.
   */
  private static class InnerBrLookup {
    /**
     * Holds 40 entries, with ids 0 to 39. Each entry maps a numeric binding-variable id to the
     * name used for it in the layouts.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(41);

    static {
      // Id 0 is named "_all", separate from the named variables at ids 1 to 39.
      sKeys.put(0, "_all");
      sKeys.put(1, "fileName");
      sKeys.put(2, "userStatus");
      sKeys.put(3, "groupPicture");
      sKeys.put(4, "jid");
      sKeys.put(5, "userProfileImage");
      sKeys.put(6, "mobileNumber");
      sKeys.put(7, "groupId");
      sKeys.put(8, "update");
      sKeys.put(9, "title");
      sKeys.put(10, "onClickModel");
      sKeys.put(11, "sharedImage");
      sKeys.put(12, "userContactNumber");
      sKeys.put(13, "groupMemberCount");
      sKeys.put(14, "fileSharedTime");
      sKeys.put(15, "messageType");
      sKeys.put(16, "countryFlag");
      sKeys.put(17, "countryCode");
      sKeys.put(18, "selectedCountryPosition");
      sKeys.put(19, "mobileNumberMaxLength");
      sKeys.put(20, "model");
      sKeys.put(21, "timeStampMiliSecond");
      sKeys.put(22, "statusListTitle");
      sKeys.put(23, "chatType");
      sKeys.put(24, "userProfileStatus");
      sKeys.put(25, "userPicture");
      sKeys.put(26, "userName");
      sKeys.put(27, "statusMessage");
      sKeys.put(28, "userShortName");
      sKeys.put(29, "profilePicture");
      sKeys.put(30, "groupName");
      sKeys.put(31, "selectedPosition");
      sKeys.put(32, "fileSize");
      sKeys.put(33, "viewModel");
      sKeys.put(34, "fileTypeIcon");
      sKeys.put(35, "position");
      sKeys.put(36, "time");
      sKeys.put(37, "countryName");
      sKeys.put(38, "userProfileName");
      sKeys.put(39, "status");
    }
  }

  /**
   * The reverse of the tag checks in getDataBinder: it maps each tag string to its R.layout id,
   * and every key uses the same "layout/<name>_0" form. It must list the same twenty layouts as
   * INTERNAL_LAYOUT_ID_LOOKUP, or getLayoutId and getDataBinder will disagree about a layout.
   */
  private static class InnerLayoutIdLookup {
    /**
     * The capacity of 20 matches the number of tag entries. Like InnerBrLookup, it is filled on
     * first use through getLayoutId.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(20);

    static {
      sKeys.put("layout/activity_compose_message_0", R.layout.activity_compose_message);
      sKeys.put("layout/activity_invite_0", R.layout.activity_invite);
      sKeys.put("layout/activity_registration_0", R.layout.activity_registration);
      sKeys.put("layout/activity_shared_media_0", R.layout.activity_shared_media);
      sKeys.put("layout/activity_status_0", R.layout.activity_status);
      sKeys.put("layout/activity_user_profile_0", R.layout.activity_user_profile);
      sKeys.put("layout/activity_verification_0", R.layout.activity_verification);
      sKeys.put("layout/adapter_compose_message_0", R.layout.adapter_compose_message);
      sKeys.put("layout/adapter_country_list_0", R.layout.adapter_country_list);
      sKeys.put("layout/adapter_dial_pad_0", R.layout.adapter_dial_pad);
      sKeys.put("layout/adapter_invite_0", R.layout.adapter_invite);
      sKeys.put("layout/adapter_profile_group_0", R.layout.adapter_profile_group);
      sKeys.put("layout/adapter_search_by_contacts_0", R.layout.adapter_search_by_contacts);
      sKeys.put("layout/adapter_status_0", R.layout.adapter_status);
      sKeys.put("layout/dialog_country_list_0", R.layout.dialog_country_list);
      sKeys.put("layout/dialog_profile_viewer_0", R.layout.dialog_profile_viewer);
      sKeys.put("layout/dialog_user_profile_viewer_0", R.layout.dialog_user_profile_viewer);
      sKeys.put("layout/fragment_search_by_contacts_0", R.layout.fragment_search_by_contacts);
      sKeys.put("layout/fragment_shared_image_0", R.layout.fragment_shared_image);
      sKeys.put("layout/sticky_header_layout_0", R.layout.sticky_header_layout);
    }
  }
}
