package com.flask.colorpicker;

/** Stand-in for the colour picker's live listener: a(colour) on each selection. */
public interface d {
    void a(int selectedColor);
}
