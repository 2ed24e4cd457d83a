/*
 * Builds and shows one of three custom-styled dialogs over an Activity: a list sheet at the bottom
 * of the screen, a centred message dialog with up to two buttons, or a centred dialog with one
 * text field. Callers set texts, listeners and mode flags through the setters, then call show().
 * show() creates a fresh AlertDialog, shows it, and only then replaces its window content with a
 * library layout and wires the buttons from the stored fields. isListDialog is checked before
 * isEditDialog, so list mode wins. dismiss() and isShowing() act on the dialog from the most
 * recent show().
 */
package com.gartetor.lib.component;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gartetor.lib.R;
import com.gartetor.lib.component.abstractclass.TextChangeListener;
import com.gartetor.lib.component.adapter.DialogListAdapter;
import com.gartetor.lib.utils.StringUtils;
import com.gartetor.lib.utils.SystemUtils;

import java.util.Arrays;

public class UIAlertDialog {
    /**
     * Default label for the confirm button. The message dialog writes it onto the button only when
     * a positive listener is set, while the edit dialog always writes it. One-button mode also
     * tests it for emptiness to decide which button stays.
     */
    private String positiveText = "确认";
    /**
     * Stays null unless setCancelOnClick is called. Only the list dialog's bottom button uses it,
     * and only when it is not blank.
     */
    private String cancelText;
    private String negativeText = "取消";
    private AlertDialog.Builder dialogBuilder;
    private AlertDialog dialog;
    private Activity activity;

    private View.OnClickListener positiveOnClick;
    private View.OnClickListener cancelOnClick;
    private View.OnClickListener negativeOnClick;
    private AdapterView.OnItemClickListener itemClickListener;
    private String title;
    private String msg;
    private String[] items;
    private Window dialogWindow;
    private boolean isListDialog;
    /**
     * Applied to the message text or the text field. A value of 0 leaves the size from the layout
     * untouched.
     */
    private float fontSize = 17f;
    private boolean isContextMenu;
    private EditText editText;
    /**
     * When set, pressing back in the list dialog also finishes the Activity.
     */
    private boolean isFinishContext;
    private boolean isEditDialog;
    private boolean isOneBtnDialog;

    /**
     * show() must run before dismiss(), since dialog stays null until then.
     */
    public UIAlertDialog(Activity activity) {
        this.activity = activity;
    }

    public void setCancelOnClick(String text, View.OnClickListener cancelOnClick) {
        this.cancelText = text;
        this.cancelOnClick = cancelOnClick;
    }

    private void initDialog() {
        dialogBuilder = new AlertDialog.Builder(activity);
    }

    public void setContextMenu(boolean isContextMenu) {
        this.isContextMenu = isContextMenu;
    }

    /**
     * Copies each entry to a String for the adapter and switches to list mode, so a later
     * setEditDialog(true) no longer affects show(). Nothing here dismisses the dialog after an
     * item click; the listener must do that if wanted.
     */
    public void setItems(CharSequence[] ch_items, AdapterView.OnItemClickListener onClick) {
        this.isListDialog = true;
        this.items = new String[ch_items.length];
        for (int i = 0; i < ch_items.length; i++)
            this.items[i] = ch_items[i].toString();
        itemClickListener = onClick;
    }

    public void setTtileMsg(String title, String msg) {
        this.title = title;
        this.msg = msg;
    }

    /**
     * In the message dialog, a non-null listener is also what makes this text appear on the
     * button. With setOneBtnDialog(true), null or empty text keeps the cancel button instead of
     * this one.
     */
    public void setPositiveOnClick(String text, View.OnClickListener onClick) {
        this.positiveText = text;
        this.positiveOnClick = onClick;
    }

    public void setNegativeOnClick(String text, View.OnClickListener onClick) {
        this.negativeText = text;
        this.negativeOnClick = onClick;
    }

