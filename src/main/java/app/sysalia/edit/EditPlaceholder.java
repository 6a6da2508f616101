/*
 * Declares an empty class with no fields, methods or explicit constructor.
 */
package app.sysalia.edit;

public class EditPlaceholder {
}
