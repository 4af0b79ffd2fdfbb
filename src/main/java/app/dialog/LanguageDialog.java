package app.dialog;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalredor.secretshoot.base.AppBaseDlgFrag;
import com.zalredor.secretshoot.googleV2.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import locale.LocaleHelper;

public class LanguageDialog extends AppBaseDlgFrag {
    public LanguageCallback callback;

    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_Cancel:
                        dismiss();
                        break;
                }
            }
        };
    }

    public static LanguageDialog newInstance(LanguageCallback callback) {
        LanguageDialog dialog = new LanguageDialog();
        dialog.callback = callback;
        return dialog;
    }

    @Override
    public Object createPresenter() {
        return null;
    }

    @Override
    public int getContentViewLayoutID() {
        return R.layout.dialog_language;
    }

    @Override
    public void initVariables() {
        super.initVariables();
    }

    @Override
    public void initViews(View rootView, Bundle savedInstanceState) {
        RecyclerView recyclerView = findViewFromLayout(rootView, R.id.rv_list);
        LanguageAdapter adapter = new LanguageAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        adapter.setNewData(createLanguageList());

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter base_adapter, View view, int position) {
                Locale locale = adapter.getItem(position);
                if (locale != null) {
                    boolean chinese = LocaleHelper.applyLocale(mContext, locale);
                    dismiss();
                    if (callback != null) {
                        callback.onSelected(chinese);
                    }
                }
            }
        });
        recyclerView.setAdapter(adapter);

        View.OnClickListener listener = createClickListener();
        rootView.findViewById(R.id.tv_Cancel).setOnClickListener(listener);
    }

    @Override
    public void setupWindowAttr(View v) {
        super.setupWindowAttr(v);
        getDialog().getWindow().setWindowAnimations(R.style.DialogAnimDefault);
        setCancelable(true);
        getDialog().setCanceledOnTouchOutside(false);
    }

    public final List createLanguageList() {
        List<Locale> languages = new ArrayList<>();
        languages.add(Locale.CHINA);
        languages.add(Locale.TRADITIONAL_CHINESE);
        languages.add(Locale.ENGLISH);
        languages.add(Locale.JAPANESE);
        languages.add(Locale.FRENCH);
        languages.add(new Locale("hi"));
        languages.add(new Locale("ar"));
        languages.add(new Locale("ru"));
        languages.add(new Locale("es"));
        return languages;
    }

    public static abstract class LanguageCallback {

        public abstract void onSelected(boolean isChinese);
    }

    public class LanguageAdapter extends BaseQuickAdapter<Locale, BaseViewHolder> {
        public Locale currentLocale;

        public LanguageAdapter() {
            super(R.layout.item_language_sel);
            currentLocale = Locale.getDefault();
        }

        @Override
        public void convert(BaseViewHolder helper, Locale item) {
            bindItem(helper, item);
        }

        public void bindItem(BaseViewHolder helper, Locale locale) {
            // Show the Chinese variants as "Traditional" / "Simplified" instead of the region names
            String languageName = locale.getDisplayName(locale);
            languageName = languageName.replace("台灣", "繁體");
            languageName = languageName.replace("中国", "简体");
            helper.setText(R.id.tv_TitleName, languageName);
            if (locale.equals(currentLocale)) {
                helper.setImageResource(R.id.iv_SelStatus, R.drawable.ic_check_sel);
            } else {
                helper.setImageResource(R.id.iv_SelStatus, R.drawable.ic_check_def);
            }
        }

    }
}
