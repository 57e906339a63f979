/*
 * Drives the login, registration, forgotten-password, agreement-link, certificate-prompt and
 * visitor flows under Robolectric against a real network server that holds the accounts, mailed
 * codes and pages. Small helpers type into fields, click and idle the main looper, and waitFor
 * polls while network work on other threads answers. assertOpensFirstUser is the shared end state
 * of every successful login or registration. Each test makes its own account address with newEmail
 * so server state never collides, and several tests create accounts directly through ConnectServer
 * before driving the screens.
 */
package com.raltazo.iweight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.SystemClock;
import android.text.Layout;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.raltazo.iweight.dao.UserInfosSQLiteDAO;
import com.raltazo.iweight.entity.UserInfo;
import com.raltazo.iweight.privacy.PrivacyActivity;
import com.raltazo.iweight.privacy.UrlClickListener;
import com.raltazo.iweight.ui.AddUserActivity;
import com.raltazo.iweight.ui.AddVisitorActivity;
import com.raltazo.iweight.ui.FindPassWordActivity;
import com.raltazo.iweight.ui.LoginActivity;
import com.raltazo.iweight.ui.MainActivity;
import com.raltazo.iweight.utils.ConnectServer;
import com.raltazo.iweight.utils.LoadSSLCertificatesUtils;
import com.raltazo.iweight.utils.MatchTools;
import com.raltazo.iweight.utils.SPUtils;
import com.raltazo.iweight.utils.StringConstant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The start and the account screens, run against the cloud stand-in as a new user would use them.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * System.nanoTime makes every address unique across tests and runs. For example, tag reg gives
     * reg followed by the current nano count, so a register call never meets an account left by an
     * earlier run.
     */
    private static String newEmail(String tag) {
        return tag + System.nanoTime() + "@mail.com";
    }

    private static LoginActivity openLogin() {
        // setup() runs create, start, post-create, resume and visible, so any decision the
        // activity makes in its start-up, such as redirecting a saved login, has already happened
        // when this returns.
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    private static void click(View view) {
        // Idling after the click runs the posted main-thread work, such as toasts and dialogs, so
        // asserts right after a click see it. Work done on other threads still needs waitFor.
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The loading dialogs work on their own threads over the network: runs the main looper until cond holds. */
    private static void waitFor(BooleanSupplier cond) throws InterruptedException {
        // The 30 s deadline turns a server that never answers into a failed timed out assert
        // instead of an endless loop.
        long end = System.currentTimeMillis() + 30000;
        while (!cond.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Delayed tasks are run too, since answers may be posted with a delay. The 50 ms sleep
            // gives worker threads time to progress between rounds.
            ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
            Thread.sleep(50);
        }
    }

    private static boolean toastIs(int resId) {
        // Compares the string resource in the current locale with the latest toast. The result is
        // false when no toast was shown, because equals with a null argument is false.
        return RuntimeEnvironment.getApplication().getString(resId).equals(ShadowToast.getTextOfLatestToast());
    }

    private static void logIn(LoginActivity login, String email, String pwd) {
        // The same button logs in or registers; registerChecksTheEmailThenLogsInByItself clicks
        // tv_regiter first so that it registers.
        type(login, R.id.et_login_address, email);
        type(login, R.id.et_login_password, pwd);
        click(login, R.id.btn_login_register);
    }

    private static void assertOpensFirstUser(LoginActivity login, String email) throws InterruptedException {
        // The answer arrives over the network, so the intent is only read after the activity has
        // finished.
        waitFor(login::isFinishing);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(AddUserActivity.class.getName(), next.getComponent().getClassName());
        // The first-member screen must get request code 12 and the email. The address must also be
        // stored as the saved login, which is what lets a later start skip this screen.
        assertEquals(12, next.getIntExtra("REQUEST_CODE", 0));
        assertEquals(email, next.getStringExtra("CURRENT_EMAIL"));
        assertEquals(email, SPUtils.get(login, StringConstant.SP_Login_ADDRESS, ""));
    }

    /** Taps the text's first occurrence of word, as a finger would. */
    private static void tap(TextView view, String word) {
        // The +1 moves the tap inside the word rather than onto its left edge. If the word is
        // missing, indexOf gives -1 and the offset becomes 0.
        int offset = view.getText().toString().indexOf(word) + 1;
        Layout layout = view.getLayout();
        int line = layout.getLineForOffset(offset);
        // Layout coordinates exclude padding, so it is added back. y is the middle of the line
        // box: a line from 0 to 40 px with 10 px top padding gives y = 30.
        float x = view.getTotalPaddingLeft() + layout.getPrimaryHorizontal(offset);
        float y = view.getTotalPaddingTop() + (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f;
        long now = SystemClock.uptimeMillis();
        // A DOWN then an UP at the same point 50 ms later is a plain tap. The idle lets the
        // resulting click run.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void startShowsLoginScreenWithoutSavedLoginAndMainScreenWithIt() throws InterruptedException {
        LoginActivity login = openLogin();
        // With no saved login, the screen stays open, shows its button and starts nothing.
        assertFalse(login.isFinishing());
        assertTrue(login.findViewById(R.id.btn_login_register).isShown());
        assertNull(shadowOf(login).getNextStartedActivity());

        // a saved login whose account has no member yet goes to the first member's screen
        SPUtils.put(login, StringConstant.SP_Login_ADDRESS, "saved@mail.com");
        assertOpensFirstUser(openLogin(), "saved@mail.com");

        // A member saved for the same email changes the outcome: the login screen now finishes at
        // once and opens MainActivity instead of the first-member screen.
        UserInfo member = new UserInfo();
        member.setName("Sam");
        member.setEmail("saved@mail.com");
        member.setBirthday("1990-01-01");
        member.setHeight(170);
        member.setDataTableName("tSam");
        new UserInfosSQLiteDAO().saveUser(member);
        LoginActivity again = openLogin();
        assertTrue(again.isFinishing());
        Intent next = shadowOf(again).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The started intent is replayed into a real MainActivity to check that the main screen
        // with its bottom navigation comes up.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertTrue(main.findViewById(R.id.main_nav).isShown());
    }

    @Test
    public void registerChecksTheEmailThenLogsInByItself() throws Exception {
        LoginActivity login = openLogin();
        // Switches to register mode and ticks the privacy box. Without the box the button does
        // nothing, as loginAndRegisterNeedThePrivacyBoxAndAnswerForTheAccount shows.
        click(login, R.id.tv_regiter);
        click(login, R.id.iv_privacy);
        String email = newEmail("reg");

        // Empty and malformed addresses are refused with a toast right away, with no waitFor, so
        // this check happens before any network answer.
        logIn(login, "", "secret1");
        assertTrue(toastIs(R.string.email_is_null));
        logIn(login, "not-an-email", "secret1");
        assertTrue(toastIs(R.string.email_error));

        logIn(login, email, "secret1");
        assertOpensFirstUser(login, email);
        // The server now accepts the MD5 of the typed password, which proves registration stored
        // that hash.
        assertEquals("success", ConnectServer.login(email, MatchTools.makeMD5("secret1")));
    }

    @Test
    public void logInWithWrongPasswordThenWithTheRightOne() throws Exception {
        String email = newEmail("login");
        // The account is made straight on the server with the MD5 of the password and a value from
        // getRandom, then only logged into through the screen.
        assertEquals("success", ConnectServer.register(email, MatchTools.makeMD5("secret1"), MatchTools.getRandom()));
        LoginActivity login = openLogin();
        click(login, R.id.iv_privacy);

        // A wrong password must give pwd_error and leave the screen open. The right one afterwards
        // still works in the same activity.
        logIn(login, email, "wrong");
        waitFor(() -> toastIs(R.string.pwd_error));
        assertFalse(login.isFinishing());

        logIn(login, email, "secret1");
        assertOpensFirstUser(login, email);
    }

    @Test
    public void loginAndRegisterNeedThePrivacyBoxAndAnswerForTheAccount() throws Exception {
        LoginActivity login = openLogin();
        // With the privacy box unticked nothing happens at all: no dialog is shown and no toast.
        logIn(login, newEmail("nobody"), "secret1");
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(ShadowToast.getLatestToast());

        // Once the box is ticked, an address with no account is answered with not_register.
        click(login, R.id.iv_privacy);
        click(login, R.id.btn_login_register);
        waitFor(() -> toastIs(R.string.not_register));
        assertFalse(login.isFinishing());

        String taken = newEmail("taken");
        assertEquals("success", ConnectServer.register(taken, MatchTools.makeMD5("secret1"), MatchTools.getRandom()));
        // In register mode an address that is already taken gets is_registered, even with a
        // different password.
        click(login, R.id.tv_regiter);
        logIn(login, taken, "secret2");
        waitFor(() -> toastIs(R.string.is_registered));
        assertFalse(login.isFinishing());
    }

    @Test
    public void forgotPasswordResetsItWithTheMailedCode() throws Exception {
        String email = newEmail("forgot");
        assertEquals("success", ConnectServer.register(email, MatchTools.makeMD5("old-pwd"), MatchTools.getRandom()));
        LoginActivity login = openLogin();
        // The forgotten-password link starts FindPassWordActivity, which is then built from that
        // same intent.
        click(login, R.id.tv_passwordmode);
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(FindPassWordActivity.class.getName(), intent.getComponent().getClassName());

        FindPassWordActivity find = Robolectric.buildActivity(FindPassWordActivity.class, intent).setup().get();
        type(find, R.id.et_find_email, email);
        // Asking for a code must make the server mail one, and the reset fields appear only once
        // that has succeeded.
        click(find, R.id.btn_find_get_code);
        waitFor(() -> find.findViewById(R.id.ll_find_reset).isShown());
        type(find, R.id.et_find_code, mailedCode(email));
        type(find, R.id.et_find_new_pwd, "new-pwd");
        click(find, R.id.btn_find_reset);
        // The reset screen finishes on success. The login screen, still open, then logs in with
        // the new password.
        waitFor(find::isFinishing);
        assertTrue(toastIs(R.string.reset_pwd_success));

        click(login, R.id.iv_privacy);
        logIn(login, email, "new-pwd");
        assertOpensFirstUser(login, email);
    }

    @Test
    public void forgotPasswordRefusesAnUnknownEmailAndAWrongCode() throws Exception {
        FindPassWordActivity find = Robolectric.buildActivity(FindPassWordActivity.class).setup().get();
        // An address without an account gets send_code_failed and the reset fields stay hidden.
        type(find, R.id.et_find_email, newEmail("unknown"));
        click(find, R.id.btn_find_get_code);
        waitFor(() -> toastIs(R.string.send_code_failed));
        assertFalse(find.findViewById(R.id.ll_find_reset).isShown());

        String email = newEmail("wrongcode");
        assertEquals("success", ConnectServer.register(email, MatchTools.makeMD5("old-pwd"), MatchTools.getRandom()));
        type(find, R.id.et_find_email, email);
        click(find, R.id.btn_find_get_code);
        waitFor(() -> find.findViewById(R.id.ll_find_reset).isShown());
        // Prefixing x makes the code wrong without needing its value. The reset must be refused
        // and the old password must still log in on the server.
        type(find, R.id.et_find_code, "x" + mailedCode(email));
        type(find, R.id.et_find_new_pwd, "new-pwd");
        click(find, R.id.btn_find_reset);
        waitFor(() -> toastIs(R.string.reset_pwd_failed));
        assertFalse(find.isFinishing());
        assertEquals("success", ConnectServer.login(email, MatchTools.makeMD5("old-pwd")));
    }

    /** The reset code from the stand-in's outbox, the user's mailbox here. */
    private static String mailedCode(String email) throws Exception {
        // Reads the whole outbox text for the address and keeps the last match of code is followed
        // by digits, so after several requests the newest code wins. It returns null when nothing
        // matches.
        try (InputStream in = new URL("https://server.example/register/admin/outbox?emailaddress=" + email).openStream()) {
            Matcher m = Pattern.compile("code is (\\d+)").matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            String code = null;
            while (m.find()) code = m.group(1);
            return code;
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void agreementAndPrivacyLinksOpenTheirPages() throws Exception {
        LoginActivity login = openLogin();
        // Both links sit in one TextView. Each pair holds the visible word to tap and the URL its
        // page must load.
        TextView privacy = login.findViewById(R.id.tv_privacy);
        String[][] links = {{login.getString(R.string.user_agreement), UrlClickListener.URL_AGREEMENT},
                {login.getString(R.string.privacy_policy), UrlClickListener.URL_PRIVACY}};
        for (String[] link : links) {
            tap(privacy, link[0]);
            // The started page is read from the application's shadow, not the login activity's.
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(PrivacyActivity.class.getName(), intent.getComponent().getClassName());
            PrivacyActivity page = Robolectric.buildActivity(PrivacyActivity.class, intent).setup().get();
            WebView web = page.findViewById(R.id.wv_privacy);
            assertEquals(link[1], shadowOf(web).getLastLoadedUrl());
            // The loaded URL is fetched again to check that the page exists: status 200, and an
            // HTML title equal to the tapped word. That word must also be the screen's title.
            HttpURLConnection served = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
            assertEquals(200, served.getResponseCode());
            assertTrue(new String(served.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("<title>" + link[0] + "</title>"));
            assertEquals(link[0], ((TextView) page.findViewById(R.id.tv_base_title)).getText().toString());
        }
    }

    /** Whether a page goes on after a certificate error for cert once the user taps OK. */
    private static boolean goesOnAfterOk(WebView web, X509Certificate cert) {
        // A one-element array lets the anonymous handler set the flag. proceed records it, and
        // cancel leaves it false.
        boolean[] proceeded = {false};
        SslErrorHandler handler = new SslErrorHandler() {
            @Override
            public void proceed() {
                proceeded[0] = true;
            }

            @Override
            public void cancel() {
            }
        };
        // Calls the page's WebViewClient as the platform would for an untrusted certificate on the
        // privacy URL.
        shadowOf(web).getWebViewClient().onReceivedSslError(web, handler,
                new SslError(SslError.SSL_UNTRUSTED, new SslCertificate(cert), UrlClickListener.URL_PRIVACY));
        ShadowLooper.idleMainLooper();
        // The error must raise an AlertDialog. Pressing its positive button is where the client
        // decides whether to proceed for this certificate.
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        return proceeded[0];
    }

    @Test
    public void aPageGoesOnOnlyWithTheAppsOwnCertificate() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrivacyActivity.class)
                .putExtra("URL_PRIVACY", UrlClickListener.URL_PRIVACY);
        WebView web = Robolectric.buildActivity(PrivacyActivity.class, intent).setup().get().findViewById(R.id.wv_privacy);
        // The app's own certificate is loaded in the background, so the test waits until
        // getX509Certificate returns it.
        waitFor(() -> LoadSSLCertificatesUtils.getInstance().getX509Certificate() != null);
        assertTrue(goesOnAfterOk(web, LoadSSLCertificatesUtils.getInstance().getX509Certificate()));

        // another server's certificate, one of the JDK's
        KeyStore cacerts = KeyStore.getInstance(KeyStore.getDefaultType());
        // The JVM's default cacerts store supplies a certificate from another server. Its first
        // alias is taken, and OK must not lead to proceed.
        try (InputStream in = new FileInputStream(System.getProperty("java.home") + "/lib/security/cacerts")) {
            cacerts.load(in, null);
        }
        assertFalse(goesOnAfterOk(web, (X509Certificate) cacerts.getCertificate(cacerts.aliases().nextElement())));
    }

    @Test
    public void tryWithoutAccountOpensVisitorScreen() {
        LoginActivity login = openLogin();
        // The try-without-account link needs no privacy box. It starts the visitor screen with
        // request code 11.
        click(login, R.id.tv_login_attempt);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(AddVisitorActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(11, next.getIntExtra("REQUEST_CODE", 0));
    }
}
