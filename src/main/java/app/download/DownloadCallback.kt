package app.download

/** Told about a file download that a file opener starts for its caller. */
interface DownloadCallback
