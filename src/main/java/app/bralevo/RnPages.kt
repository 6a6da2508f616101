package app.bralevo

/** The React Native container screens the app declares (RNStubs1..10 on their /react routes). */
object RnPages {
    object PluggerRN {
        private val routes = (1..10).map { "/react/REACT_STUB_$it" }

        /** The stub containers' routes, in the order RnPageRouter hands them to the listed pages. */
        fun list(): List<String> = routes
    }
}
