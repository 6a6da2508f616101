package router

/** Opens the driver's pages (the order history detail ...): the same [app.imagecache.ChatUtils]. */
typealias DriverPageRouter = app.imagecache.ChatUtils
