/*
 * Runs a consent gate for the user agreement and privacy policy, and starts login through
 * YYHSDKAPI. checkAgreement stores the activity and listener in static fields. It then either
 * reports consent at once, if a flag was saved earlier, or lays an agreement screen over the
 * activity's content view. The OK button on that screen, or agreeing in the confirmation dialog
 * raised by its cancel button, saves the flag and reports state 0 to the listener once, on the UI
 * thread. The other methods read the shared static activity, so checkAgreement or
 * showProtocolDialog must run first.
 */
package com.lanvolor.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.appchina.usersdk.model.Account;
import com.appchina.usersdk.model.ErrorMsg;
import com.lanvolor.api.IUsplListener;
import com.yyh.sdk.AccountCallback;
import com.yyh.sdk.CPInfo;
import com.yyh.sdk.LoginCallback;
import com.yyh.sdk.YYHSDKAPI;

public class AgreementManager {
    /**
     * Shared by every method and set only by checkAgreement and showProtocolDialog; each call to
     * either one replaces the previous activity.
     */
    public static Activity activity;
    public static Dialog protocolDialog;
    public static Dialog cancelDialog;
    /**
     * The agreement container found in checkAgreement; the confirmation dialog hides it while open
     * and shows it again on decline or close.
     */
    public static View protocolView;

    /**
     * Receives the consent state once, because notifyAgreementState clears it after the first
     * report.
     */
    public static IUsplListener listener;

    public static Class<?> loginClass;

    public static Activity getActivity() {
        return activity;
    }

    // 保存同意标识
    public static void saveAgreed() {
        // Any non-empty value counts as agreed in isAgreed; it is kept in the private "data"
        // preferences file under this key.
        AppUtils.saveString(activity, "HeroSDKUserAgree", "1");
    }

    // 是否同意
    public static boolean isAgreed() {
        String agreement = AppUtils.loadString(activity, "HeroSDKUserAgree");
        // True once saveAgreed has run; loadString yields an empty string when the key is missing
        // or reading fails, and that reads as not agreed.
        return !TextUtils.isEmpty(agreement);
    }

