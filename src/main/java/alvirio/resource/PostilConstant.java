package alvirio.resource;

public interface PostilConstant {
    // Pen's thickness
    public final static String BRUSHSTROKE_PEN_THICKNESS = "penThickness";
    // Pen's color
    public final static String BRUSHSTROKE_PEN_COLOR = "penColor";
    // Brush stroke first point coordinate
    public final static String BRUSHSTROKE_FIRST_POINT = "firstPoint";
    // Brush stroke current point coordinate
    public final static String BRUSHSTROKE_CURRENT_POINT = "currentPoint";
    // Brush stroke end point coordinate
    public final static String BRUSHSTROKE_END_POINT = "endPoint";

    // Postil layer property
    public final static String POSTILLAYER_END_BRUSHSTROKE
            = "endBrushstroke";
}
