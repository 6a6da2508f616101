/*
 * Declares no members, so implementing it adds no obligations.
 */
package app.filestorage2

interface FileStorageHook {

}
