/*
 * A Preference drawn with the preference_icon layout that shows one drawable in the view with id
 * icon. The drawable is read from the XML attributes when the preference is built, and setIcon can
 * replace it, asking for a rebind only when it changes.
 */
package com.bradavex.blackholelivewallpaper;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class IconPreferenceScreen extends Preference {

    private Drawable icon;

    public IconPreferenceScreen(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IconPreferenceScreen(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLayoutResource(R.layout.preference_icon);

        // The TypedArray's index 0 maps to the single entry of Styleable.extraAttrs; after recycle
        // the array must not be read again.
        TypedArray a = context.obtainStyledAttributes(attrs,
                Styleable.extraAttrs, defStyle, 0);
        icon = a.getDrawable(0);
        a.recycle();

    }

    @Override
    public Drawable getIcon() {
        return icon;
    }

    @Override
    public void onBindView(View view) {
        super.onBindView(view);
        ImageView imageView = (ImageView) view.findViewById(R.id.icon);
        // With no icon set, the image the layout already has is left in place.
        if (imageView != null && icon != null) {
            imageView.setImageDrawable(icon);
        }
    }

    @Override
    public void setIcon(Drawable icon) {
        // Rebinding happens only on a real change: null clears an icon that is set, and a drawable
        // equal to the current one does nothing.
        if ((icon == null && this.icon != null)
                || (icon != null && !icon.equals(this.icon))) {
            this.icon = icon;
            notifyChanged();
        }
    }

}
