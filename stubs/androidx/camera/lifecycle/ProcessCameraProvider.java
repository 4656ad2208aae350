// Stand-in for androidx.camera.lifecycle.ProcessCameraProvider (CameraX, which cannot run under Robolectric):
// binds use cases (Preview, ImageCapture) to the stand-in camera for as long as a LifecycleOwner lives.
package androidx.camera.lifecycle;

import android.content.Context;

import androidx.camera.core.CameraSelector;
import androidx.camera.core.UseCase;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

public final class ProcessCameraProvider {

    private static ProcessCameraProvider instance;
    private final List<UseCase> bound = new ArrayList<>();

    private ProcessCameraProvider() {
    }

    /** The process's provider; the stand-in camera is ready at once, so the future is already done. */
    public static synchronized ListenableFuture<ProcessCameraProvider> getInstance(Context context) {
        if (instance == null) instance = new ProcessCameraProvider();
        return new DoneFuture<>(instance);
    }

    /**
     * CameraX also returns a Camera here, and it runs the camera only while the owner is at least
     * STARTED; this stub returns nothing and hands every use case its frame at once, whatever the
     * owner's state.
     */
    public void bindToLifecycle(LifecycleOwner owner, CameraSelector cameraSelector, final UseCase... useCases) {
        if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
            throw new IllegalArgumentException("the lifecycle owner is destroyed");
        }
        for (UseCase useCase : useCases) {
            // Any repeat bind throws here, even to the same owner, which CameraX accepts.
            if (bound.contains(useCase)) throw new IllegalStateException("use case already bound: " + useCase);
        }
        for (UseCase useCase : useCases) {
            bound.add(useCase);
            useCase.onBind(cameraSelector);
        }
        owner.getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    for (UseCase useCase : useCases) unbind(useCase);
                }
            }
        });
    }

    public void unbindAll() {
        for (UseCase useCase : new ArrayList<>(bound)) unbind(useCase);
    }

    private void unbind(UseCase useCase) {
        if (bound.remove(useCase)) useCase.onUnbind();
    }

    private static final class DoneFuture<V> implements ListenableFuture<V> {
        private final V value;

        DoneFuture(V value) {
            this.value = value;
        }

        @Override
        public void addListener(Runnable listener, Executor executor) {
            executor.execute(listener);
        }

        @Override
        public boolean cancel(boolean mayInterruptIfRunning) {
            return false;
        }

        @Override
        public boolean isCancelled() {
            return false;
        }

        @Override
        public boolean isDone() {
            return true;
        }

        @Override
        public V get() {
            return value;
        }

        @Override
        public V get(long timeout, TimeUnit unit) {
            return value;
        }
    }
}