    public static void showWebPage(String url) {
        // Builds the dialog on the UI thread so it can be called from any thread; the static
        // activity must already be set.
        AgreementManager.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(AgreementManager.getActivity());

                // 给alertdialog指定布局
                LayoutInflater inflater = AgreementManager.getActivity().getLayoutInflater();
                View alertView = inflater.inflate(R.layout.web_layout, null);
                WebView wb = alertView.findViewById(R.id.wv_webview);
                wb.loadUrl(url);

                // Loading the clicked URL here and returning true keeps navigation inside this
                // WebView instead of handing the link to another app.
                wb.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        view.loadUrl(url);
                        return true;
                    }
                });
                builder.setView(alertView);
                // The single button only closes the dialog; nothing is recorded about the page
                // having been read.
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
                builder.show();
            }
        });
    }

    /**
     * 用户协议
     */
    public static void showUserProtocol() {
        showWebPage("https://legal.example/game/privacy/userprotocol.html");
    }

    /**
     * Called by the protocol dialog and by the clickable span in buildProtocolText.
     */
    public static void openUserProtocol() {
        showUserProtocol();
    }

    // 隐私政策
    public static void showPrivacyPolicy() {
        showWebPage("https://legal.example/game/privacy/privacypolicy.html");
    }

    public static void openPrivacyPolicy() {
        showPrivacyPolicy();
    }

    public static void showAgreement(String userName) {
        showAgreementDialog(userName);
    }

    public static void showAgreementDialog(String userName) {
        // The agree button gets the first listener, decline the second and the close icon the
        // third; decline and close only bring the agreement screen back and report nothing to the
        // listener.
        cancelDialog = buildThreeButtonDialog(activity,
                R.layout.dialog_layout,
                activity.getString(R.string.cancel_dialog_msg),
                activity.getString(R.string.agree),
                activity.getString(R.string.decline),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Agreeing from this dialog removes the agreement screen added in
                        // checkAgreement, records the agreement and reports state 0 to the listener.
                        AgreementManager.getCancelDialog().cancel();
                        ViewGroup rootContainer = AgreementManager.getActivity().findViewById(android.R.id.content);
                        rootContainer.removeView((View) AgreementManager.getProtocolView().getParent());
                        AgreementManager.agree();
                        AgreementManager.onAgreementResult(true);
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AgreementManager.getCancelDialog().cancel();
                        AgreementManager.getProtocolView().setVisibility(View.VISIBLE);
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AgreementManager.getCancelDialog().cancel();
                        AgreementManager.getProtocolView().setVisibility(View.VISIBLE);
                    }
                });

        // Back key and outside taps are blocked, so the dialog ends only through one of its three
        // controls.
        cancelDialog.setCancelable(false);
        cancelDialog.setCanceledOnTouchOutside(false);
        cancelDialog.show();

        // 弹窗显示时隐藏协议界面
        protocolView.setVisibility(View.INVISIBLE);
    }

    public static IUsplListener getListener() {
        return listener;
    }

    /**
     * Returns the listener just stored, so a caller can use the result directly.
     */
    public static IUsplListener setListener(IUsplListener l) {
        listener = l;
        return listener;
    }

    public static Dialog getProtocolDialog() {
        return protocolDialog;
    }

    public static Dialog getCancelDialog() {
        return cancelDialog;
    }

    public static View getProtocolView() {
        return protocolView;
    }

    public static void setLoginClass(Class<?> cls) {
        loginClass = cls;
    }

    public static Class<?> getLoginClass() {
        return loginClass;
    }

    /**
     * Only saves the flag; reporting to the listener is a separate call to onAgreementResult.
     */
    public static void agree() {
        saveAgreed();
    }

    /**
     * Shows the in-game dialog whose two buttons open the user agreement and privacy policy pages;
     * it sets the shared activity itself, so it can run without checkAgreement.
     */
    public static void showProtocolDialog(Activity activity) {
        AgreementManager.activity = activity;

        protocolDialog = buildThreeButtonDialog(AgreementManager.activity,
                R.layout.ingame_userprotocol_dialog_layout,
                AgreementManager.activity.getString(R.string.protocol_feedback),
                AgreementManager.activity.getString(R.string.protocol_userprotocol),
                AgreementManager.activity.getString(R.string.protocol_privacy),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each button cancels this dialog before opening its page, so the page
                        // dialog takes its place rather than stacking on it.
                        AgreementManager.getProtocolDialog().cancel();
                        AgreementManager.openUserProtocol();
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AgreementManager.getProtocolDialog().cancel();
                        AgreementManager.openPrivacyPolicy();
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AgreementManager.getProtocolDialog().cancel();
                    }
                });
        protocolDialog.show();
    }

    /**
     * Builds the link text under the agreement: characters 7 to 12 (the end 13 is exclusive) link
     * to the user agreement and 14 to 21 to the privacy policy. The offsets are fixed, so they
     * must move with the protocol_content_3 text in every language, or the spans mark the wrong
     * characters, or setSpan throws if the text is shorter than 22.
     */
    public static SpannableStringBuilder buildProtocolText() {
        SpannableStringBuilder spStr = new SpannableStringBuilder();
        spStr.append(activity.getResources().getString(R.string.protocol_content_3));
        spStr.setSpan(new ForegroundColorSpan(Color.parseColor("#3db8f1")), 7, 13, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spStr.setSpan(new ForegroundColorSpan(Color.parseColor("#3db8f1")), 14, 22, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spStr.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                AgreementManager.openUserProtocol();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#364c7d"));
                // Drops the underline that ClickableSpan draws by default, so the link shows by
                // color only.
                ds.setUnderlineText(false);
            }
        }, 7, 13, 0);
        spStr.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                AgreementManager.openPrivacyPolicy();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#364c7d"));
                ds.setUnderlineText(false);
            }
        }, 14, 22, 0);

        return spStr;
    }

    public static void startLogin(Activity activity) {
        loginWithSdk(activity);
    }

    /**
     * Called from the login callbacks to open login again after a cancel or error.
     */
    public static void beginLogin(Activity activity) {
        startLogin(activity);
    }

    public static void notifyAgreementState(boolean isAgreed) {
        // Reports on the UI thread so the listener may touch views.
        AgreementManager.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (AgreementManager.getListener() != null) {
                    // 0:同意 1:不同意
                    AgreementManager.getListener().onUsplCurrentState(isAgreed ? 0 : 1);
                    // Clearing the listener makes the report one-shot: a later call, such as a
                    // repeated agree, reaches no one until checkAgreement sets a listener again.
                    AgreementManager.setListener(null);
                }
            }
        });
    }

    public static void onAgreementResult(boolean isAgreed) {
        // Every call in this class passes true, so state 1 is not produced by these paths.
        notifyAgreementState(isAgreed);
    }

    public static void loginWithSdk(Activity activity) {
        Activity loginActivity = activity;
        // Success does nothing here; cancel and error both call beginLogin, which runs login
        // again, so the login screen keeps coming back until it succeeds.
        YYHSDKAPI.login(loginActivity, new LoginCallback() {
            @Override
            public void onLoginSuccess(Activity activity, Account account) {
            }

            @Override
            public void onLoginCancel() {
                // Uses the outer method's activity parameter, since onLoginCancel receives none.
                beginLogin(activity);
            }

            @Override
            public void onLoginError(Activity activity, ErrorMsg msg) {
                beginLogin(loginActivity);
            }
        });
    }

    /**
     * Entry point of the consent gate; if agreement was saved before, the listener gets state 0 on
     * the UI thread and no screen is built.
     */
    public static void checkAgreement(Activity activity, IUsplListener l) {
        AgreementManager.activity = activity;
        setListener(l);

        if (isAgreed()) {
            notifyAgreementState(true);
            return;
        }
        // The agreement screen is added on top of the activity's content view and removed by the OK
        // button or by agreeing in the confirmation dialog.
        ViewGroup rootContainer = activity.findViewById(android.R.id.content);
        // Inflated with no parent, so the layout params of the XML root are dropped and addView
        // supplies defaults.
        View agreementScreen = LayoutInflater.from(activity).inflate(R.layout.empty_activity, null);
        rootContainer.addView(agreementScreen);

        ViewGroup agreementContainer = agreementScreen.findViewById(R.id.empty_container);
        // 设置协议界面
        LayoutInflater layoutInflater = LayoutInflater.from(activity);

        // Stretches the host window to full size and centers it, so the overlay can cover the
        // whole screen.
        activity.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        activity.getWindow().setGravity(Gravity.CENTER);
        // Passing agreementContainer as root attaches the layout and returns the container itself,
        // so the lookups below search inside it.
        View layout = layoutInflater.inflate(R.layout.user_agreement_layout, agreementContainer);
        protocolView = layout.findViewById(R.id.prorocol_container);
        TextView wb_protocol_permission_1 = layout.findViewById(R.id.wb_protocol_permission_1);
        // Each permission line joins two string resources into one text.
        wb_protocol_permission_1.setText(activity.getResources().getString(R.string.protocol_permission_1) + activity.getResources().getString(R.string.protocol_permission_2));
        TextView wb_protocol_permission_2 = layout.findViewById(R.id.wb_protocol_permission_2);
        wb_protocol_permission_2.setText(activity.getResources().getString(R.string.protocol_permission_3) + activity.getResources().getString(R.string.protocol_permission_4));
        TextView wb_protocol_permission_3 = layout.findViewById(R.id.wb_protocol_permission_3);
        wb_protocol_permission_3.setText(activity.getResources().getString(R.string.protocol_permission_5) + activity.getResources().getString(R.string.protocol_permission_6));

        TextView wb_protocol_content_3 = layout.findViewById(R.id.wb_protocol_content_3);
        wb_protocol_content_3.setMovementMethod(LinkMovementMethod.getInstance());//设置超链接可点击
        wb_protocol_content_3.setText(buildProtocolText(), TextView.BufferType.SPANNABLE);

        // Cancel does not decline; it opens the confirmation dialog, which hides this screen until
        // the user answers.
        Button cancel = layout.findViewById(R.id.protocol_cannel);
        cancel.setVisibility(View.VISIBLE);

        Button ok = layout.findViewById(R.id.protocol_ok);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AgreementManager.showAgreement("");
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // rootContainer and agreementScreen are captured from this call, so the button
                // removes the overlay it belongs to before saving and reporting.
                rootContainer.removeView(agreementScreen);
                AgreementManager.agree();
                AgreementManager.onAgreementResult(true);
            }
        });
    }

    /**
     * 初始化SDK并开始登录
     */
    public static void initSdk(final Activity activity, int appId, String appKey) {
        // Fills in app info, registers account callbacks that do nothing, then starts login right
        // away.
        CPInfo info = new CPInfo();
        info.appId = appId;
        info.appKey = appKey;
        // Landscape gives orientation 6; any other orientation gives 7.
        info.orientation = AppUtils.isLandscape(activity) ? 6 : 7;
        YYHSDKAPI.init(activity, info, new AccountCallback() {
            //切换用户时进行回调
            @Override
            public void onSwitchAccount(Account srcAccount, Account dstAccount) {
            }

            //注销时进行回调
            @Override
            public void onLogout() {
            }

            //游戏时间已达到防沉迷时间的提示
            @Override
            public void onPlayTimeLimit() {
            }
        });

        loginWithSdk(activity);
    }

    /**
     * Builds a fixed 330 by 260 dp dialog from a layout that must contain btn_positive,
     * btn_negative, dialog_close and dialog_message. msg goes into the message view and the two
     * labels go on the buttons; a null listener leaves that control without a click handler.
     */
    public static Dialog buildThreeButtonDialog(Context context, int resId,
                                                String msg, String positiveStr, String negativeStr, View.OnClickListener leftListener, View.OnClickListener rightListener, View.OnClickListener closeListener) {

        // SizedDialog sets the content view in its constructor, so the views can be looked up
        // right after.
        Dialog dialog = new SizedDialog(context, 330, 260, resId, R.style.dialog);
        Button leftBut = dialog.findViewById(R.id.btn_positive);
        Button rightBut = dialog.findViewById(R.id.btn_negative);
        ImageView closeImv = dialog.findViewById(R.id.dialog_close);

        TextView text = dialog.findViewById(R.id.dialog_message);
        text.setText(msg);

        leftBut.setText(positiveStr);
        rightBut.setText(negativeStr);

        if (leftListener != null) {
            leftBut.setOnClickListener(leftListener);
        }
        if (rightListener != null) {
            rightBut.setOnClickListener(rightListener);
        }
        if (closeListener != null) {
            closeImv.setOnClickListener(closeListener);
        }
        return dialog;
    }
}
