/*
 * A manually driven LifecycleOwner: the constructor moves its registry to CREATED, and start, stop
 * and destroy push the matching events and log each one under the tag "a". Calls follow the
 * lifecycle order start, stop, destroy.
 */
package camera.view.support;

import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

public class LifecycleLogger implements LifecycleOwner {
    public LifecycleRegistry registry;
    public static final String logTag = "a";
    @Override
    public Lifecycle getLifecycle() {
        return registry;
    }

    public LifecycleLogger(){
        // The registry is created before any event, so getLifecycle returns a registry from
        // construction on.
        registry = new LifecycleRegistry(this);
        registry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
        Log.d(logTag,"ON_CREATE");
    }

    public void destroy() {
        registry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        Log.d(logTag,"ON_DESTROY");
    }

    public void start() {
        registry.handleLifecycleEvent(Lifecycle.Event.ON_START);
        Log.d(logTag,"ON_START");
    }

    public void stop(){
        registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        Log.d(logTag,"ON_STOP");
    }
}
