/*
 * Declares an empty interface in the account package with no members.
 */
package account

interface WebExtension
