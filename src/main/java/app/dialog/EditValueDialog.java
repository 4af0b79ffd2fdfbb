/*
 * Text-entry dialog: it is created with a starting value and a listener, shows the value fully
 * selected with the soft keyboard open on first display, and passes the edited text to the
 * listener when confirmed. Cancel closes it without calling the listener.
 */
package app.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.zalredor.secretshoot.base.AppBaseDlgFrag;
import com.zalredor.secretshoot.googleV2.R;

import util.KeyboardUtils;

/**
 * 类描述：输入对话框<br/>
 */
public class EditValueDialog extends AppBaseDlgFrag {
    public String initialValue;
    public EditValueListener listener;
    public EditText editText;

    @Override
    public int getContentViewLayoutID() {
        return R.layout.dialog_edit_value;
    }

    @Override
    public Object createPresenter() {
        return null;
    }

    @Override
    public void initViews(View contentView, Bundle savedInstanceState) {
        editText = contentView.findViewById(R.id.et_Content);

        View.OnClickListener onClickListener = createClickListener();
        contentView.findViewById(R.id.btn_Confirm).setOnClickListener(onClickListener);
        contentView.findViewById(R.id.tv_Cancel).setOnClickListener(onClickListener);
    }

    @Override
    public void onFirstUserVisible() {
        super.onFirstUserVisible();

        // Filling the field here rather than in initViews ties it to the first time the dialog is
        // visible to the user; selecting everything lets the first keystroke replace the old
        // value.
        editText.setText(initialValue);
        editText.selectAll();

        // 显示软键盘
        KeyboardUtils.showSoftInput(editText, true);
    }

    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_Confirm:
                        // The text is passed as typed, including an empty string when the field
                        // was cleared; the dialog closes whether or not a listener is set.
                        String newValue = editText.getText().toString();
                        if (listener != null) {
                            listener.onValueConfirmed(newValue);
                        }
                        dismiss();
                        break;
                    case R.id.tv_Cancel:
                        dismiss();
                        break;
                }
            }
        };
    }

    public static EditValueDialog newInstance(String value, EditValueListener listener) {
        EditValueDialog dialog = new EditValueDialog();
        dialog.listener = listener;
        dialog.initialValue = value;
        return dialog;
    }

    public interface EditValueListener {
        void onValueConfirmed(String newValue);
    }
}
