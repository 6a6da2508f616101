// Minified names of Glide (com.bumptech.glide.request), as the code writes them, pointing at the real library.
package w4

typealias f_2<R> = com.bumptech.glide.request.RequestListener<R>
typealias Request = com.bumptech.glide.request.Request
