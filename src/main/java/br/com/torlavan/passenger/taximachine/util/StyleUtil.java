/*
 * Resolves the current theme's primary color and applies it to button backgrounds and to drawable
 * copies.
 */
package br.com.torlavan.passenger.taximachine.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.widget.Button;

import androidx.core.content.ContextCompat;

/**
 * Cores do tema atual (android:colorPrimary).
 */
public final class StyleUtil {

	private StyleUtil() {
	}

	public static int getThemeColorPrimary(Context ctx) {
		TypedValue valor = new TypedValue();
		// The third argument follows references, so the value is either an inline color or a
		// resource id.
		if (ctx.getTheme().resolveAttribute(android.R.attr.colorPrimary, valor, true)) {
			// An inline color is used as is.
			if (valor.type >= TypedValue.TYPE_FIRST_COLOR_INT && valor.type <= TypedValue.TYPE_LAST_COLOR_INT) {
				return valor.data;
			}
			if (valor.resourceId != 0) {
				// A color resource, such as a color state list, is read through its resource id.
				return ContextCompat.getColor(ctx, valor.resourceId);
			}
		}
		// Dark gray is used when the theme has no usable primary color.
		return Color.DKGRAY;
	}

	public static void drawThemeColoredButton(Context ctx, Button button) {
		button.setBackgroundTintList(ColorStateList.valueOf(getThemeColorPrimary(ctx)));
	}

	/**
	 * Cópia do drawable tingida com a cor do tema; null se o recurso não existir.
	 */
	public static Drawable getThemeColoredDrawable(Context ctx, int drawableResId) {
		Drawable drawable = ContextCompat.getDrawable(ctx, drawableResId);
		if (drawable == null) {
			return null;
		}
		// mutate gives this drawable its own state, so the tint does not spread to other drawables
		// loaded from the same resource.
		drawable = drawable.mutate();
		drawable.setTint(getThemeColorPrimary(ctx));
		return drawable;
	}
}
