package app.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalredor.secretshoot.base.AppBaseDlgFrag;
import com.zalredor.secretshoot.googleV2.R;

public class FloatBallSelectDialog extends AppBaseDlgFrag {
    public BallSelectListener listener;

    public LinearLayout gotoSetLayout;
    public LinearLayout defaultLayout;
    public TextView cancelText;

    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.ll_GotoSet:
                        if (listener != null) {
                            listener.onGotoSet();
                        }
                        break;
                    case R.id.ll_Default:
                        if (listener != null) {
                            listener.onDefault();
                        }
                        break;
                }
                FloatBallSelectDialog.this.dismiss();
            }
        };
    }

    public static FloatBallSelectDialog newInstance(BallSelectListener listener) {
        FloatBallSelectDialog dialog = new FloatBallSelectDialog();
        dialog.listener = listener;
        return dialog;
    }

    @Override
    public Object createPresenter() {
        return null;
    }

    @Override
    public int getContentViewLayoutID() {
        return R.layout.dialog_float_ball_select;
    }

    @Override
    public void initViews(View rootView, Bundle savedInstanceState) {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        gotoSetLayout = view.findViewById(R.id.ll_GotoSet);
        defaultLayout = view.findViewById(R.id.ll_Default);
        cancelText = view.findViewById(R.id.tv_Cancel);

        View.OnClickListener listener = createClickListener();
        gotoSetLayout.setOnClickListener(listener);
        defaultLayout.setOnClickListener(listener);
        cancelText.setOnClickListener(listener);
    }

    @Override
    public void setupWindowAttr(View v) {
        super.setupWindowAttr(v);

        // Full-width sheet anchored to the bottom of the screen
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.getAttributes().windowAnimations = R.style.DialogAnimDefault;
        window.getAttributes().gravity = Gravity.BOTTOM;
    }

    public interface BallSelectListener {

        void onGotoSet();

        void onDefault();
    }

}
