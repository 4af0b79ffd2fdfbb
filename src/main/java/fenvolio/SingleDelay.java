/*
 * Wraps a single-value source so that its success or error is stored and only handed downstream
 * from run(). d subscribes a DelayObserver to source; the observer saves whichever signal arrives
 * and passes itself as a Runnable to scheduler.c, and run() then emits the saved signal.
 */
package fenvolio;

import dj.l_2;
import dj.m_2;
import dj.n_2;
import dj.o_2;

import gj.b_2;
import io.reactivex.internal.disposables.DisposableHelper;

import java.util.concurrent.atomic.AtomicReference;

public final class SingleDelay<T> extends m_2<T> {

    public final o_2<? extends T> source;

    public final l_2 scheduler;

    public SingleDelay(o_2<? extends T> source, l_2 scheduler) {
        this.source = source;
        this.scheduler = scheduler;
    }

    @Override
    public void d(n_2<? super T> observer) {
        source.a(new DelayObserver<T>(observer, scheduler));
    }

    public static final class DelayObserver<T> extends AtomicReference<b_2>
            implements n_2<T>, b_2, Runnable {
        private static final long serialVersionUID = 3528003840217436037L;

        public final n_2<? super T> downstream;

        public final l_2 scheduler;

        public T value;

        public Throwable error;

        public DelayObserver(n_2<? super T> actual, l_2 scheduler) {
            this.downstream = actual;
            this.scheduler = scheduler;
        }

        @Override
        public void onSubscribe(b_2 d) {
            // setOnce accepts only the first upstream handle; downstream receives this observer,
            // so disposing it reaches whatever handle the reference holds.
            if (DisposableHelper.setOnce(this, d)) {
                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onSuccess(T value) {
            this.value = value;
            // replace swaps the upstream handle for the one scheduler.c returns without disposing
            // the old one, so a later dispose() targets that returned handle.
            DisposableHelper.replace(this, scheduler.c(this));
        }

        @Override
        public void onError(Throwable e) {
            error = e;
            DisposableHelper.replace(this, scheduler.c(this));
        }

        @Override
        public void dispose() {
            DisposableHelper.dispose(this);
        }

        @Override
        public boolean isDisposed() {
            return DisposableHelper.isDisposed(get());
        }

        @Override
        public void run() {
            // A stored error means onError was the upstream signal; otherwise the saved value goes
            // to onSuccess.
            Throwable ex = error;
            if (ex != null) {
                downstream.onError(ex);
            } else {
                downstream.onSuccess(value);
            }
        }
    }
}
