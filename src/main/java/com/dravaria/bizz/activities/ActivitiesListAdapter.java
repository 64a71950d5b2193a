/*
 * Binds feed items into activity cards in a RecyclerView. Each row shows the post media, the
 * posting user, the group's name, status and member count, a caption with clickable hashtags, and
 * a relative time. For groups the user is not in, a row offers a request button (group type "1")
 * or a join button (group type "2"). Requests are sent from here, while joins are handed to the
 * JoinOpenGroup callback, which can later call updateItem. Group JIDs already requested are read
 * from the database at construction and kept in requestedGroupJid, so rows bound later still show
 * the requested state. A per-row options button toggles a share card that sends the post image
 * through a chooser.
 */
package com.dravaria.bizz.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.talvotra.database.CfDatabaseManager;
import com.talvotra.lib.contacts.CfGroup;
import com.talvotra.model.GroupUser;
import com.talvotra.service.ChatService;
import com.talvotra.utils.Constants;
import com.talvotra.utils.Utils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.dravaria.bizz.AppController;
import com.dravaria.bizz.R;
import com.dravaria.bizz.activities.models.ActivitiesModel;
import com.dravaria.bizz.base.adapters.BaseListRVAdapter;
import com.dravaria.bizz.base.adapters.IBaseAdapterListener;
import com.dravaria.bizz.base.helpers.ResourceHelper;
import com.dravaria.bizz.helper.CustomToast;
import com.dravaria.bizz.helper.LoadingProgressDialog;
import com.dravaria.bizz.helper.Logger;
import com.dravaria.bizz.helper.MediaUtils;
import com.dravaria.bizz.mediagallery.ImageViewActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ActivitiesListAdapter extends BaseListRVAdapter<ActivitiesViewHolder, ActivitiesModel, List<ActivitiesModel>> {
    private Context mContext;
    private MediaUtils mediaUtils;
    /**
     * Timestamp format used both when converting createdAt to UTC and when parsing it back in
     * convertToTime.
     */
    private String pattern = "yyyy-MM-dd HH:mm:ss";
    /**
     * Collects the hashtags that makeHashTags finds for the row being bound, each prefixed by a
     * space; it is reset before each caption is scanned.
     */
    private String hashtagData = "";
    private LayoutInflater inflater;
    private JoinOpenGroup joinOpenGroup;
    private LoadingProgressDialog loadingDialog;
    /**
     * Holds the Picasso target of the latest share so it stays reachable while the image loads,
     * since Picasso keeps targets only by weak reference.
     */
    private Target shareTarget;
    /**
     * Last relative-time string built. convertToTime returns it, so a parse failure yields the
     * value from the previous successful call, or null before any.
     */
    private String timeAgo;
    /**
     * Full group JIDs (group id plus the secure group host) the user has asked to join. Filled
     * from the database once and appended to by joinGroup.
     */
    private ArrayList<String> requestedGroupJid;

    private ActivitiesListAdapter.HashTagClickListener mHashTagListener;

    public ActivitiesListAdapter(Context context, IBaseAdapterListener listener,
                                 JoinOpenGroup joinOpenGroup) {
        super(context, listener);
        mContext = context;
        mediaUtils = new MediaUtils();
        this.joinOpenGroup = joinOpenGroup;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        loadingDialog = new LoadingProgressDialog(mContext, ResourceHelper.getColor(R.color.white));

        // Snapshot of pending requests, read once; rows compare against it to label the request
        // button.
        List<GroupUser> requestedGroups = CfDatabaseManager.GROUP_USER.getRequestedGroups();
        requestedGroupJid = new ArrayList<>();
        for (GroupUser groupUser : requestedGroups) {
            requestedGroupJid.add(groupUser.getJid());
        }
    }

    @Override
    public ActivitiesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_activities_feedpage, parent, false);
        return new ActivitiesViewHolder(view);
    }

    @Override
    protected ActivitiesViewHolder onCreateViewHolder(ViewGroup parent, int viewType, LayoutInflater inflater) {
        // Uses the adapter's own inflater rather than the one passed in, so both overloads build
        // the same row.
        View view = this.inflater.inflate(R.layout.adapter_activities_feedpage, parent, false);
        return new ActivitiesViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ActivitiesViewHolder holder, int viewType) {
        // The second parameter is used as the item position in the data list.
        final ActivitiesModel activitiesModel = getData().get(viewType);
        // Rows are recycled, so the play overlay, join, request and share views are reset to
        // hidden before being shown again for this item's state.
        holder.getIvPostPlay().setVisibility(View.GONE);
        if ("image".equals(activitiesModel.getFeedType())) {
            MediaUtils.loadImageWithGlide(mContext, activitiesModel.getFeedMedia(), holder.getIvPost(),
                    R.drawable.image_placeholder);
        } else if ("video".equals(activitiesModel.getFeedType())) {
            holder.getIvPostPlay().setVisibility(View.VISIBLE);
            // Videos show their thumbnail with a play overlay instead of loading the media URL.
            mediaUtils.loadImageInView(holder.getIvPost(), activitiesModel.getThumbImage(), mContext);
        }
        MediaUtils.loadImageWithGlide(mContext, activitiesModel.getFeedImage(), holder.getIvGroupProfilePicture(),
                R.drawable.ic_group_primary_vector);
        // User picture and name are set only when a vCard exists; without one those views are left
        // untouched.
        if(activitiesModel.getUserVCard() != null){
            MediaUtils.loadImageWithGlide(mContext, activitiesModel.getUserVCard().getImage(),
                    holder.getIvUserProfile(), R.drawable.ic_profile_small_place_holder);
            holder.getTvUserName().setText(Utils.getUtfDecodedText(activitiesModel.getUserVCard().getNickName()));
        }

        holder.getLlJoin().setVisibility(View.GONE);
        holder.getLlRequest().setVisibility(View.GONE);

        holder.getShareActivity().setVisibility(View.GONE);

        // Non-member rows with group type "1" get the request button and type "2" get the join
        // button; members and other types get neither.
        if(!activitiesModel.isGroupOfUser() && String.valueOf(1).equals(activitiesModel.getFeedGroupType())) {
            holder.getLlRequest().setVisibility(View.VISIBLE);

            // Requested JIDs are stored as group id plus secure host, so the id is suffixed the
            // same way before the lookup.
            if(requestedGroupJid.contains(activitiesModel.getFeedGroupId()+Constants.getSecureGroupHost())) {
                holder.getRequest().setText(ResourceHelper.getString(R.string.msg_requested));
            } else {
                holder.getRequest().setText(ResourceHelper.getString(R.string.msg_request));
            }
        } else if(!activitiesModel.isGroupOfUser() && String.valueOf(2).equals(activitiesModel.getFeedGroupType())) {
            holder.getLlJoin().setVisibility(View.VISIBLE);
        }

        // Passes the button's current label so joinGroup can skip resending once it reads as
        // requested.
        holder.getRequest().setOnClickListener(view -> {
            joinGroup(activitiesModel, holder.getRequest().getText().toString(), holder.getRequest(), viewType);
        });

        holder.getJoin().setOnClickListener(view -> {
            joinGroup(activitiesModel, "", holder.getJoin(), viewType);
        });

        // createdAt is first converted to UTC in the same pattern, then turned into a relative
        // label such as 5 minutes ago.
        String convertedTime = convertToTime(com.dravaria.bizz.utils.Utils.convertDateToUTC(activitiesModel.getCreatedAt(), pattern));
        holder.getTvTime().setText(convertedTime);
        String name = Utils.getUtfDecodedText(activitiesModel.getFeedNickname());
        holder.getTvGroupName().setText(name);
        holder.getTvPeople().setText(String.format("%s %s", activitiesModel.getFeedTotalMembers(),
                ResourceHelper.getString(R.string.people)));
        String caption = Utils.getUtfDecodedText(activitiesModel.getFeedCaption());
        // Cleared so makeHashTags gathers only this caption's tags.
        hashtagData = "";
        Spannable groupStatus = makeHashTags(caption);
        holder.getTvCaption().setText(groupStatus);
        // LinkMovementMethod is needed for the ClickableSpans in the caption to receive taps.
        holder.getTvCaption().setMovementMethod(LinkMovementMethod.getInstance());
        String status = Utils.getUtfDecodedText(activitiesModel.getFeedStatus());
        holder.getTvStatus().setText(status);
        holder.getTvHashtag().setVisibility(View.GONE);
        // The play overlay hands the media URL to any app that handles video/mp4.
        holder.getIvPostPlay().setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse(activitiesModel.getFeedMedia()), "video/mp4");
            mContext.startActivity(intent);
        });
        // Tapping the post opens the full-screen viewer only for images; video taps go through the
        // overlay.
        holder.getIvPost().setOnClickListener(v -> {
            if ("image".equals(activitiesModel.getFeedType())) {
                mContext.startActivity(new Intent(mContext, ImageViewActivity.class).putExtra("url",
                        activitiesModel.getFeedMedia()));
            }
        });

        // The options button toggles the share card between visible and gone.
        holder.getImgItemOption().setOnClickListener(view -> {
            if (holder.getShareActivity().getVisibility() == View.VISIBLE) {
                holder.getShareActivity().setVisibility(View.GONE);
            } else if (holder.getShareActivity().getVisibility() == View.GONE) {
                holder.getShareActivity().setVisibility(View.VISIBLE);
            }
        });

        // The share card hides itself before the share starts.
        holder.getShareActivity().setOnClickListener(view -> {
            holder.getShareActivity().setVisibility(View.GONE);
            shareActivityItem(activitiesModel);
        });
    }

    /**
     * Images are downloaded with Picasso behind a progress dialog and shared once loaded. Other
     * types share the decoded thumbnail at once, and nothing happens if it cannot be decoded. Both
     * paths put the decoded caption in EXTRA_TEXT and the bitmap, saved to a local URI, in
     * EXTRA_STREAM.
     */
    private void shareActivityItem(ActivitiesModel activity) {
        if ("image".equals(activity.getFeedType())) {
            loadingDialog.showProgress();
            Picasso.get()
                    .load(activity.getFeedMedia())
                    .into(shareTarget = new Target() {
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                            loadingDialog.dismiss();
                            Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                            shareIntent.setType("image/*");
                            shareIntent.putExtra(Intent.EXTRA_TEXT, Utils.getUtfDecodedText(activity.getFeedCaption()));
                            shareIntent.putExtra(Intent.EXTRA_STREAM,
                                    com.dravaria.bizz.utils.Utils.getLocalBitmapUri(bitmap, mContext));
                            mContext.startActivity(Intent.createChooser(shareIntent, "Share Image"));
                        }

                        @Override
                        public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                            // The dialog is closed on failure too, and no share is started.
                            loadingDialog.dismiss();
                        }

                        @Override
                        public void onPrepareLoad(Drawable placeHolderDrawable) {
                        }
                    });
        } else {
            Bitmap bitmap = com.dravaria.bizz.utils.Utils.getBitmapFromThumbImage(activity.getThumbImage());
            if (bitmap != null) {
                Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                shareIntent.putExtra(Intent.EXTRA_TEXT, Utils.getUtfDecodedText(activity.getFeedCaption()));
                shareIntent.putExtra(Intent.EXTRA_STREAM,
                        com.dravaria.bizz.utils.Utils.getLocalBitmapUri(bitmap, mContext));
                mContext.startActivity(Intent.createChooser(shareIntent, "Share Image"));
            }
        }
    }

    /**
     * Wraps each # followed by letters and digits in a clickable span that reports the tag without
     * its #. For "Meet at #Cafe9 now!" the span covers "#Cafe9", and a tap sends "Cafe9" to the
     * hashtag listener if one is set; "#" alone or "#-x" match nothing.
     */
    private Spannable makeHashTags(String caption) {
        Pattern hashTagPattern = Pattern.compile("[#][a-zA-Z0-9]+");
        Matcher mentionMatcher = hashTagPattern.matcher(caption);
        Spannable htSpan = new SpannableString(caption);
        while (mentionMatcher.find()) {
            final String hashTag = caption.substring(mentionMatcher.start(),
                    mentionMatcher.end());
            ClickableSpan hashtag = new ActivitiesListAdapter.ClickableStringSpan(hashTag.substring(1, hashTag.length())) {
                @Override
                void onStringClicked(View widget, String data) {
                    if (mHashTagListener != null)
                        mHashTagListener.onHashTagClicked(data);
                }
            };
            htSpan.setSpan(hashtag, mentionMatcher.start(), mentionMatcher.end(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            hashtagData = hashtagData + " " + hashTag;
        }
        return htSpan;
    }

    /**
     * Picks the first unit under its limit: under 60 seconds, then under 60 minutes, then under 24
     * hours, otherwise whole days, each truncated toward zero. A post 90 seconds old gives seconds
     * 90 and minutes 1, so it reads 1 plus the singular minute string. A post 25 hours old gives
     * days 1 and the singular day string.
     */
    private String convertToTime(String dateTime) {

        try {
            SimpleDateFormat formatter = new SimpleDateFormat(pattern, Locale.getDefault());
            Date oldDate = formatter.parse(dateTime);

            Date currentTime = new Date();

            long minutes = TimeUnit.MILLISECONDS.toMinutes(currentTime.getTime() - oldDate.getTime());
            long second = TimeUnit.MILLISECONDS.toSeconds(currentTime.getTime() - oldDate.getTime());
            long hours = TimeUnit.MILLISECONDS.toHours(currentTime.getTime() - oldDate.getTime());
            long days = TimeUnit.MILLISECONDS.toDays(currentTime.getTime() - oldDate.getTime());

            if (second < 60) {
                if (second == 1) {
                    timeAgo = second + ResourceHelper.getString(R.string.second_ago);
                } else {
                    timeAgo = second + ResourceHelper.getString(R.string.seconds_ago);
                }
            } else if (minutes < 60) {
                if (minutes == 1) {
                    timeAgo = minutes + ResourceHelper.getString(R.string.minute_ago);
                } else {
                    timeAgo = minutes + ResourceHelper.getString(R.string.minutes_ago);
                }
            } else if (hours < 24) {
                if (hours == 1) {
                    timeAgo = hours + ResourceHelper.getString(R.string.hour_ago);
                } else {
                    timeAgo = hours + ResourceHelper.getString(R.string.hours_ago);
                }
            } else {
                if (days == 1) {
                    timeAgo = days + ResourceHelper.getString(R.string.day_ago);
                } else {
                    timeAgo = days + ResourceHelper.getString(R.string.days_ago);
                }
            }
        } catch (Exception e) {
            Logger.logError(e);
        }
        return timeAgo;
    }

    /**
     * Synchronized on the adapter. Needs both a network and an XMPP connection, otherwise a toast
     * is shown. Type "1" sends a join request unless the label already reads requested, then
     * records the JID and relabels the button. Type "2" is passed to the JoinOpenGroup callback
     * with the row position.
     */
    private synchronized void joinGroup(ActivitiesModel activitiesModel, String btnName, Button btnView, int pos) {
        if (AppController.isNetConnected(mContext) && ChatService.isXMPPConnected()) {
            if(activitiesModel.getFeedGroupType().equals("1") && !AppController.getInstance().getString(R.string.msg_requested).equals(btnName)) {
                //send Request
                new CfGroup().joinOpenSecureGroup(activitiesModel.getFeedGroupId()+ Constants.getSecureGroupHost());
                // Recording the JID keeps the row showing requested after it is rebound.
                requestedGroupJid.add(activitiesModel.getFeedGroupId()+ Constants.getSecureGroupHost());
                btnView.setText(AppController.getInstance().getString(R.string.msg_requested));
            } else if(activitiesModel.getFeedGroupType().equals("2")){
                joinOpenGroup.onJoinOpenGroup(activitiesModel.getFeedGroupId(), pos);
            }
        } else {
            CustomToast.show(mContext, "Server error, kindly try again later");
        }
    }

    /**
     * Marks the row at pos as the user's group and rebinds it, which hides its join and request
     * buttons.
     */
    public void updateItem(int pos) {
        getData().get(pos).setGroupOfUser(true);
        notifyItemChanged(pos);
    }

    /**
     * Finds the first row whose group id equals the id part of jid, marks it as a member group and
     * rebinds it. If no row matches, nothing changes.
     */
    public void updateAdapterDataOnRequestAccepted(String jid) {
        for(int i=0; i<getData().size(); i++) {
            if(com.talvotra.v2.utils.Utils.getIdFromJid(jid).equals(getData().get(i).getFeedGroupId())) {
                getData().get(i).setGroupOfUser(true);
                notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * Callback that performs the join of an open group; it receives the group id without the host,
     * plus the row position.
     */
    @FunctionalInterface
    public interface JoinOpenGroup {
        void onJoinOpenGroup(String groupId, int pos);
    }

    public void setHashTagListener(ActivitiesListAdapter.HashTagClickListener hashTagListener) {
        mHashTagListener = hashTagListener;
    }

    /**
     * Receives the text of a tapped hashtag, without the leading #.
     */
    @FunctionalInterface
    public interface HashTagClickListener {
        void onHashTagClicked(String id);
    }

    /**
     * ClickableSpan that keeps the string given at creation and passes it to onStringClicked on
     * each tap. onClick is final, so subclasses only handle the string.
     */
    abstract class ClickableStringSpan extends ClickableSpan {
        private final String mString;

        ClickableStringSpan(String string) {
            mString = string;
        }

        @Override
        public final void onClick(View widget) {
            onStringClicked(widget, mString);
        }

        abstract void onStringClicked(View widget, String string);
    }
}
