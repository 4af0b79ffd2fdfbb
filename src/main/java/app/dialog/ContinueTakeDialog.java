package app.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zalredor.secretshoot.base.AppBaseDlgFrag;
import com.zalredor.secretshoot.googleV2.R;

/**
 * Continue take dialog
 * <p>
 */

public class ContinueTakeDialog extends AppBaseDlgFrag {

    private String buttonText;

    private int interval;
    private ContinueTakeListener listener;

    private EditText intervalInput;
    private TextView cancelView;
    private Button startButton;

    public static ContinueTakeDialog newInstance(String buttonText, int defaultInterval, ContinueTakeListener listener) {
        ContinueTakeDialog dialog = new ContinueTakeDialog();
        dialog.listener = listener;
        dialog.buttonText = buttonText;
        dialog.interval = defaultInterval;
        return dialog;
    }

    @Override
    public Object createPresenter() {
        return null;
    }

    @Override
    public int getContentViewLayoutID() {
        return R.layout.dialog_continue_take_settings;
    }

    @Override
    public void initViews(View rootView, Bundle savedInstanceState) {

        intervalInput = rootView.findViewById(R.id.et_Interval);
        cancelView = rootView.findViewById(R.id.tv_Cancel);
        startButton = rootView.findViewById(R.id.btn_StartTake);

        View.OnClickListener mClickListener = createClickListener();
        startButton.setOnClickListener(mClickListener);
        cancelView.setOnClickListener(mClickListener);

        // Example: an interval of 10 becomes "10" with the cursor placed after both digits.
        String text = interval + "";
        intervalInput.setText(text);
        intervalInput.setSelection(text.length());

        startButton.setText(buttonText);
    }


    /**
     * Empty, non-numeric or out-of-range input yields 0. Negative numbers pass through unchanged.
     */
    private int readInterval() {
        try {
            String arg = intervalInput.getText().toString();
            return Integer.valueOf(arg);
        } catch (Exception e) {
            // ignore
        }

        return 0;
    }

    private View.OnClickListener createClickListener(){

        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int id = v.getId();

                switch (id){

                    // Closes without calling the listener.
                    case R.id.tv_Cancel:
                        dismiss();
                        break;

                    // The listener gets the value read at click time. The dialog closes whether or
                    // not a listener is set.
                    case R.id.btn_StartTake:
                        if (listener != null){
                            listener.onConfirm(readInterval());
                        }
                        dismiss();
                        break;

                }
            }
        };
    }

    @Override
    public void onFirstUserVisible() {
        super.onFirstUserVisible();
    }

    public interface ContinueTakeListener{

        void onConfirm(int interval);
    }

}
