/*
 * Mutable pair of width and height, both 0 until assigned.
 */
package app.ui.emoji;

public class Dimensions {
    public Dimensions() {
    }
    public int width;
    public int height;
}
