package app.filestorage2

/** The file store's step that creates directories (FileStoreImpl holds it). */
interface DirectoryCreator
