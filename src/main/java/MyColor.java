/*
 * Converts between Color values and their strings in the ini file. Each of the 13 named AWT colors
 * maps by its position in the two parallel arrays, and any other color becomes a hex string after
 * "#".
 */
import java.awt.Color;

/**
 * names of colors, for the ini file
 */
class MyColor {
    static String[] names = { "black", "blue", "cyan", "darkGray", "gray", "green", "lightGray",
                              "magenta", "orange", "pink", "red", "white", "yellow" };
    static Color[] colors = { Color.black, Color.blue, Color.cyan, Color.darkGray, Color.gray, Color.green,
                              Color.lightGray, Color.magenta, Color.orange, Color.pink, Color.red,
                              Color.white, Color.yellow };

    static String toString(Color c) {
        for (int i = 0; i < colors.length; i++)
            if (colors[i].equals(c)) return names[i];
        // The alpha is masked off and toHexString drops leading zeros, so new Color(0,0,128) gives
        // "#80". Color.decode in fromName reads that back as the same color.
        return "#" + Integer.toHexString(c.getRGB() & 0xffffff);
    }

    /** the color of that name (or #rrggbb), black if unknown */
    static Color fromName(String name) {
        for (int i = 0; i < names.length; i++)
            if (names[i].equalsIgnoreCase(name)) return colors[i];
        try {
            // A name that is neither listed nor decodable falls to black, and so does null.
            // equalsIgnoreCase(null) is false, and the exception that decode throws for null is
            // caught.
            return Color.decode(name);
        } catch (Exception e) {
            return Color.black;
        }
    }
}
