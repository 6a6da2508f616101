// Minified names of Glide (com.bumptech.glide.load), as the code writes them, pointing at the real library.
package c4

typealias c_2 = com.bumptech.glide.load.Key
typealias e_2<T> = com.bumptech.glide.load.Option<T>
