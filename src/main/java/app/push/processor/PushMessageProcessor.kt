package app.push.processor

import push.message.PushSourceMessage

/**
 * The processor of a push channel, registered by type with PushProcessor.registerWssProcessor.
 * The processors name their one method in several forms (process, onPushMessage, handleMessage,
 * handle, onPushReceived); each form hands on to the next, so PushProcessor's call of process
 * reaches whichever form a processor overrides.
 */
interface PushMessageProcessor {
    fun process(pushMessage: PushSourceMessage, isSync: Boolean) = onPushMessage(pushMessage, isSync)

    fun onPushMessage(pushMessage: PushSourceMessage, isSync: Boolean) = handleMessage(pushMessage, isSync)

    fun handleMessage(pushMessage: PushSourceMessage, isSync: Boolean) = handle(pushMessage, isSync)

    fun handle(pushMessage: PushSourceMessage, isSync: Boolean) = onPushReceived(pushMessage, isSync)

    fun onPushReceived(pushMessage: PushSourceMessage, isSync: Boolean) {}
}
