package format.epub.common.css.style;

/**
 * A CSS text-shadow: offsets and blur radius in pixels, colour as ARGB.
 */
public class TextShadow
{
    public float dx;
    public float dy;
    public float radius;
    public int color;

    public TextShadow(float dx, float dy, float radius, int color)
    {
        this.dx = dx;
        this.dy = dy;
        this.radius = radius;
        this.color = color;
    }
}
