/*
 * Draws a row with a label filling the left side and a square icon on the right. When inflated
 * from XML it reads the label from index 2 and the icon from index 0 of R.styleable.ViewF. The
 * one-argument constructor passes null, so the label stays the placeholder text null and the icon
 * stays the blue folder until setImg changes it.
 */
package com.os14.irecorder.ivoice.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.os14.irecorder.ivoice.R;
import com.os14.irecorder.ivoice.text.LightText;

public class ViewMore extends LinearLayout {
    private ImageView im;

    public ViewMore(Context context) {
        super(context);
        init(null);
    }

    public ViewMore(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context.obtainStyledAttributes(attrs, R.styleable.ViewF));
    }

    public ViewMore(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context.obtainStyledAttributes(attrs, R.styleable.ViewF));
    }

    /**
     * Recycles the typed array right after reading it. Unlike ViewFolder's name, the label here is
     * padded on both sides by 30% of the size_view_folder dimension.
     */
    private void init(TypedArray typedArray) {
        String strName = "null";
        Drawable icon = null;

        if (typedArray != null) {
            strName = typedArray.getString(2);
            icon = typedArray.getDrawable(0);
            typedArray.recycle();
        }

        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        int heightIcon = (int) getResources().getDimension(R.dimen.size_view_folder);
        int padding = heightIcon * 3 / 10;

        LightText tvName = new LightText(getContext());
        tvName.setTextColor(Color.WHITE);
        tvName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tvName.setPadding(padding, 0, padding, 0);
        addView(tvName, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        tvName.setText(strName);

        im = new ImageView(getContext());
        im.setPadding(padding, padding, padding, padding);
        // The icon column is exactly as wide as the size_view_folder dimension and stretches to
        // the row's full height.
        addView(im, new LayoutParams(heightIcon, LayoutParams.MATCH_PARENT));

        if (icon != null)
            im.setImageDrawable(icon);
        else
            im.setImageResource(R.drawable.ic_folder_blue);
    }

    public void setImg(int image) {
        im.setImageResource(image);
    }
}
