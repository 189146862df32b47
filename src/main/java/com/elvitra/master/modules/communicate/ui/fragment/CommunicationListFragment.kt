package com.elvitra.master.modules.communicate.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View

import com.syvara.core.app.base.BaseFragment
import com.syvara.core.utils.SPUtils
import com.elvitra.master.R
import com.elvitra.master.data.bean.user.UserInfoVO
import com.elvitra.master.global.MyApplication
import com.elvitra.master.modules.communicate.ui.CallListActivity
import com.elvitra.master.modules.communicate.ui.ChatActivity
import com.elvitra.master.modules.main.ui.MainActivity
import com.elvitra.master.util.SharedInfo
import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.TIMManager
import com.tencent.qcloud.tim.uikit.TUIKit
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack
import com.tencent.qcloud.tim.uikit.modules.chat.GroupChatManagerKit
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationListAdapter
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationManagerKit
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationProvider
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo
import com.tencent.qcloud.tim.uikit.utils.ToastUtil

import kotlinx.android.synthetic.main.fragment_communication_list.*

import org.jetbrains.anko.support.v4.startActivity

class CommunicationListFragment : BaseFragment(), ConversationManagerKit.MessageUnreadWatcher {
    private val adapter by lazy { ConversationListAdapter() }
    override fun getLayoutId() = R.layout.fragment_communication_list

    override fun initView(view: View?, savedInstanceState: Bundle?) {
        header.setRightClick {
            startActivity<CallListActivity>()
        }
        val timUser = TIMManager.getInstance().loginUser
        if (timUser == null) {
            val sign = SPUtils.getInstance().getString("im_sign", "")
            val key = SharedInfo.getInstance().getEntity(UserInfoVO::class.java).key
            TUIKit.login(key, sign, object : IUIKitCallBack {
                override fun onSuccess(data: Any?) {
                    initConversation()
                }
                override fun onError(module: String?, errCode: Int, errMsg: String?) {
                    requireActivity().runOnUiThread {
                        Log.e("im", "$errCode-$errMsg")
                    }
                }
            })
        } else {
            initConversation()
        }


    }

    private fun initConversation() {
        cl_layout.init()
        cl_layout.setAdapter(adapter)
        cl_layout.setOnItemClickListener { view, position, conversationInfo -> startChatActivity(conversationInfo) }
        loadList()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        loadList()
    }

    override fun onResume() {
        super.onResume()
        cl_layout.postDelayed({
            loadList()
        }, 300L)
    }


    private fun loadList() {
        ConversationManagerKit.getInstance().loadConversation(object : IUIKitCallBack {
            override fun onSuccess(data: Any) {

                val dataSource = data as ConversationProvider
                if (dataSource.dataSource.size > 0) {
                    cl_layout.visibility = View.VISIBLE
                    error_view.visibility = View.GONE

                    dataSource.dataSource.forEach {
                        Log.e("provider",it.toString())
                    }
                    adapter.setDataProvider(data)
                } else {
                    cl_layout.visibility = View.GONE
                    error_view.visibility = View.VISIBLE
                    prompt_view_tv.text = "暂无消息"
                }

            }

            override fun onError(module: String, errCode: Int, errMsg: String) {
                error_view.visibility = View.VISIBLE
                ToastUtil.toastLongMessage("加载消息失败")
            }
        })
    }

    /**
     * 跳转到聊天界面
     *
     * @param conversationInfo 会话信息
     */
    private fun startChatActivity(conversationInfo: ConversationInfo) {
        val info = ChatInfo()
        info.type = if (conversationInfo.isGroup) TIMConversationType.Group else TIMConversationType.C2C
        info.id = conversationInfo.id
        info.chatName = conversationInfo.title
        val intent = Intent(mContext, ChatActivity::class.java)
        intent.putExtra("chatInfo", info)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        MyApplication.context.startActivity(intent)
    }

    override fun onStart() {
        super.onStart()
        unreadMessageListener()
    }

    /**
     * 未读消息监听滴回调
     */
    private fun unreadMessageListener() {
        ConversationManagerKit.getInstance().addUnreadWatcher(this)
        GroupChatManagerKit.getInstance()
    }

    companion object {
        fun getInstance() = CommunicationListFragment()
    }

    override fun updateUnread(count: Int) {
        (mActivity as MainActivity).setCommunicationShowDot(count > 0)
    }
}
