/*
 * Base for media parameters, tagged by an integer mediaType set by subclasses.
 */
package media.model

open class MediaParamsBase(val mediaType: Int) {

    companion object {

    }

}
