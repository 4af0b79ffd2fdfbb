package com.zalredor.secretshoot.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.zalredor.secretshoot.TestBackend;
import com.zalredor.secretshoot.base.BaseObjectObserver;
import com.zalredor.secretshoot.base.IBaseView;
import com.zalredor.secretshoot.bean.BaseObjectBean;
import com.zalredor.secretshoot.bean.CommissionBean;
import com.zalredor.secretshoot.bean.CommissionRecBean;
import com.zalredor.secretshoot.bean.GooglePurchaseBean;
import com.zalredor.secretshoot.bean.InviterBean;
import com.zalredor.secretshoot.bean.ProbationBean;
import com.zalredor.secretshoot.bean.UserInfoBean;
import com.zalredor.secretshoot.preferences.PreferenceManager;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import auth.AuthTokenProvider;
import callbacks.DataView;
import callbacks.LoadView;
import callbacks.LoginView;
import callbacks.RegisterView;
import callbacks.StepView;
import presenter.CommissionPresenter;
import presenter.InviteCodePresenter;
import presenter.LoginPresenter;
import presenter.ProbationPresenter2;
import presenter.VerificationPresenter;
import server.BackendServer;

/** The presenters' calls through ApiClient to the replacement server, and its rules. */
@RunWith(RobolectricTestRunner.class)
public class BackendTest {
    private BackendServer server;
    private ApiClient api;
    private Activity activity;
    /** What the presenters tell their view, one "method args" line a call. */
    private final List<String> told = new ArrayList<>();
    private Object view;
    private String refusal;

