/*
 * Plain mutable 3D float point whose three coordinates all start at zero.
 */
package grid;

public class Vector3 {
    public float x = 0.0f;
    public float y;
    public float z = 0.0f;
}
