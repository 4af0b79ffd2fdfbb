package com.zalredor.secretshoot.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.zalredor.secretshoot.ServerUsers;
import com.zalredor.secretshoot.TestBackend;
import com.zalredor.secretshoot.googleV2.R;
import com.zalredor.secretshoot.preferences.PreferenceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private final PreferenceManager prefs = PreferenceManager.getInstance();

    @Before
    public void setUp() {
        TestBackend.start();
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    static void awaitToast(String text) {
        TestBackend.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static LoginActivity login(boolean agree) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((CheckBox) login.findViewById(R.id.cb_AgreeProtocol)).setChecked(agree);
        return login;
    }

    @Test
    public void register_thenPasswordLogin_andMineShowsTheUser() {
        LoginActivity login = login(true);
        click(login, R.id.tv_Register);
        ShadowActivity.IntentForResult open = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(1002, open.requestCode);
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, open.intent).setup().get();
        String email = ServerUsers.newEmail("reg");
        type(register, R.id.et_UserName, email);
        click(register, R.id.tv_FetchCode);
        awaitToast(register.getString(R.string.code_sent));
        type(register, R.id.et_PhoneCode, TestBackend.lastCode(email)[0]);
        type(register, R.id.et_UserPsd, "secret1");
        click(register, R.id.btn_Register);
        TestBackend.await(register::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());

        shadowOf(login).receiveResult(open.intent, Activity.RESULT_OK, shadowOf(register).getResultIntent());
        TestBackend.await(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());

        prefs.setShowGuideV1(false);
        prefs.setShowWelcomeDlg(false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.rbtn_TAB3);
        ShadowLooper.idleMainLooper();
        assertEquals(email.substring(0, email.indexOf('@')), ((TextView) main.findViewById(R.id.tv_UserName)).getText().toString());
        assertEquals(prefs.getUserInfo().getInviteCode(), ((TextView) main.findViewById(R.id.tv_PlantId)).getText().toString());
    }

    @Test
    public void loginWithEmailCode() {
        String email = ServerUsers.register(ServerUsers.newEmail("code"), "secret1");
        LoginActivity login = login(true);
        type(login, R.id.et_UserName, email);
        click(login, R.id.tv_SwitchLogin);
        click(login, R.id.tv_FetchCode);
        awaitToast("The verification code has been sent");
        type(login, R.id.et_PhoneCode, TestBackend.lastCode(email)[0]);
        click(login, R.id.btn_NextStep);
        TestBackend.await(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals(email, prefs.getUserInfo().getUserMail());
    }

    @Test
    public void loginRefusals_wrongPassword_noAgreement_noCode_unknownEmail() {
        String email = ServerUsers.register(ServerUsers.newEmail("rules"), "secret1");
        LoginActivity login = login(false);
        type(login, R.id.et_UserName, email);
        type(login, R.id.et_UserPsd, "wrong12");
        click(login, R.id.btn_NextStep);
        assertEquals("Please agree to our terms before logging in", ShadowToast.getTextOfLatestToast());
        ((CheckBox) login.findViewById(R.id.cb_AgreeProtocol)).setChecked(true);
        click(login, R.id.btn_NextStep);
        awaitToast("Wrong password");
        assertFalse(login.isFinishing());
        assertEquals("", prefs.getLoginToken());

        click(login, R.id.tv_SwitchLogin);
        type(login, R.id.et_PhoneCode, "123456");
        click(login, R.id.btn_NextStep);
        assertEquals("Please get the email verification code first", ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_UserName, "nobody@test.example");
        click(login, R.id.tv_FetchCode);
        awaitToast("No account is registered with nobody@test.example");
        assertTrue(login.findViewById(R.id.tv_FetchCode).isEnabled());
    }

    @Test
    public void googleAndFacebookSignIn_reportTheServiceUnavailable() {
        LoginActivity login = login(true);
        click(login, R.id.ll_LoginWithGoogle);
        ShadowActivity.IntentForResult google = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(2000, google.requestCode);
        shadowOf(login).receiveResult(google.intent, Activity.RESULT_CANCELED, null);
        assertEquals("Google sign in failed", ShadowToast.getTextOfLatestToast());

        click(login, R.id.ll_LoginWithFacebook);
        ShadowLooper.idleMainLooper();
        assertEquals("Facebook login error:Sign-in service not available", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertEquals("", prefs.getLoginToken());
    }

    @Test
    public void forgottenPassword_resetWithEmailCode() {
        String email = ServerUsers.register(ServerUsers.newEmail("reset"), "oldpass1");
        LoginActivity login = login(true);
        click(login, R.id.tv_ForgetPsd);
        ForgetPsdActivity forget = next(login, ForgetPsdActivity.class);
        type(forget, R.id.et_UserName, email);
        click(forget, R.id.tv_FetchCode);
        awaitToast("The verification code has been sent");
        type(forget, R.id.et_PhoneCode, TestBackend.lastCode(email)[0]);
        type(forget, R.id.et_UserPsd, "12345");
        assertFalse(forget.findViewById(R.id.btn_NextStep).isEnabled());
        type(forget, R.id.et_UserPsd, "newpass1");
        click(forget, R.id.btn_NextStep);
        TestBackend.await(forget::isFinishing);
        assertEquals("Password reset successfully", ShadowToast.getTextOfLatestToast());
        assertNotNull(ServerUsers.login(email, "newpass1"));
        assertNull(ServerUsers.login(email, "oldpass1"));
    }

    @Test
    public void changePassword_fromAccountScreen() {
        String email = ServerUsers.register(ServerUsers.newEmail("change"), "oldpass1");
        ServerUsers.logInApp(email, "oldpass1");
        AccountManageActivity manage = Robolectric.buildActivity(AccountManageActivity.class).setup().get();
        click(manage, R.id.ll_ModifyPsd);
        ModifyPsdActivity modify = next(manage, ModifyPsdActivity.class);
        type(modify, R.id.et_OldPsd, "oldpass1");
        type(modify, R.id.et_NewPsd, "newpass1");
        type(modify, R.id.et_ConfirmPsd, "newpass2");
        click(modify, R.id.btn_Modify);
        assertEquals("The new passwords do not match, please enter them again", ShadowToast.getTextOfLatestToast());
        type(modify, R.id.et_OldPsd, "wrongpw1");
        type(modify, R.id.et_ConfirmPsd, "newpass1");
        click(modify, R.id.btn_Modify);
        awaitToast("Wrong password");
        assertFalse(modify.isFinishing());

        type(modify, R.id.et_OldPsd, "oldpass1");
        click(modify, R.id.btn_Modify);
        TestBackend.await(modify::isFinishing);
        assertEquals("Password changed", ShadowToast.getTextOfLatestToast());
        assertNotNull(ServerUsers.login(email, "newpass1"));
        assertNull(ServerUsers.login(email, "oldpass1"));
    }

    @Test
    public void editNameThenLogOut() {
        String email = ServerUsers.register(ServerUsers.newEmail("out"), "secret1");
        ServerUsers.logInApp(email, "secret1");
        String token = prefs.getLoginToken();
        AccountManageActivity manage = Robolectric.buildActivity(AccountManageActivity.class).setup().get();
        assertEquals(email, ((TextView) manage.findViewById(R.id.tv_UserMail)).getText().toString());
        type(manage, R.id.et_UserName, "New Name");
        // Requests run at once; the answer of the user info refresh that the save starts is held
        // back until the logout is done.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        click(manage, R.id.btn_SaveName);
        TestScheduler late = new TestScheduler();
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> late);
        awaitToast(manage.getString(R.string.saved));
        RxAndroidPlugins.reset();
        assertEquals("New Name", ServerUsers.call("api/user/info", "token", token).getAsJsonObject("data").get("usersName").getAsString());

        click(manage, R.id.btn_Logout);
        TestBackend.await(manage::isFinishing);
        late.triggerActions();
        assertEquals("", prefs.getLoginToken());
        assertNull(prefs.getUserInfo());
        assertEquals(3, ServerUsers.call("api/user/info", "token", token).get("code").getAsInt());
    }

    @Test
    public void deleteAccount_needsTwoTaps() {
        String email = ServerUsers.register(ServerUsers.newEmail("del"), "secret1");
        ServerUsers.logInApp(email, "secret1");
        AccountManageActivity manage = Robolectric.buildActivity(AccountManageActivity.class).setup().get();
        click(manage, R.id.btn_DeleteAccount);
        android.view.View dialog = GestureTest.dialogView(manage, "DeleteUserDialog");
        dialog.findViewById(R.id.btn_Delete).performClick();
        ShadowLooper.idleMainLooper();
        assertNotNull(ServerUsers.login(email, "secret1"));
        dialog.findViewById(R.id.btn_Delete).performClick();
        TestBackend.await(manage::isFinishing);
        assertEquals(manage.getString(R.string.account_deleted), ShadowToast.getTextOfLatestToast());
        assertEquals("", prefs.getLoginToken());
        assertNull(ServerUsers.login(email, "secret1"));
    }
}
