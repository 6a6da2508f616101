package app.fileopen

/** The file opener under the package the preview launcher imports: [app.file.opener.FileOpener]. */
typealias FileOpener = app.file.opener.FileOpener
