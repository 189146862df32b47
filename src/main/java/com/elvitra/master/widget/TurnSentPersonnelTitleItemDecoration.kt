package com.elvitra.master.widget

import android.content.Context
import com.elvitra.master.modules.task.model.response.Bindle

/**
 * Letter section headers for the personnel lists (Bindle.letter) of transfer and cleaning.
 */
class TurnSentPersonnelTitleItemDecoration(context: Context, data: List<Bindle>) :
    LetterTitleItemDecoration<Bindle>(context, data) {

    override fun letterOf(item: Bindle): String? = item.letter
}
