package app.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalredor.secretshoot.base.AppBaseDlgFrag;
import com.zalredor.secretshoot.base.BasePresenter;
import com.zalredor.secretshoot.googleV2.R;

/**
 * Two-step confirmation: the first tap on delete changes the texts, and the second tap calls
 * onDelete.
 */
public class DeleteUserDialog extends AppBaseDlgFrag{

    private TextView deleteButton;
    private TextView contentView;
    private DeleteUserListener listener;

    public static DeleteUserDialog newInstance(DeleteUserListener listener){

        DeleteUserDialog dialog = new DeleteUserDialog();
        dialog.listener = listener;

        return dialog;
    }

    public interface DeleteUserListener{

        void onDelete();
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    private View.OnClickListener createClickListener(){

        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int id = v.getId();

                switch (id){

                    case R.id.btn_Cannel:

                        dismiss();
                        break;

                    case R.id.btn_Delete:

                        // Compares the label against the confirm string. After it is replaced,
                        // later taps skip this branch and go to the listener.
                        String text = deleteButton.getText().toString();

                        if (text.equals(getString(R.string.confirm))){

                            deleteButton.setText("Confirm deletion");

                            contentView.setText("After deletion\nthe history bound to this account\nis cleared at the end of the month");

                            // Returns without notifying or closing, so the user must tap again.
                            return;
                        }

                        // The dialog closes only after the listener is called. With no listener,
                        // the second tap leaves it open.
                        if (listener != null){
                            listener.onDelete();
                            dismiss();
                        }

                        break;
                }
            }
        };
    }

    @Override
    public void initVariables() {
        super.initVariables();

    }

    @Override
    public int getContentViewLayoutID() {
        return R.layout.dialog_delete_user;
    }

    @Override
    public void initViews(View rootView, Bundle savedInstanceState) {

        deleteButton = findViewFromLayout(rootView, R.id.btn_Delete);
        contentView = findViewFromLayout(rootView, R.id.tv_Content);

        View.OnClickListener mClickListener = createClickListener();

        findViewFromLayout(rootView, R.id.btn_Cannel).setOnClickListener(mClickListener);
        deleteButton.setOnClickListener(mClickListener);

    }

    @Override
    public void setupWindowAttr(View mView) {
        super.setupWindowAttr(mView);

        getDialog().getWindow().setWindowAnimations(R.style.DialogAnimDefault);
        // Back can cancel the dialog, but a tap outside cannot. This is set here rather than in
        // initViews, so it applies once the window exists.
        this.setCancelable(true);
        getDialog().setCanceledOnTouchOutside(false);

    }

}
