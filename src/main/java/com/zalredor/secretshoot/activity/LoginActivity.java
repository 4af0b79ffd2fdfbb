/*
 * Runs the login screen, where a user signs in with email and password, with an emailed
 * verification code, or through Google or Facebook. Email logins are checked by validateInput and
 * handed to the presenter from createPresenter, which answers through onLoginSuccess and the code
 * callbacks. Social logins go out to the provider and come back through onActivityResult. They are
 * then exchanged for a Firebase sign-in, and the resulting Firebase ID token goes to the
 * presenter's loginWithIdToken. The countdown subscription, the Facebook callback manager and the
 * Firebase instance sit in fields shared by these callbacks, and onDestroy stops the countdown.
 */
package com.zalredor.secretshoot.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GetTokenResult;
import com.google.firebase.auth.GoogleAuthProvider;
import com.zalredor.secretshoot.base.AppBaseActivity;
import com.zalredor.secretshoot.googleV2.R;
import com.zalredor.secretshoot.utils.Logger;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import observer.TimerObserver;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import callbacks.AccountActions;
import callbacks.LoginView;

import presenter.LoginPresenter;

import ui.AppNavigator;

public class LoginActivity extends AppBaseActivity<AccountActions> implements LoginView {

    //标志View是否已创建
    public static boolean sIsCreated;

    public EditText userNameEditText;
    public TextView forgetPasswordView;
    public Button nextStepButton;
    public TextView switchLoginView, registerView;

    public TextView fetchCodeView;
    public EditText passwordEditText;

    //验证码登录需要的控件
    public EditText phoneCodeEditText;

    public View passwordLoginView, codeLoginView;

    //用户是否同意协议的复选框
    public CheckBox agreeCheckBox;

    /**
     * Chooses which inputs validateInput checks and which presenter login runs; the switch link
     * flips it and applyLoginMode shows the matching section.
     */
    public boolean isPasswordLogin;
    /**
     * Filled by onFetchCodeSuccess; it must be non-empty before a code login passes validateInput,
     * and it is sent to loginWithCode together with the typed code.
     */
    public String codeToken;
    /**
     * Holds the running countdown so onDestroy can stop its ticks from touching views after the
     * screen is gone.
     */
    public Disposable disposable;

    /**
     * Every onActivityResult is passed here first, which is how the Facebook login result reaches
     * the callback registered in initFacebookLogin.
     */
    public CallbackManager callbackManager;//facebook登录结果的回调

    public LoginManager facebookLoginManager;
    public GoogleSignInClient googleSignInClient;
    public FirebaseAuth firebaseAuth;

    @Override
    public int getContentViewLayoutID() {
        return R.layout.activity_login;
    }


    @Override
    public void finish() {
        super.finish();
        // Every close, including the one after a successful login, plays a fade-in while this
        // screen slides out downward.
        overridePendingTransition(android.R.anim.fade_in, R.anim.slide_out_to_bottom);
    }

