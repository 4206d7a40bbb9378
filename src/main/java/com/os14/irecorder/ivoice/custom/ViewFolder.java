/*
 * Draws one folder row: a square icon column, a name that fills the free width, a gray count and
 * an optional next arrow on the right. When inflated from XML it reads the icon, arrow flag and
 * name from R.styleable.ViewF at indices 0, 1 and 2. When built in code with the one-argument
 * constructor it has no children until init(boolean) runs. That method sets placeholders, which
 * setIcon, setText and setNum then replace, and GroupFolder uses this path.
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

public class ViewFolder extends LinearLayout {

    private ImageView im;

    private LightText tvName;
    private LightText tvNum;

    public ViewFolder(Context context) {
        super(context);
    }

    public ViewFolder(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context.obtainStyledAttributes(attrs, R.styleable.ViewF));
    }

    public ViewFolder(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context.obtainStyledAttributes(attrs, R.styleable.ViewF));
    }

    /**
     * Recycles the typed array once it is read, so it is not used again. When the array is null
     * the flag is false, the name is the text null and the icon falls back to the blue folder.
     */
    private void init(TypedArray typedArray){
        boolean showIconNext = false;
        String strName = "null";
        Drawable icon = null;

        if(typedArray != null){
            showIconNext = typedArray.getBoolean(1,false);
            strName = typedArray.getString(2);
            icon = typedArray.getDrawable(0);
            typedArray.recycle();
        }

        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        int heightIcon = (int) getResources().getDimension(R.dimen.size_view_folder);
        // Padding is 30% of the row height using integer division, so a 50 px dimension gives 15
        // px around the icon.
        int  padding = heightIcon * 3 / 10;
        im = new ImageView(getContext());
        im.setPadding(padding,padding,padding,padding);
        addView(im,new LayoutParams(heightIcon,LayoutParams.MATCH_PARENT));

        tvName = new LightText(getContext());
        tvName.setTextColor(Color.WHITE);
        tvName.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
        // Width 0 with weight 1 lets the name take all the space the count and arrow leave, which
        // pushes them to the right edge.
        addView(tvName,new LayoutParams(0,LayoutParams.WRAP_CONTENT,1));

        tvNum = new LightText(getContext());
        tvNum.setTextColor(getResources().getColor(R.color.color_gray));
        tvNum.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
        tvNum.setPadding(padding,0,padding,0);
        addView(tvNum,new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));

        tvName.setText(strName);

        if(icon != null)
            im.setImageDrawable(icon);
        else
            im.setImageResource(R.drawable.ic_folder_blue);

        if(showIconNext){
            ImageView imageView = new ImageView(getContext());
            imageView.setPadding(0,0,padding,0);
            imageView.setImageResource(R.drawable.ic_next);
            // The arrow is half the row height wide, for example 25 px for a 50 px row.
            addView(imageView,new LayoutParams(heightIcon / 2 , LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Builds the same children as the attribute path, but with a placeholder name and icon. Each
     * call adds another set of children, and the setters below have nothing to update before it
     * runs.
     */
    public void init(boolean showIconNext){
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        int heightIcon = (int) getResources().getDimension(R.dimen.size_view_folder);
        int  padding = heightIcon * 3 / 10;
        im = new ImageView(getContext());
        im.setPadding(padding,padding,padding,padding);
        addView(im,new LayoutParams(heightIcon,LayoutParams.MATCH_PARENT));

        tvName = new LightText(getContext());
        tvName.setTextColor(Color.WHITE);
        tvName.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
        addView(tvName,new LayoutParams(0,LayoutParams.WRAP_CONTENT,1));

        tvNum = new LightText(getContext());
        tvNum.setTextColor(getResources().getColor(R.color.color_gray));
        tvNum.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
        tvNum.setPadding(padding,0,padding,0);
        addView(tvNum,new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));

        tvName.setText("null");
        im.setImageResource(R.drawable.ic_folder_blue);

        if(showIconNext){
            ImageView imageView = new ImageView(getContext());
            imageView.setPadding(0,0,padding,0);
            imageView.setImageResource(R.drawable.ic_next);
            addView(imageView,new LayoutParams(heightIcon / 2 , LayoutParams.MATCH_PARENT));
        }
    }

    public void setText(String s){
        tvName.setText(s);
    }

    public void setNum(int num){
        tvNum.setText(num+"");
    }

    /**
     * Takes a drawable resource id; GroupFolder passes the folder record's image value here.
     */
    public void setIcon(int icon){
        im.setImageResource(icon);
    }
}
