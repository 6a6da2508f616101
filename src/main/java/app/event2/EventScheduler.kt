/*
 * Runs per-type upload handlers on the network executor; only type 1 is registered, with a
 * CacheUploader. Each call queues runHandler as a wrapped task, so handleData runs off the
 * caller's thread; unregistered types are skipped and exceptions are logged, not rethrown.
 */
package app.event2

import app.network11.Log2
import app.concurrent.TaskExecutor2 as RunnableWrapper
import app.executor.ThreadPools
import upload.CacheUploader

object EventScheduler {
    private val handlers= mapOf(
        1 to CacheUploader(),
    )
    private fun runHandler(type: Int){
        try {
            val handler=handlers[type]?:return

            handler.handleData()
        }catch ( e:Exception){
            Log2.logException(e)
        }
    }
    fun flushAll(){
        val executor=ThreadPools.getNetworkExecutor()
        for (type in handlers.keys) {
            executor.execute(RunnableWrapper.wrap {
                runHandler(type)
            })
        }
    }
    fun scheduleFlush( type: Int) {
        val r=RunnableWrapper.wrap {
            runHandler(type)
        }
        ThreadPools.getNetworkExecutor().execute(r)
    }

   fun scheduleAll(){
       handlers.forEach{
           scheduleFlush(it.key)
       }
   }
}
