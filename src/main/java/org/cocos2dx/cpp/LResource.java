package org.cocos2dx.cpp;

import android.content.Context;

/**
 * Looks up the app's resources that have no id of their own, from the app's R class.
 */
public class LResource {
    /**
     * The styleable array of that name, or null when the app has none.
     */
    public static int[] getStyleableArray(Context context, String name) {
        try {
            // The name must match the field in the app's R$styleable class exactly; only a
            // reflective failure gives null.
            return (int[]) Class.forName(context.getPackageName() + ".R$styleable").getField(name).get(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
