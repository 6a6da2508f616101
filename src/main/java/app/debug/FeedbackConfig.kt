package app.debug

/** Glide's component registry under the name the image loader config's importers use. */
typealias FeedbackConfig = com.bumptech.glide.Registry
