package app.filestorage2

/** The file store's step that copies files (FileStoreImpl holds it). */
interface FileCopier

/** The same step under the name its implementation uses. */
typealias FileStorageApi = FileCopier
