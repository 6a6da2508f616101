// Glide's target names, as the image engine's targets write them, pointing at the real library.
package app.target2

typealias SizedTarget<Z> = com.bumptech.glide.request.target.SimpleTarget<Z>
