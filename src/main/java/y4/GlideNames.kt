// Minified names of Glide (com.bumptech.glide.request.transition), as the code writes them, pointing at the real library.
package y4

typealias f_2<R> = com.bumptech.glide.request.transition.Transition<R>
typealias Transition<R> = com.bumptech.glide.request.transition.Transition<R>
