package observer;

import io.reactivex.Observer;

/**
 * Observer for countdown timers: ticks go to onDoNext and errors to onDoError.
 */
public abstract class TimerObserver<T> implements Observer<T> {

    @Override
    public void onNext(T value) {
        onDoNext(value);
    }

    @Override
    public void onError(Throwable e) {
        onDoError(e);
    }

    @Override
    public void onComplete() {
    }

    public abstract void onDoNext(T value);

    public abstract void onDoError(Throwable e);
}
