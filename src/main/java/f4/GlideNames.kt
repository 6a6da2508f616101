// Minified names of Glide (com.bumptech.glide.load.engine), as the code writes them, pointing at the real library.
package f4

typealias h = com.bumptech.glide.load.engine.GlideException
typealias l<Z> = com.bumptech.glide.load.engine.Resource<Z>
