/*
 * A two-component float vector with public mutable fields. distance, subtract and multiply build
 * new instances, while set and rotateAround overwrite this one in place.
 */
package net.brarino.andrey.radial;

/**
 * A point or direction on the canvas. The static operations return new vectors; set and
 * rotateAround change this one.
 */
public class Vector2 {
    public float x, y;

    public Vector2(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public static Vector2 zero() {return new Vector2(0, 0);}

    public void set(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public void set(Vector2 other) {set(other.x, other.y);}

    public static float distance(Vector2 a, Vector2 b) {
        // Math.hypot avoids overflow when squaring large differences; the double result is
        // narrowed to float.
        return (float) Math.hypot(a.x - b.x, a.y - b.y);
    }

    //a - b
    public static Vector2 subtract(Vector2 a, Vector2 b) {return new Vector2(a.x - b.x, a.y - b.y);}

    public static Vector2 multiply(Vector2 v, float factor) {return new Vector2(v.x * factor, v.y * factor);}

    //Turns this point about center by angle radians
    public void rotateAround(Vector2 center, float angle) {
        // Rotates the offset from center. For example, point (2,1) turned about (1,1) by π/2 has
        // dx=1 and dy=0, which gives (1 + 0 − 0, 1 + 1 + 0) = (1, 2), up to float rounding.
        float cos = (float) Math.cos(angle), sin = (float) Math.sin(angle);
        float dx = x - center.x, dy = y - center.y;
        set(center.x + cos * dx - sin * dy, center.y + sin * dx + cos * dy);
    }
}
