package app.dialog;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.zalredor.secretshoot.base.AppBaseDlgFrag;
import com.zalredor.secretshoot.googleV2.R;

/**
 * Notice dialog whose "known" button stays disabled until a countdown finishes or the checkbox is
 * toggled.
 */
public class AttentionDialog extends AppBaseDlgFrag {

    private String content;
    private boolean showKnownButton = true;
    private boolean showNoHint;

    private Button knownButton;
    private TextView contentView;
    private CheckBox noHintCheckBox;

    private Runnable countdownTask;
    private AttentionListener listener;

    /**
     * No listener and no checkbox, so the button only closes the dialog.
     */
    public static AttentionDialog newInstance(String content){
        AttentionDialog dialog = new AttentionDialog();
        dialog.listener = null;
        dialog.content = content;
        dialog.showNoHint = false;
        return dialog;
    }

    /**
     * Shows the checkbox so the listener can learn whether the user ticked it.
     */
    public static AttentionDialog newInstanceWithListener(String content, AttentionListener listener){
        AttentionDialog dialog = new AttentionDialog();
        dialog.listener = listener;
        dialog.content = content;
        dialog.showNoHint = true;
        return dialog;
    }

    @Override
    public Object createPresenter() {
        return null;
    }

    private View.OnClickListener createClickListener(){

        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int id = v.getId();

                switch (id){

                    case R.id.btn_Known:
                        if (listener != null){
                            listener.onKnown(noHintCheckBox.isChecked());
                        }
                        dismiss();
                        break;
                }
            }
        };
    }

    @Override
    public int getContentViewLayoutID() {
        return R.layout.dialog_attention;
    }

    @Override
    public void initViews(View rootView, Bundle savedInstanceState) {

        contentView = rootView.findViewById(R.id.tv_Content);
        noHintCheckBox = rootView.findViewById(R.id.cb_NoHint);
        knownButton = rootView.findViewById(R.id.btn_Known);

        /**
         * 1.初始化默认参数
         */

        contentView.setText(content);
        contentView.setMovementMethod(LinkMovementMethod.getInstance()); // 开启链接点击功能！！

        View.OnClickListener mClickListener = createClickListener();

        knownButton.setOnClickListener(mClickListener);

        if (!showKnownButton){
            knownButton.setVisibility(View.GONE);
        }

        if (!showNoHint){
            noHintCheckBox.setVisibility(View.GONE);
        }

        // Back and outside taps cannot close the dialog, so the button is the only way out.
        setCancelable(false);

        knownButton.setEnabled(false);
        final String buttonText = knownButton.getText().toString();

        /**
         * 倒计时几秒钟可以点击知道按钮
         */
        countdownTask = new Runnable() {

            // Example: the first run shows "(5)", then 4, 3, 2 and 1 follow at 1 s intervals, and
            // the run at count 0 re-enables the button, about 5 s in all. No new run is posted
            // after that, so the task stops.
            private int count = 5;
            @Override
            public void run() {

                if (count > 0) {

                    knownButton.setText(buttonText + "(" + count + ")");
                    getHandler().postDelayed(this, 1000);

                } else{
                    knownButton.setText(buttonText);
                    knownButton.setEnabled(true);
                }

                count--;
            }
        };

        //倒计时
        getHandler().post(countdownTask);

        // 勾选框状态变化时结束倒计时，按钮立即可用
        noHintCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Any toggle, check or uncheck, cancels the pending tick so it cannot overwrite
                // the restored text later.
                getHandler().removeCallbacks(countdownTask);
                knownButton.setText(buttonText);
                knownButton.setEnabled(true);
            }
        });
    }

    @Override
    public void onFirstUserVisible() {
        super.onFirstUserVisible();

    }

    public interface AttentionListener{

        //主要是参数是否选中
        void onKnown(boolean isNoHintChecked);

    }
}
