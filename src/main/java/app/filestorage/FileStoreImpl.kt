/*
 * Implements FileStore by forwarding each call to an injected helper; only writeFile adds steps of
 * its own. writeFile, fileExists and getFile all look up paths through the same FilePathResolver,
 * so they agree on where a path with a given Visibility lands.
 */
package app.filestorage

import app.config2.Result2
import app.config2.Visibility
import java.io.File
import java.io.OutputStream

/**
 * DefaultFileStoreFactory fills these parameters by position.
 */
class FileStoreImpl(
    private val writeFileUseCase: app.filestorage2.FileWriteWrapper,
    private val createEmptyFileUseCase: app.filestorage2.FileCreator,
    private val getFileUseCase: app.filestorage2.FilePathResolver,
    private val deleteFileUseCase: app.filestorage2.FileDeleter,
    private val copyFileUseCase: app.filestorage2.FileCopier,
    private val renameFileUseCase: app.filestorage2.FileRenamer,
    private val createDirectoryUseCase: app.filestorage2.DirectoryCreator,
    private val deleteDirectoryUseCase: app.filestorage2.FileStorageHook,
    private val openInputStreamUseCase: app.filestorage2.FileStreamHook,
    private val openOutputStreamUseCase: app.filestorage2.OutputStreamOpener,
    private val pathManager: app.storage3.FileStorage
) : FileStore {

    override fun openOutputStream(path: String, writeType: Visibility, append: Boolean): Result2<OutputStream> {
        return openOutputStreamUseCase.openOutputStream(path, writeType, append)
    }

    override fun writeFile(path: String, content: ByteArray, writeType: Visibility): Result2<File> {
        // The write runs as a lambda passed to executeWrite together with the Visibility; any
        // exception from resolving or writing escapes the lambda to executeWrite.
        return writeFileUseCase.executeWrite(writeType) {

            val file = getFileUseCase.resolveFile(path, writeType)
            // writeBytes replaces any existing content of the file rather than appending to it.
            file.writeBytes(content)
            Result2.Success(file)
        }
    }

    override fun deleteFile(path: String, writeType: Visibility): Result2<Unit> {
        return deleteFileUseCase.deleteFile(path, writeType)
    }

    override fun fileExists(path: String, writeType: Visibility): Boolean {
        return getFileUseCase.resolveFile(path, writeType).exists()
    }

    override fun createEmptyFile(path: String, writeType: Visibility): Result2<File> {
        return createEmptyFileUseCase.createFile(path, writeType)
    }

    override fun getFile(path: String, writeType: Visibility): File {
        return getFileUseCase.resolveFile(path, writeType)
    }
}
