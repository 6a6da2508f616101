/*
 * Answers the jump bridge call by passing the request path, or null for a null request, to
 * showTodo under bridge.jump.
 */
package app.bridge2

import android.content.Context
import app.debug2.showTodo
import com.dalveren.web.sdk.bridge.protocol.navigation.JumpRequest
import navigationbridge.JumpModule

class JumpModuleHandler(
    context: Context,
) : JumpModule(context) {

    override fun handle(jumpRequest: JumpRequest?) {
        showTodo("bridge.jump", "request: ${jumpRequest?.path}")
    }
}
