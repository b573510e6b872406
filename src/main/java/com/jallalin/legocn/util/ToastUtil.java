/*
 * Shows short toasts from a string or a string resource. All overloads lead into the last one,
 * which centres the toast only when asked and otherwise keeps the system's default position.
 */
package com.jallalin.legocn.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtil {
    public static void showToast(Context context, int resId){
        String str = context.getResources().getString(resId);
        showToast(context, str);
    }

    public static void showToast(Context context, String text){
        showToast(context, text, false);
    }

    public static void showToast(Context context, int resId, boolean isCentered){
        String str = context.getResources().getString(resId);
        showToast(context, str, isCentered);
    }

    public static void showToast(Context context, String text, boolean isCentered){
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        if (isCentered)
            toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
