/*
 * Feeds each database emission of chat messages into a view model, skipping the work once the
 * owning scope is no longer active.
 */
package com.dalveren.foody.driver.im

import app.chat2.ChatMessageEntity
import app.imagecache.ChatLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.isActive

/**Collect dbFlow has changed*/
class DbTriggerCollector(private val scope: CoroutineScope, private val model: BaseChatViewModel) : FlowCollector<List<ChatMessageEntity>?> {
    override suspend fun emit(value: List<ChatMessageEntity>?) {
        collectMessages(value)
    }

    private suspend fun collectMessages(list: List<ChatMessageEntity>?) {
        // Emissions that arrive after the scope is cancelled are dropped without touching the
        // model.
        if (!scope.isActive) {
            return
        }
        ChatLogger.debugLazy{
            "Db trigger updates, coroutine : $scope"
        }
        model.runInContext {
            // A null emission is passed on as an empty list, together with the model's current
            // lastDbSize.
            model.updateMessages(list?: emptyList(), model.lastDbSize)
        }
    }
}
