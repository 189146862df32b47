/*
 * Shows a single chat screen built on the TUIKit chat layout and sends image and video messages
 * through it. On start it logs in to IM with the stored user key and signature when no user is
 * logged in yet. Only after login does it read ChatInfo from the intent extras, falling back to
 * SplashActivity when none is found. It then sets up the layout and an RxBus subscription. Photos
 * picked from the popup and media returned over RxBus both end in sendImageMessage or
 * sendVideoMessage, which hand a built MessageInfo to the layout. onDestroy resets the bus and
 * exits the chat.
 */
package com.elvitra.master.modules.communicate.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import com.syvara.core.app.base.BaseActivity
import com.syvara.core.app.bus.RxBus
import com.syvara.core.photo.photopicker.OnPhotoPickListener
import com.syvara.core.utils.GLog
import com.syvara.core.utils.SPUtils
import com.elvitra.master.R
import com.elvitra.master.data.bean.user.UserInfoVO
import com.elvitra.master.modules.main.ui.SplashActivity
import com.elvitra.master.tencent.TIMClient
import com.elvitra.master.tencent.helper.ChatLayoutHelper
import com.elvitra.master.util.SharedInfo
import com.elvitra.master.util.WindowSoftModeAdjustResizeExecutor
import com.elvitra.master.widget.SelectPhotoPop
import com.fennolia.base.mediarecord.ChatVideoParamsVO
import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.TIMManager
import com.tencent.qcloud.tim.uikit.TUIKit
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack
import com.tencent.qcloud.tim.uikit.component.AudioPlayer
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil
import com.tencent.qcloud.tim.uikit.utils.ToastUtil
import io.reactivex.functions.Consumer
import java.io.File
import kotlinx.android.synthetic.main.activity_chat.*

class ChatActivity : BaseActivity() {

