package app.media.listener

/** Listens to a media job (export progress) for the JS side; MediaService.addListener holds it. */
interface MediaListener
