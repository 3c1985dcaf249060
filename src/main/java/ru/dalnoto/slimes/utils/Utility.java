/*
 * Static helpers for UI feedback, sharing, fade animations, resource and asset lookup and display
 * size, most of them working through one shared Context held in ctx. setCtx must run before any
 * method that reads ctx: showToast, showAlert, the resource and asset readers and getDisplaySize.
 * showToast also casts ctx to Activity, and share falls back to showToast, so ctx is expected to
 * be an Activity. readJsonFile builds on readTextFile, fadeAnimationView chains two animations
 * made by fadeAnimation, and getDisplaySize picks one of three private lookups by API level.
 */
package ru.dalnoto.slimes.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ShareCompat;

import com.google.android.material.snackbar.Snackbar;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

import ru.dalnoto.slimes.R;

public class Utility {
    // Статический класс утилит

    private final static String CLASS_NAME = "UTILITY";

    /**
     * Shared by every ctx-based method and null until setCtx is called, so those methods throw
     * NullPointerException before that; being static, it keeps the last context referenced until
     * replaced.
     */
    static Context ctx;

    public static Context getCtx() {
        return ctx;
    }

    public static void setCtx(Context ctx) {
        Utility.ctx = ctx;
    }

    // Вызов диалога чтобы поделиться текстом в соц сети
    public static void share(Activity activity, String title, String subject, String text) {
        Log.d(CLASS_NAME, "call share title:" + title + " subject:" + subject + " text:" + text);
        String mimeType = "text/html";
        Intent shareIntent = ShareCompat.IntentBuilder.from(activity)
                .setChooserTitle(title)
                .setType(mimeType)
                .setSubject(subject)
                .setText(text)
                .getIntent();
        // resolveActivity returns null when no installed app can handle the intent; checking first
        // avoids an ActivityNotFoundException from startActivity.
        if (shareIntent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(shareIntent);
        } else {
            // The error toast goes through showToast, which uses ctx rather than the activity
            // passed in here.
            showToast(activity.getString(R.string.msgShareError), activity.getResources().getColor(R.color.colorAccent));
        }
    }

    // Отправка почтового письма
    public static void sendEmail(Activity activity, String email, String subject, String text, String title) {
        // startChooser builds and launches a chooser in one step, without the resolve check that
        // share performs.
        ShareCompat.IntentBuilder.from(activity)
                .setType("message/rfc822")
                .addEmailTo(email)
                .setSubject(subject)
                .setText(text)
                .setChooserTitle(title)
                .startChooser();
    }

