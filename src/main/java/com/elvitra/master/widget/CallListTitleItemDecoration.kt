package com.elvitra.master.widget

import android.content.Context
import com.elvitra.master.modules.task.model.response.Bindle

/**
 * Letter section headers for the address book (Bindle.letter).
 */
class CallListTitleItemDecoration(context: Context, data: List<Bindle>) :
    LetterTitleItemDecoration<Bindle>(context, data) {

    override fun letterOf(item: Bindle): String? = item.letter
}
