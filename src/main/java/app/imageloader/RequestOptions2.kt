/*
 * Concrete options class that binds RequestOptions' type parameter to itself.
 */
package app.imageloader

class RequestOptions2 : RequestOptions<RequestOptions2>()
