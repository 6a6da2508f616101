package app.filestorage2

/** The file store's step that renames files (FileStoreImpl holds it). */
interface FileRenamer

/** The same step under the name its implementation uses. */
typealias PushChannelReconnectConfig = FileRenamer
