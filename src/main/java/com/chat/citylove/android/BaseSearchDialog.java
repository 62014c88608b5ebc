/*
 * Builds a full-screen, cancelable search-filter dialog from the layout
 * common_searchdialog_generic. It has three groups of three choice buttons plus two action
 * buttons. Callers use the static getDialog, which creates an instance, binds eleven text/listener
 * pairs through setButton1 to setButton11, and highlights the preselected button of each group
 * from the code strings passed in. Every button routes to the single onClick, which calls the
 * matching DialogInterface listener with the button's position in its group (0, 1 or 2), or 10 or
 * 11 for the action buttons. It then repaints that group's backgrounds so only the clicked button
 * looks focused, and records the zone and second-group choices in static fields shared by all
 * instances.
 */
package com.chat.citylove.android;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.chat.citylove.R;

/**
 * The dialog is its own View.OnClickListener, so one switch on the view id dispatches clicks for
 * all eleven buttons.
 */
public class BaseSearchDialog extends Dialog implements View.OnClickListener {

    /**
     * Holds the instance most recently built by getDialog. onClick passes this object, not the
     * receiving instance, to every listener, so a dialog made with the constructor alone reports
     * the last getDialog instance, or null if getDialog never ran.
     */
    private static BaseSearchDialog mBaseDialog;
    private Context mContext;

    /**
     * Each listener stays null until its setButton call gets both text and a listener; onClick
     * checks for null and then neither fires nor repaints anything for that button.
     */
    private DialogInterface.OnClickListener mClicksex;
    private DialogInterface.OnClickListener mClickmen;
    private DialogInterface.OnClickListener mClickwimen;
    private DialogInterface.OnClickListener mClickaddall;
    private DialogInterface.OnClickListener mClickcity;
    private DialogInterface.OnClickListener mClickprov;
    private DialogInterface.OnClickListener mClickhuoyue;
    private DialogInterface.OnClickListener mClicktouxiang;
    private DialogInterface.OnClickListener mClickxiangce;
    private DialogInterface.OnClickListener mClickquxiao;
    private DialogInterface.OnClickListener mClickok;
    private Button bnt_sex;
    private Button bnt_men;
    private Button bnt_women;
    private Button bnt_addall;
    private Button bnt_city;
    private Button bnt_prov;
    private Button bnt_huoyue;
    private Button bnt_touxiang;
    private Button bnt_xiangce;
    private Button bnt_quxiao;
    private Button bnt_ok;
    private LinearLayout mLayoutContent;
    /**
     * These static selection codes ("0", "1" or "2") are seeded by getDialog. onClick rewrites
     * mZone and mOn on every click in their groups, while mSex keeps the value given to getDialog.
     */
    private static String mZone;
    private static String mOn;
    private static String mSex;

