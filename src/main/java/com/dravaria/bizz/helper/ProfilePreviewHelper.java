/*
 * Handles navigation from a profile preview popup: each method dismisses the popup shown in the
 * host activity and may start another screen from it.
 */
package com.dravaria.bizz.helper;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.PopupWindow;

import com.talvotra.utils.Utils;
import com.dravaria.bizz.chat.ChatViewActivity;
import com.dravaria.bizz.group.GroupInfoActivity;
import com.dravaria.bizz.profileimageview.UserProfileImageActivity;
import com.dravaria.bizz.userprofile.view.UserProfileActivity;

public class ProfilePreviewHelper {
	
	private final PopupWindow mDialog;
	private final Activity mContext;
	
	private ProfilePreviewHelper(PopupWindow dialog, Activity context) {
		mDialog = dialog;
		mContext = context;
	}
	
	/**
	 * Wraps the popup and its host activity. The popup must not be null, since every navigation
	 * method dismisses it.
	 */
	public static ProfilePreviewHelper with(@NonNull PopupWindow dialog, Activity context) {
		return new ProfilePreviewHelper(dialog, context);
	}
	
	/**
	 * The image screen opens only when both the image and the name are non-empty. Otherwise the
	 * popup stays open and nothing starts.
	 */
	public void navigateToFullScreenPreview(String profileImage, String name) {
		final Intent i = new Intent(mContext, UserProfileImageActivity.class);
		i.putExtra("PROFILE", profileImage);
		i.putExtra("NAME", Utils.getUtfDecodedText(name));
		if (!TextUtils.isEmpty(profileImage) && !TextUtils.isEmpty(name)) {
			mDialog.dismiss();
			mContext.startActivity(i);
		}
	}
	
	/**
	 * Opens the chat with an empty message id, then finishes the host activity so it is removed
	 * from the back stack.
	 */
	public void navigateToChat(String jid, String chatType) {
		mDialog.dismiss();
		mContext.startActivity(new Intent(mContext, ChatViewActivity.class)
				.putExtra("jid",jid)
				.putExtra("message_id","")
				.putExtra("chat_type",chatType)
		);
		mContext.finish();
	}
	
	/**
	 * "chat" opens the user profile and "groupchat" opens group info. Any other type only
	 * dismisses the popup. A null chatType throws before the popup is dismissed.
	 */
	public void navigateToProfile(String chatType, String rosterJid) {
		Intent intent = null;
		if (chatType.equals("chat")) {
			intent = new Intent(mContext, UserProfileActivity.class);
		} else if (chatType.equals("groupchat")) {
			intent = new Intent(mContext, GroupInfoActivity.class);
		}
		if (intent != null) {
			intent.putExtra("roster_jid",rosterJid);
		}
		mDialog.dismiss();
		if (intent != null) {
			// Started for a result with request code 111, so the host activity's onActivityResult
			// receives the outcome under that code.
			mContext.startActivityForResult(intent,111);
		}
	}


}
