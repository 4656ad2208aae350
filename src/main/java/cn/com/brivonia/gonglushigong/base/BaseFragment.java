package cn.com.brivonia.gonglushigong.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Point;
import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

/**
 * Base of the host fragments: makes the presenter in onCreate, before onCreateView. Fragments
 * register on EventBus themselves.
 */
public abstract class BaseFragment<P extends BasePresenter> extends Fragment implements BaseView {

    protected P presenter;
    private ProgressDialog progressDialog;

    public abstract P createPresenter();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = createPresenter();
    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            presenter.detachView();
        }
        dismissProgressDialog();
        super.onDestroy();
    }

    /**
     * The server's message of an error code is shown; fragments override this for codes they
     * handle.
     */
    @Override
    public void onErrorCode(BaseModel model) {
        if (getActivity() != null && model != null && model.getErrmsg() != null && !model.getErrmsg().isEmpty()) {
            Toast.makeText(getActivity(), model.getErrmsg(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showProgressDialog() {
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing() || !isAdded()) {
                    return;
                }
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(activity);
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.setMessage("加载中...");
                }
                progressDialog.show();
            }
        });
    }

    /**
     * Safe from any thread: the dialog is closed on the main thread.
     */
    @Override
    public void dismissProgressDialog() {
        final ProgressDialog dialog = progressDialog;
        Activity activity = getActivity();
        if (dialog == null || activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Screen-wide layout params whose height is the screen width divided by h (a banner).
     */
    public RelativeLayout.LayoutParams getLayoutParamsWithH(float h) {
        Point size = new Point();
        requireActivity().getWindowManager().getDefaultDisplay().getSize(size);
        return new RelativeLayout.LayoutParams(size.x, Math.round(size.x / h));
    }
}
