// Stands in for MPAndroidChart 3.0.x (fork): only what this app uses.
package com.github.mikephil.charting.utils;

/** Colour helpers. */
public class ColorTemplate {

    /**
     * Fork member: turns a colour string from the quote server into the form Color.parseColor
     * reads ("#RRGGBB" or "#AARRGGBB"). Null stays null; "0x…" and a bare hex string get "#";
     * "rgb(r,g,b)" and "rgba(r,g,b,a)" (a from 0 to 1) become "#AARRGGBB"; anything else is
     * returned trimmed.
     */
    public static String colorTransform(String color) {
        if (color == null) {
            return null;
        }
        String c = color.trim();
        if (c.isEmpty()) {
            return null;
        }
        String lower = c.toLowerCase();
        if (lower.startsWith("0x")) {
            return "#" + c.substring(2);
        }
        if (lower.startsWith("rgb")) {
            int open = c.indexOf('(');
            int close = c.indexOf(')');
            if (open < 0 || close < open) {
                return c;
            }
            String[] parts = c.substring(open + 1, close).split(",");
            if (parts.length < 3) {
                return c;
            }
            int r = Integer.parseInt(parts[0].trim());
            int g = Integer.parseInt(parts[1].trim());
            int b = Integer.parseInt(parts[2].trim());
            int a = 255;
            if (parts.length > 3) {
                a = Math.round(Float.parseFloat(parts[3].trim()) * 255f);
            }
            return String.format("#%02X%02X%02X%02X", a, r, g, b);
        }
        if (!c.startsWith("#") && c.matches("[0-9a-fA-F]{6}|[0-9a-fA-F]{8}")) {
            return "#" + c;
        }
        return c;
    }
}
