package com.flask.colorpicker.a;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.GridLayout;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.d;

/**
 * Stand-in for the colour picker library's dialog builder (not served here). The dialog shows
 * `density` swatches spread over the hues (the wheel type is not drawn); the initial colour is
 * selected, a tap selects a swatch and tells the live listener, and the positive button hands the
 * selected colour on.
 */
public class b {
    private final Context context;
    private final AlertDialog.Builder builder;
    private int selectedColor;
    private int density = 10;
    private d listener;

    private b(Context context) {
        this.context = context;
        builder = new AlertDialog.Builder(context);
    }

    public static b a(Context context) {
        return new b(context);
    }

    public b a(String title) {
        builder.setTitle(title);
        return this;
    }

    public b a(int initialColor) {
        selectedColor = initialColor;
        return this;
    }

    public b a(ColorPickerView.a wheelType) {
        return this;
    }

    public b b(int density) {
        this.density = density;
        return this;
    }

    public b a(d listener) {
        this.listener = listener;
        return this;
    }

    public b a(String text, final a onPicked) {
        builder.setPositiveButton(text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The library fills allColors with every colour of its preview slots; here it
                // holds only the selected colour.
                onPicked.a(dialog, selectedColor, new Integer[]{selectedColor});
            }
        });
        return this;
    }

    public b a(String text, DialogInterface.OnClickListener onClick) {
        builder.setNegativeButton(text, onClick);
        return this;
    }

    public AlertDialog d() {
        final GridLayout swatches = new GridLayout(context);
        swatches.setColumnCount(4);
        int size = (int) (48 * context.getResources().getDisplayMetrics().density);
        // The library uses density for the wheel's rings of dots; here it is exactly the number of
        // swatches, spaced 360/density degrees of hue apart.
        for (int i = 0; i < density; i++) {
            final int color = Color.HSVToColor(new float[]{360f * i / density, 0.8f, 0.9f});
            View swatch = new View(context);
            swatch.setBackgroundColor(color);
            swatch.setTag(color);
            swatch.setLayoutParams(new GridLayout.LayoutParams(new android.view.ViewGroup.LayoutParams(size, size)));
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    select(swatches, color);
                    if (listener != null)
                        listener.a(color);
                }
            });
            swatches.addView(swatch);
        }
        select(swatches, selectedColor);
        builder.setView(swatches);
        return builder.create();
    }

    /** The selected swatch is raised and the others dimmed, so the choice shows. */
    private void select(GridLayout swatches, int color) {
        selectedColor = color;
        for (int i = 0; i < swatches.getChildCount(); i++) {
            View swatch = swatches.getChildAt(i);
            swatch.setAlpha(((Integer) swatch.getTag()) == color ? 1f : 0.4f);
        }
    }
}
