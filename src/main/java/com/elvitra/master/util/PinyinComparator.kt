package com.elvitra.master.util

import com.elvitra.master.modules.login.model.bean.EnterpriseListVO
import com.elvitra.master.modules.login.model.bean.EnterpriseListVoComparator

/**
 * Orders enterprises by the pinyin of their names' first characters (see
 * [EnterpriseListVoComparator], which does the comparing).
 */
class PinyinComparator : Comparator<EnterpriseListVO> by EnterpriseListVoComparator
