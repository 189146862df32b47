/*
 * Bundles an optional project, a manager flag and an optional BossVO.
 */
package com.elvitra.master.data.bean.user

class CommunityInfoVO(
    val project: ProjectBean?,
    val manager: Boolean,
    val boss: BossVO?
)
