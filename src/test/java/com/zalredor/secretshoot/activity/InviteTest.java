package com.zalredor.secretshoot.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalredor.secretshoot.ServerUsers;
import com.zalredor.secretshoot.TestBackend;
import com.zalredor.secretshoot.googleV2.R;
import com.zalredor.secretshoot.preferences.PreferenceManager;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

import callbacks.LoadView;
import presenter.InviteCodePresenter;
import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class InviteTest {
    private BackendServer server;

    @Before
    public void setUp() {
        server = TestBackend.start();
    }

    /** A user with this many invitees (made on the server); answers the inviter's email. */
    private static String inviterWith(int invitees) {
        String inviter = ServerUsers.register(ServerUsers.newEmail("inviter"), "secret1");
        String code = ServerUsers.logInApp(inviter, "secret1").getInviteCode();
        for (int i = 0; i < invitees; i++) {
            String invitee = ServerUsers.register(ServerUsers.newEmail("invitee"), "secret1");
            ServerUsers.call("api/invite/code", "token", ServerUsers.login(invitee, "secret1"), "inviteCode", code);
        }
        return inviter;
    }

    private static RecyclerView list(Activity a) {
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        return a.findViewById(R.id.rv_list);
    }

    private static int rows(Activity a) {
        return list(a).getAdapter().getItemCount();
    }

    /** Scrolls to the end of the list and drags it up: the load-more gesture. */
    private static void pullUp(Activity a) {
        RecyclerView list = list(a);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        list(a);
        View refresh = a.findViewById(R.id.xrv_refresh_view);
        float x = refresh.getWidth() / 2f;
        float y = refresh.getHeight() * 0.7f;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < 4; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 3 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, action, x, y - Math.min(i, 2) * 150, 0));
        }
    }

    /** Half a second of main-looper turns: enough for the local server to answer. */
    private static void settle() {
        for (int i = 0; i < 25; i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    @Test
    public void submitInviteCode_inviterThenSeesTheInvitee() {
        String inviter = inviterWith(0);
        String code = PreferenceManager.getInstance().getUserInfo().getInviteCode();
        String invitee = ServerUsers.register(ServerUsers.newEmail("joiner"), "secret1");
        ServerUsers.logInApp(invitee, "secret1");
        List<String> heard = new ArrayList<>();
        LoadView view = (LoadView) Proxy.newProxyInstance(LoadView.class.getClassLoader(), new Class[]{LoadView.class},
                (proxy, method, args) -> {
                    heard.add(method.getName() + (args != null && args[0] instanceof String ? ":" + args[0] : ""));
                    return method.getReturnType() == boolean.class ? false : null;
                });
        InviteCodePresenter presenter = new InviteCodePresenter(view);
        presenter.attachView(view);
        presenter.submitInviteCode("NOSUCH");
        TestBackend.await(() -> heard.contains("showToast:No user has this invite code"));
        presenter.submitInviteCode(code);
        TestBackend.await(() -> heard.contains("onLoaded"));
        presenter.submitInviteCode(code);
        TestBackend.await(() -> heard.contains("showToast:An invite code was already entered"));

        ServerUsers.logInApp(inviter, "secret1");
        presenter.submitInviteCode(code);
        TestBackend.await(() -> heard.contains("showToast:You can't enter your own invite code"));
        Activity list = Robolectric.buildActivity(InvitedListActivity.class).setup().get();
        TestBackend.await(() -> list(list).getChildCount() > 0 && list(list).getChildAt(0).findViewById(R.id.tv_UserName) != null);
        assertEquals(1, rows(list));
        String name = invitee.substring(0, invitee.indexOf('@'));
        assertEquals(name, ((TextView) list(list).getChildAt(0).findViewById(R.id.tv_UserName)).getText().toString());
    }

    @Test
    public void invitedList_firstPageThenLoadMore() {
        inviterWith(21);
        Activity list = Robolectric.buildActivity(InvitedListActivity.class).setup().get();
        TestBackend.await(() -> rows(list) == 20);
        pullUp(list);
        TestBackend.await(() -> rows(list) == 21);
        pullUp(list);
        assertEquals("no more pages: no load started", RefreshState.None, ((RefreshLayout) list.findViewById(R.id.xrv_refresh_view)).getState());
        assertEquals(21, rows(list));
    }

    @Test
    public void frozenCommissions_firstPageThenLoadMore_settledLeftOut() {
        String inviter = inviterWith(0);
        for (int i = 0; i < 21; i++) {
            server.addCommission(inviter, "invitee" + i, 100, 1, BackendServer.COMMISSION_FROZEN);
        }
        server.addCommission(inviter, "paid", 100, 1, BackendServer.COMMISSION_SETTLED);
        Activity list = Robolectric.buildActivity(FreezeListActivity.class).setup().get();
        TestBackend.await(() -> rows(list) == 20);
        assertEquals("30.00", ((TextView) list(list).getChildAt(0).findViewById(R.id.tv_Amount)).getText().toString());
        pullUp(list);
        TestBackend.await(() -> rows(list) == 21);
    }

    @Test
    public void emptyLists_showTheEmptyView_andLoggedOutLoadIsRefused() {
        String inviter = inviterWith(0);
        for (Class<? extends Activity> screen : new Class[]{InvitedListActivity.class, FreezeListActivity.class}) {
            Activity list = Robolectric.buildActivity(screen).setup().get();
            settle();
            assertTrue(list(list).findViewById(R.id.tv_EmptyHint).isShown());
        }

        PreferenceManager.getInstance().logout();
        Activity list = Robolectric.buildActivity(InvitedListActivity.class).setup().get();
        AccountTest.awaitToast("Please log in again");
        assertNotNull(list(list).findViewById(R.id.tv_EmptyHint));
        // Pulling up after the refused first page asks for it again, and that load ends.
        ServerUsers.logInApp(inviter, "secret1");
        pullUp(list);
        settle();
        assertEquals(RefreshState.None, ((RefreshLayout) list.findViewById(R.id.xrv_refresh_view)).getState());
    }
}
