// Minified names of Glide (com.bumptech.glide.request.target), as the code writes them, pointing at the real library.
package x4

typealias k<R> = com.bumptech.glide.request.target.Target<R>
typealias d_2<T, Z> = com.bumptech.glide.request.target.CustomViewTarget<T, Z>
typealias l<T, Z> = com.bumptech.glide.request.target.ViewTarget<T, Z>
typealias ImageViewTarget<Z> = com.bumptech.glide.request.target.ImageViewTarget<Z>
