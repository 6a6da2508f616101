package app.event2

import app.network11.Log2
import app.session2.RunnableWrapper
import app.thread.ThreadPools
import upload.CacheUploader

object EventScheduler {
    private val handlers= mapOf(
        1 to CacheUploader<String>(),
    )
    private fun runHandler(type: Int){
        try {
            // Types with no registered handler are ignored; only type 1 has one.
            val handler=handlers[type]?:return

            handler.retry()
        }catch ( e:Exception){
            Log2.logException(e)
        }
    }
    fun flushAll(){
        ThreadPools.instance.executor()
        for (handler in handlers.values) {
            handler.flush()
        }
    }
    fun scheduleFlush( type: Int) {
        // Runs on the pool so callers such as accumulate don't wait, and runHandler catches
        // handler exceptions.
        val r=RunnableWrapper.wrap {
            runHandler(type)
        }
        ThreadPools.instance.executor().execute(r)
    }

   fun scheduleAll(){
       handlers.forEach{
           scheduleFlush(it.key)
       }
   }
}
