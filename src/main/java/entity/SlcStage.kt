package entity

/**
 * The stages of one selfie liveness check (SLC) on the check page: [Progress] while the face
 * engine looks at the preview (its text is the hint shown), [Result] once a step has an outcome
 * the page acts on.
 */
abstract class SlcStage {

    sealed class Progress(val text: String = "") : SlcStage() {
        object Starting : Progress()
        class Active(text: String) : Progress(text)
        class Aborted(text: String) : Progress(text)
        class Succeeded(text: String) : Progress(text)
        object Verifying : Progress()
    }

    sealed class Result : SlcStage() {
        /** The engine passed the face: its photo and vector go to the server's comparison. */
        class VectorCheck(val config: SlcData) : Result()

        /** The check is passed (or its failure does not block); [compareId] is the comparison's id. */
        class Passed(val compareId: String? = null) : Result()

        /** The engine failed the face with this state code; retries are left. */
        class Failed(val code: Int) : Result()

        /** The server refused further comparisons until [value]. */
        class Exceed(val value: String?) : Result()

        /** The face did not match the ID; [message] comparisons are left. */
        class NotMatched(val message: Int) : Result()

        /** The task ran out of time. */
        object Timeout : Result()

        /** The comparison could not be made. */
        object SystemError : Result()

        /** No engine retries are left: the appeal page gets the uploaded photo and its file. */
        class ErrorPage(val code: Int, val title: String?, val subtitle: String?) : Result()
    }
}
