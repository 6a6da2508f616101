/*
 * Supplies a new DialogLifecycleOwner on each call, so TosConsentsDialog can create it lazily.
 */
package dorvilio

object DialogLifecycleOwnerFactory : () -> TosConsentsDialog.DialogLifecycleOwner {
    override fun invoke(): TosConsentsDialog.DialogLifecycleOwner {
        return TosConsentsDialog.DialogLifecycleOwner()
    }

}
