/*
 * Builds and shows the app's dialogs. A shared builder creates an AlertDialog with an optional
 * style and shows it unless the Activity is finishing. It also makes back dismiss the dialog and
 * keeps the navigation bar hidden. Each public method then swaps in its own layout, installs its
 * own back-key handler and wires its buttons to dismiss the dialog and, where one is given, notify
 * a listener or open a URL.
 */
package com.jallalin.legocn.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.jallalin.legocn.R;
import com.jallalin.legocn.inf.DeletePhotoListener;
import com.jallalin.legocn.inf.DialogDismissListener;

public class DialogUtils {

    /**
     * 初始化dialog
     *
     * @return dialog
     */
    private static AlertDialog onInitDialog(Context context) {
        return onInitDialog(context, false);
    }

    private static AlertDialog onInitDialog(Context context, boolean isCanceledOnTouchOutside) {
        // Dialogs without a style reach the builder with style -1.
        return onInitDialog(context, -1, isCanceledOnTouchOutside);
    }

    private static AlertDialog onInitDialog(Context context, int style) {
        return onInitDialog(context, style, false);
    }

    /**
     * The context must be an Activity, because the isFinishing check casts it and any other
     * Context throws ClassCastException after the dialog is built.
     */
    private static AlertDialog onInitDialog(Context context, int style, boolean isCanceledOnTouchOutside) {
        final AlertDialog alertDialog = new AlertDialog.Builder(context, style).create();
        alertDialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside);
        /*
        * 按返回键
        * */
        alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                // Only the first event of a back press dismisses, so holding the key does not act
                // again. Returning true for every key consumes them all, which stops the
                // platform's own back handling and any other key handling.
                if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getRepeatCount() == 0) {
                    dialogInterface.dismiss();
                }
                return true;
            }
        });

        // While the Activity is finishing the dialog is not shown, but it is still set up and
        // returned, so callers go on without error.
        if (!((Activity) context).isFinishing()) {
            alertDialog.show();
        }


        //隐藏底部虚拟按键
        alertDialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        // The system clears the hidden-navigation flag when the user touches the screen. This
        // listener reapplies the flags on every visibility change so the bars go away again.
        alertDialog.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int i) {
                int visibility;
                // IMMERSIVE_STICKY exists only from KitKat, API 19. Earlier versions get
                // LOW_PROFILE in its place, and the other five flags stay the same.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    visibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                } else {
                    visibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LOW_PROFILE;
                }
                alertDialog.getWindow().getDecorView().setSystemUiVisibility(visibility);
            }
        });
        return alertDialog;
    }
    /**
     * 删除图片
     */
    public static void showDeletePhotoDialog(Context context, final int position, final DeletePhotoListener listener) {
        // onInitDialog has already shown the dialog. Setting the content view afterwards puts
        // dialog_more_layout in place of the default layout, and that layout must contain the
        // cancel and ok ids looked up below.
        final AlertDialog alertDialog = onInitDialog(context);
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.dialog_more_layout);
        // A dialog keeps only one key listener, so this replaces the one set in onInitDialog with
        // the same behaviour.
        alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getRepeatCount() == 0) {
                    dialogInterface.dismiss();
                }
                return true;
            }
        });
        window.findViewById(R.id.dialog_more_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (alertDialog != null)
                    alertDialog.dismiss();
            }
        });
        window.findViewById(R.id.dialog_more_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener runs before the dialog closes and must not be null, or the click
                // throws and the dialog stays open. Cancel never calls it.
                listener.onPhotoDelete(position);
                if (alertDialog != null)
                    alertDialog.dismiss();
            }
        });

    }

    /**
     * 展示反馈结果
     */
    public static void showFeedbackResult(Context context, final DialogDismissListener listener) {
        // Applies R.style.Dialog_Transparent. Both ways out, back and OK, dismiss the dialog and
        // then notify the listener, which may be null. Outside touches are ignored.
        final AlertDialog alertDialog = onInitDialog(context, R.style.Dialog_Transparent);
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.dialog_feedback_result);
        // Replaces the shared back handler so that going back also reports the dismissal.
        alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getRepeatCount() == 0) {
                    dialogInterface.dismiss();
                    if (listener != null) {
                        listener.onDialogDismiss();
                    }
                }
                return true;
            }
        });
        View tv_ok = window.findViewById(R.id.tv_ok);
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (alertDialog != null) {
                    alertDialog.dismiss();
                    if (listener != null) {
                        listener.onDialogDismiss();
                    }
                }
            }
        });

    }
    /**
     * 更新
     * @param context
     */
    public static void setAppUploadDialog(final Context context,final String url) {
        // Both buttons close the dialog, and only OK tries to open url. The context must be an
        // Activity, as onInitDialog requires.
        final AlertDialog alertDialog = onInitDialog(context);
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.dialog_app_update);
        alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getRepeatCount() == 0) {
                    dialogInterface.dismiss();
                }
                return true;
            }
        });
        window.findViewById(R.id.dialog_appupload_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (alertDialog != null)
                    alertDialog.dismiss();
            }
        });
        window.findViewById(R.id.dialog_appupload_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A url that no installed app can view only closes the dialog.
                try {
                    // A null url makes Uri.parse throw NullPointerException, which the catch does
                    // not handle, so the dialog stays open.
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                if (alertDialog != null)
                    alertDialog.dismiss();
            }
        });

    }

}
