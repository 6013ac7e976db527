package norvovel.mobile.callcenter118.Wg.Fonts;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

/**
 * Loads the app font from assets once and hands the same Typeface to every text widget.
 */
public final class AppFont {

    private static final String FONT_ASSET = "yekan.ttf";

    private static Typeface typeface;

    private AppFont() {
    }

    public static Typeface get(Context context) {
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), FONT_ASSET);
            } catch (RuntimeException e) {
                // A missing or broken asset must not break inflation; keep the system font.
                typeface = Typeface.DEFAULT;
            }
        }
        return typeface;
    }

    /** Sets the app font on the view and keeps the style (bold/italic) given in XML. */
    public static void apply(TextView view) {
        Typeface current = view.getTypeface();
        view.setTypeface(get(view.getContext()), current != null ? current.getStyle() : Typeface.NORMAL);
    }
}
