/*
 * Swaps one of Typeface's static fields, found by name through reflection, for a typeface loaded
 * from the app's assets. Any code that reads that field after the swap gets the custom font; reads
 * made earlier are not affected.
 */
package apps.wallpaper.superhero.best.utils;

import android.content.Context;
import android.graphics.Typeface;

import java.lang.reflect.Field;

public class FontOverrider {

    public static void overrideFont(Context context, String defaultFontNameToOverride, String customFontFileNameInAssets) {
        final Typeface customFontTypeface = Typeface.createFromAsset(context.getAssets(), customFontFileNameInAssets);
        replaceTypefaceField(defaultFontNameToOverride, customFontTypeface);
    }

    protected static void replaceTypefaceField(String fieldName, Typeface typeface) {
        try {
            // The field name must match a field declared on Typeface itself; otherwise
            // NoSuchFieldException is caught and printed and the font stays unchanged.
            Field myField = Typeface.class.getDeclaredField(fieldName);
            myField.setAccessible(true);
            // The target object is null because the field is static.
            myField.set(null, typeface);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

    }
}
