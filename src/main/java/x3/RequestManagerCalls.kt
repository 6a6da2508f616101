// Minified RequestManager calls of Glide (com.bumptech.glide), as the code writes them, handing on to the real library.
package x3

/** RequestManager.resumeRequests(). */
fun k.q() = resumeRequests()

/** RequestManager.pauseRequests(). */
fun k.p() = pauseRequests()
