package com.flask.colorpicker;

/** Stand-in for the colour picker library's view (not served here): only its wheel types. */
public class ColorPickerView {
    public enum a {
        FLOWER,
        CIRCLE
    }
}