    @Before
    public void setUp() {
        server = TestBackend.start();
        api = ApiClient.getInstance();
        activity = Robolectric.buildActivity(Activity.class).get();
        view = Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{LoginView.class, RegisterView.class, DataView.class, LoadView.class, StepView.class},
                (proxy, m, args) -> {
                    if (m.getDeclaringClass() == Object.class) {
                        return m.invoke(this, args);
                    } else if (m.getName().equals("getContext")) {
                        return activity;
                    } else if (!m.getName().equals("hideLoadingDialog")) {
                        StringBuilder line = new StringBuilder(m.getName());
                        for (Object a : args == null ? new Object[0] : args) {
                            line.append(' ').append(a instanceof List ? ((List<?>) a).size() + " rows" : a);
                        }
                        told.add(line.toString());
                    }
                    return m.getReturnType() == boolean.class ? false : null;
                });
    }

    private void await(String line) {
        await(line, 1);
    }

    private void await(String line, int times) {
        try {
            TestBackend.await(() -> Collections.frequency(told, line) >= times);
        } catch (AssertionError e) {
            throw new AssertionError("expected " + line + ", view was told " + told);
        }
    }

    private String awaitArg(String method) {
        TestBackend.await(() -> told.stream().anyMatch(l -> l.startsWith(method + " ")));
        return told.stream().filter(l -> l.startsWith(method + " ")).findFirst().get().substring(method.length() + 1);
    }

    /** One call through BaseObjectObserver: the data, or null with the refusal kept as "code message". */
    private <T> T call(Observable<BaseObjectBean<T>> call) {
        List<Object> out = new ArrayList<>();
        refusal = null;
        call.subscribe(new BaseObjectObserver<T>((IBaseView) view) {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onSuccess(T data) {
                out.add(data);
            }

            @Override
            public void onWrong(int code, String message) {
                refusal = code + " " + message;
                out.add("refused");
            }
        });
        TestBackend.await(() -> !out.isEmpty());
        return refusal == null ? (T) out.get(0) : null;
    }

    private static String unique(String name) {
        return name + System.nanoTime() + "@mail.test";
    }

    private static String wrong(String code) {
        return code.equals("000000") ? "111111" : "000000";
    }

    /** Registers an account and answers its login token. */
    private String account(String email, String password) {
        String codeToken = call(api.sendSmsCode(email));
        assertTrue(call(api.register(email, TestBackend.lastCode(email)[0], password, "", "device", codeToken)));
        return call(api.login(email, password));
    }

    @Test
    public void registerThenLogInStoresTokenAndUserInfo() {
        String email = unique("new");
        VerificationPresenter register = new VerificationPresenter((RegisterView) view);
        register.attachView((RegisterView) view);
        register.fetchRegisterCode(email);
        String codeToken = awaitArg("onFetchCodeSuccess");
        String code = TestBackend.lastCode(email)[0];
        register.register(email, wrong(code), "secret1", "", codeToken);
        await("showToast Wrong verification code");
        register.register(email, code, "secret1", "", codeToken);
        await("onRegisterSuccess");
        register.fetchRegisterCode(email);
        await("onFetchCodeFailed");
        assertTrue(told.contains("showToast This account is already registered"));

        LoginPresenter login = new LoginPresenter((LoginView) view);
        login.attachView((LoginView) view);
        login.loginWithPassword(email, "secret2");
        await("showToast Wrong password");
        assertEquals("", PreferenceManager.getInstance().getLoginToken());
        login.loginWithPassword(email, "secret1");
        await("onLoginSuccess");
        String token = PreferenceManager.getInstance().getLoginToken();
        assertFalse(token.isEmpty());
        UserInfoBean user = PreferenceManager.getInstance().getUserInfo();
        assertEquals(email, user.getUserMail());
        assertEquals(0, user.getIsVip());
        assertEquals(email, call(api.getUserInfo(token)).getUserMail());
    }

    @Test
    public void mailedCodesAreUsedUpByFiveWrongTriesAndWorkOnce() {
        String email = unique("code");
        account(email, "secret1");
        LoginPresenter login = new LoginPresenter((LoginView) view);
        login.attachView((LoginView) view);
        login.fetchLoginCode(email);
        String codeToken = awaitArg("onFetchCodeSuccess");
        String code = TestBackend.lastCode(email)[0];
        for (int i = 0; i < 5; i++) {
            login.loginWithCode(email, wrong(code), codeToken);
        }
        await("showToast Wrong verification code", 5);
        login.loginWithCode(email, code, codeToken);
        await("showToast The verification code has expired, please get a new one");

        told.clear();
        login.fetchLoginCode(email);
        codeToken = awaitArg("onFetchCodeSuccess");
        code = TestBackend.lastCode(email)[0];
        // A code belongs to the account it was sent to.
        assertNull(call(api.modifyAccount(unique("other"), "secret2", codeToken, code)));
        assertTrue(refusal.startsWith("2 No account"));
        login.loginWithCode(email, code, codeToken);
        await("onLoginSuccess");
        assertNull(call(api.loginWithCode(email, code, codeToken)));
        assertEquals("2 The verification code has expired, please get a new one", refusal);
    }

    @Test
    public void loginTokensAreCheckedAndEndWithLogoutOrPasswordReset() {
        String email = unique("token");
        String token = account(email, "secret1");
        assertNull(call(api.getUserInfo("not-a-token")));
        assertEquals("3 Please log in again", refusal);
        assertNull(call(api.modifyPassword(token, "secret9", "secret2")));
        assertEquals("2 Wrong password", refusal);
        assertTrue(call(api.modifyPassword(token, "secret1", "secret2")));
        assertNull(call(api.login(email, "secret1")));

        String codeToken = call(api.fetchVerifyCode(email));
        assertTrue(call(api.modifyAccount(email, "secret3", codeToken, TestBackend.lastCode(email)[0])));
        assertNull(call(api.getUserInfo(token)));
        assertEquals("3 Please log in again", refusal);

        String second = call(api.login(email, "secret3"));
        call(api.logout(second));
        assertNull(call(api.getUserInfo(second)));
        assertEquals("3 Please log in again", refusal);
    }

    @Test
    public void frozenCommissionsArePagedTwentyAtATime() {
        String email = unique("boss");
        String token = account(email, "secret1");
        for (int i = 0; i < 25; i++) {
            server.addCommission(email, "friend" + i, 10, 1, BackendServer.COMMISSION_FROZEN);
        }
        server.addCommission(email, "old friend", 10, 1, BackendServer.COMMISSION_SETTLED);
        PreferenceManager.getInstance().setLoginToken(token);
        CommissionPresenter records = new CommissionPresenter((DataView) view);
        records.attachView((DataView) view);

        records.loadFrozenRecords(1);
        await("onDataLoaded false true");
        assertEquals(List.of("onDataList 20 rows", "onDataLoaded false true"), told);
        told.clear();
        records.loadFrozenRecords(2);
        await("onDataLoaded true true");
        assertEquals(List.of("onDataList 5 rows", "onDataLoaded true true"), told);

        CommissionRecBean all = call(api.getCommissionRecords(token, 0, 2, 20));
        assertEquals(26, all.getTotal());
        assertEquals("3.00", all.getRecords().get(5).getCommissionAmount());
        CommissionBean info = call(api.getCommissionInfo(token));
        assertEquals(75, info.getFreeze(), 0.001);
        assertEquals(3, info.getBalance(), 0.001);

        told.clear();
        PreferenceManager.getInstance().setLoginToken("");
        records.loadFrozenRecords(1);
        await("onDataLoaded false false");
        assertEquals(List.of("showToast Please log in again", "onDataLoaded false false"), told);
    }

    @Test
    public void inviteCodeIsSomeoneElsesAndEnteredOnce() {
        String boss = unique("boss");
        String friend = unique("friend");
        String bossToken = account(boss, "secret1");
        String friendToken = account(friend, "secret1");
        String bossCode = call(api.getUserInfo(bossToken)).getInviteCode();
        String friendCode = call(api.getUserInfo(friendToken)).getInviteCode();
        PreferenceManager.getInstance().setLoginToken(friendToken);
        InviteCodePresenter invite = new InviteCodePresenter((LoadView) view);
        invite.attachView((LoadView) view);

        invite.submitInviteCode("NOSUCH1");
        await("showToast No user has this invite code");
        invite.submitInviteCode(friendCode);
        await("showToast You can't enter your own invite code");
        invite.submitInviteCode(bossCode.toLowerCase());
        await("onLoaded");
        invite.submitInviteCode(bossCode);
        await("showToast An invite code was already entered");

        InviterBean invitees = call(api.getInviters(bossToken, 1, 20));
        assertEquals(1, invitees.getTotal());
        assertEquals(friend, invitees.getRecords().get(0).getUserMail());
    }

    @Test
    public void trialIsNeverGrantedAndPurchasesNeverVerified() {
        ProbationPresenter2 trial = new ProbationPresenter2((StepView) view);
        trial.attachView((StepView) view);
        trial.onAction();
        await("onStep");
        String device = AuthTokenProvider.getInstance(activity).getToken();
        ProbationBean probation = call(api.getProbation(device));
        assertFalse(probation.isIsProbation());
        assertEquals(device, probation.getUserImei());

        GooglePurchaseBean purchase = new GooglePurchaseBean(device);
        purchase.getPurchaseList().add(new GooglePurchaseBean.PurchaseBean("vip_month", "play-token"));
        assertNull(call(api.verifyGooglePurchase(purchase)));
        assertEquals("4 The purchase could not be verified", refusal);
    }

    @Test
    public void refusalsSentAsHttpErrorsKeepTheServersCodeAndMessage() {
        assertNull(call(api.fetchVerifyCode("")));
        assertEquals("400 Missing parameter: account", refusal);
        assertNull(call(api.fetchVerifyCode("nobody@mail.test")));
        assertEquals("2 No account is registered with nobody@mail.test", refusal);
    }
}
