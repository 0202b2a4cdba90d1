/*
 * Loads network images into an ImageView with Picasso and no placeholder, either plain, with
 * rounded corners, or cropped to a circle. Both rounded forms use RoundTransformation, where a
 * negative radius selects the circle case. Its key includes the radius, so Picasso caches each
 * shape separately.
 */
package com.ralsarex.volunteer.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

/**
 * 网络图片加载（Picasso）
 */
public class ImageUtil {

    public static void display(ImageView view, String url) {
        Picasso.with(view.getContext()).load(url).noPlaceholder().into(view);
    }

    /**
     * @param cornerRadius 圆角半径（图片像素）
     */
    public static void display(ImageView view, String url, int cornerRadius) {
        Picasso.with(view.getContext()).load(url).noPlaceholder().transform(new RoundTransformation(cornerRadius)).into(view);
    }

    /**
     * 头像
     *
     * @param circle 是否裁成圆形
     */
    public static void displayHead(ImageView view, String url, boolean circle) {
        if (circle) {
            Picasso.with(view.getContext()).load(url).noPlaceholder().transform(new RoundTransformation(-1)).into(view);
        } else {
            // Heads that are not circular use the plain loader, so their corners stay square.
            display(view, url);
        }
    }

    /**
     * 圆角；radius 为 -1 时居中裁成正方形再画成圆形
     */
    private static class RoundTransformation implements Transformation {
        private int radius;

        RoundTransformation(int radius) {
            this.radius = radius;
        }

        @Override
        public Bitmap transform(Bitmap source) {
            int width = source.getWidth();
            int height = source.getHeight();
            int x = 0;
            int y = 0;
            float r = radius;
            // For example, a 300x200 source gives size 200, x 50, y 0 and radius 100, so the
            // middle 200x200 square is drawn as a circle.
            if (radius < 0) {
                int size = Math.min(width, height);
                x = (width - size) / 2;
                y = (height - size) / 2;
                width = size;
                height = size;
                r = size / 2f;
            }
            BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            Matrix matrix = new Matrix();
            // Shifting the shader by -x, -y makes the output's origin sample the source at (x, y),
            // which centres the crop.
            matrix.setTranslate(-x, -y);
            shader.setLocalMatrix(matrix);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setShader(shader);
            Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            new Canvas(result).drawRoundRect(new RectF(0, 0, width, height), r, r, paint);
            // Picasso expects the source to be recycled when a transformation returns a new
            // bitmap.
            source.recycle();
            return result;
        }

        @Override
        public String key() {
            // Keys such as "round-1" or "round8" go into Picasso's cache key, so two different
            // radii never share a cached bitmap.
            return "round" + radius;
        }
    }
}
