/*
 * Describes one user on a map scene: identity, role string, nullable position and optional track
 * list; every field may be null.
 */
package com.elvitra.master.data.bean.map

data class SceneUserVO (
        val userKey: String?,
        val userName: String?,
        val userAvatar: String?,
        val userType: String?,
        val longitude: Double?,
        val latitude: Double?,
        val tracks: List<PathListVO>?//路径集合
)
{
    /**
     * Known userType values; nothing enforces them.
     */
    companion object{
        const val PM = "project_manager"
        /**
         * 安全人员
         */
        const val SECURITY_STAFF = "security_staff"
        const val ENGINEERING = "engineering"
        const val CLEANING = "cleaning"
        const val CONSUL = "consul"
    }
}
