package app.filestorage2

/** The file store's step that renames files (FileStoreImpl holds it). */
interface FileRenamer
