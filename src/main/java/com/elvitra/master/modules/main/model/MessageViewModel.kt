package com.elvitra.master.modules.main.model

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.syvara.core.app.net.base.BaseResponse
import com.syvara.core.app.net.base.model.BaseViewModel
import com.elvitra.executive.data.bean.message.MessageListParam
import com.elvitra.executive.data.bean.message.MessageVO

/**
 * System messages of the logged-in user. Each call forwards to the repository with the LiveData
 * its result goes to; null means the request failed.
 */
class MessageViewModel(private val messageRepository: MessageRepository) :
    BaseViewModel<MessageRepository>() {

    private val unReadMessageCount = MutableLiveData<Int?>()

    private val messageList = MutableLiveData<MessageVO?>()

    private val updateMessageStateToRead = MutableLiveData<BaseResponse<Any>?>()

    val messageListLiveData: LiveData<MessageVO?> get() = messageList

    val updateMessageStateToReadLiveData: LiveData<BaseResponse<Any>?> get() = updateMessageStateToRead

    fun getUnReadMessageCountLiveData(): LiveData<Int?> = unReadMessageCount

    /**
     * Asks for the number of unread messages; the answer arrives in [getUnReadMessageCountLiveData].
     */
    fun getUnreadMessageCount() {
        messageRepository.messageCount(unReadMessageCount)
    }

    fun messageList(param: MessageListParam) {
        messageRepository.messageList(param, messageList)
    }

    fun updateMessageStateToRead(primaryKey: String) {
        messageRepository.updateMessageStateToRead(primaryKey, updateMessageStateToRead)
    }
}
