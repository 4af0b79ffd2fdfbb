/*
 * Defers subscribing to source until a SubscribeOnObserver's run() executes: d passes that
 * observer to scheduler.c, and run() calls source.a(this). Success and error are then relayed
 * downstream unchanged.
 */
package fenvolio;

import dj.l_2;
import dj.m_2;
import dj.n_2;
import dj.o_2;

import gj.b_2;
import io.reactivex.internal.disposables.DisposableHelper;

import java.util.concurrent.atomic.AtomicReference;

public final class SingleSubscribeOn<T> extends m_2<T> {

    public final o_2<? extends T> source;

    public final l_2 scheduler;

    public SingleSubscribeOn(o_2<? extends T> source, l_2 scheduler) {
        this.source = source;
        this.scheduler = scheduler;
    }

    @Override
    public void d(n_2<? super T> observer) {
        final SubscribeOnObserver<T> parent = new SubscribeOnObserver<T>(observer, source);
        // Downstream gets the handle before scheduling, so it can dispose even before source is
        // subscribed.
        observer.onSubscribe(parent);

        b_2 f = scheduler.c(parent);
        // The handle from scheduler.c is kept in task, so dispose() reaches it as well as the
        // upstream reference.
        parent.task.a(f);
    }

    public static final class SubscribeOnObserver<T>
            extends AtomicReference<b_2>
            implements n_2<T>, b_2, Runnable {
        private static final long serialVersionUID = 7000911171163930287L;

        public final n_2<? super T> downstream;

        public final o_2<? extends T> source;

        public final jj.c_2 task;

        public SubscribeOnObserver(n_2<? super T> actual, o_2<? extends T> source) {
            this.downstream = actual;
            this.source = source;
            this.task = new jj.c_2();
        }

        @Override
        public void onSubscribe(b_2 d) {
            // Downstream already holds this observer, so the upstream handle is only stored, not
            // forwarded; setOnce keeps the first one.
            DisposableHelper.setOnce(this, d);
        }

        @Override
        public void onSuccess(T value) {
            downstream.onSuccess(value);
        }

        @Override
        public void onError(Throwable e) {
            downstream.onError(e);
        }

        @Override
        public void dispose() {
            DisposableHelper.dispose(this);
            task.dispose();
        }

        @Override
        public boolean isDisposed() {
            return DisposableHelper.isDisposed(get());
        }

        @Override
        public void run() {
            source.a(this);
        }
    }
}
