package app.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Single choice over a map of stored value to label. Rows follow the map's order and the listener
 * gets the chosen row's key, not its index.
 */
public class ChoiceDialogs extends DialogFragment {
    public String title;
    public LinkedHashMap<Integer, String> choices;
    public int checkedKey;
    public OnChoiceListener listener;

    public static ChoiceDialogs newInstance(String title, LinkedHashMap<Integer, String> choices, int checkedKey,
                                           OnChoiceListener listener) {
        ChoiceDialogs dialog = new ChoiceDialogs();
        dialog.title = title;
        dialog.choices = choices;
        dialog.checkedKey = checkedKey;
        dialog.listener = listener;
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext()).setTitle(title);
        // Recreated by the system, the choices are not kept and the list is empty.
        LinkedHashMap<Integer, String> map = choices != null ? choices : new LinkedHashMap<Integer, String>();
        final List<Integer> keys = new ArrayList<>(map.keySet());
        String[] labels = map.values().toArray(new String[0]);
        builder.setSingleChoiceItems(labels, keys.indexOf(checkedKey), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onChoice(keys.get(which));
                }
                dismiss();
            }
        });
        return builder.create();
    }

    public void show(FragmentManager fm) {
        show(fm, getClass().getSimpleName());
    }

    public interface OnChoiceListener {
        void onChoice(int key);
    }
}
