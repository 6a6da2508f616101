package y01

/** The minified name some files import for the tracker's user-behaviour model. */
typealias PopDataModel = behavior.PopDataModel
