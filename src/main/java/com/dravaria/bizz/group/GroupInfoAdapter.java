/*
 * Drives a RecyclerView for a group's info screen with one header row, one row per member and one
 * footer row. The group type in the Vcard given to setGroupInfo decides which list feeds the rows.
 * Type "0" uses the GroupUser list, and types "1" and "2" use the Mention list filled through
 * updateGroupMembers. setGroupInfo must run before the list asks for rows, because counting and
 * binding read the group type. The view holders call back into the adapter for the Vcard, the
 * signed-in user's GroupUser record and the listener that handles header and footer actions.
 */
package com.dravaria.bizz.group;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talvotra.database.CfDatabaseManager;
import com.talvotra.model.GroupUser;
import com.talvotra.model.Vcard;
import com.talvotra.utils.SharedPreferenceManager;
import com.talvotra.utils.Utils;
import com.dravaria.bizz.R;
import com.dravaria.bizz.base.adapters.BaseListRVAdapter;
import com.dravaria.bizz.base.adapters.IBaseAdapterListener;
import com.dravaria.bizz.greeting.model.Mention;
import com.dravaria.bizz.group.models.Group;

import java.io.File;
import java.util.ArrayList;

public class GroupInfoAdapter extends BaseListRVAdapter<RecyclerView.ViewHolder, Group, ArrayList<Group>> {

    /**
     * getItemViewType puts the header at position 0 and the footer at the last position, with
     * members in between.
     */
    private static final int TYPE_INFO_HEADER = 0;
    private static final int TYPE_MEMBER = 1;
    private static final int TYPE_INFO_FOOTER = 2;

    private final GroupInfoOptionListener mGroupOptionsListener;
    /**
     * The signed-in user's record in this group, loaded by setMembers or by the first
     * updateGroupMembers call; amIAdmin and the footer read its affiliation.
     */
    private GroupUser mSelfMember;
    private ArrayList<GroupUser> mPrivateGroupMembers;
    private final Context mContext;
    private Vcard groupInfo;
    private RecyclerView mRecyclerView;
    private ImageView headerImage;
    /**
     * Rows for group types "1" and "2". It grows by appending in updateGroupMembers and shrinks
     * through removeUser or deleteMembers.
     */
    private ArrayList<Mention> mMemberList;
    private GroupInfoHeaderVH groupInfoHeaderVH;

    private int mTotalMucMembers = 0;

    protected GroupInfoAdapter(Context context, IBaseAdapterListener baseAdapterListener,
                               ArrayList<GroupUser> list, GroupInfoOptionListener groupOptionsListener) {
        super(context, baseAdapterListener);
        this.mPrivateGroupMembers = list;
        this.mContext = context;
        this.mMemberList = new ArrayList<Mention>();
        this.mGroupOptionsListener = groupOptionsListener;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, LayoutInflater layoutInflater) {
        // The header holder is kept so updateGroupMembers can refresh its member line without
        // rebinding the row.
        if (viewType == TYPE_INFO_HEADER) {
            final View view = LayoutInflater.from(mContext).inflate(R.layout.row_group_info_header, parent, false);
            groupInfoHeaderVH = new GroupInfoHeaderVH(view, this, mGroupOptionsListener, mContext);
            return groupInfoHeaderVH;
        } else if (viewType == TYPE_MEMBER) {
            final View view = LayoutInflater.from(mContext).inflate(R.layout.row_group_member, parent, false);
            // The member holder gets the groupInfo reference that is current when it is created.
            return new GroupMemberVH(view, this, mGroupOptionsListener, groupInfo);
        } else {
            final View view = LayoutInflater.from(mContext).inflate(R.layout.row_group_info_footer, parent, false);
            return new GroupInfoFooterVH(view, this);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof GroupInfoHeaderVH) {
            ((GroupInfoHeaderVH) holder).bind(groupInfo);
        } else if (holder instanceof GroupMemberVH) {
            // The header takes position 0, so position p binds list index p - 1; any other group
            // type binds nothing.
            if (groupInfo.getGroupType().equals("0")) {
                ((GroupMemberVH) holder).bind(mPrivateGroupMembers.get(position - 1));
            } else if (groupInfo.getGroupType().equals("2") || groupInfo.getGroupType().equals("1")) {
                ((GroupMemberVH) holder).bind(mMemberList.get(position - 1));
            }
        } else {
            ((GroupInfoFooterVH) holder).bind();
        }
    }
    /**
     * Appends a page of Mention rows and reports only the new range, so rows already shown are not
     * rebound. The member argument is used as the group key when loading the user's own record,
     * the same way setMembers uses the group jid.
     */
    public void updateGroupMembers(ArrayList<Mention> mArrayList, String member) {
        if (mSelfMember == null) {
            mSelfMember = CfDatabaseManager.GROUP_USER.getGroupUser(member, SharedPreferenceManager.instance.getUserJidFromPreference());
        }
        int preSize = mMemberList.size();
        mMemberList.addAll(mArrayList);
        // The new members follow the header and the old members, before the footer. With 5 old
        // and 3 new members, rows 6 to 8 are inserted.
        notifyItemRangeInserted(preSize + 1, mArrayList.size());
        // A header bound later shows the members' state itself.
        if (groupInfoHeaderVH != null) {
            groupInfoHeaderVH.handleMemberHeader(Utils.isListExist(mMemberList));
        }
    }

