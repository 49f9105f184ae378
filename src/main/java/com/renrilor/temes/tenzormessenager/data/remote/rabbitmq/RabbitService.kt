/*
 * Manages one RabbitMQ connection per instance: `run` queues a connect task on a single-thread
 * executor, which builds the connection from `GlobalSetting`, opens a confirm-mode channel and
 * starts consuming the per-user `device.<userName>` queue. Incoming bodies go to
 * `OnRabbitMsgListener`s, and open, close and auth-failure events go to `OnRabbitListener`s. The
 * send and bind methods need that channel open and throw `IOException` otherwise.
 * `enableDelayedStop` schedules a stop five seconds out, and `run` or `disableDelayedStop` cancels
 * it. The `run`, `connecting` and `connectionError` flags and the shared `connected` flag track
 * the lifecycle.
 */
package com.renrilor.temes.tenzormessenager.data.remote.rabbitmq

import android.content.Context
import android.os.Handler
import android.util.Log
import com.renrilor.temes.tenzormessenager.App
import com.renrilor.temes.tenzormessenager.data.local.GlobalSetting
import com.renrilor.temes.tenzormessenager.utils.InternetUtil
import com.rabbitmq.client.AMQP
import com.rabbitmq.client.AlreadyClosedException
import com.rabbitmq.client.AuthenticationFailureException
import com.rabbitmq.client.Channel
import com.rabbitmq.client.Connection
import com.rabbitmq.client.ConnectionFactory
import com.rabbitmq.client.Consumer
import com.rabbitmq.client.DefaultConsumer
import com.rabbitmq.client.Envelope
import java.io.IOException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeoutException
import javax.net.ssl.SSLContext
import kotlin.text.Charsets

