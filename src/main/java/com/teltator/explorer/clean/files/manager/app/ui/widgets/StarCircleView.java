/*
 * Draws a circle filled with a tiled bitmap whose pattern can be slid inside the circle. The
 * constructor reads a drawable resource id from an XML attribute, decodes it into a bitmap and
 * wraps it in a repeating BitmapShader painted through an oval ShapeDrawable with fixed 360×360
 * bounds. setOffset stores a shift, and onDraw applies it as the shader's translation, so the
 * pattern moves while the circle stays in place.
 */
package com.teltator.explorer.clean.files.manager.app.ui.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.teltator.explorer.clean.files.manager.StringDecoder;

public class StarCircleView extends AppCompatImageView {
    
    private Shader shader;
    private ShapeDrawable drawable;
    private Bitmap bitmap;
    private float offsetX, offsetY;
    private Matrix matrix;
    private static final String attrNamespace = StringDecoder.decode("");
    
    public StarCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        // getAttributeResourceValue returns the default -1 when the attribute is absent.
        int resource = attrs.getAttributeResourceValue(StringDecoder.decode(""), StringDecoder.decode(""), -1);
        bitmap = BitmapFactory.decodeResource(getResources(), resource);
        shader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        matrix = new Matrix();
        shader.getLocalMatrix(matrix);
        drawable = new ShapeDrawable(new OvalShape());
        drawable.getPaint().setShader(shader);
        drawable.getPaint().setAntiAlias(true);
        drawable.setBounds(0, 0, 360, 360);
    }
    
    public void setOffset(float offsetX, float offsetY) {
        // A redraw is requested only when the offset actually changes.
        if (offsetX != this.offsetX || offsetY != this.offsetY) {
            this.offsetX = offsetX;
            this.offsetY = offsetY;
            postInvalidate();
        }
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        // The translation is applied at draw time, so the latest offset is always used, and REPEAT
        // tiling fills the gaps as the pattern moves.
        matrix.setTranslate(offsetX, offsetY);
        shader.setLocalMatrix(matrix);
        drawable.draw(canvas);
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (bitmap != null) {
            // The fixed 360×360 size matches the drawable's bounds in pixels.
            setMeasuredDimension(360, 360);
        }
    }
}