    @Override
    public int getItemCount() {
        // The header and footer add two rows, so a null or empty list still gives 2 rows; a type
        // other than "0", "1" or "2" gives 0 rows.
        if ("0".equals(groupInfo.getGroupType())) {
            return ((mPrivateGroupMembers == null) ? 0 : mPrivateGroupMembers.size()) + 2;
        } else if ("2".equals(groupInfo.getGroupType()) || "1".equals(groupInfo.getGroupType())) {
            return ((mMemberList == null) ? 0 : mMemberList.size()) + 2;
        }

        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_INFO_HEADER;
        } else if (position == getItemCount() - 1) {
            return TYPE_INFO_FOOTER;
        }
        return TYPE_MEMBER;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
        setUpParallaxEffect();
    }

    /**
     * This method used to adjust the parallax effect for profile image.
     */
    private void setUpParallaxEffect() {
        // RecyclerView onScrollListener used to get the current scroll position
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The check skips moves before the image is set and laid out. With the first
                // child's top at -200, the image shifts by 100.
                if (headerImage != null && headerImage.getHeight() > 0) {
                    // Move the header image at half the scroll offset of the first child
                    headerImage.setTranslationY(-mRecyclerView.getChildAt(0).getTop() / 2);
                }
            }
        });
    }

    /**
     * Sets the Group Information to show in the header.
     *
     * @param groupInfo group information
     */
    public void setGroupInfo(Vcard groupInfo) {
        // Row counts and member binding also read this Vcard's group type, but only the header is
        // redrawn here.
        this.groupInfo = groupInfo;
        notifyItemChanged(0); // Only header needs to be refreshed.
    }

    /**
     * Returns the field itself, so changes made by callers change the rows; a new empty list is
     * returned when none was given.
     */
    public ArrayList<GroupUser> getMembers() {
        if (mPrivateGroupMembers != null)
            return mPrivateGroupMembers;

        return new ArrayList<>();
    }

    @Nullable
    public ArrayList<Mention> getMucMembers() {
        if (mMemberList != null)
            return mMemberList;

        return new ArrayList<>();
    }

    public void setMembers(ArrayList<GroupUser> members) {
        // Reads groupInfo's jid, so setGroupInfo must come first; the whole list is replaced,
        // hence the full refresh.
        mSelfMember = CfDatabaseManager.GROUP_USER.getGroupUser(groupInfo.getJid(), SharedPreferenceManager.instance.getUserJidFromPreference());
        this.mPrivateGroupMembers = members;
        notifyDataSetChanged();
    }

    public void updateGroupImage(File file) {
        // A null file, or a group not set yet, is ignored; otherwise the Vcard's image becomes the
        // file's absolute path.
        if (file != null && groupInfo != null) {
            groupInfo.setImage(file.getAbsolutePath());
            notifyItemChanged(0); // Only header needs to be refreshed.
        }
    }

    public boolean amIAdmin() {
        // Affiliation "a" or "o" counts as admin; the result is false while the user's record is
        // not loaded.
        return mSelfMember != null && ("a".equals(mSelfMember.getAffiliation()) || "o".equals(mSelfMember.getAffiliation()));
    }

    public void removeUser(String jid) {
        // Type "0" rows match on the full jid, and types "1" and "2" match on the id taken from
        // the jid. Each removal is reported at i + 1 to step over the header.
        if (groupInfo.getGroupType().equals("0")) {
            for (int i = 0; i < mPrivateGroupMembers.size(); i++) {
                if (jid.equals(mPrivateGroupMembers.get(i).getUserJid())) {
                    mPrivateGroupMembers.remove(i);
                    notifyItemRemoved(i + 1);
                }
            }
        } else if (groupInfo.getGroupType().equals("2") || groupInfo.getGroupType().equals("1")) {
            String removeuserID = com.talvotra.v2.utils.Utils.getIdFromJid(jid);
            for (int i = 0; i < mMemberList.size(); i++) {
                if (i < mMemberList.size() && removeuserID.equals(mMemberList.get(i).getUserId())) {
                    mMemberList.remove(i);
                    notifyItemRemoved(i + 1);
                }
            }
        }
    }

    /**
     * Clear only members list.
     */
    public void deleteMembers() {
        // Only the Mention list is emptied; the GroupUser list and the total count stay as they
        // are, and no change is reported.
        if (mMemberList != null) {
            mMemberList.clear();
        }
    }

    /** Set member count. */
    public void setTotalMembers(int totalMembers) {
        this.mTotalMucMembers = totalMembers;
    }

    /** @return format the number in k and m if exceeds 999 */
    public String getTotalMUCMembers() {
        return formatTotalMembers(mTotalMucMembers);
    }

    /** @param count the count
     * @return format the number in k and m if exceeds 999 **/
    private String formatTotalMembers(double count) {
        // Counts up to 999 print as whole numbers, for example 42.0 becomes "42" once the regex
        // strips ".0". Larger counts are scaled, rounded to two decimals and given a suffix: 1500
        // gives "1.5k", 1000 gives "1k" and 2340000 gives "2.34m".
        String output = "";
        if (count <= 999) {
            output = String.valueOf(count);
            return output.replaceAll("\\.?0*$", "");
        }

        if (count < 1000000) {
            double round = (double) Math.round((count / 1000) * 100) / 100;
            output = String.valueOf(round);
            return output.replaceAll("\\.?0*$", "")+ "k";
        }

        double round = (double) Math.round((count / 1000000) * 100) / 100;
        output = String.valueOf(round);
        return output.replaceAll("\\.?0*$", "")+ "m";
    }

    /**
     * Actions that the header and footer rows pass back to the screen that owns the adapter.
     */
    public interface GroupInfoOptionListener {
        /**
         * Callback to pick an image to update the group profile picture.
         */
        void onChooseImageForGroup();

        /**
         * Callback when the user exits the group.
         */
        void onUserExitGroup();

        /**
         * Callback to delete a group.
         */
        void onDeleteGroup();

        /**
         * Callback to show the group user options to perform actions.
         *
         * @param userJid  the selected user jid
         * @param selfRole role of the logged in user
         */
        void onGroupUserOptionSelected(String userJid, int selfRole);
    }

    public Context getContext() {
        return mContext;
    }

    Vcard getGroupInfo() {
        return groupInfo;
    }

    GroupInfoOptionListener getGroupOptionsListener() {
        return mGroupOptionsListener;
    }

    GroupUser getSelfMember() {
        return mSelfMember;
    }
}
