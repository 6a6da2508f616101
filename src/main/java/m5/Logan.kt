package m5

import com.dianping.logan.Logan
import com.dianping.logan.LoganConfig
import com.dianping.logan.SendLogRunnable

/** Logan under its minified name: each member hands on to the Logan call it stands for. */
object a_2 {
    fun b(config: LoganConfig) = Logan.init(config)

    fun e(debug: Boolean) = Logan.setDebug(debug)

    fun f(log: String, type: Int) = Logan.w(log, type)

    fun a() = Logan.f()

    fun d(dates: Array<String>, runnable: SendLogRunnable) = Logan.s(dates, runnable)
}

/** LoganConfig under its minified name, with its Builder. */
object b_2 {
    class b_3 {
        private val builder = LoganConfig.Builder()

        fun b(cachePath: String) = apply { builder.setCachePath(cachePath) }

        fun f(path: String) = apply { builder.setPath(path) }

        fun e(key: ByteArray) = apply { builder.setEncryptKey16(key) }

        fun d(iv: ByteArray) = apply { builder.setEncryptIV16(iv) }

        fun c(day: Int) = apply { builder.setDay(day.toLong()) }

        fun a(): LoganConfig = builder.build()
    }
}
