/*
 * Callbacks for deleting or editing a Comment at a list position.
 */
package com.talreRix.listeners

import com.talreRix.models.product.Comment

interface OnCommentDeletedListener {
    fun onCommentDeleted(comment: Comment, position: Int);
    fun onCommentEdit(comment: Comment, position: Int);
}
