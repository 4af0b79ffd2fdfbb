package com.zalredor.secretshoot.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.zalredor.secretshoot.googleV2.R;

/**
 * 新手引导界面
 */

public class GuideFragment extends Fragment {

    /**
     * guideImages and guideTexts are read at the same index, so they must stay the same length and
     * order.
     */
    public static final int guideImages[] = new int[]{
            R.drawable.img_guide_1,
            R.drawable.img_guide_2,
            R.drawable.img_guide_3,
            R.drawable.img_guide_4,
            R.drawable.img_guide_5,
            R.drawable.img_guide_7
    };

    public static final int guideTexts[] = new int[]{
            R.drawable.img_guide_text_1,
            R.drawable.img_guide_text_2,
            R.drawable.img_guide_text_3,
            R.drawable.img_guide_text_4,
            R.drawable.img_guide_text_5,
            R.drawable.img_guide_text_7
    };

    public int position = 0;

    public static GuideFragment newInstance(int position) {
        GuideFragment fragment = new GuideFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("bundle_arg_position", position);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle argument = getArguments();
        if (argument != null) {
            int indexOfPage = argument.getInt("bundle_arg_position");
            // The modulo wraps a larger index into range: with six pages, position 7 shows page 1.
            // Without arguments, the first page is used.
            this.position = indexOfPage % guideImages.length;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_guide, container, false);
        bindViews(contentView);
        return contentView;
    }

    public final void bindViews(View contentView) {
        ImageView ivGuideImage = contentView.findViewById(R.id.iv_GuideImage);
        ImageView ivGuideTop = contentView.findViewById(R.id.iv_GuideTop);
        ivGuideImage.setImageResource(guideImages[position]);
        ivGuideTop.setImageResource(guideTexts[position]);
    }
}