    /**
     * Each call builds a new builder and dialog and overwrites the dialog field; an earlier dialog
     * is not dismissed here. The custom layout is installed only after dialog.show(), because
     * AlertDialog sets up its own content when first shown and setting the window content
     * afterwards replaces it.
     */
    public void show() {
        initDialog();
        if (isListDialog) {
            // The builder keeps only one key listener, so back and menu are handled together
            dialogBuilder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (isFinishContext && keyCode == KeyEvent.KEYCODE_BACK
                            && event.getAction() == KeyEvent.ACTION_DOWN) {
                        activity.finish();
                    }
                    if (keyCode == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_DOWN) {
                        dismiss();
                    }

                    // Returning false leaves the event to the dialog's default handling, so back
                    // still cancels the dialog as usual.
                    return false;
                }
            });
            dialog = dialogBuilder.create();
            // Outside touches are ignored in every mode, so only the buttons, the back key or
            // dismiss() close the dialog.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            setShowListDialog();
        } else {
            dialog = dialogBuilder.create();
            dialog.setCanceledOnTouchOutside(false);
            if (isEditDialog) {
                // The same layout is handed to the dialog as its view and later set as the window
                // content. Listeners are attached only to the views found in the window.
                dialog.setView(View.inflate(activity, R.layout.gartetor_alertdialog_edit, null));
                dialog.show();
                setShowEditAlertDialog();
            } else {
                dialog.setView(View.inflate(activity, R.layout.gartetor_alertdialog_simple, null));
                dialog.show();
                setShowAlertDialog();
            }
        }
    }

    private void setShowEditAlertDialog() {
        dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setWindowAnimations(R.style.dialogWindowAnim);
        dialogWindow.setContentView(R.layout.gartetor_alertdialog_edit);
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Height is the full screen height and width is 80% of the screen width. For example, a
        // 1080 px wide screen gives (int)(1080 * 0.80) = 864 px.
        lp.height = SystemUtils.getScreenHeight(activity);
        lp.width = (int) (SystemUtils.getScreenWidth(activity) * 0.80);
        lp.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
        dialogWindow.setAttributes(lp);
        TextView titleView = (TextView) dialogWindow.findViewById(R.id.title);
        editText = (EditText) dialogWindow.findViewById(R.id.content);
        editText.setHint(msg);
        titleView.setText(title);
        SystemUtils.setFont(titleView);
        SystemUtils.setFont(editText);
        if (fontSize != 0) {
            editText.setTextSize(fontSize);
        }
        final Button btn_ok = (Button) dialogWindow.findViewById(R.id.btn_ok);
        Button btn_cancel = (Button) dialogWindow.findViewById(R.id.btn_cancel);
        SystemUtils.setFont(btn_ok);
        SystemUtils.setFont(btn_cancel);
        btn_ok.setText(positiveText);
        btn_cancel.setText(negativeText);
        // OK starts disabled, and the watcher enables it only when the trimmed text is non-empty.
        // So "  " keeps it disabled while "a " enables it.
        btn_ok.setEnabled(false);
        editText.addTextChangedListener(new TextChangeListener() {
            @Override
            public void textChanged(CharSequence s, int start, int before, int count) {
                String content = "" + s;
                if (content.trim().equals("")) {
                    btn_ok.setEnabled(false);
                } else {
                    btn_ok.setEnabled(true);
                }
            }
        });
        final InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        editText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean flag = false;
                //回车或下方向键时收起软键盘
                if ((event.getAction() == KeyEvent.ACTION_DOWN)
                        && ((keyCode == KeyEvent.KEYCODE_DPAD_DOWN) || (keyCode == KeyEvent.KEYCODE_ENTER))) {
                    // The keyboard is hidden and the key consumed only when there is non-blank
                    // text. Otherwise returning false lets Enter or the down key act normally in
                    // the field.
                    if (!editText.getText().toString().trim().equals("")) {
                        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                        flag = true;
                    }
                }
                return flag;
            }
        });
        // Without a positive listener, the OK button gets no click listener here, whereas the
        // message dialog falls back to dismissing.
        if (positiveOnClick != null) {
            btn_ok.setOnClickListener(new IOnClickListerner(positiveOnClick, dialog));
        }
        if (negativeOnClick != null) {
            btn_cancel.setOnClickListener(new IOnClickListerner(negativeOnClick, dialog));
        }
        if (negativeOnClick == null) {
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
    }

    private void setShowAlertDialog() {
        dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setWindowAnimations(R.style.dialogWindowAnim);
        dialogWindow.setContentView(R.layout.gartetor_alertdialog_simple);
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Makes the whole window slightly transparent; the size rules match the edit dialog.
        lp.alpha = 0.95f;
        lp.height = SystemUtils.getScreenHeight(activity);
        lp.width = (int) (SystemUtils.getScreenWidth(activity) * 0.80);
        dialogWindow.setAttributes(lp);
        TextView titleView = (TextView) dialogWindow.findViewById(R.id.title);
        SystemUtils.setFont(titleView);
        SystemUtils.setBoldFont(titleView);
        TextView contentView = (TextView) dialogWindow.findViewById(R.id.content);
        View lineView = dialogWindow.findViewById(R.id.btn_devider_line);
        titleView.setText(title);
        SystemUtils.setFont(contentView);
        contentView.setText(msg);
        if (fontSize != 0) {
            contentView.setTextSize(fontSize);
        }
        Button btn_ok = (Button) dialogWindow.findViewById(R.id.btn_ok);
        Button btn_cancel = (Button) dialogWindow.findViewById(R.id.btn_cancel);
        SystemUtils.setFont(btn_ok);
        SystemUtils.setFont(btn_cancel);
        // Button texts are replaced only together with a listener. A button with no listener keeps
        // the layout's text and just dismisses.
        if (positiveOnClick != null) {
            btn_ok.setText(positiveText);
            btn_ok.setOnClickListener(new IOnClickListerner(positiveOnClick, dialog));
        }
        if (negativeOnClick != null) {
            btn_cancel.setText(negativeText);
            btn_cancel.setOnClickListener(new IOnClickListerner(negativeOnClick, dialog));
        }
        if (positiveOnClick == null) {
            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
        if (negativeOnClick == null) {
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
        // One-button mode hides the divider and keeps a single button: cancel if positiveText is
        // null or empty, otherwise OK. The kept button loses its inner margin and gets the
        // single-button background. Because positiveText defaults to a non-empty label, cancel is
        // kept only after setPositiveOnClick is called with null or "".
        if (isOneBtnDialog) {
            lineView.setVisibility(View.GONE);
            Drawable btn_drawable = activity.getResources().getDrawable(R.drawable.ui_dialog_btn_only_selector);
            if (positiveText == null || positiveText.equals("")) {
                LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) btn_cancel.getLayoutParams();
                lp1.leftMargin = 0;
                btn_cancel.setLayoutParams(lp1);
                setBtnDrawable(btn_cancel, btn_drawable);
                btn_ok.setVisibility(View.GONE);
            } else {
                LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) btn_ok.getLayoutParams();
                lp2.rightMargin = 0;
                btn_ok.setLayoutParams(lp2);
                setBtnDrawable(btn_ok, btn_drawable);
                btn_cancel.setVisibility(View.GONE);
            }

        }
    }

    @SuppressWarnings("deprecation")
    public void setBtnDrawable(Button btn, Drawable draw) {
        // setBackground exists only from API 16 (JELLY_BEAN), so older releases use the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            btn.setBackgroundDrawable(draw);
        } else {
            btn.setBackground(draw);
        }
    }

    public void setFontSize(float fontSize) {
        this.fontSize = fontSize;
    }

    @SuppressLint("NewApi")
    private void setShowListDialog() {
        dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.listDialogWindowAnim);
        dialogWindow.setContentView(R.layout.gartetor_alertdialog_list);
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = SystemUtils.getScreenWidth(activity);
        dialogWindow.setAttributes(lp);
        TextView titleView = (TextView) dialogWindow.findViewById(R.id.title);
        titleView.setText(title);
        SystemUtils.setFont(titleView);
        Button cancelBtn = (Button) dialogWindow.findViewById(R.id.bottomBtn);
        SystemUtils.setFont(cancelBtn);
        // The default bottom button just dismisses. A cancelOnClick from setCancelOnClick replaces
        // this listener entirely, so that listener must close the dialog itself if needed.
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        LinearLayout bottomView = (LinearLayout) dialogWindow.findViewById(R.id.bottomLayout);
        // Context-menu mode hides the bottom button row, the divider and the title, leaving only
        // the item list.
        if (isContextMenu) {
            bottomView.setVisibility(View.GONE);
        }
        if (StringUtils.isNotBlank(cancelText)) {
            cancelBtn.setText(cancelText);
        }
        if (cancelOnClick != null) {
            cancelBtn.setOnClickListener(cancelOnClick);
        }
        if (isContextMenu) {
            View deviderView = dialogWindow.findViewById(R.id.devider_view);
            deviderView.setVisibility(View.GONE);
            titleView.setVisibility(View.GONE);
        }
        ListView listView = (ListView) dialogWindow.findViewById(R.id.list);
        listView.setOnItemClickListener(itemClickListener);
        // items must have been filled by setItems. setListDialog(true) alone leaves it null, and
        // Arrays.asList then throws.
        DialogListAdapter listAdapter = new DialogListAdapter(activity, Arrays.asList(items));
        if (isContextMenu) {
            listAdapter.setShowTitle(false);
            // Context-menu rows get a minimum height of 42 dp, converted to pixels.
            listAdapter.setMinHeight(SystemUtils.dip2px(activity, 42));
        }
        listView.setAdapter(listAdapter);
    }

    public boolean isShowing() {
        // Returns false before the first show().
        return dialog == null ? false : dialog.isShowing();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public void setEditDialog(boolean isEditDialog) {
        this.isEditDialog = isEditDialog;
    }

    public void setOneBtnDialog(boolean isOneBtnDialog) {
        this.isOneBtnDialog = isOneBtnDialog;
    }

    public void setListDialog(boolean isListDialog) {
        this.isListDialog = isListDialog;
    }

    public void setFinishContext(boolean finishActivity) {
        this.isFinishContext = finishActivity;
    }

    /**
     * Null until an edit dialog has been shown; after that it is the field of the most recent edit
     * dialog.
     */
    public EditText getEditText() {
        return editText;
    }
}
