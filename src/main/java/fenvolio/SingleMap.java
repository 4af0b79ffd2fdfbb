/*
 * Transforms the single success value of source through mapper before it reaches downstream, while
 * errors and the subscription handle pass through unchanged. d wraps the downstream in a
 * MapObserver and subscribes it to source.
 */
package fenvolio;

import dj.m_2;
import dj.n_2;
import dj.o_2;

import gj.b_2;
import ij.e_2;

public final class SingleMap<T, R> extends m_2<R> {

    public final o_2<? extends T> source;

    public final e_2<? super T, ? extends R> mapper;


    public SingleMap(o_2<? extends T> source, e_2<? super T, ? extends R> mapper) {
        this.source = source;
        this.mapper = mapper;
    }


    @Override
    public void d(n_2<? super R> downstream) {
        source.a(new MapObserver<T, R>(downstream, mapper));
    }

    public static final class MapObserver<T, R> implements n_2<T> {

        public final n_2<? super R> downstream;

        public final e_2<? super T, ? extends R> mapper;


        public MapObserver(n_2<? super R> actual, e_2<? super T, ? extends R> mapper) {
            this.downstream = actual;
            this.mapper = mapper;
        }

        @Override
        public void onSubscribe(b_2 d) {
            downstream.onSubscribe(d);
        }

        @Override
        public void onSuccess(T value) {
            R v;

            // A Throwable from mapper.apply or from the checking call on its result goes to
            // hj.a_2.b and then onError; the return keeps onSuccess from also firing.
            try {
                v = kj.b_2.d(mapper.apply(value), "The mapper function returned a null value.");
            } catch (Throwable e) {
                hj.a_2.b(e);
                onError(e);
                return;
            }

            downstream.onSuccess(v);
        }

        @Override
        public void onError(Throwable e) {
            downstream.onError(e);
        }
    }

}
