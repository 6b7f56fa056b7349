/*
 * Empty public class in the grid package, with no fields or methods.
 */
package grid;

public class MeshContext {
}
