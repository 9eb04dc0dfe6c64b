/*
 * Receives the list of Comment objects once comments have been loaded.
 */
package com.welnetra.sudaapp.callbacks;

import com.welnetra.sudaapp.models.Comment;

import java.util.List;

public interface CommentCallback {
    void onCommentsLoaded(List<Comment> comments);
}