    private void setupTitleBar() {
        LinearLayout view = findViewById(R.id.rl_Title);
        view.setFitsSystemWindows(true);
        view.setBackgroundResource(R.color.whiteColor);
        ((TextView) findViewById(R.id.tv_TitleName)).setText("Log In");
        ImageView leftView = findViewById(R.id.iv_Left);
        leftView.setImageResource(R.drawable.ic_common_black_close);
        leftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close icon goes through the normal back handling rather than calling finish
                // directly.
                onBackPressed();
            }
        });
    }

    @Override
    public AccountActions createPresenter() {
        return new LoginPresenter(this);
    }


    @Override
    public void onDestroy() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        // Cleared before the base class tears down, so the flag is already false while destruction
        // completes.
        sIsCreated = false;
        super.onDestroy();
    }

    @Override
    public void initVariables() {
        isPasswordLogin = true;// 默认采用密码登录
        // Must exist before initFacebookLogin runs, because that method registers its callback
        // against this manager.
        callbackManager = CallbackManager.Factory.create();
        firebaseAuth = FirebaseAuth.getInstance();
        initFacebookLogin();
        initGoogleLogin();
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        sIsCreated = true;

        setupTitleBar();
        userNameEditText = findViewById(R.id.et_UserName);//用户账号
        forgetPasswordView = findViewById(R.id.tv_ForgetPsd);//忘记密码
        nextStepButton = findViewById(R.id.btn_NextStep);//登录
        switchLoginView = findViewById(R.id.tv_SwitchLogin);//切换登录方式
        passwordEditText = findViewById(R.id.et_UserPsd);//用户密码
        passwordLoginView = findViewById(R.id.ll_PsdLogin);//密码登录方式，对应的布局界面
        codeLoginView = findViewById(R.id.ll_CodeLogin);//验证码登录方式，对应的布局界面
        registerView = findViewById(R.id.tv_Register);//立即注册
        fetchCodeView = findViewById(R.id.tv_FetchCode);//获取验证码
        phoneCodeEditText = findViewById(R.id.et_PhoneCode);//验证码
        agreeCheckBox = findViewById(R.id.cb_AgreeProtocol);//协议的复选框
        View.OnClickListener onClickListener = createClickListener();
        nextStepButton.setOnClickListener(onClickListener);//登录
        forgetPasswordView.setOnClickListener(onClickListener);
        switchLoginView.setOnClickListener(onClickListener);

        registerView.setOnClickListener(onClickListener);
        fetchCodeView.setOnClickListener(onClickListener);
        findViewById(R.id.tv_UserProtocol).setOnClickListener(onClickListener);
        findViewById(R.id.tv_Privacy).setOnClickListener(onClickListener);
        findViewById(R.id.ll_LoginWithGoogle).setOnClickListener(onClickListener);
        findViewById(R.id.ll_LoginWithFacebook).setOnClickListener(onClickListener);

    }


    @Override
    public void onFirstVisible() {
        super.onFirstVisible();
        // Signs out any earlier Firebase user when the screen first shows, so getCurrentUser in
        // handleFirebaseSignIn refers to the account that has just signed in.
        FirebaseAuth.getInstance().signOut();

    }

    /**
     * 登录成功后的回调
     */
    @Override
    public void onLoginSuccess() {
        // Lets whoever started this screen for a result see that login succeeded.
        setResult(RESULT_OK);
        finish();
    }

    /**
     * 密码重新设置成功后的回调
     */
    public void onPsdSetSuccess() {
        setResult(RESULT_OK);
        finish();
    }






    /*=========================获取验证码成功后回调===========================*/


    /**
     * 重新开始倒计时
     *
     * @param delaySeconds 延迟的秒数[0:表示采用默认值]
     */
    private void startCountdown(int delaySeconds) {
        // A value of 0 takes the length from the SMS_DELAY_SEND_TIME integer resource; any other
        // value is used as given.
        final int totalSeconds = delaySeconds == 0 ? getResources().getInteger(R.integer.SMS_DELAY_SEND_TIME) : delaySeconds;
        // Emits 0, 1, 2, … one second apart on the main thread, and take stops after totalSeconds
        // ticks; with 60, the ticks run from 0 to 59 and the sequence then completes.
        Observable.interval(1L, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .take(totalSeconds)
                .doOnSubscribe(new Consumer() {
                    @Override
                    public void accept(Object subscription) {
                        //先 无效化之前发送验证码的按钮，并显示倒计时状态
                        fetchCodeView.setEnabled(false);//置灰获取验证码按钮
                        // Shown at subscription, a second before the first tick arrives, so with
                        // 60 the label starts at 60S.
                        fetchCodeView.setText(totalSeconds + "S");
                    }
                }).subscribe(new TimerObserver() {
            @Override
            public void onSubscribe(Disposable d) {
                disposable = d;
            }

            @Override
            public void onDoNext(Object value) {
                Long tick = (Long) value;
                if (fetchCodeView != null) {
                    // Ticks count from 0, so with 60 the first tick shows 59S and the last one
                    // (tick 59) shows 0S.
                    fetchCodeView.setText((totalSeconds - tick - 1) + "S");
                }
            }

            @Override
            public void onComplete() {
                //更新按钮状态
                if (fetchCodeView != null) {
                    // The button becomes usable again only after all ticks, now labelled Retry.
                    fetchCodeView.setEnabled(true);
                    fetchCodeView.setText("Retry");
                }
            }

            @Override
            public void onDoError(Throwable e) {

            }
        });
    }

    /**
     * 验证码获取成功
     */
    @Override
    public void onFetchCodeSuccess(String token) {
        codeToken = token;
        showToast("The verification code has been sent");
        // The countdown starts only once sending is confirmed; until then the button stays
        // disabled from the click that asked for the code.
        startCountdown(0);
        phoneCodeEditText.requestFocus();
    }

    /**
     * 验证码获取失败
     */
    @Override
    public void onFetchCodeFailed() {
        // Re-enables the button the click handler disabled, since no countdown runs after a
        // failure.
        fetchCodeView.setEnabled(true);
    }



    /*===========================用户点击单击事件响应===========================*/

    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    /*
                     * 注册
                     */
                    case R.id.tv_Register:
                        AppNavigator.openRegister(mContext);
                        break;
                    /*
                     * 下一步 或 登录
                     */
                    case R.id.btn_NextStep:
                        // Nothing is sent and no loading dialog appears unless validation passes;
                        // validateInput shows its own toast on failure.
                        if (validateInput()) {
                            showLoadingDialog("");
                            if (isPasswordLogin) {
                                getPresenter().loginWithPassword(userNameEditText.getText().toString(), passwordEditText.getText().toString());
                            } else {
                                // Sends the token saved by onFetchCodeSuccess along with the typed
                                // code.
                                getPresenter().loginWithCode(userNameEditText.getText().toString(), phoneCodeEditText.getText().toString(), codeToken);
                            }
                        }
                        break;
                    /*
                     * 忘记密码
                     */
                    case R.id.tv_ForgetPsd:
                        AppNavigator.openForgetPsd(mContext);
                        break;
                    /*
                     * 切换登录方式
                     */
                    case R.id.tv_SwitchLogin:
                        // Text already typed in either section is kept when the mode flips; only
                        // visibility and labels change.
                        isPasswordLogin = !isPasswordLogin;
                        applyLoginMode();
                        break;
                    /*
                     * 获取验证码
                     */
                    case R.id.tv_FetchCode:
                        String userName = userNameEditText.getText().toString();
                        if (!TextUtils.isEmpty(userName)) {
                            // Disabled before the request so repeated taps cannot ask for another
                            // code; onFetchCodeFailed or the end of the countdown enables it
                            // again.
                            fetchCodeView.setEnabled(false);//置灰获取验证码按钮
                            getPresenter().fetchLoginCode(userName);
                        } else {
                            showToast("Please enter email");
                        }
                        break;
                    /*
                     * 用户协议
                     */
                    case R.id.tv_UserProtocol:
                        AppNavigator.openUserProtocol(mContext);
                        break;
                    /*
                     * 隐私策略
                     */
                    case R.id.tv_Privacy:
                        AppNavigator.openPrivacyPolicy(mContext);
                        break;
                    /*
                     * 使用Google账号登录
                     */
                    case R.id.ll_LoginWithGoogle:
                        if (checkAgreement()) {
                            // The Google sign-in screen answers under request code 2000, which
                            // onActivityResult passes to signInWithGoogleToken.
                            Intent signInIntent = googleSignInClient.getSignInIntent();
                            startActivityForResult(signInIntent, 2000);
                        }
                        break;

                    /*
                     * 使用Facebook登录
                     */
                    case R.id.ll_LoginWithFacebook:
                        if (checkAgreement()) {
                            // The result returns through onActivityResult into callbackManager and
                            // then to the callback set up in initFacebookLogin.
                            LoginManager.getInstance().logInWithReadPermissions(mContext, Arrays.asList("email", "public_profile"));
                        }
                }
            }
        };
    }


    /**
     * 校验是否用户协议被点击
     *
     * @return true: 用户已同意协议, false: 未同意
     */
    public final boolean checkAgreement() {
        if (!agreeCheckBox.isChecked()) {
            showToastCenter("Please agree to our terms before logging in");
            return false;
        }
        return true;
    }

    /**
     * 校验用户的输入是否合法
     */
    public final boolean validateInput() {
        // Checks run in order and stop at the first failure, so only one toast shows; the
        // agreement comes last, once every field is filled.
        if (TextUtils.isEmpty(userNameEditText.getText().toString())) {
            showToast("Please enter email");
            return false;
        }

        if (isPasswordLogin) {
            if (TextUtils.isEmpty(passwordEditText.getText().toString())) {
                showToast("Please enter password");
                return false;
            }
        } else {
            String code = phoneCodeEditText.getText().toString();
            // In code mode the token from a successful fetch is checked before the code, so a user
            // who never requested a code is asked to do that first.
            if (TextUtils.isEmpty(codeToken)) {
                showToast("Please get the email verification code first");
                return false;
            }
            if (TextUtils.isEmpty(code)) {
                showToast("Please enter email verification code");
                return false;
            }
        }
        return checkAgreement();
    }

    /**
     * 将登录方式的变化更新到界面上
     */
    public final void applyLoginMode() {
        if (isPasswordLogin) {
            switchLoginView.setText("Login with verif. code");
            forgetPasswordView.setVisibility(View.VISIBLE);
            passwordLoginView.setVisibility(View.VISIBLE);
            codeLoginView.setVisibility(View.GONE);
            // Password mode shows the register line as a clickable blue link at 14sp.
            registerView.setText(R.string.password_register_hint);
            registerView.setClickable(true);
            registerView.setTextColor(mRes.getColor(R.color.textBlueColor));
            registerView.setTextSize(14);
        } else {
            switchLoginView.setText("Login with password");
            // INVISIBLE keeps the link's space so the layout does not shift, while the password
            // section below is fully removed with GONE.
            forgetPasswordView.setVisibility(View.INVISIBLE);
            passwordLoginView.setVisibility(View.GONE);
            codeLoginView.setVisibility(View.VISIBLE);
            registerView.setText(R.string.phone_code_register_hint);
            // In code mode the register line becomes a plain gray hint at 12sp that does not
            // respond to taps.
            registerView.setClickable(false);
            registerView.setTextColor(mRes.getColor(R.color.textGrayColor1));
            registerView.setTextSize(12);
        }
    }

    /**
     * Handle the firebase authentication status.
     *
     * @param task The task created from the credential.
     */
    public final void handleFirebaseSignIn(Task<AuthResult> task) {
        // Callers pass a task that has already completed, so exactly one of the two listeners
        // added here runs.
        task.addOnSuccessListener(new OnSuccessListener<AuthResult>() {
            @Override
            public void onSuccess(AuthResult authResult) {
                // Passing false lets Firebase return its cached ID token while it is still valid
                // instead of forcing a refresh.
                firebaseAuth.getCurrentUser().getIdToken(false)
                        .addOnSuccessListener(new OnSuccessListener<GetTokenResult>() {
                            @Override
                            public void onSuccess(GetTokenResult tokenResult) {
                                String idToken = tokenResult.getToken();
                                // The loading dialog stays up on this path; only the two failure
                                // branches hide it.
                                getPresenter().loginWithIdToken(idToken);
                            }
                        })
                        .addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(Exception e) {
                                showToast("Login error:" + e.getMessage());
                                hideLoadingDialog();
                            }
                        });
            }
        });
        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                showToast("Login error:" + e.getMessage());
                hideLoadingDialog();
            }
        });
    }

    public final void signInWithFacebookToken(AccessToken accessToken) {
        // The Facebook access token becomes a Firebase credential, so both social providers finish
        // in the same handleFirebaseSignIn path.
        AuthCredential credential = FacebookAuthProvider.getCredential(accessToken.getToken());
        showLoadingDialog("");
        firebaseAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        handleFirebaseSignIn(task);
                    }
                });
    }

    public final void initFacebookLogin() {
        facebookLoginManager = LoginManager.getInstance();
        facebookLoginManager.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onCancel() {
                showToast("Facebook login has been cancelled");
            }

            @Override
            public void onSuccess(LoginResult loginResult) {
                signInWithFacebookToken(loginResult.getAccessToken());
            }

            @Override
            public void onError(FacebookException error) {
                // An authorization error while a Facebook token is still held logs that session
                // out and asks for a retry without logging the error; every other error is logged
                // and shown.
                if (error instanceof FacebookAuthorizationException) {
                    AccessToken accessToken = AccessToken.getCurrentAccessToken();
                    if (accessToken != null) {
                        LoginManager.getInstance().logOut();
                        showToast("Please retry");
                        return;
                    }
                }
                Logger.logException(error);
                showToast("Facebook login error:" + error.getMessage());
            }
        });
    }

    public final void initGoogleLogin() {
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();

        // Build a GoogleSignInClient with the options specified by gso.
        googleSignInClient = GoogleSignIn.getClient(this, gso);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Called first for every request code so a Facebook result reaches its callback; the
        // switch below handles only 1002 and 2000.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1002:
                if (resultCode == RESULT_OK) {//提取返回的用户名和密码, 去登录
                    // A 1002 result carries the account in the extras code_user_name and
                    // code_user_psd; both fill the fields and a password login starts at once.
                    String userName = data.getStringExtra("code_user_name");
                    String password = data.getStringExtra("code_user_psd");
                    userNameEditText.setText(userName);
                    passwordEditText.setText(password);
                    showLoadingDialog("");
                    getPresenter().loginWithPassword(userName, password);
                }
                break;
            case 2000://Google登录界面
                // Runs whatever the result code is; a cancelled or failed sign-in makes getResult
                // throw ApiException, and then only a toast is shown.
                Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
                try {
                    // Google Sign In was successful, authenticate with firebase
                    GoogleSignInAccount account = task.getResult(ApiException.class);
                    signInWithGoogleToken(account.getIdToken());
                } catch (ApiException e) {
                    // Google Sign-In failed, update UI appropriately
                    showToast("Google sign in failed");
                }
                break;

        }
    }

    /**
     * Run our Google authentication
     *
     * @param idToken The token using for authentication.
     */
    public final void signInWithGoogleToken(String idToken) {
        // Only the Google ID token goes into the credential; no access token is supplied.
        AuthCredential credential = GoogleAuthProvider.getCredential(idToken, null);
        showLoadingDialog("");
        firebaseAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        handleFirebaseSignIn(task);
                    }
                });
    }
}
