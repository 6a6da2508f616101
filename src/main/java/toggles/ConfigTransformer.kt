package toggles

/** The APM's config transformer under the package its module toggles are read from. */
typealias ConfigTransformer = sampling.ConfigTransformer
