/*
 * Loads the people tied to a work order, lets the user tick them in a list, and creates a group
 * chat with the ticked people. initView binds the adapter to teamData, gets the view model,
 * requests the list and then observes two LiveData streams. A people-list result refills teamData,
 * and a created group opens ChatActivity and closes this screen. Taps flip isChecked on the
 * TeamBean objects and show or hide the call button. Pressing that button gathers the checked
 * items before their keys are sent.
 */
package com.elvitra.master.modules.communicate.ui

import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.syvara.core.app.base.BaseToolBarActivity
import com.syvara.core.utils.SPUtils
import com.syvara.core.weight.BaseRecyclerView
import com.elvitra.master.R
import com.elvitra.master.data.bean.team.CreateGroupVO
import com.elvitra.master.data.bean.team.TeamBean
import com.elvitra.master.data.bean.team.TeamVO
import com.elvitra.master.modules.communicate.adapter.SelectTeamAdapter
import com.elvitra.master.modules.communicate.model.CommunicateViewModel
import com.elvitra.master.modules.communicate.model.CommunicateViewModelFactory
import com.tencent.imsdk.TIMConversationType
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import org.jetbrains.anko.startActivity

/**
 * 选择沟通人员
 */
class SelectCommunicationPeopleActivity : BaseToolBarActivity(), SelectTeamAdapter.OnTeamItemClickListener {

    private lateinit var mTeamAdapter: SelectTeamAdapter
    private lateinit var mTeamViewModel: CommunicateViewModel
    private var mOrderKey: String = ""
    /**
     * The adapter holds this list itself, so it is changed in place and followed by
     * notifyDataSetChanged.
     */
    private val teamData: MutableList<TeamBean> by lazy {
        mutableListOf<TeamBean>()
    }
    private val tempList: MutableList<TeamBean> by lazy {
        mutableListOf<TeamBean>()
    }
    /**
     * Starts at 1, which equals SELECT_MORE, so taps toggle items independently.
     */
    private var mSelectType = 1

    override fun getLayoutId(): Int {
        return R.layout.activity_select_teammate
    }

    override fun initView(savedInstanceState: Bundle?) {

        initTitleBar("选择reny")
        toolbarDividerShow(true)

        findViewById<Button>(R.id.btn_add_team).text = "呼叫"

        // The work order key is sent with both the list request and the group creation.
        mOrderKey = intent.getStringExtra("id")

        //init adapter
        mTeamAdapter = SelectTeamAdapter(R.layout.item_select_team, teamData).apply {
            setOnTeamItemClickListener(this@SelectCommunicationPeopleActivity)
        }
        findViewById<BaseRecyclerView>(R.id.rv_teammate).adapter = mTeamAdapter

        mTeamViewModel = ViewModelProviders.of(this, CommunicateViewModelFactory()).get(CommunicateViewModel::class.java)

        loadTeamData()

        subscribeUI()

        findViewById<Button>(R.id.btn_add_team).setOnClickListener {
            // Cleared on every press so earlier presses do not add stale members.
            tempList.clear()
            teamData.forEach {
                if (it.isChecked) tempList.add(it)
            }
            createChatGroup()
        }

    }

    private fun subscribeUI() {

        mTeamViewModel.chatPeopleLiveData.observe(this, Observer<TeamVO> {
            hideLoading()
            // A null result only ends loading and leaves the list as it was.
            if (it == null) return@Observer
            teamData.clear()
            // When present, memberInfo is placed first, ahead of the rows, and the adapter's
            // height divider is switched on.
            it.memberInfo?.let {
                teamData.add(it)
                mTeamAdapter.needHeightDivider(true)
            }
            teamData.addAll(it.rows)
            mTeamAdapter.notifyDataSetChanged()
        })

        mTeamViewModel.createChatGroup.observe(this, Observer<CreateGroupVO> {
            hideLoading()
            if (it == null) return@Observer
            goToChat(it.key, it.name)
        })

    }

    private fun goToChat(key: String, name: String) {
        var chatInfo = ChatInfo()
        chatInfo.type = TIMConversationType.Group
        chatInfo.id = key
        chatInfo.chatName = name
        startActivity<ChatActivity>(
                "chatInfo" to chatInfo
        )
        // Closing this screen means going back from the chat does not return here.
        finish()
    }

    override fun onTeamItemChecked(item: TeamBean, position: Int) {
        when (mSelectType) {
            // Single mode unchecks every other item, so at most one stays checked: with A checked,
            // tapping B leaves only B checked.
            SELECT_SINGLE -> teamData.forEach {
                if (it.key == item.key) {
                    it.isChecked = !item.isChecked
                } else {
                    it.isChecked = false
                }
            }
            SELECT_MORE -> teamData.forEach {
                if (it.key == item.key) {
                    it.isChecked = !item.isChecked
                }
            }
        }

        // The button is hidden for each unchecked item and shown at the first checked one, so it
        // ends visible only if any item is checked; an empty list leaves it unchanged.
        for (bean in teamData) {
            if (bean.isChecked) {
                findViewById<Button>(R.id.btn_add_team).visibility = View.VISIBLE
                break
            } else {
                findViewById<Button>(R.id.btn_add_team).visibility = View.GONE
            }
        }
        mTeamAdapter.notifyDataSetChanged()
    }

    private fun loadTeamData() {
        showLoading(null)
        // Sends the community key stored under "community_key" plus the order key; the reply
        // arrives through chatPeopleLiveData.
        mTeamViewModel.getChatPeopleList(SPUtils.getInstance().getString("community_key", ""),
                mapOf<String, Any>(Pair("workOrderKey", mOrderKey)))
    }

    private fun createChatGroup() {
        showLoading(null)
        val json = mutableMapOf<String, Any>()
        json["orderKey"] = mOrderKey
        // Only member keys are sent, in list order.
        json["memberKeys"] = tempList.map {
            it.key
        }
        mTeamViewModel.createChatGroup(json)
    }

    companion object {
        /**
         * 选择一个
         */
        const val SELECT_SINGLE = 0
        /**
         * 选择多个
         */
        const val SELECT_MORE = 0x01
        /**
         * 选择类型tag
         */
        const val SELECT_TYPE = "select_type"
        /**
         * selected team
         */
        const val EXTRA_SELECT_TEAM = "selectTeam"
    }

}
