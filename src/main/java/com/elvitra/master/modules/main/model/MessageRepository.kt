/*
 * Sends the three message requests through ApiService. Each request runs through
 * RxUtil.rxSchedulerHelper, is consumed by a CommonSubscriber and is registered with the base
 * repository through addSubscribe. Results go to a MutableLiveData that the caller owns, using
 * postValue, so they can be delivered from any thread. The count and list requests post the data
 * only for a successful envelope. Marking a message as read hands the caller the whole response.
 */
package com.elvitra.master.modules.main.model

import androidx.lifecycle.MutableLiveData
import com.syvara.core.app.net.CommonSubscriber
import com.syvara.core.app.net.base.BaseRepository
import com.syvara.core.app.net.base.BaseResponse
import com.syvara.core.utils.RxUtil
import com.elvitra.executive.data.bean.message.MessageListParam
import com.elvitra.executive.data.bean.message.MessageVO
import com.elvitra.master.data.ApiService

/**
 * The user's system messages: unread count, paged list and marking one as read.
 * Failures (no network, HTTP error, unsuccessful envelope) post null to the LiveData.
 */
class MessageRepository : BaseRepository() {

    companion object {
        /**
         * A lazy singleton, built on first access under the default synchronized lazy mode.
         * MessageViewModelFactory gives this one instance to every MessageViewModel.
         */
        val instance: MessageRepository by lazy { MessageRepository() }

        /** readState of a message not yet read. */
        const val READ_STATE_UNREAD = 0

        /** readState of a message that has been read. */
        const val READ_STATE_READ = 1
    }

    /**
     * Created once for each repository through the base class's create.
     */
    private val mService: ApiService = create(ApiService::class.java)

    /**
     * 未读消息数
     */
    fun messageCount(resultLiveData: MutableLiveData<Int?>) {
        // The server receives readState 0 as the string "0".
        addSubscribe(
            mService.messageCount(READ_STATE_UNREAD.toString())
                .compose(RxUtil.rxSchedulerHelper())
                .subscribeWith(object : CommonSubscriber<BaseResponse<Int>>() {
                    override fun onSuccess(response: BaseResponse<Int>?) {
                        // An unsuccessful envelope posts null, the same as a network or HTTP
                        // failure, so observers cannot tell the two apart.
                        resultLiveData.postValue(if (response != null && response.isSuccess) response.data else null)
                    }

                    override fun onError(t: Throwable?) {
                        // super.onError runs first so the base subscriber's error handling is
                        // kept. Only then is null posted.
                        super.onError(t)
                        resultLiveData.postValue(null)
                    }
                })
        )
    }

    /**
     * 消息通知列表（一页）
     */
    fun messageList(param: MessageListParam, resultLiveData: MutableLiveData<MessageVO?>) {
        addSubscribe(
            mService.messageList(param)
                .compose(RxUtil.rxSchedulerHelper())
                .subscribeWith(object : CommonSubscriber<BaseResponse<MessageVO>>() {
                    override fun onSuccess(response: BaseResponse<MessageVO>?) {
                        // As with the count, anything except a successful envelope becomes null,
                        // so one null page stands for every kind of failure.
                        resultLiveData.postValue(if (response != null && response.isSuccess) response.data else null)
                    }

                    override fun onError(t: Throwable?) {
                        super.onError(t)
                        resultLiveData.postValue(null)
                    }
                })
        )
    }

    /**
     * 将消息标记为已读; the whole response is posted so the caller can read isSuccess and message.
     */
    fun updateMessageStateToRead(primaryKey: String, resultLiveData: MutableLiveData<BaseResponse<Any>?>) {
        // The request body has two fields: primaryKey, the message being marked, and readState 1.
        val map = mapOf<String, Any>("primaryKey" to primaryKey, "readState" to READ_STATE_READ)
        addSubscribe(
            mService.updateUserMessage(map)
                .compose(RxUtil.rxSchedulerHelper())
                .subscribeWith(object : CommonSubscriber<BaseResponse<Any>>() {
                    override fun onSuccess(response: BaseResponse<Any>?) {
                        // This is posted even when isSuccess is false. Only a thrown error becomes
                        // null.
                        resultLiveData.postValue(response)
                    }

                    override fun onError(t: Throwable?) {
                        super.onError(t)
                        resultLiveData.postValue(null)
                    }
                })
        )
    }
}
