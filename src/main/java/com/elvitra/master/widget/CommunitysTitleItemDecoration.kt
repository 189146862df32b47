package com.elvitra.master.widget

import android.content.Context
import com.elvitra.master.modules.matter.model.response.CommunityVO

/**
 * Letter section headers for the community list (CommunityVO.letter).
 */
class CommunitysTitleItemDecoration(context: Context, data: List<CommunityVO>) :
    LetterTitleItemDecoration<CommunityVO>(context, data) {

    override fun letterOf(item: CommunityVO): String? = item.letter
}
