/*
 * Declares an empty marker interface with no methods for types to implement.
 */
package application.source.module.photo.editer;

public interface Undoable {
}
