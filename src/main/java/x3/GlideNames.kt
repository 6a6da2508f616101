// Minified names of Glide (com.bumptech.glide), as the code writes them, pointing at the real library.
package x3

typealias k = com.bumptech.glide.RequestManager
