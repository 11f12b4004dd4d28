/*
 * Robolectric tests of the agreement flow that AppActivity starts: the first-run screen, its
 * cancel confirmation, the HeroSDKUserAgree flag in the data preferences, the protocol web pages,
 * and the sign-in SDK calls that follow agreement. Each test starts an AppActivity, drives its
 * views or dialogs by id, then checks the preferences and the static fields in which YYHSDKAPI
 * keeps what init and login were given.
 */
package com.lanvolor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.appchina.usersdk.model.Account;
import com.appchina.usersdk.model.ErrorMsg;
import com.yyh.sdk.YYHSDKAPI;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AgreementManagerTest {
    /**
     * These are the pages the two protocol links must load; assertWebPageShownThenClosed compares
     * them with the WebView's last loaded URL.
     */
    private static final String USER_PROTOCOL = "https://legal.example/game/privacy/userprotocol.html";
    private static final String PRIVACY_POLICY = "https://legal.example/game/privacy/privacypolicy.html";

    private SharedPreferences prefs;

    @Before
    public void setUp() {
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("data", Context.MODE_PRIVATE);
        // YYHSDKAPI keeps its results in static fields, which outlive one test, so they are
        // cleared first; otherwise login counts would add up across tests.
        YYHSDKAPI.info = null;
        YYHSDKAPI.loginCallback = null;
        YYHSDKAPI.loginCount = 0;
    }

    private AppActivity start() {
        // setupActivity takes the activity through create, start and resume, so onCreate and the
        // agreement check have already run when it returns.
        return Robolectric.setupActivity(AppActivity.class);
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void firstRunOkRemovesScreenStoresAgreementAndStartsSignIn() {
        AppActivity activity = start();
        View screen = activity.findViewById(R.id.prorocol_container);
        assertEquals(activity.getString(R.string.protocol_permission_1) + activity.getString(R.string.protocol_permission_2),
                text(screen, R.id.wb_protocol_permission_1));
        assertEquals(activity.getString(R.string.protocol_permission_3) + activity.getString(R.string.protocol_permission_4),
                text(screen, R.id.wb_protocol_permission_2));
        assertEquals(activity.getString(R.string.protocol_permission_5) + activity.getString(R.string.protocol_permission_6),
                text(screen, R.id.wb_protocol_permission_3));
        // The third content line holds both link titles: 《用户协议》 is six chars at 7..13 and 《隐私保护政策》
        // eight at 14..22, each with one ClickableSpan, two in all.
        Spanned content = (Spanned) ((TextView) activity.findViewById(R.id.wb_protocol_content_3)).getText();
        assertEquals("《用户协议》", content.subSequence(7, 13).toString());
        assertEquals("《隐私保护政策》", content.subSequence(14, 22).toString());
        assertEquals(2, content.getSpans(0, content.length(), ClickableSpan.class).length);
        assertNull(YYHSDKAPI.info);

        // Agreeing on the screen takes a single click, with no confirmation dialog.
        activity.findViewById(R.id.protocol_ok).performClick();

        assertNull(activity.findViewById(R.id.prorocol_container));
        assertEquals("1", prefs.getString("HeroSDKUserAgree", null));
        assertEquals(AppActivity.APP_ID, YYHSDKAPI.info.appId);
        assertEquals(1, YYHSDKAPI.loginCount);
    }

    @Test
    public void cancelThenAgreeInConfirmationStoresAndReportsAgreed() {
        AppActivity activity = start();
        // Cancel does not refuse at once: it hides the screen as INVISIBLE, still in the view
        // tree, and opens a confirmation dialog.
        activity.findViewById(R.id.protocol_cannel).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.cancel_dialog_msg), text(dialog.getWindow().getDecorView(), R.id.dialog_message));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.prorocol_container).getVisibility());

        // The positive button agrees after all, with the same stored flag and login as OK on the
        // screen.
        click(dialog, R.id.btn_positive);

        assertFalse(dialog.isShowing());
        assertNull(activity.findViewById(R.id.empty_container));
        assertEquals("1", prefs.getString("HeroSDKUserAgree", null));
        assertEquals(1, YYHSDKAPI.loginCount);
    }

    @Test
    public void declineOrCloseInConfirmationReturnsToScreenWithoutStoring() {
        AppActivity activity = start();
        View screen = activity.findViewById(R.id.prorocol_container);
        // The negative button and the close control take the same path back, so one loop runs the
        // cycle twice on one screen view, which must be VISIBLE again before the next cancel.
        for (int control : new int[]{R.id.btn_negative, R.id.dialog_close}) {
            activity.findViewById(R.id.protocol_cannel).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals(View.INVISIBLE, screen.getVisibility());

            click(dialog, control);

            assertFalse(dialog.isShowing());
            assertEquals(View.VISIBLE, screen.getVisibility());
        }
        // Neither path stores a flag or initializes the SDK.
        assertFalse(prefs.contains("HeroSDKUserAgree"));
        assertNull(YYHSDKAPI.info);
    }

    @Test
    public void laterRunWithStoredAgreementShowsNoScreenAndStartsSignIn() {
        // commit writes synchronously, so the value is in place before the activity reads it.
        prefs.edit().putString("HeroSDKUserAgree", "1").commit();
        AppActivity activity = start();
        assertNull(activity.findViewById(R.id.prorocol_container));
        assertEquals(1, YYHSDKAPI.loginCount);
    }

    @Test
    public void emptyStoredValueReadsAsNotAgreed() {
        // An empty stored string counts as not agreed, so the screen shows as it does on a first
        // run.
        prefs.edit().putString("HeroSDKUserAgree", "").commit();
        AppActivity activity = start();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.prorocol_container).getVisibility());
        assertNull(YYHSDKAPI.info);
    }

    private static void assertWebPageShownThenClosed(String url) {
        // Takes the newest AlertDialog, which is the one the link or open call just showed.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        WebView webView = dialog.findViewById(R.id.wv_webview);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        // The positive button dismisses the page, but the dismissal goes through the main looper,
        // so the looper is idled before isShowing is checked.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void protocolLinksAndOpenCallsShowTheirPages() {
        AppActivity activity = start();
        TextView contentView = activity.findViewById(R.id.wb_protocol_content_3);
        Spanned content = (Spanned) contentView.getText();

        // getSpans over each title's range picks that title's span; calling onClick directly skips
        // touch handling.
        content.getSpans(7, 13, ClickableSpan.class)[0].onClick(contentView);
        assertWebPageShownThenClosed(USER_PROTOCOL);
        content.getSpans(14, 22, ClickableSpan.class)[0].onClick(contentView);
        assertWebPageShownThenClosed(PRIVACY_POLICY);

        // The static open calls show the same pages without going through the screen or a link.
        AgreementManager.openUserProtocol();
        assertWebPageShownThenClosed(USER_PROTOCOL);
        AgreementManager.openPrivacyPolicy();
        assertWebPageShownThenClosed(PRIVACY_POLICY);
    }

    @Test
    public void inGameProtocolDialogOpensPagesOrCloses() {
        AppActivity activity = start();

        // The in-game dialog labels its positive button with the user-protocol string; that button
        // and the negative one each close the dialog and open the user protocol or the privacy
        // policy page.
        AgreementManager.showProtocolDialog(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.protocol_userprotocol), text(dialog.getWindow().getDecorView(), R.id.btn_positive));
        click(dialog, R.id.btn_positive);
        assertFalse(dialog.isShowing());
        assertWebPageShownThenClosed(USER_PROTOCOL);

        AgreementManager.showProtocolDialog(activity);
        click(ShadowDialog.getLatestDialog(), R.id.btn_negative);
        assertWebPageShownThenClosed(PRIVACY_POLICY);

        AgreementManager.showProtocolDialog(activity);
        dialog = ShadowDialog.getLatestDialog();
        // Close only dismisses: no new dialog appears, so the latest dialog is still this one.
        click(dialog, R.id.dialog_close);
        assertFalse(dialog.isShowing());
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void initSdkPassesAppInfoInPortraitAndLogsInAgainAfterCancelOrError() {
        prefs.edit().putString("HeroSDKUserAgree", "1").commit();
        AppActivity activity = start();
        // init receives APP_ID, APP_KEY and orientation 7 in the default configuration; the
        // landscape test below expects 6 instead.
        assertEquals(AppActivity.APP_ID, YYHSDKAPI.info.appId);
        assertEquals(AppActivity.APP_KEY, YYHSDKAPI.info.appKey);
        assertEquals(7, YYHSDKAPI.info.orientation);

        // Cancel and error each call login again, raising the count from 1 to 2 and then 3;
        // success does not, so the count stays at 3.
        YYHSDKAPI.loginCallback.onLoginCancel();
        assertEquals(2, YYHSDKAPI.loginCount);
        YYHSDKAPI.loginCallback.onLoginError(activity, new ErrorMsg());
        assertEquals(3, YYHSDKAPI.loginCount);
        YYHSDKAPI.loginCallback.onLoginSuccess(activity, new Account());
        assertEquals(3, YYHSDKAPI.loginCount);
    }

    @Test
    @Config(qualifiers = "land")
    public void initSdkInLandscapePassesOrientation6() {
        // The land qualifier puts the configuration in landscape before the activity starts, which
        // changes the orientation handed to init.
        prefs.edit().putString("HeroSDKUserAgree", "1").commit();
        start();
        assertEquals(6, YYHSDKAPI.info.orientation);
    }
}
