/*
 * Contract between the comments presenter and its screen. The screen supplies and checks the typed
 * text and the reply target, shows the loaded comments and each new one, and clears the input
 * after posting.
 */
package com.dravaria.bizz.comments.views;

import com.dravaria.bizz.base.IBaseView;
import com.dravaria.bizz.comments.Comment;

import java.util.ArrayList;

/**
 * View contract for the comments of a poll or campaign and the input that posts one.
 */
public interface ICommentsView extends IBaseView {

    /**
     * @param comments top-level comments, each holding its replies
     */
    void showComments(ArrayList<Comment> comments);

    /**
     * Adds one posted comment to the shown list without reloading it.
     */
    void appendComment(Comment comment);

    void clearInputField();

    /**
     * @return true when the typed comment may be posted
     */
    boolean validateInput();

    /**
     * @return the typed comment, ready to send
     */
    String getCommentContent();

    /**
     * @return id of the comment being replied to, or 0 for a top-level comment
     */
    int getParentId();
}
