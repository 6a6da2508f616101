package transform

/** The APM's config transformer under the package task properties take their sampling from. */
typealias ConfigTransformer = sampling.ConfigTransformer
