package com.elvitra.master.widget

import android.content.Context
import com.elvitra.master.modules.login.model.bean.EnterpriseListVO

/**
 * Letter section headers for the enterprise list (EnterpriseListVO.letters).
 */
class TitleItemDecoration(context: Context, data: List<EnterpriseListVO>) :
    LetterTitleItemDecoration<EnterpriseListVO>(context, data) {

    override fun letterOf(item: EnterpriseListVO): String? = item.letters
}
