/*
 * Keeps per-command lookup tables of TCP processors and also registers each processor with
 * ProcessorRouter, both as processor and as listener. Every processor goes into the response
 * table, but only those that are also a MessageDecoder go into the request table. The init block
 * registers processorHub itself, so the hub is in place before any other registration.
 */
package action2

import android.util.SparseArray
import app.core.message.BaseMessageDecoder
import app.tcp.BaseTcpProcessor
import app.tcp2.TcpErrorListener
import app.wire.MessageDecoder
import com.squareup.wire.Message
import processor.ProcessorRouter

object ProcessorRegistry {
    private val requestProcessors: SparseArray<MessageDecoder<*>> = SparseArray()
    private val responseProcessors: SparseArray<TcpErrorListener> = SparseArray()

    val processorHub: CommandDispatcher = CommandDispatcher()


    fun registerMessage(processor: BaseMessageDecoder<out Message>) {
        processorHub.register(processor)
    }

    fun register(processor: BaseTcpProcessor) {
        ProcessorRouter.getInstance()
            .registerProcessor(processor)
        ProcessorRouter.getInstance()
            .registerListener(processor)
        // A later processor with the same command replaces the earlier one in both tables.
        responseProcessors.put(processor.getCommand(), processor)
        if (processor is MessageDecoder<*>) {
            requestProcessors.put(processor.getCommand(), processor)
        }
    }

    fun registerAll(processors: List<BaseTcpProcessor>) {
        for (processor in processors) {
            register(processor)
        }
    }

    fun getResponseProcessor(command: Int): TcpErrorListener? =
        responseProcessors[command]

    fun getRequestProcessor(command: Int): MessageDecoder<*>? =
        requestProcessors[command]

    init {
        register(processorHub)
    }
}
