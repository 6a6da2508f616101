package app.filestorage2

/** The file store's step that copies files (FileStoreImpl holds it). */
interface FileCopier
