/*
 * Runs a caller-supplied write and turns an IOException or SecurityException into a logged
 * Result2.Error, so the caller gets a result value instead of a thrown exception. Any other
 * exception still propagates.
 */
package app.filestorage2

import app.config.ConfigBundle
import app.config2.Result2
import app.config2.Visibility
import app.storage3.ScopeHolder
import java.io.File
import java.io.IOException

/**
 * Обертка для повышения предсказуемости записи файла
 */
internal class SafeFileWriter(
    private val baseContext: ConfigBundle,

    private val backgroundExecutor: ScopeHolder,

    private val safeIOUseCase: SafeIoHelper,
) : FileWriteWrapper {

    /**
     * @param writeOperation операция записи
     */
    override fun executeWrite(
        writeType: Visibility,
        writeOperation: () -> Result2<File>
    ): Result2<File> {

        return try {
            writeOperation.invoke()
        } catch (e: IOException) {
            // Both handlers log through the helper's logger with the bundle as context, then
            // return an error holding the exception text.
            safeIOUseCase.logger.error(baseContext, "[FileStorage]", "[Write File]: $e")
            Result2.Error("[Write File]: $e")
        } catch (e: SecurityException) {
            safeIOUseCase.logger.error(baseContext, "[FileStorage]", "[Write File]: $e")
            Result2.Error("[Write File]: $e")
        }
    }
}