    // Анимация прозрачности вью с колбеком после окончения
    public static void fadeAnimationView(final View rootView, final long duration, final Runnable func) {
        Log.d(CLASS_NAME, "call fadeAnimationView duration:"+duration);
        AlphaAnimation alphaAnimation = fadeAnimation(1.0f, 0.0f, duration);
        rootView.startAnimation(alphaAnimation);
        // The listener is attached right after startAnimation, but the animation only starts on
        // the next draw pass of the same thread, so it is registered in time.
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationStart(Animation animation) {}
            // Example with duration 300: the view fades to alpha 0 over 300 ms, func runs while it
            // is invisible (fillAfter holds alpha 0), then a second 300 ms animation fades it
            // back, about 600 ms in all.
            @Override public void onAnimationEnd(Animation animation) {
                if (func!=null)
                    func.run();
                AlphaAnimation alphaAnimation = fadeAnimation(0f, 1.0f, duration);
                rootView.startAnimation(alphaAnimation);
            }
            @Override public void onAnimationRepeat(Animation animation) {}
        });
    }

    // Вызов боковушка
    public static void showSnackbar(View view, String text, int bgcolor) {
        Log.d(CLASS_NAME, "call showSnackbar text:"+text);
        try {
            // Snackbar.make throws when it finds no suitable parent above view; the catch only
            // prints the stack trace, so the call silently does nothing.
            Snackbar snackbar = Snackbar.make(view, text, Snackbar.LENGTH_LONG);
            View sv = snackbar.getView();
            sv.setBackgroundColor(bgcolor);
            snackbar.setAction("Action", null).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Вызов тоста
    public static void showToast(String text, int bgcolor) {
        Log.d(CLASS_NAME, "call showToast text:"+text);
        // Throws ClassCastException when ctx was set to a non-Activity context.
        Activity activity = (Activity) ctx;
        LayoutInflater inflater = activity.getLayoutInflater();
        // When the current layout has no view with id toast_layout_root, findViewById gives null
        // and the toast layout is inflated standalone.
        View layout = inflater.inflate(R.layout.mytoast,
                activity.findViewById(R.id.toast_layout_root));
        TextView txtToastText = layout.findViewById(R.id.txtToastText);
        txtToastText.setText(text);
        Drawable shapeDrawable = layout.getBackground();
        // MULTIPLY tints the layout background by bgcolor; the layout must have a background or
        // this line throws NullPointerException.
        shapeDrawable.setColorFilter(bgcolor, PorterDuff.Mode.MULTIPLY);
        // makeText only creates the Toast object; setView then replaces its view, so the visible
        // text comes from txtToastText.
        Toast toast = Toast.makeText(activity, text, Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    // Вызов алерта
    public static void showAlert(String title, String text, boolean cancelable){
        Log.d(CLASS_NAME, "call showAlert title:"+title+" text:"+text);
        // The dialog is built on ctx, so ctx must be a context that can show windows, such as an
        // Activity.
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setTitle(title)
                .setMessage(text)
                .setCancelable(cancelable)
                .setNegativeButton("\u041e\u041a",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // cancel closes the dialog; no cancel listener is set, so nothing
                                // else runs.
                                dialog.cancel();
                            }
                        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    // Получение высоты стаусбара
    public static int getStatusBarHeight(Activity activity) {
        Rect rect = new Rect();
        Window win = activity.getWindow();
        // The visible display frame starts below the status bar, so its top equals that bar's
        // height; before layout or with the bar hidden it can be 0.
        win.getDecorView().getWindowVisibleDisplayFrame(rect);
        Log.d(CLASS_NAME, "call getStatusBarHeight "+rect.top);
        return rect.top;
    }

    // Создание анимации прозрачности
    private static AlphaAnimation fadeAnimation(final float startAlpha, final float endAlpha, final long duration) {
        Log.d(CLASS_NAME, "call fadeAnimation startAlpha:"+startAlpha+" endAlpha:"+endAlpha+" duration:"+duration);
        AlphaAnimation alphaAnimation = new AlphaAnimation(startAlpha, endAlpha);
        alphaAnimation.setDuration(duration);
        // fillAfter keeps the end alpha after the animation finishes, which keeps the view
        // invisible between the fade-out and fade-in in fadeAnimationView.
        alphaAnimation.setFillAfter(true);
        return alphaAnimation;
    }

    // Получение id ресурсов по имени для текущего контекста
    public static int getResIdByName(String resourceName) {
        // getIdentifier returns 0 when no resource of that name and type exists, so callers need
        // to check for 0.
        return ctx.getResources().getIdentifier(resourceName, "id", ctx.getPackageName());
    }

    // Получение id лэйаутов по имени для текущего контекста
    public static int getLayoutResIdByName(String resourceName) {
        return ctx.getResources().getIdentifier(resourceName, "layout", ctx.getPackageName());
    }

    // Получение id драйвебл ресурса по имени в проекте для текущего контекста
    public static int getDrawableResourceId(String resourceName) {
        return ctx.getResources().getIdentifier(resourceName, "drawable", ctx.getPackageName());
    }

    // Получение драйвебл ресурса из assets
    public static Drawable getDrawableFromAssets(String filename) {
        Drawable d = null;
        try {
            InputStream ims = ctx.getAssets().open(filename);
            // Gives null when the data cannot be decoded; an IOException also leaves d null.
            d = Drawable.createFromStream(ims, null);
            ims.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return d;
    }

    // Получение драйвебл ресурса по ресурсному ИД
    public static Drawable getDrawableByResId(int resourceId) {
        return ctx.getResources().getDrawable(resourceId);
    }

    // Получение текстового файла
    public static String readTextFile(String filename){
        Log.d(CLASS_NAME, "call readTextFile filename:"+filename);
        // Stays empty on IOException, which readJsonFile treats as no content.
        String tContents = "";
        try {
            InputStream stream = ctx.getAssets().open(filename);
            // The buffer is sized from available() and filled by one read call; the bytes are
            // decoded with the platform default charset.
            int size = stream.available();
            byte[] buffer = new byte[size];
            stream.read(buffer);
            stream.close();
            tContents = new String(buffer);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return tContents;
    }

    // Чтение Json файла
    public static JSONObject readJsonFile(String filename){
        Log.d(CLASS_NAME, "call readJsonFile filename:"+filename);
        JSONObject json = null;
        String str = Utility.readTextFile(filename);
        // Empty text skips parsing, so null is returned for a missing or empty file as well as for
        // invalid JSON.
        if (!str.isEmpty())
            try {
                json =  new JSONObject(str);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        return json;
    }

    // Определяем размеры текущего дисплея
    public static Point getDisplaySize() {
        Point out = new Point();
        // For example, on API 30 the first branch runs; API 13 to 16 takes the second, older
        // releases the last.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            out = getDisplaySizeMinSdk17();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2){
            out = getDisplaySizeMinSdk13();
        } else out = getDisplaySizeMinSdk1();
        return out;
    }

    /**
     * getRealMetrics reports the full physical size, including areas covered by system bars.
     */
    private static Point getDisplaySizeMinSdk17() {
        WindowManager windowManager = ((WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE));
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getRealMetrics(displayMetrics);
        Point outPoint = new Point();
        outPoint.x = displayMetrics.widthPixels;
        outPoint.y = displayMetrics.heightPixels;
        return outPoint;
    }

    /**
     * getSize reports the area available to the app, which can exclude system decorations, so it
     * may be smaller than the real size.
     */
    private static Point getDisplaySizeMinSdk13() {
        WindowManager windowManager = ((WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE));
        Display display = windowManager.getDefaultDisplay();
        Point outPoint = new Point();
        display.getSize(outPoint);
        return outPoint;
    }

    /**
     * Uses the deprecated getWidth and getHeight, the only option before API 13.
     */
    private static Point getDisplaySizeMinSdk1() {
        WindowManager windowManager = ((WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE));
        Display display = windowManager.getDefaultDisplay();
        Point outPoint = new Point();
        outPoint.x = display.getWidth();
        outPoint.y = display.getHeight();
        return outPoint;
    }
}
