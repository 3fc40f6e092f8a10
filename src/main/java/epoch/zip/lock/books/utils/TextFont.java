/*
 * Text view that swaps its typeface for one font bundled in the assets when it is inflated from
 * XML with attributes. Built in code with only a context, it passes null and keeps the default
 * typeface.
 */
package epoch.zip.lock.books.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class TextFont extends AppCompatTextView {

    public TextFont(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyFont(attrs);
    }

    public TextFont(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont(attrs);
    }

    public TextFont(Context context) {
        super(context);
        applyFont(null);
    }

    private void applyFont(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray attributes = getContext().obtainStyledAttributes(attrs, epoch.zip.lock.books.R.styleable.MyTextView);
            // The font file is read from the assets again for every view constructed this way.
            Typeface myTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/Typo_Round_Regular_Demo.otf");
            setTypeface(myTypeface);
            // The TypedArray is recycled after use, which returns it to the system's pool.
            attributes.recycle();
        }
    }
}
