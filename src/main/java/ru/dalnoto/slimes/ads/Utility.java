package ru.dalnoto.slimes.ads;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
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

import com.google.android.material.snackbar.Snackbar;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

import ru.dalnoto.slimes.R;

public class Utility {

    private static final String CLASS_NAME = "UTILITY";

    /**
     * Every method below except fadeAnimationView, showSnackbar and getStatusBarHeight reads this
     * field, so setCtx must run first. The static field keeps the context until it is replaced.
     */
    static Context ctx;

    public static Context getCtx() {
        return ctx;
    }

    public static void setCtx(Context ctx) {
        Utility.ctx = ctx;
    }

    /**
     * Функция анимации исчезания и появления
     * @param rootView      Вью для обработки
     * @param duration      Продолжительность анимации
     * @param func          Функция, выполняем до появления
     */
    public static void fadeAnimationView(final View rootView, final long duration, final Runnable func) {
        Log.d(CLASS_NAME, "call fadeAnimationView duration:" + duration);
        AlphaAnimation alphaAnimation = fadeAnimation(1f, 0f, duration);
        rootView.startAnimation(alphaAnimation);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                if (func != null) func.run();
                AlphaAnimation alphaAnimation = fadeAnimation(0f, 1f, duration);
                rootView.startAnimation(alphaAnimation);
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Показать снекбар с пояснением
     * @param text      Текст сообщения
     * @param bgcolor   Цвет фона
     */
    public static void showSnackbar(View view, String text, int bgcolor) {
        Log.d(CLASS_NAME, "call showSnackbar text:" + text);

        // Any failure, such as a view with no usable parent, is only printed, so the snackbar
        // silently does not appear.
        try {
            Snackbar snackbar = Snackbar.make(view, text, Snackbar.LENGTH_LONG);
            View sv = snackbar.getView();
            sv.setBackgroundColor(bgcolor);
            // The button has no listener, so tapping it does nothing beyond the snackbar's own
            // handling.
            snackbar.setAction("Action", null).show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Показать тост с пояснением
     * @param text      Текст сообщения
     * @param bgcolor   Цвет фона
     */
    public static void showToast(String text, int bgcolor) {
        Log.d(CLASS_NAME, "call showToast text:" + text);

        // The context must be an Activity here, or the cast throws.
        Activity activity = (Activity)ctx;
        LayoutInflater inflater = activity.getLayoutInflater();
        View layout = inflater.inflate(R.layout.mytoast, activity.findViewById(R.id.toast_layout_root));

        TextView txtToastText = layout.findViewById(R.id.txtToastText);
        txtToastText.setText(text);
        Drawable shapeDrawable = layout.getBackground();
        // This tints the layout's background by multiplying it with bgcolor. A layout without a
        // background would throw here.
        shapeDrawable.setColorFilter(bgcolor, PorterDuff.Mode.MULTIPLY);

        Toast toast = Toast.makeText(activity, text, Toast.LENGTH_SHORT);
        // The custom layout replaces the default toast view, so the text shows only through
        // txtToastText.
        toast.setView(layout);
        toast.setGravity(Gravity.CENTER|Gravity.CENTER_HORIZONTAL,0,0);
        toast.show();
    }

    /**
     * Показать заданный диалог
     * @param title         Заголовок
     * @param text          Текст сообщения
     * @param cancelable    Закрывать конопкой назад
     */
    public static void showAlert(String title, String text, boolean cancelable){
        Log.d(CLASS_NAME, "call showAlert title:" + title + " text:" + text);

        // The context must be able to host a dialog, or show fails.
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setTitle(title)
                .setMessage(text)
                .setCancelable(cancelable)
                .setNegativeButton("\u041e\u041a",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Возвращаем высоту статус-бара в пикселях
     * @param activity  Активность
     * @return          Высоту
     */
    public static int getStatusBarHeight(Activity activity) {
        Rect rect= new Rect();
        Window win = activity.getWindow();
        // The top of the visible frame is taken as the status bar height, so anything else
        // covering the top edge is counted too.
        win.getDecorView().getWindowVisibleDisplayFrame(rect);
        Log.d(CLASS_NAME, "call getStatusBarHeight " + rect.top);
        return rect.top;
    }

    /**
     * Функция анимации исчезания и появления
     * @param startAlpha    Начальное значение
     * @param endAlpha      Конечное значение
     * @param duration      Продолжительность анимации
     * @return              AlphaAnimation
     */
    private static AlphaAnimation fadeAnimation(float startAlpha, float endAlpha, long duration) {
        Log.d(CLASS_NAME, "call fadeAnimation startAlpha:" + startAlpha + " endAlpha:" + endAlpha + " duration:" + duration);

        AlphaAnimation alphaAnimation = new AlphaAnimation(startAlpha, endAlpha);
        alphaAnimation.setDuration(duration);
        // Without fill-after, the view would jump back to full opacity between the fade-out and
        // the callback, and it would flash.
        alphaAnimation.setFillAfter(true);
        return alphaAnimation;
    }

    /**
     * Получить по имени от ресурсов id
     * @param resourceName  Имя ресурса
     * @return              ID ресурса
     */
    public static int getResIdByName(String resourceName)
    {
        // getIdentifier returns 0 when no resource matches, so callers must check for 0.
        return ctx.getResources().getIdentifier(resourceName, "id", ctx.getPackageName());
    }

    /**
     * Получить по имени от ресурсов layout
     * @param resourceName  Имя ресурса
     * @return              ID ресурса
     */
    public static int getLayoutResIdByName(String resourceName)
    {
        return ctx.getResources().getIdentifier(resourceName, "layout", ctx.getPackageName());
    }

    /**
     * Получить по имени от ресурсов drawable
     * @param resourceName  Имя ресурса
     * @return              ID ресурса
     */
    public static int getDrawableResourceId(String resourceName) {
        return ctx.getResources().getIdentifier(resourceName, "drawable", ctx.getPackageName());
    }

    /**
     * Получить картинку из папки ассетс
     * @param filename  Имя ресурса
     * @return          Drawable
     */
    public static Drawable getDrawableFromAssets(String filename)  {
        Drawable drawable = null;
        try {
            InputStream ims = ctx.getAssets().open(filename);
            // This returns null when the file cannot be opened or the stream does not decode as an
            // image.
            drawable = Drawable.createFromStream(ims, null);
            ims.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return drawable;
    }

    /**
     * Получить Drawable по id ресурса
     * @param resourceId    ID ресурса
     * @return              Drawable
     */
    public static Drawable getDrawableByResId(int resourceId) {
        return ctx.getResources().getDrawable(resourceId);
    }

    /**
     * Чтение текстового файла, находящегося в папке Assets
     * @param filename  Имя файла для чтения
     * @return          Содержимое файла
     */
    public static String readTextFile(String filename) {
        Log.d(CLASS_NAME, "call readTextFile filename:" + filename);

        // This returns an empty string on a read failure, and readJsonFile treats that as absent.
        String tContents = "";

        try {
            InputStream stream = ctx.getAssets().open(filename);

            int size = stream.available();
            byte[] buffer = new byte[size];
            stream.read(buffer);
            stream.close();
            // The bytes are decoded with the platform default charset.
            tContents = new String(buffer);

        } catch (IOException e) {
            e.printStackTrace();
        }

        return tContents;
    }

    /**
     * Чтение Json из текстового файла, находящегося в папке Assets
     * @param filename  Имя файла для чтения
     * @return          Содержимое файла
     */
    public static JSONObject readJsonFile(String filename) {
        Log.d(CLASS_NAME, "call readJsonFile filename:" + filename);

        String file = readTextFile(filename);
        JSONObject json = null;
        // The result is null for an empty or unreadable file and for invalid JSON.
        if(!file.isEmpty()) {
            try {
                json = new JSONObject(file);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return json;
    }

    /**
     * Возвращает реальный размер экрана
     * @return      Возвращает размеры экрана
     */
    public static Point getDisplaySize(){
        Point size = new Point();
        // On API 17+ the real metrics include system bars such as the navigation bar. On 13 to 16,
        // getSize gives only the area available to the app, so results differ by level.
        if (Build.VERSION.SDK_INT >= 17){
            size = getDisplaySizeMinSdk17();
        }else if (Build.VERSION.SDK_INT >= 13) {
            size = getDisplaySizeMinSdk13();
        }else {
            size = getDisplaySizeMinSdk1();
        }
        return size;
    }
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private static Point getDisplaySizeMinSdk17() {
        WindowManager windowManager = (WindowManager)ctx.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics realMetrics = new DisplayMetrics();
        display.getRealMetrics(realMetrics);
        Point size = new Point();
        size.x = realMetrics.widthPixels;
        size.y = realMetrics.heightPixels;

        return size;
    }
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private static Point getDisplaySizeMinSdk13() {
        WindowManager windowManager = (WindowManager)ctx.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        return size;
    }
    private static Point getDisplaySizeMinSdk1() {
        WindowManager windowManager = (WindowManager)ctx.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();
        size.x = display.getWidth();
        size.y = display.getHeight();

        return size;
    }

}
