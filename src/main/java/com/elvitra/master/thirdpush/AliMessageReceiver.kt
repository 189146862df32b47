/*
 * Handles callbacks from the Alibaba push SDK's MessageReceiver. When a notification arrives, it
 * posts a bus event and stores a PushMessage, tagged with the current user key, on an IO thread. A
 * data message is shown as a local notification that opens MainActivity. A click on a notification
 * with no action starts MainActivity in a new task. The other callbacks only log what they
 * receive. buildNotification is a separate private helper that posts a system notification from
 * explicit ticker, title, text, sound and intent values.
 */
package com.elvitra.master.thirdpush

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.alibaba.sdk.android.push.MessageReceiver
import com.alibaba.sdk.android.push.notification.CPushMessage
import com.syvara.core.app.bus.RxBus
import com.syvara.core.app.bus.event.Event
import com.syvara.core.utils.GLog
import com.syvara.core.utils.NotificationUtils
import com.syvara.core.utils.SPUtils
import com.elvitra.executive.modules.me.database.PushMessageDatabase
import com.elvitra.executive.modules.me.entity.PushMessage
import com.elvitra.master.R
import com.elvitra.master.modules.main.ui.MainActivity
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Random

/**
 * 自定义接收消息通道，可以获取到消息内容。
 */
class AliMessageReceiver : MessageReceiver() {

    /**
     * 推送通知的回调方法
     * @param context
     * @param title
     * @param summary
     * @param extraMap
     */
    override fun onNotification(context: Context?, title: String?, summary: String?, extraMap: Map<String, String>?) {
        // Posts an event with an empty payload and code 3 on the default bus before the database
        // work is set up, so subscribers hear of the arrival without waiting for the insert.
        RxBus.getDefault()
            .post(Event("", 3))
        // The insert is wrapped in Observable.create so it runs on the scheduler chosen below. The
        // emitter emits no items and only completes.
        val observable = Observable.create<Any> {

            val pushMessage = PushMessage();
            pushMessage.title = title;
            pushMessage.content = summary
            pushMessage.pushTime = System.currentTimeMillis();
            // If no user key is saved, getString returns the default passed here, and the message
            // is stored under that default.
            val userKey = SPUtils.getInstance().getString("user_key", "");//当前用户标识

            pushMessage.userKey = userKey;
            PushMessageDatabase.getDb().pushMessageDao().insertAll(pushMessage)//存入数据库
            it.onComplete()
        }
        // subscribeOn(io) runs the create block on an IO thread. subscribe() has no error handler,
        // so an exception from the insert goes to RxJava's global error handler instead of being
        // handled here.
        observable.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe()

    }


    /**
     * 推送消息的回调方法
     * @param context
     * @param cPushMessage
     */
    override fun onMessage(context: Context?, cPushMessage: CPushMessage?) {

        GLog.e(
            "AliMessageReceiver",
            "onMessage, messageId: " + cPushMessage?.messageId + ", title: " + cPushMessage?.title + ", content:" + cPushMessage?.content
        )
        // Builds a local notification from the message's title and content with the launcher icon,
        // and passes an intent for MainActivity to notify. Null context or message fields are
        // passed on to NotificationUtils unchanged.
        NotificationUtils(
            context,
            R.drawable.ic_launcher,
            cPushMessage?.title,
            cPushMessage?.content
        ).notify(Intent(context, MainActivity::class.java))


    }


    /**
     * 从通知栏打开通知的扩展处理
     * @param context
     * @param title
     * @param summary
     * @param extraMap
     */
    override fun onNotificationOpened(
        context: Context?,
        title: String?,
        summary: String?,
        extraMap: String?
    ) {
        GLog.e(
            "AliMessageReceiver",
            "onNotificationOpened, title: $title, summary: $summary, extraMap:$extraMap"
        )
    }


    /**
     * 通知删除回调
     * @param context
     * @param messageId
     */
    override fun onNotificationRemoved(context: Context?, messageId: String?) {
        GLog.e("AliMessageReceiver", "onNotificationRemoved")
    }


    /**
     * 无动作通知点击回调
     * @param context
     * @param title
     * @param summary
     * @param extraMap
     */
    override fun onNotificationClickedWithNoAction(
        context: Context?,
        title: String?,
        summary: String?,
        extraMap: String?
    ) {
        GLog.e(
            "AliMessageReceiver", "onNotificationClickedWithNoAction" +
                    ", title: " + title + ", summary: " + summary + ", extraMap:" + extraMap
        )
        //手动启动MainActivity
        val intent = Intent(context, MainActivity::class.java)
        // FLAG_ACTIVITY_NEW_TASK lets the launch work from a context that is not an Activity, such
        // as a receiver's context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // With a null context the safe call skips the launch, so nothing opens.
        context?.startActivity(intent)
    }


    /**
     * 应用处于前台时通知到达回调
     * @param context
     * @param title
     * @param summary
     * @param extraMap
     * @param openType
     * @param openActivity
     * @param openUrl
     */
    override fun onNotificationReceivedInApp(
        context: Context?,
        title: String?,
        summary: String?,
        extraMap: Map<String, String>?,
        openType: Int,
        openActivity: String?,
        openUrl: String?
    ) {
        // A notification that arrives while the app is in the foreground is only logged here. It
        // is not stored and no notification is shown.
        GLog.e(
            "AliMessageReceiver", "onNotificationReceivedInApp" +
                    ", title: " + title + ", summary: " + summary + ", extraMap:" + extraMap +
                    ", openType:" + openType +
                    ", openActivity:" + openActivity +
                    ", openUrl:" + openUrl
        )
    }


    /**
     * Posts a system notification whose id is random in 1..888: nextInt(888) gives 0..887, and
     * adding 1 shifts the range. The same id is used as the PendingIntent request code, so each
     * notification gets its own pending intent. FLAG_CANCEL_CURRENT replaces an earlier pending
     * intent that has the same code.
     */
    @SuppressLint("WrongConstant")
    private fun buildNotification(
        context: Context?,
        ticker: String,
        title: String,
        text: String,
        sound: String?,
        intent: Intent
    ) {
        val notificationId = Random().nextInt(888) + 1
        val builder = Notification.Builder(context)
        builder.setSmallIcon(R.drawable.ic_launcher)
            .setTicker(ticker)
            .setWhen(System.currentTimeMillis())
            .setContentTitle(title)
            .setContentText(text)
            .setDefaults(Notification.DEFAULT_LIGHTS)
            .setVibrate(longArrayOf(0, 300, 300, 300))
            .setAutoCancel(true)
            .setContentIntent(
                PendingIntent.getActivity(
                    context,
                    notificationId,
                    intent,
                    PendingIntent.FLAG_CANCEL_CURRENT
                )
            )
        // A given sound URI is set as the sound. Without one, DEFAULT_ALL replaces the
        // DEFAULT_LIGHTS set above, which brings in the default sound and vibration as well.
        if (null != sound) {
            builder.setSound(Uri.parse(sound))
        } else {
            builder.setDefaults(Notification.DEFAULT_ALL)
        }
        val notification = builder.build()
        // With a null context the safe call yields null, and the cast to the non-null
        // NotificationManager then throws.
        val notificationManager =
            context?.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.notify(notificationId, notification)
    }

    companion object {
        val REC_TAG = "receiver"
    }


    private val notifyId = 101
}
