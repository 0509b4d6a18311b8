package geometry;

/** 4D float vector, for homogeneous clip coordinates. */
public class Vector4 {
    public float x;
    public float y;
    public float z;
    public float w;

    public void set(float x, float y, float z, float w) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.w = w;
    }
}
