/*
 * Lets the user preview picked images or one video and write a caption for each item before
 * sending. onCreate wraps the media into one list of MultipleImages, and that same list backs both
 * the pager and the horizontal thumbnail strip. The caption box only ever holds the current page's
 * caption, so dragging, thumbnail taps and page changes copy the box into the item being left and
 * load the next item's caption. Send stores the last caption and returns either the whole list or
 * the video path with its caption as the activity result.
 */
package com.dravaria.bizz.mediagallery;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.talvotra.models.MultipleImages;
import com.esafirm.imagepicker.model.Image;
import com.dravaria.bizz.R;
import com.dravaria.bizz.base.BaseActivity;
import com.dravaria.bizz.base.BasePresenter;
import com.dravaria.bizz.dashboard.utils.Utils;
import com.dravaria.bizz.helper.EmojiHandler;

import io.github.rockerhieu.emojicon.EmojiconGridFragment;
import io.github.rockerhieu.emojicon.EmojiconsFragment;
import io.github.rockerhieu.emojicon.emoji.Emojicon;

import java.util.ArrayList;
import java.util.List;

public class MediaPreviewActivity extends BaseActivity implements View.OnClickListener,
        EmojiconsFragment.OnEmojiconBackspaceClickedListener, EmojiconGridFragment.OnEmojiconClickedListener,
        ViewPager.OnPageChangeListener, HorizontalListViewAdapter.OnItemClickListener {

    private MediaViewAdapter mediaViewAdapter;
    private HorizontalListViewAdapter listViewAdapter;
    private ImageView sendImage;
    private List<MultipleImages> selectedImageList;
    private ViewPager viewPager;
    protected RecyclerView imagesList;
    private EmojiHandler emojiHandler;
    private EditText captionMessageEditText;
    /**
     * Holds the last scroll state the pager reported; onPageScrolled saves captions only while it
     * is 1, the dragging state.
     */
    private int viewPagerState;
    /**
     * Holds the index of the item whose caption is in the edit box. Every caption write targets
     * this item, so it must move in step with the pager.
     */
    private int viewPagerPosition;
    /**
     * Sets the start page for both the pager and the thumbnail highlight; both branches below set
     * it to 0.
     */
    private int imagePosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_preview);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Utils.setUpToolBar(this, toolbar, getSupportActionBar(), "");
        viewPager = findViewById(R.id.media_scroll);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.HORIZONTAL, false);
        imagesList = findViewById(R.id.images_list);
        imagesList.setLayoutManager(layoutManager);
        ImageView smileyImageView = findViewById(R.id.image_chat_smiley);
        sendImage = findViewById(R.id.caption_image_send);
        captionMessageEditText = findViewById(R.id.edit_caption_msg);
        selectedImageList = new ArrayList<>();
        viewPager.addOnPageChangeListener(this);
        emojiHandler = new EmojiHandler(this);
        emojiHandler.attachKeyboardListeners(captionMessageEditText);
        emojiHandler.setIconImageView(smileyImageView);
        sendImage.setOnClickListener(this);
        smileyImageView.setOnClickListener(this);

        /* This is to handle images which are selected from Images picker */
        ArrayList<Image> images = new ArrayList<>();
        if (getIntent().getBooleanExtra("is_image", false)) {
            // Each picked image becomes one item, and its caption starts from whatever the caption
            // box holds at this point.
            images = (ArrayList<Image>) getIntent().getSerializableExtra("selected_images");
            for (Image image : images) {
                MultipleImages selectedImages = new MultipleImages(image.getPath(), captionMessageEditText.getText().toString());
                selectedImageList.add(selectedImages);
                imagePosition = 0;
                viewPagerPosition = 0;
            }
        } else { /* This is to handle single video */
            // The video path builds a single item from the file_path extra.
            MultipleImages selectedImages = new MultipleImages(getIntent().getStringExtra("file_path"), captionMessageEditText.getText().toString());
            selectedImageList.add(selectedImages);
            imagePosition = 0;
            viewPagerPosition = 0;
        }
        toolbar.setTitle(getString(R.string.selected_media));

        /* Dont show Grid View if single image or video is choosen */
        if (getIntent().getBooleanExtra("is_image", false) && images.size() > 1) {
            imagesList.setVisibility(View.VISIBLE);
        } else {
            imagesList.setVisibility(View.GONE);
        }

        // The pager adapter and the thumbnail strip get the same list object, so caption changes
        // on its items are seen by both.
        mediaViewAdapter = new MediaViewAdapter(getSupportFragmentManager(), selectedImageList,
                getIntent().getBooleanExtra("is_image", false));
        listViewAdapter = new HorizontalListViewAdapter(this, selectedImageList, imagePosition);
        listViewAdapter.setOnItemClickListener(this);
        imagesList.setAdapter(listViewAdapter);
        viewPager.setAdapter(mediaViewAdapter);
        viewPager.setCurrentItem(imagePosition);
    }

    @Override
    public void onBackPressed() {
        // Back first closes the emoji panel if it is open and only finishes the activity when it
        // is already closed.
        if (emojiHandler.isEmojiShowing()) {
            emojiHandler.hideEmoji();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.image_chat_smiley) {
            hideKeyboard();
            emojiHandler.setKeypad(captionMessageEditText);
        } else if (v.getId() == R.id.caption_image_send) {
            // Disabling the button stops repeated taps while the activity finishes.
            sendImage.setEnabled(false);
            // Captions of other pages were saved when the user left them; only the current page's
            // text still sits in the box.
            selectedImageList.get(viewPagerPosition).setImageCaption(captionMessageEditText.getText().toString());
            if (getIntent().getBooleanExtra("is_image", false)) {
                // Image results carry the whole list with per-item captions. Video results carry
                // only the original path and the box text.
                setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("selected_images", (ArrayList<? extends Parcelable>) selectedImageList));
            } else {
                setResult(RESULT_OK, new Intent().putExtra("selected_video",
                        getIntent().getStringExtra("file_path")).putExtra("selected_video_caption",
                        captionMessageEditText.getText().toString()));
            }
            finish();
        }
    }

    private void hideKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            Utils.hideSoftKey(view, this);
        }
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        EmojiconsFragment.input(captionMessageEditText, emojicon);
    }

    @Override
    public void onEmojiconBackspaceClicked(View v) {
        EmojiconsFragment.backspace(captionMessageEditText);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // While the user drags (state 1), non-empty box text is copied into the item being left,
        // before onPageSelected replaces the box text. An empty box is not written here.
        if (viewPagerState == 1 && !captionMessageEditText.getText().toString().isEmpty()) {
            selectedImageList.get(viewPagerPosition).setImageCaption(captionMessageEditText.getText().toString());
        }
    }

    @Override
    public void onPageSelected(int position) {
        hideKeyboard();

        // A null or empty caption clears the box, so text from the previous page never carries
        // over to the new one.
        if (!Utils.returnEmptyStringIfNull(selectedImageList.get(position).getImageCaption()).isEmpty()) {
            captionMessageEditText.setText(selectedImageList.get(position).getImageCaption());
        } else {
            captionMessageEditText.setText("");
        }

        // Puts the cursor at the end of the loaded caption.
        captionMessageEditText.setSelection(captionMessageEditText.getText().length());
        // The position is updated only after the new caption is loaded, so later writes go to the
        // newly shown item.
        viewPagerPosition = position;
        // Moves the thumbnail highlight to the new page and scrolls the strip so that thumbnail is
        // in view.
        listViewAdapter.setPosition(position);
        listViewAdapter.notifyDataSetChanged();
        imagesList.scrollToPosition(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        viewPagerState = state;
        // On every scroll state change, the adapter is handed the same list again and told to
        // redraw.
        mediaViewAdapter.setImageList(selectedImageList);
        mediaViewAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(View view, int position) {
        // Saves the box text into the item being left before jumping. When the tapped position
        // differs, setCurrentItem fires onPageSelected, which loads the tapped item's caption and
        // updates viewPagerPosition.
        selectedImageList.get(viewPagerPosition).setImageCaption(captionMessageEditText.getText().toString());
        viewPager.setCurrentItem(position);
        mediaViewAdapter.notifyDataSetChanged();
    }

    @Override
    protected BasePresenter initPresenter() {
        // This screen uses no presenter.
        return null;
    }
}
