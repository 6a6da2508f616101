/*
 * Names a BaseTarget with no view, adding no behaviour of its own.
 */
package imagetarget

abstract class SimpleTarget<T> : BaseTarget<T>()
