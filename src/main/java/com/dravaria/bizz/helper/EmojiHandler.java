/*
 * Switches a chat screen between the soft keyboard and an emoji panel in the activity's
 * R.id.emojicons container, swapping a toggle icon to match. setIconImageView must be called
 * before setKeypad, hideEmoji or a touch on an attached EditText, because each of them sets the
 * icon's image. Panel visibility is the state that setKeypad reads to choose which way to switch.
 */
package com.dravaria.bizz.helper;

import android.content.Context;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.dravaria.bizz.R;

import io.github.rockerhieu.emojicon.EmojiconsFragment;

/**
 * This class is used to show and hide the Emoji Keypad/
 */
public class EmojiHandler {
	
	private InputMethodManager inputManager;

	private View fragmentCView;

	private ImageView icon;

	/**
	 * Throws IllegalStateException when the activity has no emoji container, before any fragment
	 * transaction is started.
	 */
	public EmojiHandler(AppCompatActivity activity) {
		inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		fragmentCView = activity.findViewById(R.id.emojicons);
		if( fragmentCView == null) {
			throw new IllegalStateException("Cannot find Emoji view in the given activity!");
		}
		activity.getSupportFragmentManager().beginTransaction()
				.replace(R.id.emojicons, EmojiconsFragment.newInstance(false))
				.commit();
	}
	
	public void setIconImageView(ImageView iconToBeChanged){
		icon = iconToBeChanged;
	}
	
	public boolean isEmojiShowing(){
		if(fragmentCView.getVisibility() == View.VISIBLE){
			return true;
		}
		return false;
	}
	
	public void setKeypad(View v){
		if(isEmojiShowing()){
			changeKeyboardLayout(false,v);
		}
		else{
			changeKeyboardLayout(true,v);
		}
	}
	
	/**
	 * True hides the keyboard and shows the emoji panel; false does the reverse.
	 */
	private void changeKeyboardLayout(boolean showKeypad, View v) {
		if (showKeypad) {
			inputManager.hideSoftInputFromWindow(v.getWindowToken(),0);
			// The panel appears 40 ms later through a Handler bound to the calling thread's
			// looper, so this must run on a looper thread such as the UI thread.
			new Handler().postDelayed(this::viewEmoji, 40);
			icon.setImageResource(R.drawable.input_keypad);
		}
		else {
			hideEmoji();
			inputManager.showSoftInput(v,0);
		}
	}
	
	private void viewEmoji(){
		fragmentCView.setVisibility(View.VISIBLE);
	}
	
	public void hideEmoji(){
		fragmentCView.setVisibility(View.GONE);
		icon.setImageResource(R.drawable.input_emoji);
	}
	
	public void attachKeyboardListeners(EditText edittext){
		edittext.setOnTouchListener((v, event)->{
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				fragmentCView.setVisibility(View.GONE);
				icon.setImageResource(R.drawable.input_emoji);
			}
			// Returning false leaves the touch unconsumed, so the EditText still handles it.
			return false;
		});
	}
	
	/**
	 * Counts code points, not chars: "a" followed by one emoji outside the basic plane is three
	 * chars but returns 2.
	 */
	public static int getEmojiCharLength(String charSequence){
		int i = 0, length = 0;
		while (i < charSequence.length()) {
			int c = charSequence.codePointAt(i);
			i += Character.charCount(c);	
			length++;
	    }
		return length;
	}
}
