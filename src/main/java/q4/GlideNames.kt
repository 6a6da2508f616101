// Minified names of Glide (com.bumptech.glide.load.resource.gif), as the code writes them, pointing at the real library.
package q4

typealias c_2 = com.bumptech.glide.load.resource.gif.GifDrawable

/** GifDrawable.getSize(): the bytes its frames take. */
fun c_2.i(): Int = size
