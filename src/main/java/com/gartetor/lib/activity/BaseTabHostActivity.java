/*
 * Base for a four-tab home screen built on TabHost, where four radio buttons act as the tab bar.
 * onCreate loads the layout, registers the activity with GartetorApp, creates the dialog and
 * preference stores, then builds the tabs through initTabHost. Subclasses supply the tab intents
 * in setupIntents, a skin in setSkin on every resume, and a veto over each switch in
 * setTabChangeEvent. Checking a radio button drives onCheckedChanged, which selects the tab by the
 * tag of the matching IntentEntity. Back sends the user to the home screen instead of closing, and
 * Menu opens a one-item exit dialog.
 */
package com.gartetor.lib.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.gartetor.lib.R;
import com.gartetor.lib.component.IActivityIndicatorView;
import com.gartetor.lib.component.ISharedPrefs;
import com.gartetor.lib.component.UIAlertDialog;
import com.gartetor.lib.component.UIPbar;
import com.gartetor.lib.context.GartetorApp;
import com.gartetor.lib.model.IntentEntity;
import com.gartetor.lib.utils.SystemUtils;

public abstract class BaseTabHostActivity extends TabActivity implements
        CompoundButton.OnCheckedChangeListener {

    protected ISharedPrefs                   appPrefs;
    protected ISharedPrefs                   userPrefs;
    protected TabHost                        tabhost;
    protected RadioGroup                     radioGroup;
    protected RadioButton                    radio_btn1;
    protected RadioButton                    radio_btn2;
    protected RadioButton                    radio_btn3;
    protected RadioButton                    radio_btn4;
    protected UIAlertDialog                  dialog;
    protected UIAlertDialog                  menuDialog;
    /**
     * Filled by the subclass in setupIntents; labels and tabs are only set when it holds exactly
     * four entries, and onCheckedChanged reads entries 0 to 3 by button.
     */
    protected IntentEntity[]                 intents;
    protected Handler                        handler         = new Handler();
    protected UIPbar                         pbar;
    protected IActivityIndicatorView indicatorView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gartetor_tabhost_layout);
        GartetorApp.setActivity(this);
        dialog = new UIAlertDialog(this);
        userPrefs = new ISharedPrefs(this, "userInfo");
        appPrefs = GartetorApp.appPrefs();
        // Runs last because it looks up the TabHost and radio views from the layout set above.
        initTabHost();

    }

    public void setpbar(String msg) {
        pbar = new UIPbar(this, msg);
    }

    protected void onResume() {
        super.onResume();
        // setSkin runs on every resume, not only on creation, so the skin is reapplied each time
        // the activity comes back.
        setSkin();
    }

    public abstract void setSkin();

    /**
     * 初始化TabHost
     */
    public void initTabHost() {
        // The second setup call, with the LocalActivityManager, is what lets tab content be an
        // Intent, as buildTabSpec uses.
        tabhost = getTabHost();
        tabhost.setup();
        tabhost.setup(getLocalActivityManager());
        radioGroup = (RadioGroup) findViewById(R.id.main_radio);
        // Order matters: setupIntents must fill intents before initRadios reads the menu names and
        // setupTab adds the tabs.
        setupIntents();
        initRadios();
        setupTab();
    }

    public abstract void setupIntents();

    /**
     * 初始化radio
     */
    public void initRadios() {
        radio_btn1 = (RadioButton) findViewById(R.id.radio_btn1);
        radio_btn1.setOnCheckedChangeListener(this);
        radio_btn2 = (RadioButton) findViewById(R.id.radio_btn2);
        radio_btn2.setOnCheckedChangeListener(this);
        radio_btn3 = (RadioButton) findViewById(R.id.radio_btn3);
        radio_btn3.setOnCheckedChangeListener(this);
        radio_btn4 = (RadioButton) findViewById(R.id.radio_btn4);
        radio_btn4.setOnCheckedChangeListener(this);
        // With any other count the buttons keep the text from the layout.
        if (intents != null && intents.length == 4) {
            radio_btn1.setText(intents[0].getMenuName());
            radio_btn2.setText(intents[1].getMenuName());
            radio_btn3.setText(intents[2].getMenuName());
            radio_btn4.setText(intents[3].getMenuName());
        }

        SystemUtils.setFont(radio_btn1);
        SystemUtils.setFont(radio_btn2);
        SystemUtils.setFont(radio_btn3);
        SystemUtils.setFont(radio_btn4);
        setDrawableTop(radio_btn1);
        setDrawableTop(radio_btn2);
        setDrawableTop(radio_btn3);
        setDrawableTop(radio_btn4);

    }

    /**
     * 将TAB添加到tabhost
     */
    public void setupTab() {
        // Each IntentEntity becomes one tab keyed by its menu tag, the key onCheckedChanged later
        // selects by; with a count other than four the TabHost stays empty.
        if (intents != null && intents.length == 4) {
            for (int i = 0; i < intents.length; i++) {
                tabhost.addTab(buildTabSpec(intents[i].getMenuTag(),
                        intents[i].getMenuName(), intents[i].getIntent()));
            }
        }
    }

    /**
     * 生成TABSPEC
     */
    private TabHost.TabSpec buildTabSpec(String tag, String name, Intent content) {
        // Every tab gets the same R.drawable.icon and its menu name as indicator; the content is
        // the entity's Intent, run as a child activity.
        return tabhost
                .newTabSpec(tag)
                .setIndicator(name,
                        getResources().getDrawable(R.drawable.icon))
                .setContent(content);
    }

    /**
     * 用来切换TAB时的事件
     */
    public abstract boolean setTabChangeEvent(int index);

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The listener also fires for the button being unchecked; only the newly checked one acts.
        // For example, checking radio_btn3 calls setTabChangeEvent(2) and, only if it returns
        // true, selects the tab tagged by intents[2]; on false the radio is checked but the old
        // tab stays shown.
        if (isChecked) {
            int radioId = buttonView.getId();
            if (radioId == R.id.radio_btn1) {
                if (setTabChangeEvent(0))    
                    tabhost.setCurrentTabByTag(intents[0].getMenuTag());
            } else if (radioId == R.id.radio_btn2) {
                if (setTabChangeEvent(1))  
                    tabhost.setCurrentTabByTag(intents[1].getMenuTag());
            } else if (radioId == R.id.radio_btn3) {
                if (setTabChangeEvent(2))   
                    tabhost.setCurrentTabByTag(intents[2].getMenuTag());
            } else if (radioId == R.id.radio_btn4) {
                if (setTabChangeEvent(3))   
                    tabhost.setCurrentTabByTag(intents[3].getMenuTag());
            }
        }
    }


    public void onCheckedChanged(RadioGroup group, int checkedId) {
    }

    /**
     * 设置RadioButton风格
     */
    private void setDrawableTop(RadioButton radioBtn) {
        // getCompoundDrawables returns left, top, right, bottom, so index 1 is the top icon and
        // every radio needs one in the layout. setCompoundDrawables keeps the bounds as set, so
        // each icon draws at 22 dp square whatever its own size.
        Drawable[] drawables = radioBtn.getCompoundDrawables();
        drawables[1].setBounds(0, 0, SystemUtils.dip2px(this, 22),
                SystemUtils.dip2px(this, 22));
        radioBtn.setCompoundDrawables(drawables[0], drawables[1], drawables[2],
                drawables[3]);
        setRadioPadding(radioBtn);
    }
    
    /**
     * radioBtn padding 和预留间距
     */
    public void setRadioPadding (RadioButton radioBtn) {
        // 1 dp between icon and label, 8 dp above and below, each converted to pixels for the
        // screen density.
        radioBtn.setCompoundDrawablePadding(SystemUtils.dip2px(this, 1));
        radioBtn.setPadding(0, SystemUtils.dip2px(this, 8), 0,
                SystemUtils.dip2px(this, 8));
    }

    public void showContextMenu() {
        // Built on first use and reused for later Menu presses.
        if (menuDialog == null) {
            menuDialog = new UIAlertDialog(this);
            menuDialog.setContextMenu(true);
            menuDialog.setFontSize(13);
            menuDialog.setItems(new String[] { "退出应用" },
                    new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent,
                                View view, int position, long id) {
                            exitApp();
                            menuDialog.dismiss();
                        }

                    });
        }
        menuDialog.show();
    }
    
    private void exitApp() {
        SystemUtils.exit(this);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // A Back release starts the home screen as a new task, so this activity stays in the
        // background rather than finishing; a Menu press opens the exit dialog. Both return true
        // to skip the framework's handling; all other events, including the Back press-down, go to
        // the superclass.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_UP) {
            Intent i = new Intent(Intent.ACTION_MAIN);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addCategory(Intent.CATEGORY_HOME);
            startActivity(i);
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            showContextMenu();
        } else {
            return super.dispatchKeyEvent(event);
        }
        return true;
    }

}
