/*
 * Holds the values one tracking call returns to its caller.
 */
package app.userpath

import app.pathmodel.UserPathData

class PathResult(
    lvId: String,
    isBack: Boolean,
    vId: String,
    preS: UserPathData?
) {
    val lvId = lvId
    val isBack = isBack
    val vId = vId
    val preS = preS
}