    // Set only in initChatSet, so it stays null until login has succeeded and the extras have been
    // read.
    private var mChatInfo: ChatInfo? = null
    // Created lazily on the first tap of the more button and reused for later taps.
    private var photoPop: SelectPhotoPop? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_chat
    }

    override fun initView(savedInstanceState: Bundle?) {
        WindowSoftModeAdjustResizeExecutor.assistActivity(this)
        val loginUser = TIMManager.getInstance().loginUser
        if (loginUser == null) {// 没有登录过TIM
            var smg = SPUtils.getInstance().getString("im_sign", "")
            // The signature comes from the "im_sign" preference, which defaults to an empty string
            // when it was never stored. On error the screen finishes, and the toast is posted
            // through runOnUiThread so it shows on the main thread.
            TUIKit.login(SharedInfo.getInstance().getEntity(UserInfoVO::class.java).key, smg, object : IUIKitCallBack {
                override fun onError(module: String?, errCode: Int, errMsg: String?) {
                    finish()
                    runOnUiThread { ToastUtil.toastLongMessage("登录失败, errCode = $errCode, errInfo = $errMsg") }

                }

                override fun onSuccess(p0: Any?) {
                    // Chat setup runs only after a successful login, so a failed login never
                    // touches the layout.
                    initChatSet()

                }
            })
        } else {
            initChatSet()

        }


    }

    private fun initChatSet() {
        val extras = intent?.extras
        if (extras == null) {
            startSplashActivity()
            return
        }
        // Expects the caller to put a serialized ChatInfo under the "chatInfo" key.
        mChatInfo = extras.getSerializable("chatInfo") as ChatInfo
        if (mChatInfo == null) {
            startSplashActivity()
            return
        }

        header.setTitleText(mChatInfo!!.chatName)
        TIMClient.getInstance().initUserInfo()
        // An empty id is passed when the chat info carries none.
        TIMClient.getInstance().getFriend(mChatInfo?.id ?: "")
        // Calls the private no-argument initView, not the BaseActivity override that takes a
        // Bundle.
        initView()
        initRxBus()
    }

    private fun startSplashActivity() {
        startActivity(Intent(this, SplashActivity::class.java))
        finish()
    }

    @SuppressLint("CheckResult")
    private fun initRxBus() {
        // Type 0 sends a video with imgPath as its cover, and type 1 sends imgPath as an image.
        // Any other type and null events are ignored.
        subscription(//消息拍摄返回
            RxBus.getDefault().toObservable(ChatVideoParamsVO::class.java).subscribe(Consumer { vo ->
                if (vo != null) {
                    when (vo.type) {
                        0 -> sendVideoMessage(vo.imgPath, vo.videoPath)
                        1 -> sendImageMessage(vo.imgPath)
                    }
                }
            })
        )
    }

    private fun initView() {
        // 单聊组件的默认UI和交互初始化
        val titleBar: TitleBarLayout = chat_layout.titleBar
        titleBar.visibility = View.GONE
        // initDefault runs before the group id, chat info and customisations are applied, so those
        // settings are not replaced by the defaults.
        chat_layout?.initDefault()

        chat_layout?.setGroupId(mChatInfo?.id)

        if (chat_layout == null) {
            return
        }
        ChatLayoutHelper.customizeChatLayout(
            this@ChatActivity,
            chat_layout!!
        )

        chat_layout?.setChatInfo(this.mChatInfo)
        // Replaces the default more panel with the photo popup, which is limited to a single
        // photo.
        chat_layout?.inputLayout?.replaceMoreInput(View.OnClickListener {
            showSelPicPop(1)

        })

        if (mChatInfo?.type == TIMConversationType.C2C) {
        }
        chat_layout?.messageLayout?.setOnItemClickListener(object :
            MessageLayout.OnItemClickListener {
            override fun onUserIconClick(view: View, position: Int, messageInfo: MessageInfo?) {
                if (messageInfo == null || messageInfo.timMessage == null) {
                    return
                }
                val chatInfo = ChatInfo()
            }

            override fun onMessageLongClick(view: View, position: Int, messageInfo: MessageInfo) {
                chat_layout.messageLayout.showItemPopMenu(position - 1, messageInfo, view)
            }
        })

    }

    private inner class MyPhotoPickListener : OnPhotoPickListener {
        override fun onPhotoPick(userCancel: Boolean, photos: List<String>) {
            if (!userCancel) {
                // Only the first path is sent. With a total of 1 set by the more button, that is
                // the only path.
                sendImageMessage(photos[0])
            }
        }

        override fun onPhotoCapture(photo: String) {
            GLog.e("photo == $photo")
        }

    }

    //展示选择本地媒体文件pop
    private fun showSelPicPop(totalNum: Int) {
        if (photoPop == null) {
            photoPop = SelectPhotoPop(this, MyPhotoPickListener())
        }
        // The limit is applied again on every show, because the popup instance is reused.
        photoPop?.setTotalPhoto(totalNum)
        if (photoPop != null && chat_layout != null)
            photoPop!!.showAtLocation(chat_layout)
    }

    /**
     * 发送图片消息
     *
     * 创建一条图片消息并发送
     */
    private fun sendImageMessage(photo: String) {
        val info: MessageInfo?
        val imgUrl = File(photo)
        info = MessageInfoUtil.buildImageMessage(Uri.fromFile(imgUrl), true)
        chat_layout?.sendMessage(info, false)
    }

    /**
     * 发送视频消息
     *
     * 创建一条视频消息并发送
     */
    private fun sendVideoMessage(photo: String, videoPath: String) {
        val info = MessageInfoUtil.buildVideoMessage(photo, videoPath, 640, 800, 10000)
        chat_layout?.sendMessage(info, false)
    }

    override fun onPause() {
        super.onPause()
        // Stops any voice message that is still playing when the screen leaves the foreground.
        AudioPlayer.getInstance().stopPlay()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Resets the shared default bus when the screen is destroyed, after which the capture
        // subscription receives no more events.
        RxBus.getDefault().reset()
        chat_layout?.exitChat()
    }

}
