/*
 * Supplies a fresh CommentAdapter on each invocation, usable wherever a no-argument factory
 * function is expected.
 */
package com.elvitra.master.modules.task.ui

import com.elvitra.master.modules.task.adapter.CommentAdapter

internal object CommentAdapterProvider : () -> CommentAdapter {
    override fun invoke(): CommentAdapter {
        return CommentAdapter()
    }
}