    /**
     * setContentView must come before initViews, because findViewById searches the inflated
     * layout; without it every button field would be null and initEvents would throw.
     */
    public BaseSearchDialog(Context context) {
        super(context, R.style.Theme_Light_FullScreenDialogAct);
        this.mContext = context;
        setContentView(R.layout.common_searchdialog_generic);
        initViews();
        initEvents();
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    private void initViews() {
        mLayoutContent = (LinearLayout) findViewById(R.id.dialog_generic_layout_content);
        bnt_sex = (Button) findViewById(R.id.bnt_sex);
        bnt_men = (Button) findViewById(R.id.bnt_men);
        bnt_women = (Button) findViewById(R.id.bnt_women);
        bnt_addall = (Button) findViewById(R.id.bnt_addall);
        bnt_city = (Button) findViewById(R.id.bnt_city);
        bnt_prov = (Button) findViewById(R.id.bnt_prov);
        bnt_huoyue = (Button) findViewById(R.id.bnt_huoyue);
        bnt_touxiang = (Button) findViewById(R.id.bnt_touxiang);
        bnt_xiangce = (Button) findViewById(R.id.bnt_xiangce);
        bnt_quxiao = (Button) findViewById(R.id.bnt_quxiao);
        bnt_ok = (Button) findViewById(R.id.bnt_ok);
    }

    private void initEvents() {
        bnt_sex.setOnClickListener(this);
        bnt_men.setOnClickListener(this);
        bnt_women.setOnClickListener(this);
        bnt_addall.setOnClickListener(this);
        bnt_city.setOnClickListener(this);
        bnt_prov.setOnClickListener(this);
        bnt_huoyue.setOnClickListener(this);
        bnt_touxiang.setOnClickListener(this);
        bnt_xiangce.setOnClickListener(this);
        bnt_quxiao.setOnClickListener(this);
        bnt_ok.setOnClickListener(this);
    }

    /**
     * CUSTOM VIEW
     */
    public void setDialogContentView(int resource) {
        // The view is inflated with a null parent, so its root's layout_* attributes are not
        // applied; the overload below lets the caller pass explicit LayoutParams instead.
        View v = LayoutInflater.from(mContext).inflate(resource, null);
        // Clears earlier content so the container holds at most one inflated view; a second call
        // replaces the content rather than stacking it.
        if (mLayoutContent.getChildCount() > 0) {
            mLayoutContent.removeAllViews();
        }
        mLayoutContent.addView(v);
    }

    public void setDialogContentView(int resource, LinearLayout.LayoutParams params) {
        View v = LayoutInflater.from(mContext).inflate(resource, null);
        if (mLayoutContent.getChildCount() > 0) {
            mLayoutContent.removeAllViews();
        }
        mLayoutContent.addView(v, params);
    }

    /**
     * Builds the search dialog. Buttons without text or listener are hidden;
     * Zone, no and sex ("0", "1" or "2") mark the preselected button of each group.
     */
    public static BaseSearchDialog getDialog(Context context, String Zone, String no, String sex,

                                             final CharSequence text1,
                                             final OnClickListener listener1,
                                             final CharSequence text2,
                                             final OnClickListener listener2,
                                             final CharSequence text3,
                                             final OnClickListener listener3,
                                             final CharSequence text4,
                                             final OnClickListener listener4,
                                             final CharSequence text5,
                                             final OnClickListener listener5,
                                             final CharSequence text6,
                                             final OnClickListener listener6,
                                             final CharSequence text7,
                                             final OnClickListener listener7,
                                             final CharSequence text8,
                                             final OnClickListener listener8,
                                             final CharSequence text9,
                                             final OnClickListener listener9,
                                             final CharSequence text10,
                                             final OnClickListener listener10,
                                             final CharSequence text11,
                                             final OnClickListener listener11) {
        // Each call replaces the shared static instance and, further down, the static selection
        // codes, so two dialogs open at the same time share them.
        mBaseDialog = new BaseSearchDialog(context);

        // Buttons 1-3 read sex, 4-6 read Zone and 7-9 read no. Each setter highlights its button
        // only when the code equals its own position; for example, Zone "1" focuses only bnt_city.
        // Codes are compared with equals, so each must be non-null whenever its buttons get text
        // and a listener.
        mBaseDialog.setButton1(text1, listener1, sex);
        mBaseDialog.setButton2(text2, listener2, sex);
        mBaseDialog.setButton3(text3, listener3, sex);
        mBaseDialog.setButton4(text4, listener4, Zone);
        mBaseDialog.setButton5(text5, listener5, Zone);
        mBaseDialog.setButton6(text6, listener6, Zone);
        mBaseDialog.setButton7(text7, listener7, no);
        mBaseDialog.setButton8(text8, listener8, no);
        mBaseDialog.setButton9(text9, listener9, no);
        mBaseDialog.setButton10(text10, listener10);
        mBaseDialog.setButton11(text11, listener11);
        mBaseDialog.setCancelable(true);
        mBaseDialog.setCanceledOnTouchOutside(true);
        // The codes are stored after the buttons are set, so onClick starts from the values the
        // caller passed.
        mZone = Zone;
        mOn = no;
        mSex = sex;
        return mBaseDialog;
    }


    /**
     * Hides the button when the text or listener is missing, leaving mClicksex null. Otherwise it
     * binds both and applies the focused background only if sex is "0". Buttons that don't match
     * keep the layout's default background.
     */
    public void setButton1(CharSequence text,
                           final OnClickListener listener, String sex) {
        if (text == null || listener == null) {
            bnt_sex.setVisibility(View.GONE);
        } else {
            bnt_sex.setText(text);
            mClicksex = listener;
            if (sex.equals("0")) {
                bnt_sex.setBackgroundResource(R.drawable.bnt_moving_focs_boder);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each group case fires its listener first with position 0, 1 or 2, then sets all three
        // backgrounds so exactly one looks focused. The middle button of a group uses the moving1
        // drawable pair and the outer buttons use the plain pair. For example, tapping bnt_city
        // calls mClickcity.onClick(mBaseDialog, 1), gives bnt_city bnt_moving1_focs_boder, resets
        // bnt_addall and bnt_prov, and sets mZone to "1".
        switch (v.getId()) {
            case R.id.bnt_sex:
                if (mClicksex != null) {
                    mClicksex.onClick(mBaseDialog, 0);
                    bnt_sex.setBackgroundResource(R.drawable.bnt_moving_focs_boder);
                    bnt_men.setBackgroundResource(R.drawable.bnt_moving1_boder);
                    bnt_women.setBackgroundResource(R.drawable.bnt_moving_boder);
                }
                break;
            case R.id.bnt_men:
                if (mClickmen != null) {
                    mClickmen.onClick(mBaseDialog, 1);
                    bnt_sex.setBackgroundResource(R.drawable.bnt_moving_boder);
                    bnt_men.setBackgroundResource(R.drawable.bnt_moving1_focs_boder);
                    bnt_women.setBackgroundResource(R.drawable.bnt_moving_boder);
                }
                break;
            case R.id.bnt_women:
                if (mClickwimen != null) {
                    mClickwimen.onClick(mBaseDialog, 2);
                    bnt_sex.setBackgroundResource(R.drawable.bnt_moving_boder);
                    bnt_men.setBackgroundResource(R.drawable.bnt_moving1_boder);
                    bnt_women.setBackgroundResource(R.drawable.bnt_moving_focs_boder);
                }
                break;
            // The action buttons pass 11 (ok) and 10 (quxiao) and change no background; the dialog
            // does not dismiss itself here.
            case R.id.bnt_ok:
                if (mClickok != null) {
                    mClickok.onClick(mBaseDialog, 11);
                }
                break;
            // The zone group records its choice in mZone as the same string code getDialog
            // accepts, so the field always matches the highlighted button after a click.
            case R.id.bnt_addall:
                if (mClickaddall != null) {
                    mClickaddall.onClick(mBaseDialog, 0);
                    bnt_addall.setBackgroundResource(R.drawable.bnt_moving_focs_boder);
                    bnt_city.setBackgroundResource(R.drawable.bnt_moving1_boder);
                    bnt_prov.setBackgroundResource(R.drawable.bnt_moving_boder);
                    mZone = "0";
                }
                break;
            case R.id.bnt_city:
                if (mClickcity != null) {
                    mClickcity.onClick(mBaseDialog, 1);
                    bnt_addall.setBackgroundResource(R.drawable.bnt_moving_boder);
                    bnt_city.setBackgroundResource(R.drawable.bnt_moving1_focs_boder);
                    bnt_prov.setBackgroundResource(R.drawable.bnt_moving_boder);
                    mZone = "1";
                }
                break;
            case R.id.bnt_prov:
                if (mClickprov != null) {
                    mClickprov.onClick(mBaseDialog, 2);
                    bnt_addall.setBackgroundResource(R.drawable.bnt_moving_boder);
                    bnt_city.setBackgroundResource(R.drawable.bnt_moving1_boder);
                    bnt_prov.setBackgroundResource(R.drawable.bnt_moving_focs_boder);
                    mZone = "2";
                }
                break;
            // The third group mirrors the zone group but stores its choice in mOn.
            case R.id.bnt_huoyue:
                if (mClickhuoyue != null) {
                    mClickhuoyue.onClick(mBaseDialog, 0);
                    bnt_huoyue.setBackgroundResource(R.drawable.bnt_moving_focs_boder);
                    bnt_touxiang.setBackgroundResource(R.drawable.bnt_moving1_boder);
                    bnt_xiangce.setBackgroundResource(R.drawable.bnt_moving_boder);
                    mOn = "0";
                }
                break;
            case R.id.bnt_touxiang:
                if (mClicktouxiang != null) {
                    mClicktouxiang.onClick(mBaseDialog, 1);
                    bnt_huoyue.setBackgroundResource(R.drawable.bnt_moving_boder);
                    bnt_touxiang.setBackgroundResource(R.drawable.bnt_moving1_focs_boder);
                    bnt_xiangce.setBackgroundResource(R.drawable.bnt_moving_boder);
                    mOn = "1";
                }
                break;
            case R.id.bnt_xiangce:
                if (mClickxiangce != null) {
                    mClickxiangce.onClick(mBaseDialog, 2);
                    bnt_huoyue.setBackgroundResource(R.drawable.bnt_moving_boder);
                    bnt_touxiang.setBackgroundResource(R.drawable.bnt_moving1_boder);
                    bnt_xiangce.setBackgroundResource(R.drawable.bnt_moving_focs_boder);
                    mOn = "2";
                }
                break;
            case R.id.bnt_quxiao:
                if (mClickquxiao != null) {
                    mClickquxiao.onClick(mBaseDialog, 10);
                }
                break;
        }

    }

    /**
     * Middle button of the first group: code "1" gives it the moving1 focused drawable, the same
     * one onClick paints for it.
     */
    public void setButton2(CharSequence text,
                           final OnClickListener listener, String Son) {
        if (text == null || listener == null) {
            bnt_men.setVisibility(View.GONE);
        } else {
            bnt_men.setText(text);
            mClickmen = listener;
            if (Son.equals("1")) {
                bnt_men.setBackgroundResource(R.drawable.bnt_moving1_focs_boder);
            }
        }
    }

    /**
     * Last button of the first group: code "2" selects it with the plain focused drawable.
     */
    public void setButton3(CharSequence text,
                           final OnClickListener listener, String Son) {
        if (text == null || listener == null) {
            bnt_women.setVisibility(View.GONE);
        } else {
            bnt_women.setText(text);
            mClickwimen = listener;
            if (Son.equals("2")) {
                bnt_women.setBackgroundResource(R.drawable.bnt_moving_focs_boder);
            }

        }
    }

    /**
     * Setters 4-6 follow the same pattern for the zone group, where positions 0, 1 and 2 map to
     * bnt_addall, bnt_city and bnt_prov.
     */
    public void setButton4(CharSequence text,
                           final OnClickListener listener, String Son) {
        if (text == null || listener == null) {
            bnt_addall.setVisibility(View.GONE);
        } else {
            bnt_addall.setText(text);
            mClickaddall = listener;
            if (Son.equals("0")) {
                bnt_addall.setBackgroundResource(R.drawable.bnt_moving_focs_boder);
            }
        }
    }

    public void setButton5(CharSequence text,
                           final OnClickListener listener, String Son) {
        if (text == null || listener == null) {
            bnt_city.setVisibility(View.GONE);
        } else {
            bnt_city.setText(text);
            mClickcity = listener;
            if (Son.equals("1")) {
                bnt_city.setBackgroundResource(R.drawable.bnt_moving1_focs_boder);
            }
        }
    }

    public void setButton6(CharSequence text,
                           final OnClickListener listener, String Son) {
        if (text == null || listener == null) {
            bnt_prov.setVisibility(View.GONE);
        } else {
            bnt_prov.setText(text);
            mClickprov = listener;
            if (Son.equals("2")) {
                bnt_prov.setBackgroundResource(R.drawable.bnt_moving_focs_boder);
            }
        }
    }

    /**
     * Setters 7-9 do the same for the group keyed by the no code, where positions 0, 1 and 2 map
     * to bnt_huoyue, bnt_touxiang and bnt_xiangce.
     */
    public void setButton7(CharSequence text,
                           final OnClickListener listener, String on) {
        if (text == null || listener == null) {
            bnt_huoyue.setVisibility(View.GONE);
        } else {
            bnt_huoyue.setText(text);
            mClickhuoyue = listener;
            if (on.equals("0")) {
                bnt_huoyue.setBackgroundResource(R.drawable.bnt_moving_focs_boder);
            }
        }
    }

    public void setButton8(CharSequence text,
                           final OnClickListener listener, String on) {
        if (text == null || listener == null) {
            bnt_touxiang.setVisibility(View.GONE);
        } else {
            bnt_touxiang.setText(text);
            mClicktouxiang = listener;
            if (on.equals("1")) {
                bnt_touxiang.setBackgroundResource(R.drawable.bnt_moving1_focs_boder);
            }
        }
    }

    public void setButton9(CharSequence text,
                           final OnClickListener listener, String on) {
        if (text == null || listener == null) {
            bnt_xiangce.setVisibility(View.GONE);
        } else {
            bnt_xiangce.setText(text);
            mClickxiangce = listener;
            if (on.equals("2")) {
                bnt_xiangce.setBackgroundResource(R.drawable.bnt_moving_focs_boder);
            }
        }
    }

    /**
     * The action buttons take no code and are never highlighted. A hidden one leaves its listener
     * null, so onClick ignores taps on it.
     */
    public void setButton10(CharSequence text,
                            final OnClickListener listener) {
        if (text == null || listener == null) {
            bnt_quxiao.setVisibility(View.GONE);
        } else {
            bnt_quxiao.setText(text);
            mClickquxiao = listener;
        }
    }

    public void setButton11(CharSequence text,
                            final OnClickListener listener) {
        if (text == null || listener == null) {
            bnt_ok.setVisibility(View.GONE);
        } else {
            bnt_ok.setText(text);
            mClickok = listener;
        }
    }
}
