/*
 * Handles the result of a camera and storage permission request. A grant posts an UploadRunnable
 * built with this consumer to the activity's UI thread. A denial that may still be asked again
 * shows an explanatory dialog. A permanent denial clears the activity's upload message and offers
 * a dialog leading to settings.
 */
package com.elvitra.master.modules.web

import com.syvara.core.utils.DialogUtils
import com.tbruyelle.rxpermissions2.Permission
import io.reactivex.functions.Consumer

/**
 * 接收 对应 权限的申请结果
 */
internal class FileChooserPermissionConsumer(val activity: CommonWebActivity) :
    Consumer<Permission> {
    /**
     * The UploadRunnable and both dialog listeners receive this consumer, which exposes the
     * activity they work on.
     */
    override fun accept(permission: Permission) {
        if (permission.granted) {
            //具有相机、存储权限
            activity.runOnUiThread(UploadRunnable(this))
        } else {
            if (permission.shouldShowRequestPermissionRationale) {
                //权限被拒绝 但仍可再次申请 向用户说明需要相关权限
                DialogUtils.showCommonDialog(activity, "权限申请",
                        "需要相机、存储权限", "取消", "确定",
                        PermissionRationaleListener(this))

            } else {
                //用户下次不再提示申请权限 且权限被拒绝后 引导用户手动去设置中打开权限
                activity.clearUploadMessage()
                DialogUtils.showCommonDialog(activity, "权限申请",
                        "使用该功能，需要开启相机、存储权限，鉴于您禁用相关权限，请手动设置开启权限", "取消", "去设置",
                        PermissionSettingsListener(this))
            }
        }
    }
}
