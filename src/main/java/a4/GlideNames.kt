// Minified names of Glide's GIF decoder (com.bumptech.glide.gifdecoder), as the code writes them, pointing at the real library.
package a4

typealias e_2 = com.bumptech.glide.gifdecoder.GifDecoder
