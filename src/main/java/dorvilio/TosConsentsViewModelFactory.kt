/*
 * Builds a new TosConsentsViewModel on each call, for lazy creation by the dialog.
 */
package dorvilio

object TosConsentsViewModelFactory : () -> TosConsentsViewModel {
    override fun invoke(): TosConsentsViewModel {
        return TosConsentsViewModel()
    }

}
