package cn.com.brivonia.gonglushigong.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import cn.com.brivonia.gonglushigong.manager.AppManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

/**
 * Base of the host activities. onCreate makes the presenter, registers the activity on EventBus
 * when it has @Subscribe methods, and tracks it in AppManager. It neither sets a layout nor calls
 * initViews: the generated "_" subclass does both after super.onCreate (setContentView binds the
 * views, then initViews runs).
 */
public abstract class BaseActivity2<P extends BasePresenter> extends AppCompatActivity implements BaseView {

    protected P presenter;
    private ProgressDialog progressDialog;

    public abstract P createPresenter();

    /**
     * Called by the "_" subclass once the views are bound.
     */
    protected void initViews() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = createPresenter();
        try {
            EventBus.getDefault().register(this);
        } catch (EventBusException e) {
            // no @Subscribe method: nothing to receive
        }
        AppManager.getAppManager().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (presenter != null) {
            presenter.detachView();
        }
        dismissProgressDialog();
        AppManager.getAppManager().removeActivity(this);
        super.onDestroy();
    }

    /**
     * Colours the status bar; works before a layout is set.
     */
    public void setStatusBarBg(int colorRes) {
        getWindow().setStatusBarColor(ContextCompat.getColor(this, colorRes));
    }

    public void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * The server's message of an error code is shown; screens override this for codes they handle.
     */
    @Override
    public void onErrorCode(BaseModel model) {
        if (model != null && model.getErrmsg() != null && !model.getErrmsg().isEmpty()) {
            showToast(this, model.getErrmsg());
        }
    }

    @Override
    public void showProgressDialog() {
        showProgressDialog("加载中...");
    }

    public void showProgressDialog(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(BaseActivity2.this);
                    progressDialog.setCanceledOnTouchOutside(false);
                }
                progressDialog.setMessage(msg);
                progressDialog.show();
            }
        });
    }

    /**
     * Safe from any thread: the dialog is closed on the main thread.
     */
    @Override
    public void dismissProgressDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Screen-wide layout params whose height is the screen height divided by h (the portrait
     * player size).
     */
    public RelativeLayout.LayoutParams getLayoutParamsWithH(float h) {
        Point size = new Point();
        getWindowManager().getDefaultDisplay().getSize(size);
        return new RelativeLayout.LayoutParams(size.x, Math.round(size.y / h));
    }
}