class RabbitService(
    val context: Context,
    private val url: String,
    private val port: Int,
    private val globalSetting: GlobalSetting
) {
    private var connection: Connection? = null
    private var serverChannel: Channel? = null
    /**
     * One worker thread, so connect tasks and delayed stops run one at a time in submission order.
     */
    private val executorService: ExecutorService = Executors.newSingleThreadExecutor()
    private val onRabbitMsgListeners: ArrayList<OnRabbitMsgListener> = ArrayList<OnRabbitMsgListener>()
    private var onRabbitListeners: ArrayList<OnRabbitListener> = ArrayList<OnRabbitListener>()
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this service.
     */
    private var stopHandler = Handler()


    /**
     * Hops to the executor so a delayed stop queues behind any connect task rather than racing it.
     */
    private val runnableStop: Runnable = Runnable { executorService.execute { stop() } }

    private var consumer: Consumer? = null

    private fun connect() {
        val task = object : Runnable {
            override fun run() {
                // Runs again at execution time, so duplicate queued connects after a success do
                // nothing.
                if (this@RabbitService.run) return
                connecting = true
                val factory = ConnectionFactory()
                factory.username = globalSetting.userName
                factory.password = globalSetting.password
                // Heartbeat is in seconds and the timeout in milliseconds, so this asks for 15 s
                // heartbeats and allows 3 s to connect.
                factory.requestedHeartbeat = HEARTBEAT
                factory.connectionTimeout = CONNECTION_TIME_OUT
                factory.isAutomaticRecoveryEnabled = false
                factory.isTopologyRecoveryEnabled = false
                factory.networkRecoveryInterval = RECOVERY_INTERVAL
                factory.host = globalSetting.mainSocketUrl
                factory.port = globalSetting.mainSocketPort
                factory.virtualHost = globalSetting.socketVirtualHost

                if (App.getUseRabbitSSL(context)) {
                    factory.useSslProtocol(SSLContext.getDefault())
                }
                try {
                    // Drops any earlier channel and connection first; if still marked connected,
                    // listeners get `onClosed` here.
                    close()
                    connection = factory.newConnection()
                    serverChannel = connection!!.createChannel()
                    serverChannel!!.confirmSelect()
                    // Confirm mode is switched on before anything is published; the wait is
                    // bounded by `ACK_TIME` of 10 s.
                    serverChannel!!.waitForConfirmsOrDie(ACK_TIME)
                    // Any channel shutdown, from either side, clears `run` so the next `run()`
                    // call reconnects.
                    serverChannel!!.addShutdownListener { _ ->
                        stop()
                        for (listener in onRabbitListeners) {
                            listener.onClosed()
                        }
                    }
                    consumer = object : DefaultConsumer(serverChannel) {
                        @Throws(IOException::class)
                        override fun handleDelivery(
                            consumerTag: String?,
                            envelope: Envelope?,
                            properties: AMQP.BasicProperties?,
                            body: ByteArray?
                        ) {
                            val message = String(body!!, Charsets.UTF_8)
                            for (listener in onRabbitMsgListeners) {
                                listener.onMessage(properties, message)
                            }
                            // The ack is sent only after every message listener has returned, and
                            // with multiple set to true it also confirms all earlier unacked tags.
                            val deliveryTag = envelope?.deliveryTag
                            if (deliveryTag != null && serverChannel != null) {
                                serverChannel!!.basicAck(deliveryTag, true)
                            }
                        }

                        @Throws(IOException::class)
                        override fun handleCancel(consumerTag: String?) {
                            super.handleCancel(consumerTag)
                            stop()
                            for (listener in onRabbitListeners) {
                                listener.onClosed()
                            }
                        }
                    }
                    val queue = "device.${globalSetting.userName}"
                    // autoAck is false, so messages stay unacknowledged until `handleDelivery`
                    // acks them.
                    serverChannel!!.basicConsume(queue, false, consumer)
                    connected = true
                    for (listener in onRabbitListeners) {
                        listener.onOpen()
                    }
                    // Set last, so a failure in any earlier step leaves `run` false and a later
                    // `run()` retries.
                    run = true
                    connectionError = false
                } catch (e: IOException) {
                    connected = false
                    connectionError = true
                    // Only this subtype also triggers `onAuthException`, which receives the
                    // username and password the factory used.
                    if (e is AuthenticationFailureException) {
                        for (listener in onRabbitListeners) {
                            listener.onAuthException(factory.username, factory.password)
                        }
                    }
                    // The 1 s pause on the executor thread also delays any connect or stop queued
                    // behind this one.
                    Thread.sleep(RECOVERY_INTERVAL)
                    for (listener in onRabbitListeners) {
                        listener.onClosed()
                    }
                    Log.e("CCC", " onRabbit.shutdown IOException: " + e.message)
                } catch (e: TimeoutException) {
                    e.printStackTrace()
                    connected = false
                    connectionError = true
                    Thread.sleep(RECOVERY_INTERVAL)
                    for (listener in onRabbitListeners) {
                        listener.onClosed()
                    }
                    Log.e("CCC", " onRabbit.shutdown TimeoutException: " + e.message)
                }
                connecting = false
            }
        }
        executorService.submit(task)
    }

    /**
     * Cancels any pending delayed stop, then connects only when not already running and the device
     * is online. When offline, it only records `connectionError`.
     */
    fun run() {
        disableDelayedStop()
        if (!run) {
            if (InternetUtil.isOnline(context)) {
                connect()
            } else {
                connectionError = true
            }
        }
    }

    fun enableDelayedStop() {
        // Posts `runnableStop` once 5000 ms have passed; calling this twice queues two stops.
        stopHandler.postDelayed(runnableStop, 5000)
    }

    fun disableDelayedStop() {
        stopHandler.removeCallbacks(runnableStop)
    }

    /**
     * Public and called from the shutdown and cancel callbacks as well as the executor, so it may
     * run on threads other than the worker.
     */
    fun stop() {
        close()
        run = false
    }

    @Throws(AlreadyClosedException::class, IOException::class)
    fun sendMessage(exchangeTo: String, routingKey: String, text: String) {
        if (serverChannel == null || !serverChannel!!.isOpen) {
            throw IOException("ServerChannel is closed")
        }
        // deliveryMode 2 marks the message persistent, and the expiration of 300000 ms gives it
        // five minutes in the queue. The broker checks the userId against the connection's login.
        val basicProperties = AMQP.BasicProperties.Builder()
            .contentType("application/json")
            .deliveryMode(2)
            .expiration(300_000.toString())
            .userId(globalSetting.userName)
            .build()
        val msg = text.encodeToByteArray()
        serverChannel!!.basicPublish(
            exchangeTo,
            routingKey,
            basicProperties,
            msg
        )
    }

    @Throws(AlreadyClosedException::class, IOException::class)
    fun sendEvent(
        exchangeTo: String,
        routingKey: String,
        type: String,
        text: String,
        expirationTime: Long
    ) {
        if (serverChannel == null || !serverChannel!!.isOpen) {
            throw IOException("ServerChannel is closed")
        }
        // Unlike `sendMessage`, the caller sets the TTL in milliseconds, the priority is fixed at
        // 10 and the message is not marked persistent.
        val basicProperties = AMQP.BasicProperties.Builder()
            .expiration(expirationTime.toString())
            .contentType("application/json")
            .priority(10)
            .type(type)
            .userId(globalSetting.userName)
            .build()
        val msg = text.encodeToByteArray()
        serverChannel!!.basicPublish(
            exchangeTo,
            routingKey,
            basicProperties,
            msg
        )
    }

    @Throws(AlreadyClosedException::class, IOException::class)
    fun bindQueue(exchangeTo: String, routingKey: String) {
        if (serverChannel == null || !serverChannel!!.isOpen) {
            throw IOException("ServerChannel is closed")
        }
        serverChannel!!.queueBind(
            "device.${globalSetting.userName}",
            exchangeTo,
            routingKey
        )

    }

    fun subscribeOnRabbitMsgListeners(onRabbitMsgListener: OnRabbitMsgListener) {
        // Listeners are called in insertion order, and one added twice is called twice. Remove
        // drops only one occurrence.
        onRabbitMsgListeners.add(onRabbitMsgListener)
    }

    fun unSubscribeOnRabbitMsgListeners(onRabbitMsgListener: OnRabbitMsgListener) {
        onRabbitMsgListeners.remove(onRabbitMsgListener)
    }

    fun subscribeOnRabbitListeners(onRabbitListener: OnRabbitListener) {
        onRabbitListeners.add(onRabbitListener)
    }

    fun unsubscribeOnRabbitListeners(onRabbitListener: OnRabbitListener) {
        onRabbitListeners.remove(onRabbitListener)
    }

    private fun close() {
        // `onClosed` fires here only on a connected-to-closed transition, so repeated closes do
        // not notify twice.
        if (connected) {
            connected = false
            for (listener in onRabbitListeners) {
                listener.onClosed()
            }
        }
        // Each teardown step catches and logs its own exception, so a failing channel close still
        // lets the connection close.
        try {
            if (serverChannel != null && serverChannel!!.isOpen) {
                serverChannel!!.clearConfirmListeners()
                serverChannel!!.clearReturnListeners()
                serverChannel!!.close()
            }
        } catch (e: Exception) {
            Log.e("CCC", " onRabbit.close channel Exception: " + e.message)
        }
        try {
            if (connection != null && connection!!.isOpen) {
                connection!!.clearBlockedListeners()
                connection!!.close()
            }
        } catch (e: Exception) {
            Log.e("CCC", " onRabbit.close connection Exception: " + e.message)
        }
    }

    var connecting = false
        private set
    /**
     * Volatile so `run()` on the caller thread sees values written by the executor.
     */
    @Volatile
    private var connectionError = false
    var run = false
        private set

    companion object {
        /**
         * All times are in milliseconds except `HEARTBEAT`, which is in seconds.
         */
        const val ACK_TIME = 10000L
        const val RECOVERY_INTERVAL = 1000L
        const val HEARTBEAT = 15
        const val CONNECTION_TIME_OUT = 3000
        /**
         * Lives in the companion, so one flag is shared by every instance and readable without a
         * reference to any of them.
         */
        @Volatile
        var connected = false
            private set
    }

    /**
     * Receives each delivered body decoded as UTF-8, with its properties, before the delivery is
     * acked.
     */
    interface OnRabbitMsgListener {
        fun onMessage(properties: AMQP.BasicProperties?, text: String)
    }

    /**
     * `onClosed` can fire several times for one loss, from `close`, the shutdown listener, cancel
     * handling or a failed connect.
     */
    interface OnRabbitListener {
        fun onOpen()
        fun onClosed()
        fun onAuthException(login: String?, password: String?)
    }
}
